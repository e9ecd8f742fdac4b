/*
 * Holds one place in the spending ranking; rank is text, so "10" sorts before "2" unless parsed as
 * a number.
 */
package com.xiao.parent.ui.bean;

/**
 * 一卡通消费统计中按地点排名的一行
 */
public class OneCardRightAddressListBean {
	private String address;// 消费地点
	private String rank;// 名次
	private String totalFee;// 消费合计

	public String getAddress() {
		return address;
	}

	public String getRank() {
		return rank;
	}

	public String getTotalFee() {
		return totalFee;
	}
}
