/*
 * Groups recharge records by month: each instance holds a month label and that month's charges,
 * and the nested static class holds one charge as read-only text, with its status as a display
 * label rather than a code.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 网络电话充值记录：一个月份及该月的充值
 */
public class NetPhonePayRecord {
    private String monthName;
    private List<ChargeList> chargeList;

    public String getMonthName() {
        return monthName;
    }

    public List<ChargeList> getChargeList() {
        return chargeList;
    }

    /**
     * 一笔充值：标题、金额、时间、状态文字
     */
    public static class ChargeList {
        private String id;
        private String chargeTitle;
        /**
         * The amount stays text, so the source's formatting passes through unchanged, and totals
         * need parsing.
         */
        private String chargeMoney;
        private String chargeTime;
        private String chargeStatusZH;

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
