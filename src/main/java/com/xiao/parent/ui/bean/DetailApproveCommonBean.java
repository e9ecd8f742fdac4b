/*
 * Carries one step of an approval flow as strings for display; every field is read-only except
 * open, which is the only state a caller can change.
 */
package com.xiao.parent.ui.bean;

/**
 * 审批流程中的一步（申请人或审批人），open 为多人审批是否展开
 */
public class DetailApproveCommonBean {
    private String flag;
    private String approverNum;
    private String type;
    private String approveType;
    private String approveMark;
    private String approver;
    private String approverTime;
    private String advice;
    private String typeDetail;
    /**
     * Starts false, as boolean fields do, so a multi-person step shows collapsed until
     * setOpen(true) is called; the expanded state lives on this object, not in a view.
     */
    private boolean open;

    public String getFlag() {
        return flag;
    }

    public String getApproverNum() {
        return approverNum;
    }

    public String getType() {
        return type;
    }

    public String getApproveType() {
        return approveType;
    }

    public String getApproveMark() {
        return approveMark;
    }

    public String getApprover() {
        return approver;
    }

    public String getApproverTime() {
        return approverTime;
    }

    public String getAdvice() {
        return advice;
    }

    public String getTypeDetail() {
        return typeDetail;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
