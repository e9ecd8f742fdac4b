/*
 * Data holder for one award entry awaiting or carrying approval, with an id, titles, date,
 * message, approval fields and a read flag, all held as strings. Fields are filled either through
 * the seven-argument constructor or through the setters.
 */
package com.xiao.parent.ui.bean;

public class AwardApproveBean {
    private String approve;
    private String approveStatus;
    private String awardId;
    private String createDate;
    private String isRead;
    private String msg;
    private String titles;

    /**
     * Leaves every field null, so values must come from the setters afterwards.
     */
    public AwardApproveBean() {
    }

    /**
     * All seven parameters are Strings taken by position in the order awardId, titles, createDate,
     * msg, approve, approveStatus, isRead, so swapped arguments still compile but land in the
     * wrong fields.
     */
    public AwardApproveBean(String awardId, String titles, String createDate, String msg, String approve, String approveStatus, String isRead) {
        this.awardId = awardId;
        this.titles = titles;
        this.createDate = createDate;
        this.msg = msg;
        this.approve = approve;
        this.approveStatus = approveStatus;
        this.isRead = isRead;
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

    public String getApprove() {
        return this.approve;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public String getApproveStatus() {
        return this.approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    /**
     * Returns the read flag as a String, not a boolean; callers compare its text.
     */
    public String getIsRead() {
        return this.isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
