/*
 * Shows a title-only dialog at 80% of the screen width with an optional icon beside the title; the
 * constructor builds and shows it, and getDialog hands the window back so the caller can dismiss
 * it.
 */
package com.xiao.parent.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.parent.R;
import com.xiao.parent.utils.ScreenTools;

public class DialogCommonNoBtn {
    private Context context;
    private AlertDialog dialog;
    private TextView tvTitle;
    private ImageView ivTitle;

    public DialogCommonNoBtn(Context context) {
        this.context = context;
        initDialog();
    }


    public void initDialog() {
        dialog = new AlertDialog.Builder(context, R.style.commonDialog).create();
        // show() precedes setContentView so the custom layout is not replaced by AlertDialog's own
        // content.
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (ScreenTools.getScreenWidth(context) * 0.8);
        dialog.getWindow().setAttributes(p); //此句很关键
        dialog.setContentView(R.layout.dialog_common_no_btn);
        tvTitle = dialog.findViewById(R.id.tvTitle);
        ivTitle = dialog.findViewById(R.id.ivTitle);
    }

    /**
     * An iconId of 0 hides the icon, and any other id is set as the icon view's background.
     */
    public void setDialogTitle(int iconId, String title) {
        tvTitle.setText(title);
        if (iconId != 0) {
            ivTitle.setVisibility(View.VISIBLE);
            ivTitle.setBackgroundResource(iconId);
        } else {
            ivTitle.setVisibility(View.GONE);
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }

}
