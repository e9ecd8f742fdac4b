/*
 * Shows the moral-education report dialog: a message line, a look button and a close image, set up
 * through its nested Builder. The Builder setters write straight into the dialog's fields.
 * onCreate finds the views, and the overriding show applies the message and attaches the button
 * listeners after the base show has run onCreate. Both buttons cancel the dialog unless the
 * Builder supplies other listeners.
 */
package com.xiao.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;

/**
 * 德育评比查看报表dialog
 */
public class DialogMoralEduLookTable extends Dialog {
    /**
     * Holds the text for the month line; when it is null or empty, the layout's own text is left
     * as is.
     */
    private String mMessage;
    private View mView;
    private Button button_lookTable;
    private ImageView imageViewClose;
    private TextView textViewMonth;

    /**
     * 默认点击关闭对话框
     */
    private View.OnClickListener onDefaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            DialogMoralEduLookTable.this.cancel();
        }
    };

    /*            默认监听键             */
    private View.OnClickListener buttonKaoPing = onDefaultClickListener;
    /**
     * Both fields start as the cancelling listener. The field named buttonKaoPing is the one
     * attached to the look-table button.
     */
    private View.OnClickListener imageClose = onDefaultClickListener;

    public DialogMoralEduLookTable(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_moraledu_looktable);
        button_lookTable = (Button) findViewById(R.id.button_look);
        imageViewClose = (ImageView) findViewById(R.id.imageView_close);
        textViewMonth = (TextView) findViewById(R.id.textView_month);
    }


    @Override
    public void show() {
        // The base show triggers onCreate on first display, so the views exist before show(this)
        // uses them.
        super.show();
        show(this);
    }

    /**
     * 设置提示文字和按钮监听
     */
    private void show(DialogMoralEduLookTable dialog) {
        // A null or empty message keeps whatever the layout defines, instead of blanking the line.
        if(!TextUtils.isEmpty(dialog.mMessage)){
            dialog.textViewMonth.setText(dialog.mMessage);
        }
        dialog.button_lookTable.setOnClickListener(dialog.buttonKaoPing);
        dialog.imageViewClose.setOnClickListener(dialog.imageClose);
    }

    /**
     * DialogMoralEduLookTable的构建器
     */
    public static class Builder {
        private DialogMoralEduLookTable mDialog;

        public Builder(Context context) {
            mDialog = new DialogMoralEduLookTable(context);
        }

        public Builder setMessage(String message){
            // The message is only stored here and is applied at the next show.
            mDialog.mMessage = message;
            return this;
        }

        public Builder setKaopingButton(View.OnClickListener buttonKaoPing) {
            // Sets the listener for the look-table button.
            mDialog.buttonKaoPing = buttonKaoPing;
            return this;
        }

        public Builder setCloseButton(View.OnClickListener imageClose) {
            mDialog.imageClose = imageClose;
            return this;
        }

        /**
         * Sets mView only; the displayed content still comes from the layout set in onCreate.
         */
        public Builder setView(View view) {
            mDialog.mView = view;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            mDialog.setCancelable(flag);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mDialog.setOnCancelListener(listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mDialog.setOnDismissListener(listener);
            return this;
        }

        public DialogMoralEduLookTable create() {
            return mDialog;
        }
    }
}
