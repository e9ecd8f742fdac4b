package com.xiao.parent.ui.bean;

/**
 * The latest growth event shown at the bottom of the moral-education home: title, grade, time,
 * message and the energy it brought (e.g. "5" or "-3").
 */
public class ModuleMoralEduMainShowNews {

    private String title;
    private String grade;
    private String time;
    private String msg;
    private String energy;

    public String getTitle() {
        return title;
    }

    public String getGrade() {
        return grade;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    public String getEnergy() {
        return energy;
    }
}
