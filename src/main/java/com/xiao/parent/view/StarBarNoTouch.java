package com.xiao.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Read-only rating bar: a {@link StarBar} that shows a mark such as 3.5 of 5 and ignores
 * touches. Setting the mark is still reported to the listener.
 */
public class StarBarNoTouch extends StarBar {

    public StarBarNoTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
