/*
 * One scorer's entry in the scoreList of MoralEduTableBean: five strings describing the scorer and
 * score, plus a rowList of MoralEduTableSingleBean per-item scores.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class MoralEduTableScoreListBean {
	
	/*makerName:""
	type:""
	markerScore:""
	relationId:""
	markerId:""
	rowList:
		pitchId:""
		singleScore:""*/
	
	private String makerName;
	private String type;
	private String markerScore;
	private String relationId;
	private String markerId;
	/**
	 * Null until set; code iterating it must handle null as well as an empty list.
	 */
	private List<MoralEduTableSingleBean> rowList;
	
	public MoralEduTableScoreListBean() {
		super();
	}

	/**
	 * Order is makerName, type, markerScore, relationId, markerId, rowList; the five strings can
	 * be swapped without a compile error.
	 */
	public MoralEduTableScoreListBean(String makerName, String type,
			String markerScore, String relationId, String markerId,
			List<MoralEduTableSingleBean> rowList) {
		super();
		this.makerName = makerName;
		this.type = type;
		this.markerScore = markerScore;
		this.relationId = relationId;
		this.markerId = markerId;
		this.rowList = rowList;
	}

	public String getMakerName() {
		return makerName;
	}

	public void setMakerName(String makerName) {
		this.makerName = makerName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMarkerScore() {
		return markerScore;
	}

	public void setMarkerScore(String markerScore) {
		this.markerScore = markerScore;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getMarkerId() {
		return markerId;
	}

	public void setMarkerId(String markerId) {
		this.markerId = markerId;
	}

	public List<MoralEduTableSingleBean> getRowList() {
		return rowList;
	}

	public void setRowList(List<MoralEduTableSingleBean> rowList) {
		this.rowList = rowList;
	}

}
