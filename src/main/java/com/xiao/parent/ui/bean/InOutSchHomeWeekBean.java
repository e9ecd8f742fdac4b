/*
 * Models one day cell of the attendance week strip: the labels and status are read-only, today
 * marks the current date, and check is the only field a caller can change, to track the picked
 * day.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 进离校考勤本周的一天
 */
public class InOutSchHomeWeekBean {
    private String weekName;//星期几
    private String day;//几号
    private String status;//0休息日 1正常 2异常 3无考勤规则 4未开始 5无数据
    private boolean today;
    private boolean check;//是否选中
    private List<NewAttendInOutSchHomeBean> checkList;

    public String getWeekName() {
        return weekName;
    }

    public String getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<NewAttendInOutSchHomeBean> getCheckList() {
        return checkList;
    }
}
