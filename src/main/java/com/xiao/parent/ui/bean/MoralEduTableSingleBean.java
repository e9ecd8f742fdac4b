/*
 * Pairs a pitchId with its singleScore; instances make up a score entry's rowList.
 */
package com.xiao.parent.ui.bean;

public class MoralEduTableSingleBean {
	
	/*pitchId:""
	singleScore:""*/
	
	private String pitchId;
	private String singleScore;
	
	public MoralEduTableSingleBean() {
		super();
	}

	/**
	 * Both arguments are strings, pitchId first; swapping them compiles and stores each under the
	 * other field.
	 */
	public MoralEduTableSingleBean(String pitchId, String singleScore) {
		super();
		this.pitchId = pitchId;
		this.singleScore = singleScore;
	}

	public String getPitchId() {
		return pitchId;
	}

	public void setPitchId(String pitchId) {
		this.pitchId = pitchId;
	}

	public String getSingleScore() {
		return singleScore;
	}

	public void setSingleScore(String singleScore) {
		this.singleScore = singleScore;
	}

}
