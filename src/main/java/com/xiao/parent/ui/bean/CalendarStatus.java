package com.xiao.parent.ui.bean;

/**
 * The state of one day of the daily health calendar: 1 filled in, 0 not filled in, 2 nothing to fill in.
 */
public class CalendarStatus {

    private String status;

    public String getStatus() {
        return status;
    }
}
