/*
 * One class in the first step of adding students, carrying how many of its students are already
 * chosen.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * 添加学生一级界面中的一个班级：班级id、名称，haveChooseNum 为该班已选的学生数
 */
public class AddVolunteerStuFirstBeanChild implements Serializable {
    private String classId;
    private String className;
    private int haveChooseNum;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getHaveChooseNum() {
        return haveChooseNum;
    }

    /**
     * The only setter, so the chosen count can change as students are picked while the id and name
     * keep their parsed values.
     */
    public void setHaveChooseNum(int haveChooseNum) {
        this.haveChooseNum = haveChooseNum;
    }
}
