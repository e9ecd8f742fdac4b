/*
 * Data holder for one exam result: overall scores, ranks and remarks, plus a list of per-course
 * entries held in the nested AchievementChild type.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class AchievementBean {
    public String classRank;
    public String examTime;
    public String gradeRank;
    public String isShowGradeRank;
    public String remark;
    public List<AchievementChild> resultList;
    public String totalScore;
    public String type;
    public String typeName;

    /**
     * Non-static inner class, so each AchievementChild instance is tied to an enclosing
     * AchievementBean when created.
     */
    public class AchievementChild {
        public String courseGradeRank;
        public String grade;
        public String rank;
        public String singleRemark;
        public String tcourseName;

        public AchievementChild() {
        }
    }
}
