/*
 * Holds one selectable exam course for the grade filter; only the selection flag can change, and
 * it starts false, while id and name are read-only.
 */
package com.xiao.parent.ui.bean;

/**
 * 成绩筛选的考试课程，courseSel 为是否选中
 */
public class HomeAchievementSelSubjectBean {
    private String id;
    private String name;
    private boolean courseSel;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCourseSel() {
        return courseSel;
    }

    public void setCourseSel(boolean courseSel) {
        this.courseSel = courseSel;
    }
}
