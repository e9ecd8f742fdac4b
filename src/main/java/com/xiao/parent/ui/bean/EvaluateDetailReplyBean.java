/*
 * Holds one reply in an evaluation thread: who replied, their picture and name, when, what they
 * wrote, a monthly reply count and a read status. Every value is a String, the count included, so
 * callers parse it when they need a number.
 */
package com.xiao.parent.ui.bean;

public class EvaluateDetailReplyBean {
	private String replayId; // 回复id
	private String userType; // 回复人类别（1=家长；2=教师）
	private String imgurl; // 回复人头像
	private String name; // 回复人名称
	private String replayDate; // 回复日期
	private String content; // 回复内容
	private String replayCounts; // 当月回复数量
	private String readStatus;

	/**
	 * Leaves every field null, for code that fills the bean through its setters.
	 */
	public EvaluateDetailReplyBean() {

	}

	/**
	 * All eight parameters are Strings taken in field order, so the call has to keep the sequence
	 * replayId, userType, imgurl, name, replayDate, content, replayCounts, readStatus; a swapped
	 * pair still compiles but lands in the wrong fields.
	 */
	public EvaluateDetailReplyBean(String replayId, String userType,
			String imgurl, String name, String replayDate, String content,
			String replayCounts, String readStatus) {
		super();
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
