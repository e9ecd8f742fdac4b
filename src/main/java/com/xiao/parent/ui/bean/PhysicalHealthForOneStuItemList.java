package com.xiao.parent.ui.bean;

/**
 * One test item of a pupil's physical health report: result, score, grade and extra points.
 */
public class PhysicalHealthForOneStuItemList {

    private String name;
    private String scoreResult;
    private String score;
    private String scoreGrade;
    private String plusScore;

    public String getName() {
        return name;
    }

    public String getScoreResult() {
        return scoreResult;
    }

    public String getScore() {
        return score;
    }

    public String getScoreGrade() {
        return scoreGrade;
    }

    public String getPlusScore() {
        return plusScore;
    }
}
