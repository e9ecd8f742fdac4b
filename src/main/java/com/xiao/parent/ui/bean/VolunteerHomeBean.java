/*
 * Read-only list entry for a volunteer activity. volunteerId identifies the activity, and urlList
 * holds its pictures as CommonUrlBean items, null unless the data includes them.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 志愿活动列表中的一项：主题、内容、时间、已报名人数/最多人数、状态码和图片
 */
public class VolunteerHomeBean {
    private String volunteerId;
    private String name;
    private String content;
    private String startDate;
    private String endDate;
    /**
     * number and maxNum are both strings, so showing "12/30" or checking whether places remain
     * means parsing each one first.
     */
    private String number;
    private String maxNum;
    private String status;
    private List<CommonUrlBean> urlList;

    public String getVolunteerId() {
        return volunteerId;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getNumber() {
        return number;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public String getStatus() {
        return status;
    }

    public List<CommonUrlBean> getUrlList() {
        return urlList;
    }
}
