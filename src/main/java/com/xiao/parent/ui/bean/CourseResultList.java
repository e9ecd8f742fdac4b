/*
 * One course line of a report card: its id, name, score and full score, all strings and read-only
 * after parsing.
 */
package com.xiao.parent.ui.bean;

/**
 * 成绩单中的一门课程：课程名、得分与满分
 */
public class CourseResultList {
    private String resultCourseId;
    private String courseName;
    private String grade;
    private String fullScore;

    public String getResultCourseId() {
        return resultCourseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getGrade() {
        return grade;
    }

    public String getFullScore() {
        return fullScore;
    }
}
