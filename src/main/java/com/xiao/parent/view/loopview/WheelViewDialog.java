package com.xiao.parent.view.loopview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xiao.parent.utils.CommonUtil;

import java.util.List;

/**
 * Bottom dialog with one scroll wheel over a list of texts and 取消 / 确定 buttons, built in code.
 * 确定 reports the chosen text and its index in the list. The list is read again on every
 * showDialog(), so changes the caller makes to it show the next time.
 */
public class WheelViewDialog {

    private static final int BUTTON_COLOR = 0xFF258DF4;

    private final Context context;
    private final WindowManager windowManager;
    private final List<String> list;
    private final Dialog dialog;
    private final NumberPicker picker;
    private WheelViewDialogCallback callback;

    public WheelViewDialog(Context context, WindowManager windowManager, List<String> list) {
        this.context = context;
        this.windowManager = windowManager;
        this.list = list;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvCancel = newButton("取消", Gravity.LEFT | Gravity.CENTER_VERTICAL);
        TextView tvConfirm = newButton("确定", Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bar.addView(tvCancel, new LinearLayout.LayoutParams(0, dp(48), 1));
        bar.addView(tvConfirm, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(0xFFDDDDDD);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        LinearLayout.LayoutParams pickerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParams.topMargin = dp(8);
        pickerParams.bottomMargin = dp(8);
        root.addView(picker, pickerParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                int index = picker.getValue();
                if (callback != null && index >= 0 && index < WheelViewDialog.this.list.size()) {
                    callback.dialogCall(WheelViewDialog.this.list.get(index), index);
                }
            }
        });
    }

    private TextView newButton(String text, int gravity) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(BUTTON_COLOR);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(gravity);
        tv.setPadding(dp(16), 0, dp(16), 0);
        return tv;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Lets a tap outside the dialog close it, like 取消.
     */
    public void setCanceledOnTouchOutside() {
        dialog.setCanceledOnTouchOutside(true);
    }

    public void setDialogCallback(WheelViewDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Fills the wheel from the list, keeping the last choice when it is still in range, and shows
     * the dialog across the bottom of the screen. An empty list shows a hint instead.
     */
    public void showDialog() {
        if (list == null || list.isEmpty()) {
            CommonUtil.StartToast(context, "暂无可选项");
            return;
        }
        int keep = picker.getValue();
        String[] values = list.toArray(new String[0]);
        // The displayed values must be cleared before the range shrinks or grows.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(keep < values.length ? keep : 0);

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = metrics.widthPixels;
            window.setAttributes(lp);
        }
    }

    public interface WheelViewDialogCallback {
        /**
         * @param data     the chosen text
         * @param position its index in the list given to the dialog
         */
        void dialogCall(String data, int position);
    }
}
