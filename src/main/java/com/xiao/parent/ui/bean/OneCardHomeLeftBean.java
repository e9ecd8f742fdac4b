/*
 * Base record for a card transaction, read-only; ECardHomeConsumeList extends it, so a field added
 * here appears in that subclass too.
 */
package com.xiao.parent.ui.bean;

/**
 * 一卡通收支明细的一条记录
 */
public class OneCardHomeLeftBean {
	private String id;// 记录id
	private String type;// 1=充值 2=消费
	private String consumeType;// 交易名称
	private String consumeMoney;// 金额（充值带+，消费带-）
	private String consumeTime;// 交易时间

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
}
