/*
 * Groups detail records under one month: monthName labels the group and list holds its
 * ModuleQualityEvalMonthListDetailsBean rows.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class ModuleQualityEvalMonthListBean {
	
	/*monthName:""
	[list]*/
	
	private String monthName;
	/**
	 * Null until set; the constructor and setter keep the caller's list reference rather than a
	 * copy.
	 */
	private List<ModuleQualityEvalMonthListDetailsBean> list;
	
	public ModuleQualityEvalMonthListBean() {
		super();
	}

	public ModuleQualityEvalMonthListBean(String monthName,
			List<ModuleQualityEvalMonthListDetailsBean> list) {
		super();
		this.monthName = monthName;
		this.list = list;
	}

	public String getMonthName() {
		return monthName;
	}

	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}

	public List<ModuleQualityEvalMonthListDetailsBean> getList() {
		return list;
	}

	public void setList(List<ModuleQualityEvalMonthListDetailsBean> list) {
		this.list = list;
	}

}
