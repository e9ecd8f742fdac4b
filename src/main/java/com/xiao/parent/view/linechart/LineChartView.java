/*
 * Draws amounts as a polyline over evenly spaced columns and turns taps into a two-step selection.
 * workWith replaces all four lists and clears the selection. onDraw places each index through xOf
 * and yOf, which scale into the padded box given by left, right, top and bottom. onTouchEvent uses
 * nearestPoint to pick the column nearest the tap. The first tap on a point stores it in selected
 * and redraws. Tapping that same point again goes to the ClickContentListener instead.
 */
package com.xiao.parent.view.linechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：横轴为日期，纵轴为金额；点一下某个点显示它的日期与金额，再点一下这个点打开它的明细
 */
public class LineChartView extends View {
	private static final int COLOR_LINE = 0xFF258DF4;
	private static final int COLOR_TEXT = 0xFF999999;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final float density;

	private List<String> xAxis = new ArrayList<String>();
	private List<Double> yAxis = new ArrayList<Double>();
	private List<String> dateStr = new ArrayList<String>();
	private List<String> amount = new ArrayList<String>();
	/** 当前显示内容的点，-1 为没有 */
	private int selected = -1;
	private ClickContentListener clickContentListener;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		linePaint.setColor(COLOR_LINE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		pointPaint.setColor(COLOR_LINE);
		textPaint.setColor(COLOR_TEXT);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * @param xAxis   横轴每一格的文字（空白的格不写字）
	 * @param yAxis   每个点的金额，第 i 个点画在第 i 格
	 * @param dateStr 每个点显示的日期
	 * @param amount  每个点显示的金额
	 */
	public void workWith(List<String> xAxis, List<Double> yAxis, List<String> dateStr, List<String> amount) {
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		this.dateStr = dateStr;
		this.amount = amount;
		selected = -1;
		invalidate();
	}

	public void setClickContentListener(ClickContentListener clickContentListener) {
		this.clickContentListener = clickContentListener;
	}

	private float left() {
		return getPaddingLeft() + 12 * density;
	}

	private float right() {
		return getWidth() - getPaddingRight() - 12 * density;
	}

	private float top() {
		return getPaddingTop() + 36 * density;
	}

	private float bottom() {
		return getHeight() - getPaddingBottom() - 20 * density;
	}

	/** 第 i 格的横坐标 */
	private float xOf(int i) {
		// The column count comes from the longer of the two lists, so labels and points share one
		// spacing even when their sizes differ. Example: 5 columns over a 400px plot put index 2
		// at left + 200.
		int count = Math.max(xAxis.size(), yAxis.size());
		// With one column the formula below would divide by zero, so a lone point sits in the
		// middle.
		if (count <= 1) {
			return (left() + right()) / 2;
		}
		return left() + (right() - left()) * i / (count - 1);
	}

	private float yOf(int i) {
		// Heights scale to the largest amount, and the search starts at 0. With a maximum of 200,
		// an amount of 50 is drawn a quarter of the way up from bottom().
		double max = 0;
		for (Double y : yAxis) {
			max = Math.max(max, y);
		}
		// All-zero or all-negative data would divide by zero, so every point is put on the
		// baseline.
		if (max <= 0) {
			return bottom();
		}
		return (float) (bottom() - (bottom() - top()) * yAxis.get(i) / max);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The baseline uses the grey text paint, not the blue line paint.
		canvas.drawLine(left(), bottom(), right(), bottom(), textPaint);
		for (int i = 0; i < xAxis.size(); i++) {
			canvas.drawText(xAxis.get(i), xOf(i), bottom() + 14 * density, textPaint);
		}
		path.reset();
		for (int i = 0; i < yAxis.size(); i++) {
			if (i == 0) {
				path.moveTo(xOf(i), yOf(i));
			} else {
				path.lineTo(xOf(i), yOf(i));
			}
		}
		canvas.drawPath(path, linePaint);
		for (int i = 0; i < yAxis.size(); i++) {
			canvas.drawCircle(xOf(i), yOf(i), (i == selected ? 5 : 3) * density, pointPaint);
		}
		if (selected >= 0 && selected < yAxis.size()) {
			float x = xOf(selected);
			float y = yOf(selected);
			// The date and amount lists may be shorter than yAxis, and missing entries draw as
			// empty text. The date is stacked above the amount, over the point.
			canvas.drawText(selected < dateStr.size() ? dateStr.get(selected) : "", x, y - 22 * density, textPaint);
			canvas.drawText(selected < amount.size() ? amount.get(selected) : "", x, y - 10 * density, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no points there is nothing to select, so the default View handling applies and
		// nearestPoint, which would return 0, is never reached.
		if (yAxis.isEmpty()) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int nearest = nearestPoint(event.getX());
			// A tap on the already selected point opens its detail and leaves the selection as it
			// is. With no listener, the same point is simply selected again and redrawn.
			if (nearest == selected && clickContentListener != null) {
				clickContentListener.clickToDetail(nearest);
			} else {
				selected = nearest;
				invalidate();
			}
			// Each handled ACTION_UP is reported as a click, so accessibility and any
			// OnClickListener see it.
			performClick();
		}
		// Returning true for every action keeps the gesture coming to this view, so ACTION_UP
		// arrives here.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** 离横坐标 x 最近的点 */
	private int nearestPoint(float x) {
		// Ties go to the lower index, because only a strictly closer point replaces the current
		// one.
		int nearest = 0;
		for (int i = 1; i < yAxis.size(); i++) {
			if (Math.abs(xOf(i) - x) < Math.abs(xOf(nearest) - x)) {
				nearest = i;
			}
		}
		return nearest;
	}

	/**
	 * 再次点选已显示内容的点时回调，index 为点的序号
	 */
	public interface ClickContentListener {
		void clickToDetail(int index);
	}
}
