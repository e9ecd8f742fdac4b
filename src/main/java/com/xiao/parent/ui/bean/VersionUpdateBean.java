/*
 * Three public strings. Even versionCode is text, so it must be parsed before it is compared.
 */
package com.xiao.parent.ui.bean;

public class VersionUpdateBean {
	public String versionName;// "1.0",
	public String versionCode;// 1,
	public String versionUrl;
}
