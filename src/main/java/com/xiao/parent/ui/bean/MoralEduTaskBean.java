/*
 * Groups MoralEduTaskList entries under one month name, following the monthName and list layout in
 * the block comment.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class MoralEduTaskBean {
	
	/*monthName:""
	list:*/
	
	private String monthName;
	private List<MoralEduTaskList> list;
	
	public MoralEduTaskBean() {
		super();
	}

	/**
	 * Stores the list reference as given, without copying it.
	 */
	public MoralEduTaskBean(String monthName, List<MoralEduTaskList> list) {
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

	public List<MoralEduTaskList> getList() {
		return list;
	}

	public void setList(List<MoralEduTaskList> list) {
		this.list = list;
	}
	

}
