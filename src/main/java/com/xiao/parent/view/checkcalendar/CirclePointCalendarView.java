/*
 * Calendar widget that inflates a title row with previous and next buttons above a
 * CircleMonthView, and drives that month view through its package-level fields. Months are 1-based
 * in setCurrentDate and in the listener, and 0-based inside the month view. Paging computes the
 * new month with Calendar, shows it with no day selected, refreshes the title and then notifies
 * the listener.
 */
package com.xiao.parent.view.checkcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiao.parent.R;

import java.util.Calendar;
import java.util.List;

/**
 * 带状态点的日历：上月、年月、下月的标题行，星期行和圆形样式的月视图
 */
public class CirclePointCalendarView extends LinearLayout {

    private TextView tvMonth;
    private CircleMonthView monthView;
    private MonthChangeListener monthChangeListener;

    public CirclePointCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_circle_point_calendar, this, true);
        tvMonth = (TextView) findViewById(R.id.tvCalendarMonth);
        monthView = (CircleMonthView) findViewById(R.id.calendarMonthView);
        findViewById(R.id.tvCalendarPrev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        findViewById(R.id.tvCalendarNext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        // The month view starts on today's year and month, so the first title shows the current
        // month.
        showTitle();
    }

    /** 显示 year 年 month 月（从 1 开始）并选中 day */
    public void setCurrentDate(int year, int month, int day) {
        monthView.showMonth(year, month - 1, day);
        showTitle();
    }

    public void setDateClick(MonthView.IDateClick dateClick) {
        monthView.setDateClick(dateClick);
    }

    /** 各日的状态，按日排列，年月在每条状态里 */
    public void setCalendarState(List<CalendarState> states) {
        // Written straight into the month view, where calendarInfoText takes the nth state of a
        // given year and month as day n, so the list needs one entry per day, in order.
        monthView.calendarInfos = states;
        monthView.invalidate();
    }

    public void setMonthChangeListener(MonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }

    private void changeMonth(int step) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, and add() rolls the year, so December plus one step
        // gives January of the next year (selMonth 0).
        c.clear();
        c.set(monthView.selYear, monthView.selMonth, 1);
        c.add(Calendar.MONTH, step);
        // Day 0 leaves no day selected in the new month.
        monthView.showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 0);
        showTitle();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChanged(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        }
    }

    private void showTitle() {
        tvMonth.setText(getContext().getString(R.string.daily_health_calendar_month, monthView.selYear, monthView.selMonth + 1));
    }

    /** 切换月份后的回调，month 从 1 开始 */
    public interface MonthChangeListener {
        void onMonthChanged(int year, int month);
    }
}
