/*
 * Holds one visitor entry as plain string fields with getters and setters, and parses or checks
 * none of them, so codes such as state and inviteFlag stay text and must be compared as strings.
 * Two accessor pairs share the single id field.
 */
package com.xiao.parent.ui.bean;

public class VisitorManagerHomeBeanChild {

    private String id;
    private String visitorCause;
    private String inviteFlag;//( 0，1)时要展示邀请按钮
    private String visitorType;
    private String visitorTime;//来访时间
    private String applyTime;
    private String state;//( 0-待审核，1-抽查中，2-不可进入，3-审核通过，4-超时未审核，5-访客进入，6-访客离开)

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVisitorCause() {
        return visitorCause;
    }

    public void setVisitorCause(String visitorCause) {
        this.visitorCause = visitorCause;
    }

    public String getInviteFlag() {
        return inviteFlag;
    }

    public void setInviteFlag(String inviteFlag) {
        this.inviteFlag = inviteFlag;
    }

    public String getVisitorType() {
        return visitorType;
    }

    public void setVisitorType(String visitorType) {
        this.visitorType = visitorType;
    }

    public String getVisitorTime() {
        return visitorTime;
    }

    public void setVisitorTime(String visitorTime) {
        this.visitorTime = visitorTime;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * 与 id 为同一字段
     */
    public String getVisitorId() {
        return id;
    }

    /**
     * Writes the same field as setId, so whichever of the two is called last wins, and getId and
     * getVisitorId always return the same value.
     */
    public void setVisitorId(String visitorId) {
        this.id = visitorId;
    }
}
