/*
 * Data holders for attendance records: the outer type groups one date's check entries with a
 * statistics string, and the nested types describe per-student check entries, a class-level detail
 * row and a school-level view that groups times under a date and check type.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

public class AttendanceBean {
    public String checkDate;
    public List<AttendanceChild> checkList;
    public String statistics;

    /**
     * The only nested type here that implements Serializable; the outer AttendanceBean does not.
     */
    public class AttendanceChild implements Serializable {
        public String checkStatus;
        public String checkTime;
        public String checkType;
        public String chkStudentId;
        public String isThermometerNormal;
        public String passFlag;
        public String reason;
        public String receiverImg;
        public String status;
        public String studentName;
        public String teacherName;
        public String thermometer;

        public AttendanceChild() {
        }
    }

    /**
     * Carries a subset of the AttendanceChild fields, without ids, images, temperature or reason.
     */
    public class AttendanceDetailToClass {
        public String checkStatus;
        public String checkTime;
        public String checkType;
        public String status;
        public String studentName;
        public String teacherName;

        public AttendanceDetailToClass() {
        }
    }

    /**
     * Groups AttendanceDetailToSchoolChild entries under one checkDate and checkType.
     */
    public class AttendanceDetailToSchool {
        public String checkDate;
        public List<AttendanceDetailToSchoolChild> checkList;
        public String checkType;

        public AttendanceDetailToSchool() {
        }
    }

    public class AttendanceDetailToSchoolChild {
        public String checkTime;
        public String valType;

        public AttendanceDetailToSchoolChild() {
        }
    }
}
