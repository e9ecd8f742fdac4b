/*
 * One rating option of a quality evaluation card, whose check flag is the only field the phone
 * changes.
 */
package com.xiao.parent.ui.bean;

/**
 * 素质评价卡的评分项：评分项id、名称、是否选中
 */
public class CardEvaluateOption {
	private String titleId;
	private String name;
	private boolean check;

	public String getTitleId() {
		return titleId;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
