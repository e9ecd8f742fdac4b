package com.xiao.parent.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.parent.view.DialogCommonOneBtn;

/**
 * Small one-button notice dialogs.
 */
public class DialogHelper {

    /**
     * Shows the given view in a dialog with the message written into it and a 确定 button that
     * closes it. When the view is a container the message is added as a text line inside it,
     * otherwise it becomes the dialog's message.
     */
    public static void alertViewShow(Activity activity, View view, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (view instanceof ViewGroup) {
            TextView tvMsg = new TextView(activity);
            tvMsg.setText(msg);
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = ScreenTools.dip2px(activity, 16);
            tvMsg.setPadding(padding, padding, padding, padding);
            ((ViewGroup) view).addView(tvMsg);
            builder.setView(view);
        } else {
            if (view != null) {
                builder.setView(view);
            }
            builder.setMessage(msg);
        }
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }

    /**
     * Shows msg as the title of the app's one-button dialog; the button reads 确定 and only closes
     * it.
     */
    public static void commonTitleAndOkDialog(Activity activity, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogCommonOneBtn dialog = new DialogCommonOneBtn(activity);
        dialog.setDialogTitle(msg);
        dialog.setDialogBtn("确定");
    }
}
