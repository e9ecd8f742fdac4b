/*
 * Holds one attendance status with its display name and count, all read-only text, so the count
 * needs parsing before any arithmetic.
 */
package com.xiao.parent.ui.bean;

/**
 * 进离校考勤本周各状态的次数
 */
public class InOutSchHomeTopStatusBean {
    private String status;
    private String statusName;
    private String num;

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getNum() {
        return num;
    }
}
