/*
 * Keeps one process-wide holder created eagerly when the class loads; getData returns whatever
 * setData stored last, or null before any call.
 */
package com.xiao.parent.ui.bean;

/**
 * 班群成员的大段 JSON，登录时暂存，由 DBService 取出入库（数据太大，不经 Intent 传递）
 */
public class LargeDataForStuGroup {
	private static final LargeDataForStuGroup instance = new LargeDataForStuGroup();
	private String data;

	public static LargeDataForStuGroup getInstance() {
		return instance;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
