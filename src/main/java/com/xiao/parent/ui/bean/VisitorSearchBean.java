/*
 * Read-only search result; the id and phone are kept as text, and no field is checked for null or
 * empty values.
 */
package com.xiao.parent.ui.bean;

/**
 * 按姓名搜到的教工：id、姓名、职务和电话
 */
public class VisitorSearchBean {
	private String teacherId;
	private String teacherName;
	private String teacherPosition;
	private String teacherPhone;

	public String getTeacherId() {
		return teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getTeacherPosition() {
		return teacherPosition;
	}

	public String getTeacherPhone() {
		return teacherPhone;
	}
}
