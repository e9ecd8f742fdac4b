/*
 * Groups card consumption records under a month label for display. The constructor keeps the given
 * list reference itself, so later changes to that list show through getConsumeList.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class ECardHomeMontList {
	private String monthName;
	private List<ECardHomeConsumeList> consumeList;
	
	public ECardHomeMontList(String monthName, List<ECardHomeConsumeList> consumeList) {
		super();
		this.monthName = monthName;
		this.consumeList = consumeList;
	}
	
	public String getMonthName() {
		return monthName;
	}
	public void setMonthName(String monthName) {
		this.monthName = monthName;
	}
	public List<ECardHomeConsumeList> getConsumeList() {
		return consumeList;
	}
	public void setConsumeList(List<ECardHomeConsumeList> consumeList) {
		this.consumeList = consumeList;
	}

}
