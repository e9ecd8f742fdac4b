package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 上网手机管理：号码、注册状态、剩余与已用分钟数、充值套餐
 */
public class NetPhoneManageBean {
	private String voipPhone;// 上网手机号
	private String voipRegStatus;// 注册状态
	private String remainderTimes;// 剩余分钟数
	private String callTimes;// 已通话分钟数
	private List<ChargeMenuData> chargeMenuData;// 充值套餐

	public String getVoipPhone() {
		return voipPhone;
	}

	public String getVoipRegStatus() {
		return voipRegStatus;
	}

	public String getRemainderTimes() {
		return remainderTimes;
	}

	public String getCallTimes() {
		return callTimes;
	}

	public List<ChargeMenuData> getChargeMenuData() {
		return chargeMenuData;
	}

	/**
	 * 一个充值套餐：金额与分钟数
	 */
	public class ChargeMenuData {
		private String money;
		private String times;

		public String getMoney() {
			return money;
		}

		public String getTimes() {
			return times;
		}
	}
}
