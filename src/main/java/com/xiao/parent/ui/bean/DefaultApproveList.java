/*
 * Describes one step of a default approval flow: a type code and the members who approve in that
 * step, all exposed through getters only.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 默认审批流程中的一步
 */
public class DefaultApproveList {
    private String type;//如果只有一个成员则其值为0，有多个成员时其值为1则是会签，其值2则是或签
    private List<DefaultMemberList> memberList;

    public String getType() {
        return type;
    }

    public List<DefaultMemberList> getMemberList() {
        return memberList;
    }

    /**
     * A non-static inner class, so each member object is bound to an enclosing DefaultApproveList
     * instance.
     */
    public class DefaultMemberList {
        private String teacherId;
        private String teacherName;

        public String getTeacherId() {
            return teacherId;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }
}
