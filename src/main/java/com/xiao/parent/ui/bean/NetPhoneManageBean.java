/*
 * Holds the account state for the phone service screen as read-only strings, plus a list of
 * recharge packages, each a price and a minute count in a nested static class.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 网络电话管理：号码、剩余与已通话分钟数、开通状态（0 未开通 1 已开通 2 异常）、充值套餐
 */
public class NetPhoneManageBean {
    private String voipPhone;
    private String remainderTimes;
    private String callTimes;
    /**
     * Compared as text, so a null or unlisted value matches none of the three states.
     */
    private String voipRegStatus;
    private List<ChargeMenuData> chargeMenuData;

    public String getVoipPhone() {
        return voipPhone;
    }

    public String getRemainderTimes() {
        return remainderTimes;
    }

    public String getCallTimes() {
        return callTimes;
    }

    public String getVoipRegStatus() {
        return voipRegStatus;
    }

    public List<ChargeMenuData> getChargeMenuData() {
        return chargeMenuData;
    }

    /**
     * 充值套餐：售价（元）与分钟数
     */
    public static class ChargeMenuData {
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
