/*
 * Flat record of eleven string fields for one quality-evaluation row, filled either through the
 * all-field constructor or field by field with setters. The block comment lists the same keys and
 * shows typeId and dataFrom with the sample value 1. No field is validated or converted, so any
 * numeric or date meaning is left to the code reading these strings.
 */
package com.xiao.parent.ui.bean;

public class ModuleQualityEvalMonthListDetailsBean {
	
	/*typeName:""
	evaluateId:""
	trunks:""
	createDate:""
	typeId:"1"
	dataFrom:"1""
	qualityId:""
	type:""
	msg:""
	classId:""
	q_type:""*/
	
	private String typeName;
	private String evaluateId;
	private String trunks;
	private String createDate;
	private String typeId;
	private String dataFrom;
	private String qualityId;
	/**
	 * Separate from q_type; the two are stored and returned independently.
	 */
	private String type;
	private String msg;
	private String classId;
	/**
	 * Named with an underscore, so its accessors are getQ_type and setQ_type rather than the usual
	 * camel-case form.
	 */
	private String q_type;
	
	public ModuleQualityEvalMonthListDetailsBean() {
		super();
	}

	/**
	 * Takes all eleven strings in field order, typeName first and q_type last; since every
	 * parameter is String, a misplaced argument compiles and is stored silently under the wrong
	 * field.
	 */
	public ModuleQualityEvalMonthListDetailsBean(String typeName,
			String evaluateId, String trunks, String createDate, String typeId, String dataFrom, String qualityId, String type, String msg, String classId, String q_type) {
		super();
		this.typeName = typeName;
		this.evaluateId = evaluateId;
		this.trunks = trunks;
		this.createDate = createDate;
		this.typeId = typeId;
		this.dataFrom = dataFrom;
		this.qualityId = qualityId;
		this.type = type;
		this.msg = msg;
		this.classId = classId;
		this.q_type = q_type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getEvaluateId() {
		return evaluateId;
	}

	public void setEvaluateId(String evaluateId) {
		this.evaluateId = evaluateId;
	}

	public String getTrunks() {
		return trunks;
	}

	public void setTrunks(String trunks) {
		this.trunks = trunks;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getDataFrom() {
		return dataFrom;
	}

	public void setDataFrom(String dataFrom) {
		this.dataFrom = dataFrom;
	}

	public String getQualityId() {
		return qualityId;
	}

	public void setQualityId(String qualityId) {
		this.qualityId = qualityId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getQ_type() {
		return q_type;
	}

	public void setQ_type(String q_type) {
		this.q_type = q_type;
	}
	
}
