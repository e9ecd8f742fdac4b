/*
 * Carries one quality evaluation type with read-only fields: its id, display name, a type code and
 * a checked flag.
 */
package com.xiao.parent.ui.bean;

/**
 * 素质评价类型：类型id、名称、类型（0期末 1日常）、是否选中
 */
public class QualityEvalTypeBean {
	private String id;
	private String name;
	private String type;
	private boolean check;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public boolean isCheck() {
		return check;
	}
}
