/*
 * Pairs a time string with a list of VisitorManagerHomeBeanChild entries. Both start null, and the
 * getters return the stored references, not copies.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class VisitorManagerHomeBean {
	private String time;
	private List<VisitorManagerHomeBeanChild> visitorList;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<VisitorManagerHomeBeanChild> getVisitorList() {
		return visitorList;
	}

	public void setVisitorList(List<VisitorManagerHomeBeanChild> visitorList) {
		this.visitorList = visitorList;
	}

}
