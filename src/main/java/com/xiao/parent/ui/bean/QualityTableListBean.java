/*
 * Read-only row for a student's report list; createDate stays as text and is never parsed here.
 */
package com.xiao.parent.ui.bean;

/**
 * 学生的素质评价报告单：评价id、名称、创建日期
 */
public class QualityTableListBean {
	private String qualityId;
	private String name;
	private String createDate;

	public String getQualityId() {
		return qualityId;
	}

	public String getName() {
		return name;
	}

	public String getCreateDate() {
		return createDate;
	}
}
