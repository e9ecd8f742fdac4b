/*
 * Holds one student's details as strings plus a list of Parent beans, with getters, setters and a
 * bracketed toString. Nothing is parsed or copied.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class StudentDetail {
	private String className;// 班级名称
	private String studentCode;// 学号
	private String studentName;// 学生注册名称
	/**
	 * The accessors getStudnetSex and setStudnetSex match this field's name.
	 */
	private String studnetSex;// 学生性别
	private String studentAddr;// 学生地址
	/**
	 * The head image location is kept as a plain string, with no URL checks.
	 */
	private String studentHeadUrl;
	/**
	 * Kept separate from className; both are stored and printed.
	 */
	private String itemsName;
	/**
	 * Each parent entry is a Parent bean. The list is stored and returned by reference, so edits
	 * by the caller show through.
	 */
	private List<Parent> parentList;
	private String dormitory;

	public String getDormitory() {
		return dormitory;
	}

	public void setDormitory(String dormitory) {
		this.dormitory = dormitory;
	}

	public String getItemsName() {
		return itemsName;
	}

	public void setItemsName(String itemsName) {
		this.itemsName = itemsName;
	}

	public String getStudentHeadUrl() {
		return studentHeadUrl;
	}

	public void setStudentHeadUrl(String studentHeadUrl) {
		this.studentHeadUrl = studentHeadUrl;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public List<Parent> getParentList() {
		return parentList;
	}

	public void setParentList(List<Parent> parentList) {
		this.parentList = parentList;
	}

	public String getStudentAddr() {
		return studentAddr;
	}

	public void setStudentAddr(String studentAddr) {
		this.studentAddr = studentAddr;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public void setStudentCode(String studentCode) {
		this.studentCode = studentCode;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudnetSex() {
		return studnetSex;
	}

	public void setStudnetSex(String studnetSex) {
		this.studnetSex = studnetSex;
	}

	@Override
	public String toString() {
		// Labels className as class_Name in the output. parentList prints through the list's own
		// toString, which for standard lists prints each Parent's toString.
		return "StudentDetail [class_Name=" + className + ", parentList="
				+ parentList + ", studentAddr=" + studentAddr
				+ ", studentCode=" + studentCode + ", studentName="
				+ studentName + ", studnetSex=" + studnetSex
				+ ", studentHeadUrl=" + studentHeadUrl + ", itemsName="
				+ itemsName + ", dormitory=" + dormitory + "]";
	}
}
