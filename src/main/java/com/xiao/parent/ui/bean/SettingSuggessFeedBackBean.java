/*
 * Read-only; msgType is held as text, so a reply is marked by the string "1" rather than a number.
 */
package com.xiao.parent.ui.bean;

/**
 * 意见反馈列表项：msgType 1=管理员回复，其他=我的反馈
 */
public class SettingSuggessFeedBackBean {
	private String createDate;
	private String msg;
	private String msgType;

	public String getCreateDate() {
		return createDate;
	}

	public String getMsg() {
		return msg;
	}

	public String getMsgType() {
		return msgType;
	}
}
