package com.xiao.parent.ui.bean;

/**
 * One row (assessed item) of a pupil's moral assessment table.
 */
public class MoralEduTablePitchListBean {

    private String pitchName;

    public String getPitchName() {
        return pitchName;
    }
}
