package com.xiao.parent.ui.bean;

/**
 * One growth event in the month list of the moral-education news: its subject, grade, title,
 * message, date and energy.
 */
public class MoralEduGroupChildListBean {

    private String trunkName;
    private String grade;
    private String title;
    private String msg;
    private String createDate;
    private String energy;

    public String getTrunkName() {
        return trunkName;
    }

    public String getGrade() {
        return grade;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEnergy() {
        return energy;
    }
}
