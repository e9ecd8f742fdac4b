/*
 * Holds one task entry as six strings, announceId, markerId, assessName, createDate, endTime and
 * completedStatus, set by the full constructor or by setters.
 */
package com.xiao.parent.ui.bean;

public class MoralEduTaskList {
	
	/*announceId:""
	markerId:""
	assessName:""
	createDate:""
	endTime:""
	completedStatus:""*/
	
	private String announceId;
	private String markerId;
	private String assessName;
	private String createDate;
	/**
	 * createDate and endTime are plain strings; comparing them for deadlines needs parsing, since
	 * text order matches time order only for a fixed-width format.
	 */
	private String endTime;
	/**
	 * Kept as a string, so a status check must compare text.
	 */
	private String completedStatus;
	
	public MoralEduTaskList() {
		super();
	}

	/**
	 * Parameters follow field order, announceId first and completedStatus last, all String.
	 */
	public MoralEduTaskList(String announceId, String markerId,
			String assessName, String createDate, String endTime,
			String completedStatus) {
		super();
		this.announceId = announceId;
		this.markerId = markerId;
		this.assessName = assessName;
		this.createDate = createDate;
		this.endTime = endTime;
		this.completedStatus = completedStatus;
	}

	public String getAnnounceId() {
		return announceId;
	}

	public void setAnnounceId(String announceId) {
		this.announceId = announceId;
	}

	public String getMarkerId() {
		return markerId;
	}

	public void setMarkerId(String markerId) {
		this.markerId = markerId;
	}

	public String getAssessName() {
		return assessName;
	}

	public void setAssessName(String assessName) {
		this.assessName = assessName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCompletedStatus() {
		return completedStatus;
	}

	public void setCompletedStatus(String completedStatus) {
		this.completedStatus = completedStatus;
	}
	
	

}
