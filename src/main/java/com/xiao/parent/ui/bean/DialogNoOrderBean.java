/*
 * Carries one day's entry for a notice about meals not yet ordered: the date, the weekday code and
 * the text naming the missing meal kinds.
 */
package com.xiao.parent.ui.bean;

public class DialogNoOrderBean {
	private String dayDate;	//	日期（eg:20160512）
	private String type;// 类别(1=周一 ；2=周二 ；3=周三 ；4=周四；5=周五；6=周六；7=周日)
	private String noContent;	//	未预定的餐类
	
	/**
	 * Arguments are stored in the order date, weekday code, content. All three are Strings, so
	 * passing them in the wrong order still compiles and fills the wrong fields.
	 */
	public DialogNoOrderBean(String dayDate, String type, String noContent) {
		super();
		this.dayDate = dayDate;
		this.type = type;
		this.noContent = noContent;
	}

	public String getDayDate() {
		return dayDate;
	}

	public void setDayDate(String dayDate) {
		this.dayDate = dayDate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNoContent() {
		return noContent;
	}

	public void setNoContent(String noContent) {
		this.noContent = noContent;
	}

}
