/*
 * Fixed colors and sizes for the calendar's day cells; each size is a dp value turned into whole
 * pixels with the system display density.
 */
package com.xiao.parent.view.checkcalendar;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * 日历的默认配色与字号（字号为像素）
 */
public class DefaultDayTheme {

    /**
     * The density comes from the system resources rather than a view's context, and is read once
     * per instance.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;

    /** 选中日期的圆形背景 */
    public int colorSelectBG() {
        return Color.parseColor("#258DF4");
    }

    /** 选中日期的文字 */
    public int colorSelectDay() {
        return Color.WHITE;
    }

    /** 今天 */
    public int colorToday() {
        return Color.parseColor("#258DF4");
    }

    /** 普通日期 */
    public int colorWeekday() {
        return Color.parseColor("#333333");
    }

    /** 日期下的状态文字 */
    public int colorDesc() {
        return Color.parseColor("#999999");
    }

    /** 有状态的日期右上角的点 */
    public int colorDecor() {
        return Color.parseColor("#F4AD25");
    }

    /** 行间的横线 */
    public int colorLine() {
        return Color.parseColor("#EEEEEE");
    }

    public int sizeDay() {
        // The result is truncated, e.g. a density of 2.75 gives 41px from 41.25.
        return (int) (15 * density);
    }

    public int sizeDesc() {
        return (int) (10 * density);
    }

    public int sizeDecor() {
        return (int) (3 * density);
    }
}
