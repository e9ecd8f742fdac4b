/*
 * Shows a two-button dialog that the constructor builds and shows. The left confirm button and the
 * right cancel button each dismiss it and then report through one callback, calling
 * confirmLeftMode or confirmRightMode depending on which button was pressed. setDialogBtn labels
 * the buttons and setDialogTitle sets the message.
 */
package com.xiao.parent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.utils.ScreenTools;

/**
 * 通用双按钮弹窗
 */

public class DialogCommonTwoBtn {
    private Context context;
    private AlertDialog dialog;
    private Button btnConfirm, btnCancel;
    private TextView tvTitle;
    private DialogMenuBackHintConfirmCallback callback;

    /**
     * 初始化
     *
     * @param context context
     */
    public DialogCommonTwoBtn(Context context) {
        this.context = context;
        initDialog();
    }


    public void initDialog() {
        dialog = new AlertDialog.Builder(context, R.style.commonDialog).create();
        dialog.show();
        // An outside tap closes the dialog without calling either callback method.
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (ScreenTools.getScreenWidth(context) * 0.8);
        dialog.getWindow().setAttributes(p); //此句很关键
        dialog.setContentView(R.layout.dialog_common_two_btn);
        btnConfirm = dialog.findViewById(R.id.dialog_btnConfirm);
        btnCancel = dialog.findViewById(R.id.dialog_btnCancel);
        tvTitle = dialog.findViewById(R.id.tvTitle);

        // Dismisses first, then reports confirmLeftMode; with no callback the click only closes
        // the dialog.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.confirmLeftMode();
                }
            }
        });

        // The cancel button sits on the right and reports confirmRightMode.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.confirmRightMode();
                }
            }
        });

    }

    /**
     * btnL labels the confirm button and btnR the cancel button, matching the left and right
     * callback methods.
     */
    public void setDialogBtn(String btnL, String btnR) {
        btnConfirm.setText(btnL);
        btnCancel.setText(btnR);
    }

    public void setDialogTitle(String str) {
        tvTitle.setText(str);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * 设置回调
     *
     * @param cb cb
     */
    public void setBackHintConfirmCallback(DialogMenuBackHintConfirmCallback cb) {
        // One callback receives both buttons; setting a new one replaces the old, and null stops
        // reporting.
        this.callback = cb;
    }

    //回调接口
    public interface DialogMenuBackHintConfirmCallback {

        //按钮靠左
        void confirmLeftMode();

        //按钮靠右
        void confirmRightMode();
    }
}
