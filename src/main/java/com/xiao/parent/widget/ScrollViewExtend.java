/*
 * A ScrollView that stops intercepting a touch gesture once its summed horizontal movement exceeds
 * one and a half times its vertical movement, leaving that gesture to a child view.
 */
package com.xiao.parent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {
	private float xLast;
	private float yLast;
	private float xDistance;
	private float yDistance;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Distances restart at each down event, so each gesture is judged on its own.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
		}
			break;
		// Sums movement since the down event. With x=30 and y=15, 30 > 22.5, so the gesture is
		// left to the child.
		case MotionEvent.ACTION_MOVE: {
			final float curX = ev.getX();
			final float curY = ev.getY();
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			xLast = curX;
			yLast = curY;
			if (xDistance > yDistance * 1.5) {
				return false;
			}
		}
		}
		// In all other cases ScrollView's own logic decides, so mostly vertical drags still
		// scroll.
		return super.onInterceptTouchEvent(ev);
	}
}
