/*
 * Carries one call record as seven Strings: a name, a call time, two type codes, a relation, a
 * head image URL and a related talk id. Each getter returns the stored field and each setter
 * replaces it, with no checks. With no constructor declared, Java supplies an empty one, so every
 * field starts null. Unlike NetPhoneLoginBean, it does not implement Serializable.
 */
package com.xiao.parent.ui.bean;

/**
 * @desc：187封装类
 */

public class NetPhoneCallRecordBean {

    private String name;
    private String callTime;
    private String voipType;
    private String callType;
    private String callRelation;
    private String headUrl;
    private String relTalkId;

    public String getRelTalkId() {
        return relTalkId;
    }

    public void setRelTalkId(String relTalkId) {
        this.relTalkId = relTalkId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getVoipType() {
        return voipType;
    }

    public void setVoipType(String voipType) {
        this.voipType = voipType;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCallRelation() {
        return callRelation;
    }

    public void setCallRelation(String callRelation) {
        this.callRelation = callRelation;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
