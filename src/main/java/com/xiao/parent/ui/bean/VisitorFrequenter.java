/*
 * Holds one visitor entry as nine strings with getters and setters. There is only the default
 * constructor, so every field starts null until set, and nothing is parsed or checked.
 */
package com.xiao.parent.ui.bean;

public class VisitorFrequenter {
	private String visitorName;
	/**
	 * The id is a string too, so lookups compare text.
	 */
	private String id;
	/**
	 * The accessors keep this spelling: getSercurityCode and setSercurityCode.
	 */
	private String sercurityCode;
	private String visitorQrcode;
	/**
	 * Start and end times are kept as raw strings, with no ordering rule between them.
	 */
	private String startTime;
	private String endTime;
	private String visitorTypeName;
	/**
	 * Teacher name and phone are stored independently, and nothing ties them together.
	 */
	private String teacherName;
	private String teacherPhone;

	public String getVisitorName() {
		return visitorName;
	}

	public void setVisitorName(String visitorName) {
		this.visitorName = visitorName;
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

	public String getTeacherPhone() {
		return teacherPhone;
	}

	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getVisitorQrcode() {
		return visitorQrcode;
	}

	public void setVisitorQrcode(String visitorQrcode) {
		this.visitorQrcode = visitorQrcode;
	}

	public String getSercurityCode() {
		return sercurityCode;
	}

	public void setSercurityCode(String sercurityCode) {
		this.sercurityCode = sercurityCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
