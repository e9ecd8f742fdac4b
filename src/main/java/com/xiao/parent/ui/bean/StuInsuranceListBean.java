/*
 * Read-only row for the insurance policy list. Every field, including status and createDate, is
 * kept as text, so status must be compared as a string such as "0", and the date must be parsed by
 * the caller if it is needed as a date.
 */
package com.xiao.parent.ui.bean;

/**
 * 保单列表的一行：保单 id、保险名称、投保人、保单号、下单时间和状态（0 待支付 1 待生效 2 核保失败 3 退保处理中 4 已退保 5 已生效）
 */
public class StuInsuranceListBean {

    private String id;
    private String planName;
    private String policyName;
    private String polNo;
    private String createDate;
    private String status;

    public String getId() {
        return id;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getPolNo() {
        return polNo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getStatus() {
        return status;
    }
}
