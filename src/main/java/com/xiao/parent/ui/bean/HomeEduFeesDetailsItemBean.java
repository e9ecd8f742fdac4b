/*
 * Holds one fee line as read-only name and price text.
 */
package com.xiao.parent.ui.bean;

/**
 * 缴费订单的收费项目：名称与金额
 */
public class HomeEduFeesDetailsItemBean {
	private String itemName;
	private String itemPrice;

	public String getItemName() {
		return itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}
}
