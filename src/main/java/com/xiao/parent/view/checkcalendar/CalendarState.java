/*
 * Holds a state string with an optional year and zero-based month; toString shows only the state,
 * wrapped in braces.
 */
package com.xiao.parent.view.checkcalendar;

/**
 * 日期状态对象
 */
public class CalendarState {

    /**
     * 状态
     */
    public String state;
    /**
     * 年份
     */
    public int year;
    /**
     * 月份，从0开始
     */
    public int month;

    public CalendarState(String state) {
        this.state = state;
    }

    public CalendarState(String state, int year, int monthOfYear) {
        this.state = state;
        this.year = year;
        // Converts the one-based month argument to zero-based, so 3 is stored as 2.
        this.month = monthOfYear-1;
    }

    @Override
    public String toString() {
        return "{" + state + '}';
    }
}
