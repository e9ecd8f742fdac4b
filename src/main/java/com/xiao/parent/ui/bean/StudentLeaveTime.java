/*
 * Read-only; both times stay as text and must be parsed with that pattern.
 */
package com.xiao.parent.ui.bean;

/**
 * 默认请假时段（yyyy.MM.dd HH:mm）
 */
public class StudentLeaveTime {
    private String startTime;
    private String endTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
