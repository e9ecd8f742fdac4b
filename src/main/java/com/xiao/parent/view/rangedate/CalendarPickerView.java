/*
 * Shows one list row per month between init's two dates, rebuilds each row as a grid of day cells,
 * and keeps at most one selected day. init moves both dates to midnight and fills months with the
 * first day of each month. It returns a FluentInitializer whose withSelectedDates can set the
 * starting selection. Tapping an enabled cell calls select, which redraws through
 * notifyDataSetChanged and tells the listener about the old date, then the new one.
 * fixDialogDimens only resizes once the view has been measured.
 */
package com.xiao.parent.view.rangedate;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 日历选择：按月列出 [最小日期, 最大日期) 之间的日子，点选其中一天
 */
public class CalendarPickerView extends ListView {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Holds the first day of each month at midnight, one entry per list row.
     */
    private final List<Calendar> months = new ArrayList<Calendar>();
    private final MonthAdapter adapter = new MonthAdapter();
    private Calendar minCal;
    /**
     * The exclusive upper bound, at midnight of maxDate's day.
     */
    private Calendar maxCal;
    private Date selectedDate;
    private OnDateSelectedListener listener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    /**
     * 可选范围从 minDate 当天起，到 maxDate 前一天止
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        minCal = dayOf(minDate);
        maxCal = dayOf(maxDate);
        selectedDate = null;
        months.clear();
        Calendar month = dayOf(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // A month is listed whenever its first day is before maxCal. A maxDate of 1 March
        // therefore ends the list with February, while 2 March also lists March.
        while (month.before(maxCal)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public void clearSelectedDates() {
        // The listener hears onDateUnselected only if a date was selected, and onDateSelected is
        // not called.
        Date old = selectedDate;
        selectedDate = null;
        adapter.notifyDataSetChanged();
        if (old != null && listener != null) {
            listener.onDateUnselected(old);
        }
    }

    /**
     * 对话框显示后固定日历的宽高，并滚到选中日期所在的月份
     */
    public void fixDialogDimens() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Measured sizes are 0 before a measure pass, so the layout is only changed afterwards.
        // The current measured size is written into the layout params so later layouts keep it.
        if (params != null && getMeasuredHeight() > 0) {
            params.height = getMeasuredHeight();
            params.width = getMeasuredWidth();
            setLayoutParams(params);
        }
        if (selectedDate != null) {
            Calendar selected = dayOf(selectedDate);
            // The loop does not stop at a match, but every month in the list is distinct, so
            // setSelection runs at most once.
            for (int i = 0; i < months.size(); i++) {
                if (sameMonth(months.get(i), selected)) {
                    setSelection(i);
                }
            }
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void select(Date date) {
        Date old = selectedDate;
        selectedDate = date;
        adapter.notifyDataSetChanged();
        // Unselect fires before select. Tapping the selected day again fires both with equal
        // dates.
        if (listener != null) {
            if (old != null) {
                listener.onDateUnselected(old);
            }
            listener.onDateSelected(date);
        }
    }

    private static Calendar dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Clearing the time makes before and equals compare whole days: 15 March at 14:30 becomes
        // 15 March 00:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static boolean sameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /** 选择方式 */
    public enum SelectionMode {
        SINGLE
    }

    /** 日期选中与取消的回调 */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /** init 之后接着设置选择方式和已选日期 */
    public class FluentInitializer {

        /**
         * The mode argument is ignored, and SINGLE is the only value.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        public FluentInitializer withSelectedDates(Collection<Date> dates) {
            if (dates != null && !dates.isEmpty()) {
                // Only the first date the collection iterates is kept, and no listener is called.
                selectedDate = dates.iterator().next();
                adapter.notifyDataSetChanged();
            }
            return this;
        }
    }

    /** 每个月一行：月份标题、星期、日期格子 */
    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            Calendar month = months.get(position);
            // Views are built fresh on every call, and convertView is not reused.
            LinearLayout monthView = new LinearLayout(context);
            monthView.setOrientation(LinearLayout.VERTICAL);
            TextView title = cell(context, month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            title.setTextColor(Color.parseColor("#333333"));
            monthView.addView(title);
            monthView.addView(row(context, WEEK, Color.parseColor("#999999")));
            Calendar day = (Calendar) month.clone();
            // Steps back to the Sunday that starts the week of the 1st. DAY_OF_WEEK is 1 for
            // Sunday, so a month starting on a Wednesday (4) moves back 3 days, matching WEEK's
            // Sunday-first order.
            day.add(Calendar.DATE, 1 - day.get(Calendar.DAY_OF_WEEK));
            Calendar selected = selectedDate == null ? null : dayOf(selectedDate);
            // Emits a week row, then continues while the next day is still in the month. The grid
            // has 4 to 6 week rows, and days from other months are blank.
            do {
                LinearLayout week = new LinearLayout(context);
                for (int i = 0; i < 7; i++) {
                    TextView cell = cell(context, sameMonth(day, month) ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                    if (sameMonth(day, month)) {
                        final Date date = day.getTime();
                        // The same half-open range as init: the minCal day can be selected, the
                        // maxCal day cannot.
                        boolean selectable = !day.before(minCal) && day.before(maxCal);
                        cell.setTag(date);
                        cell.setEnabled(selectable);
                        cell.setTextColor(Color.parseColor(selectable ? "#333333" : "#CCCCCC"));
                        // The selected colours are applied after the enabled colours, so a
                        // selected day shows white on blue even when it is outside the range.
                        if (selected != null && selected.equals(day)) {
                            cell.setBackgroundColor(Color.parseColor("#46B0F4"));
                            cell.setTextColor(Color.WHITE);
                        }
                        if (selectable) {
                            cell.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    select(date);
                                }
                            });
                        }
                    }
                    week.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    // The date advances for blank cells too, so every week has seven columns
                    // aligned with WEEK.
                    day.add(Calendar.DATE, 1);
                }
                monthView.addView(week);
            } while (sameMonth(day, month));
            return monthView;
        }

        private LinearLayout row(Context context, String[] texts, int color) {
            LinearLayout row = new LinearLayout(context);
            for (String text : texts) {
                TextView cell = cell(context, text);
                cell.setTextColor(color);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }

        private TextView cell(Context context, String text) {
            TextView cell = new TextView(context);
            cell.setText(text);
            cell.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, while setTextSize(14) is in sp.
            cell.setPadding(0, 16, 0, 16);
            cell.setTextSize(14);
            return cell;
        }
    }
}
