/*
 * Holds one leave entry as six strings, with a no-argument constructor, an all-fields constructor,
 * getters and setters. Nothing is parsed, so dates and status stay raw text.
 */
package com.xiao.parent.ui.bean;

public class StuLeaveChildBean {
	private String approve;
	/**
	 * Stored apart from approve. Neither value is checked against the other.
	 */
	private String approveStatus;
	private String cause;
	private String leaveDate;
	private String leaveId;
	private String teacherName;

	public StuLeaveChildBean() {
	}

	/**
	 * Parameter order is approve, approveStatus, cause, leaveDate, leaveId, teacherName. Because
	 * all six are strings, swapping two of them still compiles without warning.
	 */
	public StuLeaveChildBean(String approve, String approveStatus,
			String cause, String leaveDate, String leaveId, String teacherName) {
		super();
		this.approve = approve;
		this.approveStatus = approveStatus;
		this.cause = cause;
		this.leaveDate = leaveDate;
		this.leaveId = leaveId;
		this.teacherName = teacherName;
	}

	public String getApprove() {
		return approve;
	}

	public void setApprove(String approve) {
		this.approve = approve;
	}

	public String getApproveStatus() {
		return approveStatus;
	}

	public void setApproveStatus(String approveStatus) {
		this.approveStatus = approveStatus;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getLeaveDate() {
		return leaveDate;
	}

	public void setLeaveDate(String leaveDate) {
		this.leaveDate = leaveDate;
	}

	public String getLeaveId() {
		return leaveId;
	}

	public void setLeaveId(String leaveId) {
		this.leaveId = leaveId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
}
