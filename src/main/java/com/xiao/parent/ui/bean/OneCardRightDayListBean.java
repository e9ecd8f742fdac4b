/*
 * Holds one point of the daily spending curve: three forms of the same day's date and that day's
 * total, all read-only text.
 */
package com.xiao.parent.ui.bean;

/**
 * 一卡通消费统计曲线上的一天
 */
public class OneCardRightDayListBean {
	private String date;// 横轴显示的日期
	private String amount;// 当天消费合计
	private String dateStr;// 点上显示的日期
	private String time;// 日期（yyyy-MM-dd）

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}

	public String getDateStr() {
		return dateStr;
	}

	public String getTime() {
		return time;
	}
}
