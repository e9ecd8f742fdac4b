/*
 * Middle node of the question tree; it inherits every question field, so a second-level node with
 * leafFlag 1 is answered directly.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 素质评价题目树的第二级：题目本身（leafFlag 为 1 时）或下面的三级题目
 */
public class QualityQuestionTrunkListDefault440 extends QualityQuestionChildListDefault440 {
	private String leafFlag;//1-本级即题目 0-有下级
	private List<QualityQuestionChildListDefault440> childList;//三级

	public String getLeafFlag() {
		return leafFlag;
	}

	public List<QualityQuestionChildListDefault440> getChildList() {
		return childList;
	}
}
