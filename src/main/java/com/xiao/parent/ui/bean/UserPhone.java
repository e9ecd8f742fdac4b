package com.xiao.parent.ui.bean;

/**
 * 上网手机通话对方的一个号码
 */
public class UserPhone {
	private String phoneNum;// 号码
	private String phoneType;// 号码类型

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPhoneType() {
		return phoneType;
	}
}
