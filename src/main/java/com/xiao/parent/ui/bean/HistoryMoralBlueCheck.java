package com.xiao.parent.ui.bean;

/**
 * One period of the moral-management history (e.g. a week or a term): its id, name, first and last
 * day, whether it is over ("1") or still running ("0"), and whether it is the one picked.
 */
public class HistoryMoralBlueCheck {

    private String historyId;
    private String historyName;
    private String startDate;
    private String endDate;
    private String isHistory;
    private String objectType;
    private boolean check;

    public String getHistoryId() {
        return historyId;
    }

    public String getHistoryName() {
        return historyName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public String getObjectType() {
        return objectType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
