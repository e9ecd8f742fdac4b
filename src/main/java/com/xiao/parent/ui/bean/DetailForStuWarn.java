/*
 * Holds one warning detail as three read-only strings: the item name, its value and its date.
 */
package com.xiao.parent.ui.bean;

/**
 * 学生预警明细中的一条：事项、情况与日期
 */
public class DetailForStuWarn {
    private String infoName;
    private String infoValue;
    private String infoDate;

    public String getInfoName() {
        return infoName;
    }

    public String getInfoValue() {
        return infoValue;
    }

    public String getInfoDate() {
        return infoDate;
    }
}
