/*
 * Stores one reply to a notice: reply id, replier type, image URL, name, date, content, a reply
 * marker and a read status, all Strings. It can be built empty, which leaves every field null, or
 * filled in one step by the eight-argument constructor, whose arguments follow the field order.
 * Accessors only get and set the fields, and NoticeBean.NoticeDetail keeps a list of these as its
 * replies.
 */
package com.xiao.parent.ui.bean;

public class NoticeDetailReplyBean {
    private String replayId;
    private String userType;//回复人类型(1教师2学生)
    private String imgurl;
    private String name;
    private String replayDate;
    private String content;
    /**
     * Held as a String, so a caller adding to it must parse it first, and a null value passes
     * through unchanged.
     */
    private String replayCounts;//回复标识
    /**
     * Text, so callers compare it to "1" or "0" as Strings. No boolean view is offered.
     */
    private String readStatus;//阅读状态（已读1，未读0）

    public NoticeDetailReplyBean() {
    }

    public NoticeDetailReplyBean(String replayId, String userType, String imgurl, String name, String replayDate, String content, String replayCounts, String readStatus) {
        this.replayId = replayId;
        this.userType = userType;
        this.imgurl = imgurl;
        this.name = name;
        this.replayDate = replayDate;
        this.content = content;
        this.replayCounts = replayCounts;
        this.readStatus = readStatus;
    }

    public String getReplayId() {
        return replayId;
    }

    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReplayDate() {
        return replayDate;
    }

    public void setReplayDate(String replayDate) {
        this.replayDate = replayDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplayCounts() {
        return replayCounts;
    }

    public void setReplayCounts(String replayCounts) {
        this.replayCounts = replayCounts;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
