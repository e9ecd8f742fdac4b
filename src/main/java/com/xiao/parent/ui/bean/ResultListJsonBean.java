/*
 * Read-only; the field named grade holds the student's own score, and both scores arrive as text
 * that must be parsed before plotting.
 */
package com.xiao.parent.ui.bean;

/**
 * 单科走势中的一次考试：考试名、个人成绩与平均分
 */
public class ResultListJsonBean {
    private String resultName;
    private String grade;
    private String averageScore;

    public String getResultName() {
        return resultName;
    }

    public String getGrade() {
        return grade;
    }

    public String getAverageScore() {
        return averageScore;
    }
}
