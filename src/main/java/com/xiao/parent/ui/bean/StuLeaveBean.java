/*
 * Groups a month name with the StuLeaveChildBean entries under it. The constructor and setters
 * store values as given, and the no-argument constructor leaves both null.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class StuLeaveBean {
	private String monthName;
	private List<StuLeaveChildBean> list;

	public StuLeaveBean() {
	}

	public StuLeaveBean(String monthName, List<StuLeaveChildBean> list) {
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

	public List<StuLeaveChildBean> getList() {
		return list;
	}

	public void setList(List<StuLeaveChildBean> list) {
		this.list = list;
	}
}
