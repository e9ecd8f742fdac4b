/*
 * Drag mode must be switched on with setDragMode before a long press starts a drag. The long-press
 * listener set in the attribute constructor records the pressed position. onTouchEvent then takes
 * over from the grid and reports each move onto a new cell as a swap from the last recorded
 * position, until the finger lifts.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖拽排序的宫格：编辑模式下长按一项后拖动，经过的位置依次通知 onChange(from, to)，松手时 onStopDrag
 */
public class DragGridView extends GridView {
	private boolean dragMode;
	private boolean isDrag;
	private int dragPosition = AdapterView.INVALID_POSITION;
	private OnChanageListener onChanageListener;

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, android.view.View view, int position, long id) {
				// Returning false outside drag mode leaves the long press unconsumed.
				if (!dragMode) {
					return false;
				}
				isDrag = true;
				dragPosition = position;
				return true;
			}
		});
	}

	/** 在滚动视图里展开全部高度 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height of Integer.MAX_VALUE >> 2 makes GridView measure every row. The shift
		// keeps the size inside the 30 bits a MeasureSpec holds for it.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	public void setDragMode(boolean dragMode) {
		this.dragMode = dragMode;
		if (!dragMode) {
			isDrag = false;
		}
	}

	public boolean isDrag() {
		return isDrag;
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int position = pointToPosition((int) ev.getX(), (int) ev.getY());
				// Only moves onto a real cell other than the current one count. For example,
				// dragging from 2 across 3 to 4 reports onChange(2,3) and then onChange(3,4).
				if (position != AdapterView.INVALID_POSITION && position != dragPosition) {
					if (onChanageListener != null) {
						onChanageListener.onChange(dragPosition, position);
					}
					dragPosition = position;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isDrag = false;
				if (onChanageListener != null) {
					onChanageListener.onStopDrag();
				}
				break;
		}
		return true;
	}

	/** 拖拽过程的回调 */
	public interface OnChanageListener {
		void onChange(int from, int to);

		void onStopDrag();
	}
}
