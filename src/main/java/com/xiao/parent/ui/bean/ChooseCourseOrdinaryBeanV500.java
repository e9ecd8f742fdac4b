/*
 * Models daily course selection as sections, each with its list of courses and a local open flag.
 * open starts false, so every section stays collapsed until setOpen(true) is called. The nested
 * course type is read-only and carries ids for the elective class and for the student's selection.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 日常选课的一个节次：节次名称、该节次可选的课程，open 为"查看更多"是否展开（只在本地使用）。
 */
public class ChooseCourseOrdinaryBeanV500 {

    private String pitchName;
    private List<ChooseCourseOrdinaryBeanChild> courselist;
    private boolean open;

    public String getPitchName() {
        return pitchName;
    }

    public List<ChooseCourseOrdinaryBeanChild> getCourselist() {
        return courselist;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    /**
     * 节次中的一门课程：状态 1 可添加，2 已选（可退课），3-6 其他状态，statusName 为状态文字。
     */
    public static class ChooseCourseOrdinaryBeanChild {

        private String classEleId;
        private String eleStuId;
        private String courseName;
        private String teacherName;
        private String room;
        /**
         * Enrolled and total seats are strings, for example "12" and "30", so any comparison or
         * arithmetic needs parsing first.
         */
        private String electiveNumber;
        private String totalNumber;
        /**
         * Status is a string code, so compare it with equals; statusName gives the text to show.
         */
        private String status;
        private String statusName;

        public String getClassEleId() {
            return classEleId;
        }

        public String getEleStuId() {
            return eleStuId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getRoom() {
            return room;
        }

        public String getElectiveNumber() {
            return electiveNumber;
        }

        public String getTotalNumber() {
            return totalNumber;
        }

        public String getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }
    }
}
