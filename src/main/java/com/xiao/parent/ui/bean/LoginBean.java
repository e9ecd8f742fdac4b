/*
 * Holds the logged-in parent's account together with the current student's profile and class as
 * public String fields. Being Serializable, the whole object can be written or passed as one
 * value.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LoginBean implements Serializable{
	public String studentClassId;
	public String studentClassName;
	public String phone;
	public String studentCode;
	public String studentHeadUrl;
	public String studentName;
	public String studentSex;
	public String secretKey;
	public String studentId;
	public String parentId;
	public String parentName;
	
	public String parentHeadUrl;// <!-- 父母头像 （备注：用户没有改过的情况下显示默认） -->
	public String password;
	public String studentSchoolId;
	public String talkId;// talkId
	public String firstLogin;// 是否初次登录0=否；1=是
	
	public String studentStatus;//	是否注销（0=否；1=是）
}
