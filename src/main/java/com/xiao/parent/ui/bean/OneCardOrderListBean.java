/*
 * Holds one order row as five string fields with getters and setters. Nothing is parsed or
 * checked, so amount and status stay raw text.
 */
package com.xiao.parent.ui.bean;

public class OneCardOrderListBean {
	/**
	 * The amount is text, not a number, so callers must parse it before doing any arithmetic.
	 */
	private String amount;
	private String thirdTradate;
	private String traOrder;
	private String orderStatus;
	private String id;
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getThirdTradate() {
		return thirdTradate;
	}
	public void setThirdTradate(String thirdTradate) {
		this.thirdTradate = thirdTradate;
	}
	public String getTraOrder() {
		return traOrder;
	}
	public void setTraOrder(String traOrder) {
		this.traOrder = traOrder;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
