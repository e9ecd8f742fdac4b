/*
 * Read-only bean filled from the server's JSON, for example by GsonTool, so each field name must
 * match its JSON key exactly.
 */
package com.xiao.parent.ui.bean;

/**
 * 活动的一条评价：评价学生的姓名和头像、评价内容和时间
 */
public class VolunteerEvaluateBean {
    private String studentName;
    private String headUrl;
    private String evaluation;
    /**
     * Kept as the server's text, with no date parsing here.
     */
    private String evaluationDate;

    public String getStudentName() {
        return studentName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public String getEvaluationDate() {
        return evaluationDate;
    }
}
