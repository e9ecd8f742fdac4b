/*
 * Shows a single-button dialog for receiving or submitting a questionnaire. The constructor shows
 * it immediately. The confirm button dismisses it and then calls the registered callback, and the
 * back key also calls the callback. The callback is read when each event happens, so
 * setOneBtnConfirmCallback can be called after construction.
 */
package com.xiao.parent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.xiao.parent.R;
import com.xiao.parent.utils.Utils;

/**
 * 问卷领取和提交
 */
public class DialogQuestionSubmit {
    private Context context;
    private AlertDialog dialog;
    private Button btnConfirm;
    private DialogQuestionSubmitConfirmCallback callback;


    public DialogQuestionSubmit(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * 初始化
     */
    public void initDialog() {
        dialog = new AlertDialog.Builder(context, R.style.commonDialog).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Fires once per press: only on the initial key-down, not on repeats or key-up.
                // Returning false keeps the normal back handling, so the dialog may still be
                // cancelled as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    if (callback != null) {
                        callback.confirm();
                    }
                }
                return false;
            }
        });
        dialog.setContentView(R.layout.dialog_question_submit);


        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The integer division happens first; for example, a 1085-pixel screen gives 108 * 7 =
        // 756.
        params.width = Utils.getScreenWidth(context) / 10 * 7;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);

        btnConfirm = (Button) dialog.findViewById(R.id.dialog_btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback runs; with no callback, the button only closes the
                // dialog.
                dialog.dismiss();
                if (callback != null) {
                    callback.confirm();
                }
            }
        });


    }

    public interface DialogQuestionSubmitConfirmCallback {
        void confirm();
    }

    /**
     * 设置按钮名称
     */
    public void setDialogBtn(String confirm) {
        btnConfirm.setText(confirm);
    }


    public AlertDialog getDialog() {
        return dialog;
    }

    public void setOneBtnConfirmCallback(DialogQuestionSubmitConfirmCallback callback) {
        this.callback = callback;
    }
}
