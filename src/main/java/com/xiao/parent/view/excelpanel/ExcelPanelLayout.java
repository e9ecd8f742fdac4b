package com.xiao.parent.view.excelpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xiao.parent.utils.DensityUtil;

/**
 * Expects exactly four children in the order body, left, header, corner. A missing child makes
 * getChildAt return null.
 */
public class ExcelPanelLayout extends ViewGroup{
	private int slipX = 0;
	private int slipY = 0;
	private float startX;
	private float startY;
	private int slipType;
	final int TYPE_X = 1;
	final int TYPE_Y = 2;
	
	public ExcelPanelLayout(Context context) {
		this(context, null);
	}

	public ExcelPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExcelPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightMeasureSpec,
						MeasureSpec.EXACTLY));

		for (int index = 0; index < getChildCount(); index++) {
			final View child = getChildAt(index);
			measureChild(child,
					MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(heightMeasureSpec,
							MeasureSpec.EXACTLY));
		}
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		final View body = getChildAt(0);
		final View left = getChildAt(1);
		final View header = getChildAt(2);
		final View corner = getChildAt(3);
		
		// Clamps the scroll offset to the range [view size minus (left + header), 0]. Example: view
		// width 1080, left 180, header 1260 gives slipX in [-360, 0]. When the content is smaller
		// than the view, the offset is forced to 0.
		slipX = Math.max(slipX, (r - l) - (left.getMeasuredWidth() + header.getMeasuredWidth()) );
		slipY = Math.max(slipY, (b - t) - (left.getMeasuredHeight() + header.getMeasuredHeight() ) );
		slipX = Math.min(0,slipX);
		slipY = Math.min(0, slipY);
		
		//相对父控件的位置
		int parentLeft = 0; 
		int parentTop = 0; 
		//原点位置不变，其它滑动
		parentLeft += slipX; //相当于位置滑动
		parentTop += slipY; 
		parentLeft += left.getMeasuredWidth();
		parentTop += header.getMeasuredHeight();
		
		// The header child moves only horizontally, the left child only vertically, and the body
		// child on both axes.
		header.layout(
				parentLeft,
				0,
				parentLeft + header.getMeasuredWidth(),
				header.getMeasuredHeight()
				);
		left.layout(
				0,
				parentTop,
				left.getMeasuredWidth(),
				parentTop+ left.getMeasuredHeight()
				);
		body.layout(
				parentLeft,
				parentTop,
				parentLeft + body.getMeasuredWidth(),
				parentTop+ body.getMeasuredHeight()
				);
		// Both compound assignments undo the earlier offsets and bring the values back to 0, so
		// this fourth child stays pinned in the top-left corner.
		corner.layout(
				parentLeft -= slipX + left.getMeasuredWidth(),
				parentTop -= slipY + header.getMeasuredHeight(),
				parentLeft + corner.getMeasuredWidth(),
				parentTop+ corner.getMeasuredHeight()
				);
	}


	/**
	 * Never calls super, so children receive no touch events. Every event is consumed here.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:       //第一个点按下
		case MotionEvent.ACTION_POINTER_DOWN:  //多点触摸
			startX = ev.getX();
			startY = ev.getY();
			slipType = 0;
			break;
		case MotionEvent.ACTION_MOVE:  //滑动事件
			int click; 
			int currentX = (int) (ev.getX() - startX);   
			int currentY = (int) (ev.getY() - startY);
			click = Math.max(Math.abs(currentX), Math.abs(currentY));
			if(slipType == 0 && Math.abs(click) <= 0)
				break;
			// Locks the gesture to one axis on the first non-zero move, until the next up or
			// pointer event.
			if(slipType == 0)
				slipType = Math.abs(currentX) > Math.abs(currentY) ? TYPE_X : TYPE_Y;
			if(slipType == TYPE_X)
			{
				slipX += currentX;
			}
			else
				slipY += currentY;
			// The start point is reset so each move adds only the delta since the previous event.
			startX = ev.getX();
			startY = ev.getY();
			requestLayout();
			break;
		case MotionEvent.ACTION_POINTER_UP:		//多点抬起
			// The start point moves to a finger that stays down, then the lock is reset as on up.
			int keep = ev.getActionIndex() == 0 ? 1 : 0;
			startX = ev.getX(keep);
			startY = ev.getY(keep);
		case MotionEvent.ACTION_UP:				//第一个点抬起
			slipType = 0;
			break;
		}
		return true;
	}
	
	/**
	 * 设置位置摆放
	 */
	public void setBlockLayout(){
		final View body = getChildAt(0);
		final View left = getChildAt(1);
		final View header = getChildAt(2);
		final View corner = getChildAt(3);
		//让第三部分的宽度占屏幕的 7／6
		int width = DensityUtil.getScreenWidth(this.getContext());
		LayoutParams lp = header.getLayoutParams();
		if(lp == null)
			lp = new LayoutParams(width * 7 / 6, LayoutParams.WRAP_CONTENT);
		else{
			// For a 1080 screen this gives 1260, and 180 for the 1/6 parts.
			lp.width = width * 7 / 6;
		}
		header.setLayoutParams(lp);
		//让第二部分的宽度占屏幕的 1／6
		lp = left.getLayoutParams();
		if(lp == null)
			lp = new LayoutParams(width * 1 / 6, LayoutParams.WRAP_CONTENT);
		else
			lp.width = width * 1 / 6;
		left.setLayoutParams(lp);
		//让第四部分的宽度占屏幕的 1／6
		lp = corner.getLayoutParams();
		if(lp == null)
			lp = new LayoutParams(width * 1 / 6, LayoutParams.WRAP_CONTENT);
		else
			lp.width = width * 1 / 6;
		corner.setLayoutParams(lp);
		//让第一部分的宽度占屏幕的 7／6
		lp = body.getLayoutParams();
		if(lp == null)
			lp = new LayoutParams(width * 7 / 6, LayoutParams.WRAP_CONTENT);
		else
			lp.width = width * 7 / 6;
		body.setLayoutParams(lp);
	}
	
}
