/*
 * Shows a one-button message dialog: the constructor builds and shows it, the setters change the
 * title and button text, and a registered callback is told when the button is pressed.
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

public class DialogCommonOneBtn {
    private Context context;
    private AlertDialog dialog;
    private Button btnConfirm;
    private TextView tvTitle;
    private DialogCommonOneBtnConfirmCallback callback;


    public DialogCommonOneBtn(Context context) {
        this.context = context;
        initDialog();
    }


    public void initDialog() {
        dialog = new AlertDialog.Builder(context, R.style.commonDialog).create();
        dialog.show();
        // Closing by an outside tap does not reach the callback.
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (ScreenTools.getScreenWidth(context) * 0.8);
        dialog.getWindow().setAttributes(p); //此句很关键
        dialog.setContentView(R.layout.dialog_common_one_btn);
        btnConfirm = dialog.findViewById(R.id.dialog_btnConfirm);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        // Dismisses before calling back, so the callback runs with the dialog already closed; with
        // no callback set, the press only closes it.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.confirm();
                }
            }
        });
    }

    public void setDialogBtn(String str) {
        btnConfirm.setText(str);
    }

    public void setDialogTitle(String str) {
        tvTitle.setText(str);
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /**
     * Can be set after the constructor because the click handler reads the field at click time; a
     * later call replaces the earlier callback.
     */
    public void setOneBtnConfirmCallback(DialogCommonOneBtnConfirmCallback cb) {
        this.callback = cb;
    }

    //确认回调接口
    public interface DialogCommonOneBtnConfirmCallback {
        void confirm();
    }
}
