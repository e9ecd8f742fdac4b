/*
 * Holds one named group of submission entries, pairing a group name with the list of
 * CustomMoralitySubmitChild items in it; both are plain fields with accessors and no checks.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

public class CustomMoralitySubmit implements Serializable{
	private String groupName;// 分组组名  
	private List<CustomMoralitySubmitChild> submitChild;// 分组子项
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public List<CustomMoralitySubmitChild> getSubmitChild() {
		return submitChild;
	}
	public void setSubmitChild(List<CustomMoralitySubmitChild> submitChild) {
		this.submitChild = submitChild;
	}
	
}
