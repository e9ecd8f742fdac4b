/*
 * Holds one parent's contact details as read-only strings; a parent has an ordinary phone number,
 * a separate number for the internet phone service and a chat id.
 */
package com.xiao.parent.ui.bean;

/**
 * 学生的一位家长：姓名、关系、手机号、网络电话号码和聊天id
 */
public class Parent {
    private String parentName;
    private String relation;
    private String phone;
    private String voipPhone;
    private String talkId;

    public String getParentName() {
        return parentName;
    }

    public String getRelation() {
        return relation;
    }

    public String getPhone() {
        return phone;
    }

    public String getVoipPhone() {
        return voipPhone;
    }

    public String getTalkId() {
        return talkId;
    }
}
