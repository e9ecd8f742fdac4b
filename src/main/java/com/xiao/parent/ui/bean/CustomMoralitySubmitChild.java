package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * The answer of one question on the moral assessment's submit page: its running number, the
 * options chosen (e.g. "AC") and the stars given.
 */
public class CustomMoralitySubmitChild implements Serializable {

    private int index;
    private String result;
    private String statsNum;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatsNum() {
        return statsNum;
    }

    public void setStatsNum(String statsNum) {
        this.statsNum = statsNum;
    }
}
