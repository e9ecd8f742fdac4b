/*
 * Serializable, so an option can be written out with Java serialization. Only check can be
 * changed, so whether an option is selected is the one state code changes on it.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * 素质评价题目的选项：选项标识、内容、分值、是否选中
 */
@SuppressWarnings("serial")
public class QualityQuestionItems440 implements Serializable {
	private String option;
	private String txt;
	private String score;
	private boolean check;

	public String getOption() {
		return option;
	}

	public String getTxt() {
		return txt;
	}

	public String getScore() {
		return score;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
