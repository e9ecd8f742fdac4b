/*
 * Draws a rounded-corner stroke border over the normal TextView rendering, in the text color read
 * at construction unless setBorderColor replaces it.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带圆角边框的文字（如"去缴费"按钮），边框颜色可设
 */
public class TextViewBorder extends TextView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextViewBorder(Context context) {
		this(context, null);
	}

	public TextViewBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// Read once, after super has applied the attributes; later text color changes leave the
		// border color as it is.
		paint.setColor(getCurrentTextColor());
	}

	public void setBorderColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The corner radius is a quarter of the height, e.g. 10px corners on a 40px-high view.
		float radius = getHeight() / 4f;
		canvas.drawRoundRect(1, 1, getWidth() - 1, getHeight() - 1, radius, radius, paint);
	}
}
