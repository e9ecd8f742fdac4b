/*
 * Holds one student's evaluation table: identity strings, honors, ranks, four score strings and
 * three nested lists laid out like the block comment. honorList holds MoralEduTableHonorBean
 * names, pitchList holds MoralEduTablePitchListBean entries and scoreList holds
 * MoralEduTableScoreListBean entries, each with its own rowList of MoralEduTableSingleBean, giving
 * three levels: table, scorer entry, single score. The bean only stores and returns; scores and
 * ranks stay strings, so totals and ordering are left to callers.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class MoralEduTableBean {
	
	/*studentName:""
	className:""
	createDate:""
	honorList:
		honorName:""
	remark:""
	gradeRank:""
	classRank:""
	score:""
	dailyScore:""
	tchScore:""
	prtScore:""
	pitchList:
		examId:""
		trunkId:""
	scoreList:
		makerName:""
		type:""
		markerScore:""
		relationId:""
		markerId:""
		rowList:
			pitchId:""
			singleScore:""*/
	
	private String studentName;
	private String className;
	private String createDate;
	private List<MoralEduTableHonorBean> honorList;
	private String remark;
	/**
	 * Ranks are strings, so sorting them as text would put 10 before 2; parse before ordering.
	 */
	private String gradeRank;
	private String classRank;
	/**
	 * score, dailyScore, tchScore and prtScore are independent strings; nothing here checks that
	 * the parts add up to score.
	 */
	private String score;
	private String dailyScore;
	private String tchScore;
	private String prtScore;
	private List<MoralEduTablePitchListBean> pitchList;
	/**
	 * Each entry nests its own rowList of pitchId and singleScore pairs.
	 */
	private List<MoralEduTableScoreListBean> scoreList;
	
	public MoralEduTableBean() {
		super();
	}
	
	/**
	 * Thirteen parameters in field order; the nine String ones can be swapped without a compile
	 * error, so match each argument to its position carefully.
	 */
	public MoralEduTableBean(String studentName, String className,
			String createDate, List<MoralEduTableHonorBean> honorList,
			String remark, String gradeRank, String classRank, String score,
			String dailyScore, String tchScore, String prtScore,
			List<MoralEduTablePitchListBean> pitchList,
			List<MoralEduTableScoreListBean> scoreList) {
		super();
		this.studentName = studentName;
		this.className = className;
		this.createDate = createDate;
		this.honorList = honorList;
		this.remark = remark;
		this.gradeRank = gradeRank;
		this.classRank = classRank;
		this.score = score;
		this.dailyScore = dailyScore;
		this.tchScore = tchScore;
		this.prtScore = prtScore;
		this.pitchList = pitchList;
		this.scoreList = scoreList;
	}



	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public List<MoralEduTableHonorBean> getHonorList() {
		return honorList;
	}
	public void setHonorList(List<MoralEduTableHonorBean> honorList) {
		this.honorList = honorList;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getGradeRank() {
		return gradeRank;
	}
	public void setGradeRank(String gradeRank) {
		this.gradeRank = gradeRank;
	}
	public String getClassRank() {
		return classRank;
	}
	public void setClassRank(String classRank) {
		this.classRank = classRank;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getDailyScore() {
		return dailyScore;
	}
	public void setDailyScore(String dailyScore) {
		this.dailyScore = dailyScore;
	}
	public String getTchScore() {
		return tchScore;
	}
	public void setTchScore(String tchScore) {
		this.tchScore = tchScore;
	}
	public String getPrtScore() {
		return prtScore;
	}
	public void setPrtScore(String prtScore) {
		this.prtScore = prtScore;
	}
	public List<MoralEduTablePitchListBean> getPitchList() {
		return pitchList;
	}
	public void setPitchList(List<MoralEduTablePitchListBean> pitchList) {
		this.pitchList = pitchList;
	}
	public List<MoralEduTableScoreListBean> getScoreList() {
		return scoreList;
	}
	public void setScoreList(List<MoralEduTableScoreListBean> scoreList) {
		this.scoreList = scoreList;
	}
	


}
