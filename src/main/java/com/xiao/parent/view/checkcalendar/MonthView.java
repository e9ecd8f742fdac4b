/*
 * Lays out one month as a grid of seven columns starting on Sunday, with 52dp rows and as many
 * rows as the month needs. Subclasses draw each day through the hook methods, which are called per
 * day in a fixed order. selYear, selMonth and selDay are shared state: showMonth and taps change
 * them, and the wrapping calendar reads them for its title and paging. A tap that stays within
 * touch slop selects the day under it and reports it with a 1-based month.
 */
package com.xiao.parent.view.checkcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.xiao.parent.R;

import java.util.Calendar;
import java.util.List;

/**
 * 月视图：以周日开头按周排出一个月，子类画横线、背景、日期、标记；点日期回调 IDateClick（月份从 1 开始）
 */
public abstract class MonthView extends View {

    protected Paint paint;
    protected DefaultDayTheme theme;
    /** 一格的宽和高 */
    protected float columnSize, rowSize;
    /** 今天，月份从 0 开始 */
    protected int currYear, currMonth, currDay;
    /** 显示的年月（月份从 0 开始）和选中的日，0 表示没有选中 */
    protected int selYear, selMonth, selDay;
    /** 各日的状态：同一年月的按日排列 */
    protected List<CalendarState> calendarInfos;

    private IDateClick dateClick;
    private final int touchSlop;
    private float downX, downY;

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Runs from this constructor, so a subclass's own field initializers have not run yet when
        // it builds its theme.
        createTheme();
        Calendar today = Calendar.getInstance();
        currYear = today.get(Calendar.YEAR);
        currMonth = today.get(Calendar.MONTH);
        currDay = today.get(Calendar.DAY_OF_MONTH);
        selYear = currYear;
        selMonth = currMonth;
        // Row height is fixed here; column width is set in onDraw from the measured width.
        rowSize = 52 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected abstract void createTheme();

    /** 画 rowCount 行的分隔线 */
    protected abstract void drawLines(Canvas canvas, int rowCount);

    /** 第 x 列、第 y 行的日期 day 的背景 */
    protected abstract void drawBG(Canvas canvas, int x, int y, int day);

    /** 同上，year、month 为所画月份的年和月（月份从 0 开始） */
    protected abstract void drawBG(Canvas canvas, int x, int y, int year, int month, int day);

    protected abstract void drawText(Canvas canvas, int x, int y, int year, int month, int day);

    protected abstract void drawDecor(Canvas canvas, int x, int y, int year, int month, int day);

    protected abstract void drawRest(Canvas canvas, int x, int y, int year, int month, int day);

    /**
     * 该日的状态文字（已填、未填），没有状态时为空串
     */
    protected String calendarInfoText(int year, int month, int day) {
        if (calendarInfos == null) {
            return "";
        }
        int n = 0;
        for (CalendarState state : calendarInfos) {
            // n counts only states of the requested year and month, so the nth such state stands
            // for day n; one missing entry shifts every later day.
            if (state.year == year && state.month == month && ++n == day) {
                // "1" and "0" map to the filled and unfilled strings; any other state shows
                // nothing.
                if ("1".equals(state.state)) {
                    return getContext().getString(R.string.daily_health_day_filled);
                } else if ("0".equals(state.state)) {
                    return getContext().getString(R.string.daily_health_day_unfilled);
                }
                return "";
            }
        }
        return "";
    }

    /** 显示某年某月（月份从 0 开始），选中 day（0 为不选） */
    void showMonth(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
        requestLayout();
        invalidate();
    }

    void setDateClick(IDateClick dateClick) {
        this.dateClick = dateClick;
    }

    /** 该月第一天是星期几（周日为 0） */
    private int firstWeekday() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selYear, selMonth, 1);
        // DAY_OF_WEEK is 1 for Sunday, so subtracting one gives Sunday 0 through Saturday 6.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysOfMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(selYear, selMonth, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rowCount() {
        // This is the ceiling of the cell count over seven: a 31-day month starting on Saturday
        // (6) needs (6 + 31 + 6) / 7 = 6 rows, and a 28-day month starting on Sunday needs 34 / 7
        // = 4.
        return (firstWeekday() + daysOfMonth() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is taken as given and height follows the row count, so the requestLayout in
        // showMonth lets the view change between four and six rows.
        setMeasuredDimension(width, (int) (rowSize * rowCount()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        columnSize = getWidth() / 7f;
        int first = firstWeekday();
        drawLines(canvas, rowCount());
        for (int day = 1; day <= daysOfMonth(); day++) {
            // The cell index is the day's offset from the first column; with first = 3, day 5 is
            // index 7, which is column 0 of row 1.
            int x = (first + day - 1) % 7;
            int y = (first + day - 1) / 7;
            // Both drawBG overloads run for each day, before the text, decor and rest layers.
            drawBG(canvas, x, y, day);
            drawBG(canvas, x, y, selYear, selMonth, day);
            drawText(canvas, x, y, selYear, selMonth, day);
            drawDecor(canvas, x, y, selYear, selMonth, day);
            drawRest(canvas, x, y, selYear, selMonth, day);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Consuming the down event is needed to receive the matching up.
                return true;
            case MotionEvent.ACTION_UP:
                // Only a tap that moved less than the slop on both axes counts; drags are consumed
                // without a click.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    performClick();
                    clickAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /** 点中的格子是本月的日期时选中它并回调 */
    private void clickAt(float x, float y) {
        float cell = getWidth() / 7f;
        int column = (int) (x / cell);
        int row = (int) (y / rowSize);
        // Inverse of the layout in onDraw: with first = 3, row 0 column 2 gives day 0, a leading
        // blank cell, so it is ignored.
        int day = row * 7 + column - firstWeekday() + 1;
        // column exceeds 6 only when x reaches the right edge; blank cells after the last day give
        // a day above the month length.
        if (column > 6 || day < 1 || day > daysOfMonth()) {
            return;
        }
        selDay = day;
        invalidate();
        if (dateClick != null) {
            dateClick.onClickOnDate(selYear, selMonth + 1, day);
        }
    }

    /** 点日期的回调，month 从 1 开始 */
    public interface IDateClick {
        void onClickOnDate(int year, int month, int day);
    }
}
