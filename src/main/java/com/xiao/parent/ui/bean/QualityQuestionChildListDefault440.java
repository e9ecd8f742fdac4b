/*
 * Holds the fields of one evaluation question, all read-only. The first and second tree levels
 * extend this class, so a node at any level carries these question fields as well as its own.
 * Every value, including the scores and star counts, is kept as a string, so callers must parse it
 * before doing arithmetic and must handle null or empty text.
 */
package com.xiao.parent.ui.bean;

/**
 * 素质评价题目树的第三级题目，也是上两级共有的题目字段
 */
public class QualityQuestionChildListDefault440 {
	private String titleId;//题目id
	private String name;//题目名称
	private String questionType;//题型：0选择 1打分
	private String items;//选项，JSON 数组文本
	private String result;//所选选项
	private String statsNum;//星分
	private String allStatsNum;//总星数
	private String realScore;//得分
	private String highestScore;//最高分
	private String evaluate;//评语
	private String url;//图片地址
	private String description;//评价标准

	public String getTitleId() {
		return titleId;
	}

	public String getName() {
		return name;
	}

	public String getQuestionType() {
		return questionType;
	}

	public String getItems() {
		return items;
	}

	public String getResult() {
		return result;
	}

	public String getStatsNum() {
		return statsNum;
	}

	public String getAllStatsNum() {
		return allStatsNum;
	}

	public String getRealScore() {
		return realScore;
	}

	public String getHighestScore() {
		return highestScore;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
