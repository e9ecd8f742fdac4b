/*
 * One student on an activity roster. Most fields are read-only; only attendFlag and listPosition
 * can change, so marking attendance and keeping track of the place in the unfiltered list are the
 * only changes made to an entry.
 */
package com.xiao.parent.ui.bean;

/**
 * 活动名单中的一个学生：signUpSource "1" 为发起人补录，attendFlag 0已到 1未到，listPosition 为筛选前的位置
 */
public class VolunteerStuListBean {
    private String signUpId;
    private String studentId;
    private String studentName;
    private String classId;
    private String className;
    private String headUrl;
    private String signUpSource;
    private String attendFlag;
    private int listPosition;

    public String getSignUpId() {
        return signUpId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getSignUpSource() {
        return signUpSource;
    }

    public String getAttendFlag() {
        return attendFlag;
    }

    /**
     * Takes the text codes "0" or "1", not a boolean, so values written here must use those same
     * strings.
     */
    public void setAttendFlag(String attendFlag) {
        this.attendFlag = attendFlag;
    }

    public int getListPosition() {
        return listPosition;
    }

    /**
     * An int that defaults to 0, so an entry whose position was never set reads as the first
     * place.
     */
    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }
}
