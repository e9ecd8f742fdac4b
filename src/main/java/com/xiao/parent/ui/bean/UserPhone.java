/*
 * Read-only; phoneType is text, so callers compare it with the strings "0" or "1".
 */
package com.xiao.parent.ui.bean;

/**
 * 对方的一个电话：phoneType "0" 网络电话，"1" 普通电话
 */
public class UserPhone {
    private String phoneNum;
    private String phoneType;

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPhoneType() {
        return phoneType;
    }
}
