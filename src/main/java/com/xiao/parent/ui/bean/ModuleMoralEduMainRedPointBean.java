/*
 * Holds five strings named like the element list in the block comment: noRedNum, announceId,
 * markerId, type and assessName. It does no parsing; fields only take values through the
 * constructors and setters and stay null otherwise.
 */
package com.xiao.parent.ui.bean;

public class ModuleMoralEduMainRedPointBean {
	
	
	/*<noRedNum></noRedNum> 
	<announceId></announceId> 
	<markerId></markerId>
	<type></type>
	<assessName></assessName>*/
	
	private String noRedNum;
	private String announceId;
	private String markerId;
	private String type;
	private String assessName;
	
	public ModuleMoralEduMainRedPointBean() {
		super();
	}

	/**
	 * All five parameters are String in field order, so the compiler cannot catch arguments passed
	 * in the wrong position.
	 */
	public ModuleMoralEduMainRedPointBean(String noRedNum, String announceId,
			String markerId, String type, String assessName) {
		super();
		this.noRedNum = noRedNum;
		this.announceId = announceId;
		this.markerId = markerId;
		this.type = type;
		this.assessName = assessName;
	}

	public String getNoRedNum() {
		return noRedNum;
	}

	public void setNoRedNum(String noRedNum) {
		this.noRedNum = noRedNum;
	}

	public String getAnnounceId() {
		return announceId;
	}

	public void setAnnounceId(String announceId) {
		this.announceId = announceId;
	}

	public String getMarkerId() {
		return markerId;
	}

	public void setMarkerId(String markerId) {
		this.markerId = markerId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAssessName() {
		return assessName;
	}

	public void setAssessName(String assessName) {
		this.assessName = assessName;
	}
	
	

}
