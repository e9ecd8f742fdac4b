package com.xiao.parent.ui.bean;

/**
 * 一卡通首页某月的一条交易（充值或消费）
 */
public class ECardHomeConsumeList {
	private String id;// 记录id
	private String type;// 1=充值 2=消费
	private String consumeType;// 交易名称
	private String consumeMoney;// 金额
	private String consumeTime;// 交易时间
	private String orderStatus;// 充值订单状态
	private String orderStatusZH;// 充值订单状态名称

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getConsumeType() {
		return consumeType;
	}

	public String getConsumeMoney() {
		return consumeMoney;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderStatusZH() {
		return orderStatusZH;
	}
}
