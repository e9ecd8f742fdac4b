/*
 * Describes one top-up: title, amount, subject, payment method, remark, date, order number,
 * account and callable minutes, all kept as Strings, plus a list of DealProgress steps.
 * DealProgress is a non-static inner class with an image type, a time and a message, so each step
 * is created through an existing NetPhonePayDetail. Neither class implements Serializable, and no
 * field is checked or converted.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * @desc：充值详情
 */

public class NetPhonePayDetail {
    private String title;//标题
    /**
     * Amounts and minutes are text, so totals or comparisons need parsing first. As text, "100"
     * sorts before "20".
     */
    private String chargeMoney;//充值金额
    private String subject;//主题
    private String thirdType;//支付方式
    private String reminder;//备注
    private String createDate;//日期
    private String traOrder;//订单号
    private String chargeAccount;//充值账号
    private String phoneTimes;//可拨打分钟数
    /**
     * Null until setDealProgress is called. The given list is kept as is, in whatever order the
     * caller supplied.
     */
    private List<DealProgress> dealProgress;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(String chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTraOrder() {
        return traOrder;
    }

    public void setTraOrder(String traOrder) {
        this.traOrder = traOrder;
    }

    public String getChargeAccount() {
        return chargeAccount;
    }

    public void setChargeAccount(String chargeAccount) {
        this.chargeAccount = chargeAccount;
    }

    public String getPhoneTimes() {
        return phoneTimes;
    }

    public void setPhoneTimes(String phoneTimes) {
        this.phoneTimes = phoneTimes;
    }

    public List<DealProgress> getDealProgress() {
        return dealProgress;
    }

    public void setDealProgress(List<DealProgress> dealProgress) {
        this.dealProgress = dealProgress;
    }

    public class DealProgress{
        /**
         * imgType, time and msg start null and change only through the accessors below. The
         * getters come in a different order from the fields but map one to one.
         */
        private String imgType;
        private String time;
        private String msg;

        public String getImgType() {
            return imgType;
        }

        public void setImgType(String imgType) {
            this.imgType = imgType;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
