/*
 * A Builder stores the dialog's view, message and two button listeners before it is shown.
 * onCreate then sets that view as content, writes the message into it and attaches the listeners,
 * so all Builder calls must come before show(). The caller's view must contain the message text
 * view and both buttons.
 */
package com.xiao.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xiao.parent.R;

/**
 * 确认弹窗（申请退保、删除评价）：内容是调用方按 dialog_stu_insurance_finish 填充后交给 Builder 的视图，
 * 左键确定、右键取消，未设置的按键只关闭弹窗。
 */
public class DialogStuInsuranceFinish extends Dialog {

	private View mView;
	private String mMessage;

	private DialogStuInsuranceFinish(Context context) {
		super(context, R.style.MyDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		TextView textViewMessage = (TextView) mView.findViewById(R.id.textView_dialog_finish_message);
		// 未设置提示语时保留布局中的文字
		if (!TextUtils.isEmpty(mMessage)) {
			textViewMessage.setText(mMessage);
		}
		((Button) mView.findViewById(R.id.button_dialog_finish_left)).setOnClickListener(btnLeft);
		((Button) mView.findViewById(R.id.button_dialog_finish_right)).setOnClickListener(btnRight);
	}

	/**
	 * Declared before btnLeft and btnRight so their initializers see it and not null. A listener
	 * passed to the Builder replaces it and must dismiss the dialog itself if the dialog should
	 * close.
	 */
	private View.OnClickListener onDefaultClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	private View.OnClickListener btnLeft = onDefaultClickListener;
	private View.OnClickListener btnRight = onDefaultClickListener;

	public static class Builder {
		private DialogStuInsuranceFinish dialog;

		public Builder(Context context) {
			dialog = new DialogStuInsuranceFinish(context);
		}

		public Builder setMessage(String message) {
			dialog.mMessage = message;
			return this;
		}

		public Builder setLeftButton(View.OnClickListener listener) {
			dialog.btnLeft = listener;
			return this;
		}

		public Builder setRightButton(View.OnClickListener listener) {
			dialog.btnRight = listener;
			return this;
		}

		public Builder setView(View view) {
			dialog.mView = view;
			return this;
		}

		/**
		 * Returns the same instance each time, so a second create() on one Builder does not make a
		 * new dialog.
		 */
		public DialogStuInsuranceFinish create() {
			return dialog;
		}
	}
}
