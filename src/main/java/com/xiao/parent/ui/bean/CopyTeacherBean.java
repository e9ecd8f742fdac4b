/*
 * One teacher copied on a leave request: an id and a display name, both read-only.
 */
package com.xiao.parent.ui.bean;

/**
 * 请假抄送人
 */
public class CopyTeacherBean {
    private String copyId;
    private String copyName;

    public String getCopyId() {
        return copyId;
    }

    public String getCopyName() {
        return copyName;
    }
}
