/*
 * Read-only notice row; id identifies the notice, and date is left as text.
 */
package com.xiao.parent.ui.bean;

/**
 * 系统公告列表项
 */
public class SystemNotice {
	private String id;
	private String title;
	private String date;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}
}
