/*
 * Builds the loading dialog's whole view tree in code: a vertical panel with a rounded,
 * translucent dark background that holds a spinner and a message line. The private constructor
 * leaves createDialog as the only way to get an instance, so tvMessage is always set before
 * setMessage can use it.
 */
package com.xiao.parent.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner over a short message on a dark rounded panel, built in code.
 */
public class CustomProgressDialog extends Dialog {

    private TextView tvMessage;

    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        // Window features must be requested before the setContentView call below, or the platform
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density; at density 2 the padding is 40 pixels.
        int padding = (int) (20 * density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        // Keeps the panel from shrinking to the spinner's width when the message is short or
        // hidden.
        panel.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        panel.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        panel.addView(progressBar, new LinearLayout.LayoutParams(
                (int) (40 * density), (int) (40 * density)));

        dialog.tvMessage = new TextView(context);
        dialog.tvMessage.setTextColor(Color.WHITE);
        dialog.tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        dialog.tvMessage.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        msgParams.topMargin = (int) (10 * density);
        panel.addView(dialog.tvMessage, msgParams);

        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible around the
            // spinner.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }

    /**
     * Text under the spinner, e.g. "加载中..."; an empty message hides the line.
     */
    public void setMessage(String message) {
        tvMessage.setText(message);
        // GONE drops the line and its top margin from the layout; until setMessage runs, the empty
        // message view stays visible.
        tvMessage.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
