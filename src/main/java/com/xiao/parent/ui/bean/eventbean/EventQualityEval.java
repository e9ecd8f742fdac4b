/*
 * Holds a single refreshEval string, set through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.xiao.parent.ui.bean.eventbean;

public class EventQualityEval {

    private String refreshEval;

    public EventQualityEval() {
    }

    public EventQualityEval(String refreshEval) {
        this.refreshEval = refreshEval;
    }

    public String getRefreshEval() {
        return refreshEval;
    }

    public void setRefreshEval(String refreshEval) {
        this.refreshEval = refreshEval;
    }
}
