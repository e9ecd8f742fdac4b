/*
 * Represents one leave or check record with its direction, time, status code and status name, type
 * code and two image URLs, plus a list of child records in the inner
 * NewAttendInOutSchHomeChildBean. The child class repeats the parent's eight record fields and
 * their accessors. Only the parent carries the list, an open flag and a time-type id and name. All
 * codes stay Strings as given, so callers compare them by text, and the child, being a non-static
 * inner class, is built through an existing parent.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 *  请假
 */

public class NewAttendInOutSchHomeBean {
    private String eventDirection;//请假方向，1家长请，0老师给请假
    private String checkTime;//请假时间
    private String checkStatus;//请假类型,1已接收，2已拒绝，0、未处理
    /**
     * checkStatusName is stored beside checkStatus but is not derived from it here, so the two can
     * disagree if only one is set.
     */
    private String checkStatusName;
    private String checkDirection;//请假方向:1,代请 o本请
    private String checkType;//0,请假，1学生签到,2学生签退
    private String receiverUrl;
    private String url;
    /**
     * Null until setCheckList is called. The stored list is the caller's own object.
     */
    private List<NewAttendInOutSchHomeChildBean> checkList;
    /**
     * Starts false, so a record reads as closed until setOpen(true) is called. The accessors are
     * isOpen and setOpen.
     */
    private boolean isOpen;//是否显示子项
    /**
     * timeTypeId and timeTypeName are set independently. Nothing here keeps the name in step with
     * the id.
     */
    private String timeTypeId;
    private String timeTypeName;

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getEventDirection() {
        return eventDirection;
    }

    public void setEventDirection(String eventDirection) {
        this.eventDirection = eventDirection;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getTimeTypeId() {
        return timeTypeId;
    }

    public void setTimeTypeId(String timeTypeId) {
        this.timeTypeId = timeTypeId;
    }

    public String getTimeTypeName() {
        return timeTypeName;
    }

    public void setTimeTypeName(String timeTypeName) {
        this.timeTypeName = timeTypeName;
    }

    public String getCheckStatusName() {
        return checkStatusName;
    }

    public void setCheckStatusName(String checkStatusName) {
        this.checkStatusName = checkStatusName;
    }

    public List<NewAttendInOutSchHomeChildBean> getCheckList() {
        return checkList;
    }

    public void setCheckList(List<NewAttendInOutSchHomeChildBean> checkList) {
        this.checkList = checkList;
    }

    public String getCheckDirection() {
        return checkDirection;
    }

    public void setCheckDirection(String checkDirection) {
        this.checkDirection = checkDirection;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getReceiverUrl() {
        return receiverUrl;
    }

    public void setReceiverUrl(String receiverUrl) {
        this.receiverUrl = receiverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Has no list, open flag or time-type fields, so a child cannot hold children of its own. Its
     * codes are Strings like the parent's.
     */
    public class NewAttendInOutSchHomeChildBean{
        private String eventDirection;//请假方向，1家长请，0老师给请假
        private String checkTime;//请假时间
        private String checkStatus;//请假类型,1已接收，2已拒绝，0、未处理
        private String checkStatusName;
        private String checkDirection;//请假方向:1,代请 o本请
        private String checkType;//0,请假，1学生签到,2学生签退
        private String receiverUrl;
        /**
         * The child's url and receiverUrl are its own fields and are not filled from the parent's.
         */
        private String url;

        public String getReceiverUrl() {
            return receiverUrl;
        }

        public void setReceiverUrl(String receiverUrl) {
            this.receiverUrl = receiverUrl;
        }

        public String getCheckType() {
            return checkType;
        }

        public void setCheckType(String checkType) {
            this.checkType = checkType;
        }

        public String getEventDirection() {
            return eventDirection;
        }

        public void setEventDirection(String eventDirection) {
            this.eventDirection = eventDirection;
        }

        public String getCheckDirection() {
            return checkDirection;
        }

        public void setCheckDirection(String checkDirection) {
            this.checkDirection = checkDirection;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public String getCheckStatusName() {
            return checkStatusName;
        }

        public void setCheckStatusName(String checkStatusName) {
            this.checkStatusName = checkStatusName;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
