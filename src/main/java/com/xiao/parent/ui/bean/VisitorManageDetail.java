/*
 * Holds one visitor request in full as eighteen strings with getters and setters. It is
 * Serializable, so the record can be passed whole. Every field starts null and is stored as given.
 * State and flag fields such as approvalState, credentialState, inviteFlag and faceEntry stay raw
 * text, so callers decide their meaning by comparing strings.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

public class VisitorManageDetail implements Serializable {
	private String visitorName;
	private String visitorPhone;
	/**
	 * The ID number is stored as text, so leading zeros or letters are kept exactly as given.
	 */
	private String visitorIdNum;
	private String teacherName;
	/**
	 * The visitor type is held both as this name and as visitorTypeId, and the code keeps no link
	 * between the two.
	 */
	private String visitorTypeName;
	/**
	 * The visit time is raw text, with no format enforced here.
	 */
	private String visitorTime;
	private String visitorCause;
	private String approvalReply;
	/**
	 * Kept apart from approvalReply. Nothing sets one when the other changes.
	 */
	private String approvalState;
	private String credentialState;
	/**
	 * The record id and schoolId are separate strings, and neither is checked for presence.
	 */
	private String id;
	private String schoolId;
	private String inviteFlag;
	/**
	 * A string, not a boolean, so any flag meaning comes from comparing its text.
	 */
	private String faceEntry;
	/**
	 * The id and phone of the visited person are stored apart from teacherName, and the code does
	 * not relate them.
	 */
	private String visitObjId;
	private String visitorTypeId;
	private String visitObjPhone;
	private String studentName;

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getVisitObjPhone() {
		return visitObjPhone;
	}

	public void setVisitObjPhone(String visitObjPhone) {
		this.visitObjPhone = visitObjPhone;
	}

	public String getVisitObjId() {
		return visitObjId;
	}

	public void setVisitObjId(String visitObjId) {
		this.visitObjId = visitObjId;
	}

	public String getVisitorTypeId() {
		return visitorTypeId;
	}

	public void setVisitorTypeId(String visitorTypeId) {
		this.visitorTypeId = visitorTypeId;
	}

	public String getFaceEntry() {
		return faceEntry;
	}

	public void setFaceEntry(String faceEntry) {
		this.faceEntry = faceEntry;
	}

	public String getInviteFlag() {
		return inviteFlag;
	}

	public void setInviteFlag(String inviteFlag) {
		this.inviteFlag = inviteFlag;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCredentialState() {
		return credentialState;
	}

	public void setCredentialState(String credentialState) {
		this.credentialState = credentialState;
	}

	public String getApprovalState() {
		return approvalState;
	}

	public void setApprovalState(String approvalState) {
		this.approvalState = approvalState;
	}

	public String getApprovalReply() {
		return approvalReply;
	}

	public void setApprovalReply(String approvalReply) {
		this.approvalReply = approvalReply;
	}

	public String getVisitorCause() {
		return visitorCause;
	}

	public void setVisitorCause(String visitorCause) {
		this.visitorCause = visitorCause;
	}

	public String getVisitorTime() {
		return visitorTime;
	}

	public void setVisitorTime(String visitorTime) {
		this.visitorTime = visitorTime;
	}

	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
	}

	public String getVisitorPhone() {
		return visitorPhone;
	}

	public void setVisitorPhone(String visitorPhone) {
		this.visitorPhone = visitorPhone;
	}

	public String getVisitorIdNum() {
		return visitorIdNum;
	}

	public void setVisitorIdNum(String visitorIdNum) {
		this.visitorIdNum = visitorIdNum;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getVisitorTypeName() {
		return visitorTypeName;
	}

	public void setVisitorTypeName(String visitorTypeName) {
		this.visitorTypeName = visitorTypeName;
	}

}
