package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 上网手机充值记录：某月及该月的各笔充值
 */
public class NetPhonePayRecord {
	private String monthName;// 月份
	private List<ChargeList> chargeList;// 该月的充值

	public String getMonthName() {
		return monthName;
	}

	public List<ChargeList> getChargeList() {
		return chargeList;
	}

	/**
	 * 一笔充值
	 */
	public class ChargeList {
		private String id;
		private String chargeTitle;// 标题
		private String chargeMoney;// 金额
		private String chargeTime;// 时间
		private String chargeStatusZH;// 状态名称

		public String getId() {
			return id;
		}

		public String getChargeTitle() {
			return chargeTitle;
		}

		public String getChargeMoney() {
			return chargeMoney;
		}

		public String getChargeTime() {
			return chargeTime;
		}

		public String getChargeStatusZH() {
			return chargeStatusZH;
		}
	}
}
