/*
 * Draws a swipeable month calendar: a row of weekday titles over six rows of day numbers, Sunday
 * first. Three MonthMoedl grids for the previous, shown and next month are kept in step with the
 * year and month fields. onDraw paints these grids side by side, shifted by offsetX, so a
 * horizontal drag slides a neighbour month into view. dispatchTouchEvent turns drags into offsetX.
 * On release it either pages by one month, when the drag reaches a quarter of the width, or maps a
 * short touch to a date. Both outcomes are reported through onTouchListentForCalendar.
 */
package com.xiao.parent.view.Calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xiao.parent.R;

public class ScrollCalendarView extends View {
    private Paint paint;
    private int month;
    private int year;
    /**
     * Today's day of month from init; it is not changed afterwards and is passed as the day in
     * OnMove.
     */
    private int day;
    /**
     * Grid cell 0..41 of the last tapped date; indexYear, indexMonth and indexDay hold that date,
     * starting as today.
     */
    private int index;
    private int indexDay;
    private int indexMonth;
    private int indexYear;
    private final int columnNum = 7;
    /**
     * Horizontal drag distance in pixels, positive to the right; drawMonth adds it to every x.
     */
    private float offsetX;
    private float offsetY;
    private float downX;
    private float downY;
    /**
     * Styled attributes, read and recycled in init; it stays null when the view is built from code
     * with no AttributeSet.
     */
    private TypedArray ta;
    private int tvSize;

    private int weekColor,weekBackgroundColor;

    private Context context;

    private String[] week = {"周日","周一","周二","周三","周四","周五","周六"};

    /**
     * Shown month; beforeDate and afterDate are its neighbours and must be reset whenever year or
     * month changes.
     */
    private MonthMoedl nowDate;
    private MonthMoedl beforeDate;
    private MonthMoedl afterDate;

    private onTouchListentForCalendar touchListent;

    public ScrollCalendarView(Context context) {
        super(context);
        init(context);
    }

    public ScrollCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ta = context.obtainStyledAttributes(attrs, R.styleable.ScrollCalendarView);
        init(context);
    }

    public ScrollCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ta = context.obtainStyledAttributes(attrs, R.styleable.ScrollCalendarView);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        tvSize = sp2px(context,14);
        paint = new Paint();
        Time time = new Time();
        time.setToNow();
        year = time.year;
        // Time.month counts from 0, the grids from 1.
        month = time.month + 1;
        day = time.monthDay;
        indexYear = year;
        indexMonth = month;
        indexDay = day;

        nowDate = new MonthMoedl(year,month);
        // The helpers read year and month, so those must be set first.
        beforeDate = new MonthMoedl(calculateYearOfBeforeMonth(),calculateMonthofBeforeMonth());
        afterDate = new MonthMoedl(calculateYearOfNextMonth(),calculateMonthofNextMonth());

        offsetY = 0;
        offsetX = 0;

        // 代码创建时没有样式属性，使用默认颜色
        if (ta != null) {
            weekColor = ta.getColor(R.styleable.ScrollCalendarView_weekTextColor,context.getResources().getColor(R.color.color_black));
            weekBackgroundColor = ta.getColor(R.styleable.ScrollCalendarView_weekTitleBgColor,context.getResources().getColor(R.color.color_white));

            // Recycled once here; ta is not read again.
            ta.recycle();
        } else {
            weekColor = context.getResources().getColor(R.color.color_black);
            weekBackgroundColor = context.getResources().getColor(R.color.color_white);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cells are square: seven columns and seven rows (titles plus six weeks) of cellWidth
        // each.
        int cellWidth = getWidth() / columnNum;
        Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

        // 绘制灰色分割条
        paint.setARGB(255, 229, 229, 229);
        paint.setStrokeWidth(4);
        canvas.drawLine(0, cellWidth, getWidth(), cellWidth, paint);

        // 绘制周第一行背景
        paint.setColor(weekBackgroundColor);
        canvas.drawRect(new Rect(0, 0, getWidth(), cellWidth), paint);

        // 绘制周信息
        paint.setColor(weekColor);
        for (int i = 0; i < 7; i++) {
            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setAntiAlias(true);
            paint.setTextSize(sp2px(context,15));
            paint.setTextAlign(Paint.Align.CENTER);
            fontMetrics = paint.getFontMetricsInt();
            int x = (i % columnNum) * cellWidth + cellWidth / 2;
            // ascent is negative, so subtracting half of ascent plus descent puts the text's
            // vertical middle at the cell's middle.
            int y = cellWidth / 2 - fontMetrics.ascent / 2 - fontMetrics.descent / 2;
            canvas.drawText(week[i], x, y, paint);
        }

        // 绘制背景
        for (int i = 1; i < columnNum; i++) {
            // Rows 1 to 6 alternate: odd rows get a light blue-grey tint, even rows white.
            if (i % 2 == 1) {
                paint.setARGB(255, 245, 248, 252);
                canvas.drawRect(new Rect(0, (i) * cellWidth,
                        getWidth(), (i + 1) * cellWidth), paint);
            } else {
                paint.setARGB(255, 255, 255, 255);
                canvas.drawRect(new Rect(0, (i) * cellWidth,
                        getWidth(), (i + 1) * cellWidth), paint);
            }
        }

        ////上一月 当前月 下一月三个日历表
        offsetX += -getWidth();
        drawMonth(canvas,cellWidth,fontMetrics,beforeDate);
        offsetX += getWidth()*1.0;
        drawMonth(canvas,cellWidth,fontMetrics,nowDate);
        offsetX += getWidth();
        drawMonth(canvas,cellWidth,fontMetrics,afterDate);
        offsetX -= getWidth();
    }

    private void drawMonth(Canvas canvas,int cellWidth,Paint.FontMetricsInt fontMetrics,MonthMoedl nowDate){
        // The nowDate parameter shadows the field, so this draws whichever grid was passed.
        Time time = new Time();
        time.setToNow();
        // 这里是绘制的42个日期
        for (int i = 0; i < 42; i++) {

            // 确定日期填充位置的横纵坐标
            int xx = (int) ((i % columnNum) * cellWidth + cellWidth / 2 + offsetX);
            int yy = (int) ((i / 7 + 1) * cellWidth + cellWidth / 2
                    - fontMetrics.ascent / 2 - fontMetrics.descent / 2 + offsetY);
            int n = i % 7;
            int x = cellWidth / 2;
            float x1 = offsetX;
            int m = i / 7;
            int y = cellWidth / 2;
            float y1 = offsetY;

            String content = nowDate.date[i].day + "";

            // Time.month counts from 0, hence + 1; today's cell shows 今天 in the week text colour
            // instead of its number.
            if (time.year == nowDate.date[i].year && time.month + 1 == nowDate.date[i].month
                    && time.monthDay == nowDate.date[i].day) {

                paint.setColor(weekColor);
                content = "今天";

            } else if (i >= nowDate.startIndex && i < nowDate.endIndex) {
                // Days of the shown month are dark grey, and neighbour months' days fall through
                // to plain grey.
                paint.setARGB(255, 51, 51, 51);
            } else {
                paint.setColor(Color.GRAY);
            }


            paint.setTypeface(Typeface.SANS_SERIF);
            paint.setAntiAlias(true);
            paint.setTextSize(tvSize);
            paint.setTextAlign(Paint.Align.CENTER);
            fontMetrics = paint.getFontMetricsInt();

            // 绘制日期内容
            canvas.drawText(content, xx, yy, paint);
            // reset clears colour and text settings, so each cell and each later onDraw sets its
            // own.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Gestures are handled here instead of onTouchEvent, and returning true claims every
        // event.
        int action = event.getAction();
        int cellwidth = getWidth() / columnNum;
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // offsetX follows the finger from the down point, and each move redraws.
                offsetX = (int)(x - downX);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                offsetX = (int)(x - downX);
                // A drag of a quarter width or more to the right shows the previous month, and one
                // to the left shows the next; with width 800 that is 200 pixels.
                if(offsetX >= getWidth() * 1.0 / 4){
                    // year and month change before the neighbours are set, since the helpers read
                    // them.
                    year = calculateYearOfBeforeMonth();
                    month = calculateMonthofBeforeMonth();
                    nowDate.setDate(year,month);
                    beforeDate.setDate(calculateYearOfBeforeMonth(),calculateMonthofBeforeMonth());
                    afterDate.setDate(calculateYearOfNextMonth(),calculateMonthofNextMonth());
                    if(touchListent!=null)touchListent.OnMove(year,month,day);
                }else if(-offsetX >= getWidth() * 1.0 / 4){
                    year = calculateYearOfNextMonth();
                    month = calculateMonthofNextMonth();
                    nowDate.setDate(year,month);
                    beforeDate.setDate(calculateYearOfBeforeMonth(),calculateMonthofBeforeMonth());
                    afterDate.setDate(calculateYearOfNextMonth(),calculateMonthofNextMonth());
                    if(touchListent!=null)touchListent.OnMove(year,month,day);
                }
                // Row 0 is the weekday titles, so rows 1 to 6 map to grid rows 0 to 5.
                int column = x / cellwidth;
                int row = y / cellwidth;
                if (row > 0 && row < 7 && column >= 0 && column < 7) {

                    // 判断选择的数字，并返回
                    if (touchListent != null && (Math.abs(x - downX) <= getWidth() / 10)) {
                        // Example: row 2, column 3 gives 3 + 7 = 10, which may hold a neighbour
                        // month's day.
                        index = column + (row - 1) * 7;

                        indexYear = nowDate.date[index].year;
                        indexMonth = nowDate.date[index].month;
                        indexDay = nowDate.date[index].day;
                        touchListent.OnClickDate(indexYear,indexMonth,indexDay);
                    }

                }
                // Snap back so the shown month is drawn in place.
                offsetX = 0;
                invalidate();
                break;
        }

        return true;
    }

    /**
     *获取当前年月
     * @return
     */
    public String getYearAndMonth() {
        StringBuilder sb = new StringBuilder();
        // Month is not zero-padded: the year, a dash, then 3 for March.
        sb.append(year).append("-").append(month);
        return sb.toString();
    }

    /**
     * 设置监听
     */
    public void setTouchListent(onTouchListentForCalendar touchListent){
        this.touchListent = touchListent;
    }

    ////将 sp 转换为 px
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 rounds to nearest: 14 sp at scaledDensity 2.75 is 38.5, stored as 39.
        return (int) (spValue * fontScale + 0.5f);
    }

    ////自定义监听回调 包括点击回调 和 翻页回调
    public interface onTouchListentForCalendar{
        /**
         * OnClickDate gets the tapped cell's own date; OnMove gets the new shown month and the day
         * from init.
         */
        void OnClickDate(int year, int month, int day);
        void OnMove(int year, int month, int day);
    }

    public String getTime(){
        StringBuilder sb = new StringBuilder();
        // Uses the last tapped date, or today before any tap, not the shown month.
        sb.append(indexYear);
        sb.append("年");
        sb.append(indexMonth);
        sb.append("月");
        return sb.toString();
    }

    /////返回上一个月和下一个月的年、月
    private int calculateMonthofNextMonth(){
        // December wraps to January of the next year, and January back to December of the year
        // before.
        return month == 12 ? 1:(month+1);
    }
    private int calculateYearOfNextMonth(){
        return month == 12 ? (year + 1):year;
    }
    private int calculateMonthofBeforeMonth(){
        return month == 1 ? 12:(month-1);
    }
    private int calculateYearOfBeforeMonth(){
        return month == 1 ? (year-1):year;
    }
}
