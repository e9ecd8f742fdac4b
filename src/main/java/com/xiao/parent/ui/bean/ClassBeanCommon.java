/*
 * A class under a grade as used in selection lists; check is the only mutable field and starts
 * false.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * 年级下的一个班级：班级id、名称，check 为是否选中
 */
public class ClassBeanCommon implements Serializable {
    private String classId;
    private String className;
    private boolean check;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
