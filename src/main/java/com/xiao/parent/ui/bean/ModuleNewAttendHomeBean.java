/*
 * Plain holder for an attendance home entry: a name, the latest time and a count, all kept as
 * strings.
 */
package com.xiao.parent.ui.bean;

/**
 * 新的考勤首页
 */
public class ModuleNewAttendHomeBean {

    private String attendName;//attendName考勤名称

    private String newestTime;//最新考勤时间

    private String number;//考勤数量

    /**
     * Fields are set in declaration order; number stays a string, so a caller wanting a numeric
     * count must parse it.
     */
    public ModuleNewAttendHomeBean(String attendName, String newestTime, String number) {
        this.attendName = attendName;
        this.newestTime = newestTime;
        this.number = number;
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public ModuleNewAttendHomeBean() {

    }

    public String getAttendName() {
        return attendName;
    }

    public void setAttendName(String attendName) {
        this.attendName = attendName;
    }

    public String getNewestTime() {
        return newestTime;
    }

    public void setNewestTime(String newestTime) {
        this.newestTime = newestTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
