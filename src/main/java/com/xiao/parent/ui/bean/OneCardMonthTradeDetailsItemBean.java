/*
 * Holds one spending place of a month as read-only text; percent and totalFee need parsing before
 * arithmetic.
 */
package com.xiao.parent.ui.bean;

/**
 * 一卡通月度交易统计中的一个消费地点
 */
public class OneCardMonthTradeDetailsItemBean {
	private String address;// 消费地点
	private String percent;// 占本月消费的百分比
	private String totalFee;// 本月在该地点的消费合计

	public String getAddress() {
		return address;
	}

	public String getPercent() {
		return percent;
	}

	public String getTotalFee() {
		return totalFee;
	}
}
