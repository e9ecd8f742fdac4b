/*
 * Holds a call history with one contact: the contact's name, picture and two numbers, then the
 * calls grouped by day in RecordGroup, each group listing single calls as RecordChild. Both nested
 * classes are static and read-only; each call carries its flags as text codes and its length as
 * text.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 与一位联系人的通话详情：对方姓名、头像、电话、网络电话号码，按日期分组的通话
 */
public class NetPhoneRecordDetail {
    private String name;
    private String headUrl;
    private String phone;
    private String voipPhone;
    private List<RecordGroup> recordList;

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getVoipPhone() {
        return voipPhone;
    }

    public List<RecordGroup> getRecordList() {
        return recordList;
    }

    /**
     * 一天的通话
     */
    public static class RecordGroup {
        /**
         * The group's day label; each RecordChild also has its own callTime.
         */
        private String callTime;
        private List<RecordChild> detail;

        public String getCallTime() {
            return callTime;
        }

        public List<RecordChild> getDetail() {
            return detail;
        }
    }

    /**
     * 一次通话：callRelation 0 呼出 1 来电，callType 0 未接通 1 接通，voipType 0 网络电话 1 普通电话，msg 通话时长
     */
    public static class RecordChild {
        private String callTime;
        private String callType;
        private String callRelation;
        private String voipType;
        /**
         * Text rather than a count of seconds, so adding up call lengths needs parsing.
         */
        private String msg;

        public String getCallTime() {
            return callTime;
        }

        public String getCallType() {
            return callType;
        }

        public String getCallRelation() {
            return callRelation;
        }

        public String getVoipType() {
            return voipType;
        }

        public String getMsg() {
            return msg;
        }
    }
}
