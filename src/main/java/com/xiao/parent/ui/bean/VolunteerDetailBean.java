/*
 * Read-only detail of one volunteer activity as parsed from the server. Every scalar, including
 * the counts, dates, duration and score, is held as a string, so callers parse numbers and dates
 * themselves and must handle null. Three lists carry the activity's pictures, its participants and
 * its approval steps; each stays null unless the response fills it.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 志愿活动详情，state 为按来源页区分的状态码
 */
public class VolunteerDetailBean {
    private String name;
    private String typeName;
    private String place;
    private String content;
    /**
     * maxNum and number are both text, so comparing capacity with the number signed up needs
     * numeric parsing first.
     */
    private String maxNum;
    private String number;
    private String startDate;
    private String endDate;
    private String signUpStartDate;
    private String signUpEndDate;
    /**
     * Duration is split into hours and minutes, so a total needs both: for example, "1" and "30"
     * give 90 minutes.
     */
    private String durationHour;
    private String durationMin;
    private String dutyName;
    private String dutyTel;
    private String awardScore;
    /**
     * state, flag, evalFlag, callFlag and remindFlag are separate string codes without setters;
     * nothing in this class ties them together.
     */
    private String state;
    private String flag;
    private String evalFlag;
    private String callFlag;
    private String remindFlag;
    private List<CommonUrlBean> urlList;
    private List<ChooseVolunteerShowBean> objectList;
    private List<DetailApproveCommonBean> approveList;

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getPlace() {
        return place;
    }

    public String getContent() {
        return content;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public String getNumber() {
        return number;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getSignUpStartDate() {
        return signUpStartDate;
    }

    public String getSignUpEndDate() {
        return signUpEndDate;
    }

    public String getDurationHour() {
        return durationHour;
    }

    public String getDurationMin() {
        return durationMin;
    }

    public String getDutyName() {
        return dutyName;
    }

    public String getDutyTel() {
        return dutyTel;
    }

    public String getAwardScore() {
        return awardScore;
    }

    public String getState() {
        return state;
    }

    public String getFlag() {
        return flag;
    }

    public String getEvalFlag() {
        return evalFlag;
    }

    public String getCallFlag() {
        return callFlag;
    }

    public String getRemindFlag() {
        return remindFlag;
    }

    public List<CommonUrlBean> getUrlList() {
        return urlList;
    }

    public List<ChooseVolunteerShowBean> getObjectList() {
        return objectList;
    }

    public List<DetailApproveCommonBean> getApproveList() {
        return approveList;
    }
}
