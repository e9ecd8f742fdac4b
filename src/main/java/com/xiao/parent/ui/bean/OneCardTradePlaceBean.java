package com.xiao.parent.ui.bean;

/**
 * 一卡通某地点某月的一条消费
 */
public class OneCardTradePlaceBean {
	private String id;// 消费记录id
	private String consumeType;// 消费类型
	private String consumeTime;// 消费时间
	private String consumeMoney;// 消费金额

	public String getId() {
		return id;
	}

	public String getConsumeType() {
		return consumeType;
	}

	public String getConsumeTime() {
		return consumeTime;
	}

	public String getConsumeMoney() {
		return consumeMoney;
	}
}
