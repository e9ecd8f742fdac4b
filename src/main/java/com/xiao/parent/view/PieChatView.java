/*
 * Setters only store the title, data and colours. startDraw turns the data into start and sweep
 * angles in arcs and requests a redraw, so data changes appear only after it is called. onDraw
 * fills one wedge per arc around the centre of the padded area, then a white disc of half the
 * radius over the middle, with the title centred on it.
 */
package com.xiao.parent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 饼图：每个名称一块，扇形大小按数值占总数的比例，颜色依次取自颜色表，中间留白写标题
 */
public class PieChatView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private String centerTitle = "";
	/**
	 * Raw map whose values must be Numbers; any other value type makes startDraw throw
	 * ClassCastException.
	 */
	private LinkedHashMap dataMap = new LinkedHashMap();
	private List<Integer> colors = new ArrayList<Integer>();
	/** 每块的起始角度与扫过角度，startDraw 时按数据算好 */
	private final List<float[]> arcs = new ArrayList<float[]>();

	public PieChatView(Context context) {
		this(context, null);
	}

	public PieChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.FILL);
		textPaint.setColor(0xFF333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setCenterTitle(String centerTitle) {
		this.centerTitle = centerTitle == null ? "" : centerTitle;
	}

	/**
	 * 名称 → 数值（如百分比）；按放入的顺序画
	 */
	public void setDataMap(LinkedHashMap dataMap) {
		this.dataMap = dataMap == null ? new LinkedHashMap() : dataMap;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors == null ? new ArrayList<Integer>() : colors;
	}

	/**
	 * 按当前数据算出各块角度并重画；数值合计为 0 时不画扇形
	 */
	public void startDraw() {
		arcs.clear();
		float sum = 0;
		for (Object value : dataMap.values()) {
			// Negative values count as zero, both in the sum and in their own sweep.
			sum += Math.max(0, ((Number) value).floatValue());
		}
		// -90 degrees starts the first slice at twelve o'clock, and angles grow clockwise.
		// Example: values 30 and 10 sum to 40, giving sweeps of 270 and 90, so the second slice
		// starts at 180.
		float start = -90;
		if (sum > 0) {
			for (Object value : dataMap.values()) {
				float sweep = Math.max(0, ((Number) value).floatValue()) / sum * 360;
				arcs.add(new float[]{start, sweep});
				start += sweep;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = size / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		for (int i = 0; i < arcs.size(); i++) {
			// Colours repeat when there are more slices than colours, and with none set every
			// slice is grey.
			paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
			canvas.drawArc(oval, arcs.get(i)[0], arcs.get(i)[1], true, paint);
		}
		// 中间白色圆，写标题
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, radius / 2f, paint);
		if (!TextUtils.isEmpty(centerTitle)) {
			canvas.drawText(centerTitle, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
	}
}
