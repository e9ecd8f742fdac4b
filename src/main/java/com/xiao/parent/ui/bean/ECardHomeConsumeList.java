/*
 * Adds the recharge order status, as a code and as display text, to the base transaction record it
 * extends.
 */
package com.xiao.parent.ui.bean;

/**
 * 一卡通首页某月的一条交易（充值或消费），充值的还有订单状态
 */
public class ECardHomeConsumeList extends OneCardHomeLeftBean {
	private String orderStatus;// 充值订单状态
	private String orderStatusZH;// 充值订单状态名称

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderStatusZH() {
		return orderStatusZH;
	}
}
