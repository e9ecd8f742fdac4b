/*
 * Extends the phone-recharge detail with the card account code and the order status code.
 */
package com.xiao.parent.ui.bean;

/**
 * 一卡通充值详情：与上网手机的充值详情同形，另有学号与订单状态
 */
public class ECardRechargeDetail extends NetPhonePayDetail {
	private String code;// 学号（一卡通账号）
	private String orderStatus;// 1=进行中 2=充值成功 3=充值失败 4=已关闭

	public String getCode() {
		return code;
	}

	public String getOrderStatus() {
		return orderStatus;
	}
}
