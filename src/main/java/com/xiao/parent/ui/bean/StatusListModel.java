/*
 * One filter option whose code and name are read-only; only check can change, so selection is the
 * sole mutable state on an option.
 */
package com.xiao.parent.ui.bean;

/**
 * 筛选弹框中的一个状态：状态编码、名称，check 为是否选中
 */
public class StatusListModel {
    private String statusCode;
    private String statusName;
    private boolean check;

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusName() {
        return statusName;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
