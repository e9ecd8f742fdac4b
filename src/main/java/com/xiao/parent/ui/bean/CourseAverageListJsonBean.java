/*
 * One course of a score analysis, holding the student's grade, the class average and the full
 * score, all as strings. Comparing grade with averageScore needs numeric parsing first.
 */
package com.xiao.parent.ui.bean;

/**
 * 成绩分析中的一门课程：个人成绩、班级平均分与满分
 */
public class CourseAverageListJsonBean {
    private String courseId;
    private String courseName;
    private String grade;
    private String averageScore;
    private String fullScore;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getGrade() {
        return grade;
    }

    public String getAverageScore() {
        return averageScore;
    }

    public String getFullScore() {
        return fullScore;
    }
}
