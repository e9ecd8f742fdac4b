/*
 * Serializable data holder for one grade when picking students: grade labels, a class type, a
 * running count of chosen entries and the list of classes in that grade. All state is private and
 * reached only through paired getters and setters.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance succeeds only if the stored classList and each of its elements are
 * serializable too.
 */
public class AddVolunteerStuFirstBean implements Serializable {
    private List<AddVolunteerStuFirstBeanChild> classList;
    private String classType;
    private String grade;
    private String gradeIndex;
    private String gradeName;
    private String gradeValue;
    /**
     * An int, so it starts at 0 until setHaveChooseNum is called.
     */
    private int haveChooseNum;

    public String getGradeValue() {
        return this.gradeValue;
    }

    public void setGradeValue(String gradeValue) {
        this.gradeValue = gradeValue;
    }

    public int getHaveChooseNum() {
        return this.haveChooseNum;
    }

    public void setHaveChooseNum(int haveChooseNum) {
        this.haveChooseNum = haveChooseNum;
    }

    public String getClassType() {
        return this.classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getGradeIndex() {
        return this.gradeIndex;
    }

    public void setGradeIndex(String gradeIndex) {
        this.gradeIndex = gradeIndex;
    }

    public String getGrade() {
        return this.grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGradeName() {
        return this.gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public List<AddVolunteerStuFirstBeanChild> getClassList() {
        return this.classList;
    }

    public void setClassList(List<AddVolunteerStuFirstBeanChild> classList) {
        // Stores the caller's list reference as is, so later changes to that list are seen through
        // getClassList.
        this.classList = classList;
    }
}
