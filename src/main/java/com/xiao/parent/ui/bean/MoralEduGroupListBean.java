/*
 * Pairs a month name with the MoralEduGroupChildListBean entries that belong to it, as sketched in
 * the block comment.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class MoralEduGroupListBean {
	
	
	/*monthName:""
	list:*/
	
	private String monthName;
	private List<MoralEduGroupChildListBean> list;
	
	public MoralEduGroupListBean() {
		super();
	}

	/**
	 * Keeps the passed list itself, so edits to that list afterwards are visible through getList.
	 */
	public MoralEduGroupListBean(String monthName,
			List<MoralEduGroupChildListBean> list) {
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

	public List<MoralEduGroupChildListBean> getList() {
		return list;
	}

	public void setList(List<MoralEduGroupChildListBean> list) {
		this.list = list;
	}
	

}
