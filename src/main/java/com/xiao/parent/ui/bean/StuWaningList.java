/*
 * Holds one warning record as nine strings, with getters, setters and a bracketed toString. It is
 * Serializable, so a record can be passed whole. Nothing is parsed or checked.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

public class StuWaningList implements Serializable {
	private String warnId;// 学生预警Id
	private String studentName;// 学生注册名称
	private String warnGrade;// 预警等级编码
	private String warnDate;// 预警日期
	private String warnTypeName;// 预警方式
	/**
	 * Kept beside warnTypeName. The code does not keep the two in step.
	 */
	private String warnTypeId;
	/**
	 * Separate from warnGrade; both are unparsed strings.
	 */
	private String warnLevel;
	private String warnContent;// 预警内容
	/**
	 * A string, not a boolean, so callers compare its text to decide whether the warning is read.
	 */
	private String isRead;

	public String getWarnId() {
		return warnId;
	}

	public void setWarnId(String warnId) {
		this.warnId = warnId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getWarnGrade() {
		return warnGrade;
	}

	public void setWarnGrade(String warnGrade) {
		this.warnGrade = warnGrade;
	}

	public String getWarnDate() {
		return warnDate;
	}

	public void setWarnDate(String warnDate) {
		this.warnDate = warnDate;
	}

	public String getWarnTypeName() {
		return warnTypeName;
	}

	public void setWarnTypeName(String warnTypeName) {
		this.warnTypeName = warnTypeName;
	}

	public String getWarnTypeId() {
		return warnTypeId;
	}

	public void setWarnTypeId(String warnTypeId) {
		this.warnTypeId = warnTypeId;
	}

	public String getWarnLevel() {
		return warnLevel;
	}

	public void setWarnLevel(String warnLevel) {
		this.warnLevel = warnLevel;
	}

	public String getWarnContent() {
		return warnContent;
	}

	public void setWarnContent(String warnContent) {
		this.warnContent = warnContent;
	}

	public String getIsRead() {
		return isRead;
	}

	/**
	 * Accepts any text, including null.
	 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	@Override
	public String toString() {
		// Lists all nine fields in declaration order inside square brackets. A null field prints
		// as the word null.
		return "StuWaningList [warnId=" + warnId + ", studentName="
				+ studentName + ", warnGrade=" + warnGrade + ", warnDate="
				+ warnDate + ", warnTypeName=" + warnTypeName
				+ ", warnTypeId=" + warnTypeId + ", warnLevel=" + warnLevel
				+ ", warnContent=" + warnContent + ", isRead=" + isRead + "]";
	}

}
