/*
 * Keeps one month or week period in two forms: strings sent as request parameters and strings for
 * display, plus the week bounds as millisecond longs. Only the default constructor exists, so
 * every String field starts null and both long fields start at 0 until a setter runs. Nothing here
 * ties the forms together; whoever fills the object must keep the parameter strings, display
 * strings and millisecond bounds describing the same period.
 */
package com.xiao.parent.ui.bean;

/**
 * 德育常规评价里面月份与周的实体类
 *
 */
public class MonthAndWeekBean {

    /**
     * Spelled paramMonthStart while its pair is paramsMonthEnd; each accessor follows its own
     * field's spelling.
     */
    private String paramMonthStart;//月上传给接口的开始
    private String paramsMonthEnd;//月传给接口的结束


    /**
     * A primitive long cannot be null, so an unset bound reads as 0; callers comparing ranges
     * should set both bounds first.
     */
    private long startWeekMS;//周开始时间的毫秒值
    private long endWeekMS;//周结束时间的毫秒值
    private String showWeekRange;//显示的时间月份范围

    private String showStart;//显示的开始时间
    private String showEnd;//显示的结束时间


    private String paramsWeekStart;//周上传给接口的开始
    private String paramsWeekEnd;//周上传给接口的结束

    private String month;//周所在月份

    public String getParamMonthStart() {
        return paramMonthStart;
    }

    public void setParamMonthStart(String paramMonthStart) {
        this.paramMonthStart = paramMonthStart;
    }

    public String getParamsMonthEnd() {
        return paramsMonthEnd;
    }

    public void setParamsMonthEnd(String paramsMonthEnd) {
        this.paramsMonthEnd = paramsMonthEnd;
    }

    public long getStartWeekMS() {
        return startWeekMS;
    }

    public void setStartWeekMS(long startWeekMS) {
        this.startWeekMS = startWeekMS;
    }

    public long getEndWeekMS() {
        return endWeekMS;
    }

    public void setEndWeekMS(long endWeekMS) {
        this.endWeekMS = endWeekMS;
    }

    public String getShowWeekRange() {
        return showWeekRange;
    }

    public void setShowWeekRange(String showWeekRange) {
        this.showWeekRange = showWeekRange;
    }

    public String getShowStart() {
        return showStart;
    }

    public void setShowStart(String showStart) {
        this.showStart = showStart;
    }

    public String getShowEnd() {
        return showEnd;
    }

    public void setShowEnd(String showEnd) {
        this.showEnd = showEnd;
    }

    public String getParamsWeekStart() {
        return paramsWeekStart;
    }

    public void setParamsWeekStart(String paramsWeekStart) {
        this.paramsWeekStart = paramsWeekStart;
    }

    public String getParamsWeekEnd() {
        return paramsWeekEnd;
    }

    public void setParamsWeekEnd(String paramsWeekEnd) {
        this.paramsWeekEnd = paramsWeekEnd;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
