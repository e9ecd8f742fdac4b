/*
 * Data holder for one award list entry with an id, titles, a creation date and a message, all as
 * strings. It carries the first four fields of AwardApproveBean without the approval fields.
 */
package com.xiao.parent.ui.bean;

public class AwardBean {
    private String awardId;
    private String createDate;
    private String msg;
    private String titles;

    public AwardBean() {
    }

    /**
     * Parameters are positional Strings in the order awardId, titles, createDate, msg.
     */
    public AwardBean(String awardId, String titles, String createDate, String msg) {
        this.awardId = awardId;
        this.titles = titles;
        this.createDate = createDate;
        this.msg = msg;
    }

    public String getAwardId() {
        return this.awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getTitles() {
        return this.titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
