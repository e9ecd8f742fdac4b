/*
 * Holds one month value as read-only text for a month list.
 */
package com.xiao.parent.ui.bean;

/**
 * 一卡通有交易的月份（yyyy-MM）
 */
public class OneCardMonthTradePopupWindowBean {
	private String month;// 月份

	public String getMonth() {
		return month;
	}
}
