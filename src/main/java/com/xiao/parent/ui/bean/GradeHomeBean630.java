/*
 * Groups exam results by month for the grades home page: each instance holds a month label and a
 * list of per-course results, and the nested static class holds one result as read-only strings.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 成绩首页一个月的分组：月份名与当月各科成绩
 */
public class GradeHomeBean630 {
    private String monthName;
    /**
     * Never initialized here, so it stays null unless filled from outside; callers iterating it
     * need their own null check.
     */
    private List<GradeHomeBean630Child> list;

    public String getMonthName() {
        return monthName;
    }

    public List<GradeHomeBean630Child> getList() {
        return list;
    }

    /**
     * 一次考试中一门课程的成绩
     */
    public static class GradeHomeBean630Child {
        private String resultId;
        private String resultCourseId;
        private String resultName;
        private String courseName;
        private String resultScope;
        private String updateTeacherName;
        private String createDate;
        /**
         * Kept as text, so a score passes through unchanged; comparing or sorting grades needs
         * parsing first.
         */
        private String grade;

        public String getResultId() {
            return resultId;
        }

        public String getResultCourseId() {
            return resultCourseId;
        }

        public String getResultName() {
            return resultName;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getResultScope() {
            return resultScope;
        }

        public String getUpdateTeacherName() {
            return updateTeacherName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getGrade() {
            return grade;
        }
    }
}
