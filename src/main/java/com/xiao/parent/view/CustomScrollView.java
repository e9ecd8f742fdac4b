/*
 * Asks the registered callback on every intercept and touch event whether the scroll view may
 * handle it. While the answer is no, it neither takes the gesture from its children nor scrolls.
 * With no callback set, it behaves as an ordinary ScrollView.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可让出触摸事件的 ScrollView：拖动子控件（如拖拽排序的宫格）时不拦截
 */
public class CustomScrollView extends ScrollView {
	private EventInterceptInterface eventInterceptInterface;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEventInterceptInterface(EventInterceptInterface eventInterceptInterface) {
		this.eventInterceptInterface = eventInterceptInterface;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (eventInterceptInterface != null && !eventInterceptInterface.isScrollViewDealEvent()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Refusing here also stops scrolling for a touch that reaches this view directly rather
		// than through interception.
		if (eventInterceptInterface != null && !eventInterceptInterface.isScrollViewDealEvent()) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	/** 由外部决定滚动视图此刻是否处理触摸事件 */
	public interface EventInterceptInterface {
		boolean isScrollViewDealEvent();
	}
}
