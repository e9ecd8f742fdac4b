/*
 * Flattened group for the answer screen: each instance pairs a first-level and a second-level
 * heading with the questions under them, so a multi-level tree can be shown as a flat list of
 * groups. Every field has a setter, so code builds a group field by field. It is Serializable, so
 * a whole list of groups can be written out at once.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 素质评价答题页的一组：一级、二级名称和 id、批量选择的勾选状态、本组的题目
 */
@SuppressWarnings("serial")
public class QualityQuestionListShow440 implements Serializable {
	private String firstId;
	private String firstName;
	private String secondId;
	private String secondName;
	/**
	 * The two check flags are independent: setting one changes neither the other nor the questions
	 * in childList.
	 */
	private boolean firstIsCheck;
	private boolean secondIsCheck;
	private List<QualityQuestionListShowChild440> childList;

	public String getFirstId() {
		return firstId;
	}

	public void setFirstId(String firstId) {
		this.firstId = firstId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSecondId() {
		return secondId;
	}

	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}

	public String getSecondName() {
		return secondName;
	}

	public void setSecondName(String secondName) {
		this.secondName = secondName;
	}

	public boolean isFirstIsCheck() {
		return firstIsCheck;
	}

	public void setFirstIsCheck(boolean firstIsCheck) {
		this.firstIsCheck = firstIsCheck;
	}

	public boolean isSecondIsCheck() {
		return secondIsCheck;
	}

	public void setSecondIsCheck(boolean secondIsCheck) {
		this.secondIsCheck = secondIsCheck;
	}

	public List<QualityQuestionListShowChild440> getChildList() {
		return childList;
	}

	public void setChildList(List<QualityQuestionListShowChild440> childList) {
		this.childList = childList;
	}
}
