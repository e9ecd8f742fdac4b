/*
 * Holds one selectable exam type by its message text; only typeSel can change, and it starts
 * false.
 */
package com.xiao.parent.ui.bean;

/**
 * 成绩筛选的考试类型，typeSel 为是否选中
 */
public class HomeAchievementSelTypeBean {
    private String msg;
    private boolean typeSel;

    public String getMsg() {
        return msg;
    }

    public boolean isTypeSel() {
        return typeSel;
    }

    public void setTypeSel(boolean typeSel) {
        this.typeSel = typeSel;
    }
}
