/*
 * Serializable data holder for one chosen target as shown to the user, pairing a display name with
 * object type, class type, grade index and class id. Equality is not overridden, so two instances
 * with identical fields are still distinct in collections.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

public class ChooseVolunteerShowBean implements Serializable {
    private String classId;
    private String classType;
    private String gradeIndex;
    private String objectName;
    private String objectType;

    /**
     * Five positional String parameters in the order objectType, objectName, classType,
     * gradeIndex, classId; swapped arguments compile but fill the wrong fields.
     */
    public ChooseVolunteerShowBean(String objectType, String objectName, String classType, String gradeIndex, String classId) {
        this.objectType = objectType;
        this.objectName = objectName;
        this.classType = classType;
        this.gradeIndex = gradeIndex;
        this.classId = classId;
    }

    /**
     * Leaves every field null for setters to fill afterwards.
     */
    public ChooseVolunteerShowBean() {
    }

    public String getObjectType() {
        return this.objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectName() {
        return this.objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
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

    public String getClassId() {
        return this.classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
