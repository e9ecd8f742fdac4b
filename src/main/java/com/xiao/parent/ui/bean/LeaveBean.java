/*
 * Groups the leave data shapes: the outer class is a list row with public fields, and its
 * non-static inner classes cover teachers to choose and the full leave detail, which nests the
 * approval steps and the copied teachers. Because the inner classes are not static, each instance
 * is bound to an enclosing object of the class around it. Approval state appears as code strings,
 * and the list row keeps matching display text beside its code.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 请假：列表项、可选老师、请假详情
 */
public class LeaveBean {
    public String approve;//审批状态 1待审批 2已同意 3已拒绝 4已销假
    public String approveStatus;//审批状态文字
    public String cause;
    public String leaveDate;
    public String teacherName;

    /**
     * 可选的老师（审批人、抄送人）
     */
    public class ChooseTeacher {
        /**
         * These public fields can be read and written directly; only check goes through accessors,
         * and it starts false.
         */
        public String teacherId;
        public String teacherName;
        private boolean check;

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    /**
     * 请假详情
     */
    public class LeaveDetail {
        private String teacherName;
        private String leaveType;
        private String startTime;
        private String endTime;
        /**
         * Duration is split into a days string and an hours string; both are text, so adding them
         * up needs parsing.
         */
        private String durationDays;
        private String durationHours;
        private String cause;
        private String url;
        private String approve;//1待审批 2已同意 3已拒绝 4已销假
        /**
         * Never initialized here, so both lists stay null unless filled from outside, and a caller
         * must handle null apart from empty.
         */
        private List<StudentLeaveDetailApproveList> approveList;
        private List<CopyTeacherBean> copyList;

        public String getTeacherName() {
            return teacherName;
        }

        public String getLeaveType() {
            return leaveType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDurationDays() {
            return durationDays;
        }

        public String getDurationHours() {
            return durationHours;
        }

        public String getCause() {
            return cause;
        }

        public String getUrl() {
            return url;
        }

        public String getApprove() {
            return approve;
        }

        public List<StudentLeaveDetailApproveList> getApproveList() {
            return approveList;
        }

        public List<CopyTeacherBean> getCopyList() {
            return copyList;
        }

        /**
         * 审批流程中的一步
         */
        public class StudentLeaveDetailApproveList {
            private String approveType;//0申请人,1审批人
            private String approver;
            private String approverNum;//审批人个数
            private String approverTime;
            private String approveMark;//2已同意 3已拒绝 4已销假
            private String advice;
            private String flag;//0待审批,1审批过,2多人审批结果
            private String type;//1会签2或签
            private String typeDetail;//多人审批的成员
            /**
             * Starts false, so a multi-person step shows collapsed; this is the only field of the
             * step with a setter.
             */
            private boolean open;

            public String getApproveType() {
                return approveType;
            }

            public String getApprover() {
                return approver;
            }

            public String getApproverNum() {
                return approverNum;
            }

            public String getApproverTime() {
                return approverTime;
            }

            public String getApproveMark() {
                return approveMark;
            }

            public String getAdvice() {
                return advice;
            }

            public String getFlag() {
                return flag;
            }

            public String getType() {
                return type;
            }

            public String getTypeDetail() {
                return typeDetail;
            }

            public boolean isOpen() {
                return open;
            }

            public void setOpen(boolean open) {
                this.open = open;
            }
        }
    }
}
