/*
 * Shows a two-button dialog whose message, button labels and click handlers are gathered by the
 * nested Builder, which writes straight into one dialog's private fields. Views are bound in
 * onCreate, and the public show lets the framework run onCreate before copying the gathered values
 * into them. A button without its own handler cancels the dialog.
 */
package com.xiao.parent.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xiao.parent.R;

public class DialogNetPhone extends Dialog {

	private View mView;
	private String btnTextLeft, btnTextRight;
	private String mMessage;
	private TextView textViewMessage;
	private Button button_left, button_right;

	/**
	 * Private so that instances come only from Builder, always with the MyDialog style.
	 */
	private DialogNetPhone(Context context) {
		super(context, R.style.MyDialog);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_net_phone);
		textViewMessage = (TextView) findViewById(R.id.textView_signOut);
		button_left = (Button) findViewById(R.id.textView_signOut_no);
		button_right = (Button) findViewById(R.id.textView_signOut_ok);
	}

	/**
	 * super.show() must come first: it runs onCreate on the first show, and before that the view
	 * fields are null.
	 */
	public void show() {
		super.show();
		show(this);
	}

	/**
	 * A null or empty message or label keeps the layout's text; a null listener is still set,
	 * leaving that button with no click action.
	 */
	private void show(DialogNetPhone dialog) {
		if (!TextUtils.isEmpty(dialog.mMessage))
			dialog.textViewMessage.setText(dialog.mMessage);
		dialog.button_left.setOnClickListener(dialog.btnLeft);
		if (!TextUtils.isEmpty(dialog.btnTextLeft))
			dialog.button_left.setText(dialog.btnTextLeft);
		dialog.button_right.setOnClickListener(dialog.btnRight);
		if (!TextUtils.isEmpty(dialog.btnTextRight))
			dialog.button_right.setText(dialog.btnTextRight);
	}

	/**
	 * Declared above btnLeft and btnRight because field initializers run in order; placed below
	 * them, both would start as null.
	 */
	private View.OnClickListener onDefaultClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			cancel();
		}
	};
	private View.OnClickListener btnLeft = onDefaultClickListener;
	private View.OnClickListener btnRight = onDefaultClickListener;

	/**
	 * Each setter changes the same dialog at once and returns the builder for chaining, so create
	 * returns that same instance every time.
	 */
	public static class Builder {
		private DialogNetPhone dialog;

		public Builder(Context context) {
			dialog = new DialogNetPhone(context);
		}

		public Builder setMessage(String message) {
			dialog.mMessage = message;
			return this;
		}

		public Builder setLeftButton(View.OnClickListener listener) {
			dialog.btnLeft = listener;
			return this;
		}

		public Builder setLeftButton(String btnText, View.OnClickListener listener) {
			dialog.btnTextLeft = btnText;
			dialog.btnLeft = listener;
			return this;
		}

		public Builder setRightButton(View.OnClickListener listener) {
			dialog.btnRight = listener;
			return this;
		}

		public Builder setRightButton(String btnText, View.OnClickListener listener) {
			dialog.btnTextRight = btnText;
			dialog.btnRight = listener;
			return this;
		}

		public Builder setView(View mView) {
			dialog.mView = mView;
			return this;
		}

		public Builder setCancelable(boolean flag) {
			dialog.setCancelable(flag);
			return this;
		}

		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			dialog.setOnCancelListener(onCancelListener);
			return this;
		}

		public Builder setOnDismissListener(OnDismissListener onDismissListener) {
			dialog.setOnDismissListener(onDismissListener);
			return this;
		}

		public DialogNetPhone create() {
			return dialog;
		}
	}
}
