/*
 * One message left for the class brand, read-only after parsing, with its read flag kept as a
 * string.
 */
package com.xiao.parent.ui.bean;

/**
 * 给班牌的一条留言：内容、留言时间，isread 为 "1" 时班牌上已读。
 */
public class ClassBrandMsgBean {

    private String content;
    private String createDate;
    private String isread;

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getIsread() {
        return isread;
    }
}
