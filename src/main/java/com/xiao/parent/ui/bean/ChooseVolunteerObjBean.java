/*
 * Serializable data holder for one grade offered as a target: grade labels and value, class type,
 * object type, an all-checked flag and its classes. Equality and hashing depend only on
 * gradeIndex, so the type behaves as one entry per grade in sets, maps and list lookups.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

public class ChooseVolunteerObjBean implements Serializable {
    private List<ClassBeanCommon> classList;
    private String classType;
    private String gradeIndex;
    private String gradeName;
    private String gradeValue;
    private boolean isAllCheck;
    private String objectType;

    /**
     * Compares only gradeIndex; two beans with the same gradeIndex, say "3", are equal even when
     * their classList or isAllCheck differ. Both having null gradeIndex also counts as equal, and
     * the exact-class check makes a subclass instance unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChooseVolunteerObjBean that = (ChooseVolunteerObjBean) o;
        if (this.gradeIndex != null) {
            return this.gradeIndex.equals(that.gradeIndex);
        }
        if (that.gradeIndex != null) {
            return false;
        }
        return true;
    }

    /**
     * Matches equals by hashing gradeIndex alone and returning 0 for null; changing gradeIndex
     * while the bean sits in a hash-based collection leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        if (this.gradeIndex != null) {
            return this.gradeIndex.hashCode();
        }
        return 0;
    }

    public boolean isAllCheck() {
        return this.isAllCheck;
    }

    /**
     * Flips only the flag; the classes in classList are not changed by this call.
     */
    public void setAllCheck(boolean allCheck) {
        this.isAllCheck = allCheck;
    }

    public String getObjectType() {
        return this.objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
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

    public String getGradeName() {
        return this.gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeValue() {
        return this.gradeValue;
    }

    public void setGradeValue(String gradeValue) {
        this.gradeValue = gradeValue;
    }

    public List<ClassBeanCommon> getClassList() {
        return this.classList;
    }

    public void setClassList(List<ClassBeanCommon> classList) {
        this.classList = classList;
    }
}
