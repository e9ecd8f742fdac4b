package com.xiao.parent.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that, when made full height, drops down below its anchor instead of covering it.
 * From Android 7 a MATCH_PARENT popup shown with showAsDropDown fills the whole screen; here its
 * height is cut to the space between the anchor's bottom and the screen's bottom.
 */
public class MyPopUpWindow extends PopupWindow {

    private final boolean fullHeight;

    public MyPopUpWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        this.fullHeight = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (fullHeight && anchor != null) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            int height = screenHeight - rect.bottom;
            if (height > 0) {
                setHeight(height);
            }
        }
        super.showAsDropDown(anchor);
    }
}
