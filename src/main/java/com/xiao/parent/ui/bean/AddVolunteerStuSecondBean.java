/*
 * A student offered for an activity, with a check flag for selection. Equality and hash use only
 * studentId, so neither the flag nor the other fields affect matching.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * 可添加到活动的一个学生，check 为是否选中；studentId 相同即为同一学生（经 Intent 传回的副本也认得出）
 */
public class AddVolunteerStuSecondBean implements Serializable {
    private String studentId;
    private String studentName;
    private String classId;
    private String className;
    private String gradeValue;
    private boolean check;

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

    public String getGradeValue() {
        return gradeValue;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AddVolunteerStuSecondBean)) {
            return false;
        }
        String other = ((AddVolunteerStuSecondBean) o).studentId;
        // Two beans with null ids count as equal, and a checked and an unchecked bean with the
        // same id also match.
        return studentId == null ? other == null : studentId.equals(other);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null id gives 0, otherwise the id's own hash.
        return studentId == null ? 0 : studentId.hashCode();
    }
}
