/*
 * Carries six strings, trees, waterNum, soilNum, nowWaterSize, nowSoilSize and treeSize, through a
 * no-arg constructor, an all-field constructor and getter/setter pairs. Values stay strings even
 * where they read as counts or sizes, so any arithmetic needs parsing by the caller, which must
 * also handle a blank or null value.
 */
package com.xiao.parent.ui.bean;

public class ModuleMoralEduMainOperateBean {
	
	/*trees:""
	waterNum:""
	soilNum:""
	nowWaterSize:""
	nowSoilSize:""
	treeSize:""*/
	
	private String trees;
	private String waterNum;
	private String soilNum;
	private String nowWaterSize;
	private String nowSoilSize;
	private String treeSize;
	
	public ModuleMoralEduMainOperateBean() {
		super();
	}

	/**
	 * Argument order is trees, waterNum, soilNum, nowWaterSize, nowSoilSize, treeSize; all are
	 * String, so swapping two arguments compiles without error and stores them under the wrong
	 * fields.
	 */
	public ModuleMoralEduMainOperateBean(String trees, String waterNum,
			String soilNum, String nowWaterSize, String nowSoilSize,
			String treeSize) {
		super();
		this.trees = trees;
		this.waterNum = waterNum;
		this.soilNum = soilNum;
		this.nowWaterSize = nowWaterSize;
		this.nowSoilSize = nowSoilSize;
		this.treeSize = treeSize;
	}

	public String getTrees() {
		return trees;
	}

	public void setTrees(String trees) {
		this.trees = trees;
	}

	public String getWaterNum() {
		return waterNum;
	}

	public void setWaterNum(String waterNum) {
		this.waterNum = waterNum;
	}

	public String getSoilNum() {
		return soilNum;
	}

	public void setSoilNum(String soilNum) {
		this.soilNum = soilNum;
	}

	public String getNowWaterSize() {
		return nowWaterSize;
	}

	public void setNowWaterSize(String nowWaterSize) {
		this.nowWaterSize = nowWaterSize;
	}

	public String getNowSoilSize() {
		return nowSoilSize;
	}

	public void setNowSoilSize(String nowSoilSize) {
		this.nowSoilSize = nowSoilSize;
	}

	public String getTreeSize() {
		return treeSize;
	}

	public void setTreeSize(String treeSize) {
		this.treeSize = treeSize;
	}
	

}
