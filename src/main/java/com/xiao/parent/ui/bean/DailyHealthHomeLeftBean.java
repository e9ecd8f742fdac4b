/*
 * Holds one daily health check row from the home list as plain strings; the class has no setters,
 * so each getter returns whatever was placed in the field from outside, or null if nothing was.
 */
package com.xiao.parent.ui.bean;

/**
 * One daily health check of the home lists: flag canWrite means it can be filled in now.
 */
public class DailyHealthHomeLeftBean {

    private String assessId;
    private String evalModelId;
    private String evalTeacherId;
    private String name;
    private String creatorName;
    private String date;
    private String chooseDate;
    /**
     * Kept as a String rather than a boolean, so callers compare text values, and a missing value
     * reads as null.
     */
    private String canRepeat;
    private String flag;

    public String getAssessId() {
        return assessId;
    }

    public String getEvalModelId() {
        return evalModelId;
    }

    public String getEvalTeacherId() {
        return evalTeacherId;
    }

    public String getName() {
        return name;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getDate() {
        return date;
    }

    public String getChooseDate() {
        return chooseDate;
    }

    public String getCanRepeat() {
        return canRepeat;
    }

    public String getFlag() {
        return flag;
    }
}
