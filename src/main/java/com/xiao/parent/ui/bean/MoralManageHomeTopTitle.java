package com.xiao.parent.ui.bean;

/**
 * One moral-management type the title popup offers (e.g. 日常行为).
 */
public class MoralManageHomeTopTitle {

    private String moralId;
    private String moralName;

    public String getMoralId() {
        return moralId;
    }

    public String getMoralName() {
        return moralName;
    }
}
