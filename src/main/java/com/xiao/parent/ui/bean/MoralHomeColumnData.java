/*
 * Holds one column's data: a name, add and deduct score strings, a message and two integer
 * heights, all set only through setters.
 */
package com.xiao.parent.ui.bean;

public class MoralHomeColumnData {
	
	private String name;
	
	private String addScore;
	
	private String descScore;
	
	private String msg;

	/**
	 * A primitive int with no constructor to set it, so it reads 0 until setChartHeightAdd runs.
	 */
	private int chartHeightAdd;

	/**
	 * Same as chartHeightAdd: reads 0 until setChartHeightDel is called.
	 */
	private int chartHeightDel;



	public int getChartHeightAdd() {
		return chartHeightAdd;
	}

	public void setChartHeightAdd(int chartHeightAdd) {
		this.chartHeightAdd = chartHeightAdd;
	}

	public int getChartHeightDel() {
		return chartHeightDel;
	}

	public void setChartHeightDel(int chartHeightDel) {
		this.chartHeightDel = chartHeightDel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddScore() {
		return addScore;
	}

	public void setAddScore(String addScore) {
		this.addScore = addScore;
	}

	public String getDescScore() {
		return descScore;
	}

	public void setDescScore(String descScore) {
		this.descScore = descScore;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	

}
