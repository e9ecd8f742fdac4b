/*
 * Top node of the question tree; because it extends the question class, it carries its own
 * question fields beside trunkList.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 素质评价题目树的第一级：题目本身（leafFlag 为 1 时）或下面的二级题目
 */
public class QualityQuestionListDefault440 extends QualityQuestionChildListDefault440 {
	private String leafFlag;//1-本级即题目 0-有下级
	private List<QualityQuestionTrunkListDefault440> trunkList;//二级

	public String getLeafFlag() {
		return leafFlag;
	}

	public List<QualityQuestionTrunkListDefault440> getTrunkList() {
		return trunkList;
	}
}
