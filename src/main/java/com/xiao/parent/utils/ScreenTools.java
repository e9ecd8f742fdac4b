package com.xiao.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Screen size, dp conversion and dimming of an activity's window behind a popup.
 */
public class ScreenTools {

    /**
     * dp to px, rounded: 35dp at density 3 gives 105.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Sets the window's alpha: 0.7f dims the screen while a popup is open, 1f restores it.
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha < 1f) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }
}
