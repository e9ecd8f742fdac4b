/*
 * Models one group of award themes and the themes in it, used as a selectable list. Unlike its
 * child type, the group does not implement Serializable, so a single theme can be serialized on
 * its own but the group cannot. chooseCount is not derived from the children: the code that checks
 * and unchecks themes must keep it in step.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评奖主题分组：分组名与其下的主题，chooseCount 为已勾选的主题数。
 */
public class AwardTheme {

    private String id;
    private String name;
    /**
     * Example: a group of 4 themes with 2 checked should carry chooseCount 2; nothing in this
     * class recounts it.
     */
    private int chooseCount;
    private int groupPosition;
    private List<AwardThemeChild> childs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChooseCount() {
        return chooseCount;
    }

    public void setChooseCount(int chooseCount) {
        this.chooseCount = chooseCount;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public List<AwardThemeChild> getChilds() {
        return childs;
    }

    public void setChilds(List<AwardThemeChild> childs) {
        this.childs = childs;
    }

    /**
     * 一个评奖主题：学生/班级加分及其浮动范围（isFloat、isClassFloat 为 "1" 时可改分），define 为自定义主题。
     */
    public static class AwardThemeChild implements Serializable {

        private String id;
        private String name;
        private String groupName;
        /**
         * Marks and ranges are strings, so compare them as numbers after parsing: as text, "10"
         * sorts before "9".
         */
        private String mark;
        private String max;
        private String min;
        private String isFloat;
        /**
         * The class score has its own value, range and float flag, separate from the student
         * values above.
         */
        private String classMark;
        private String classMax;
        private String classMin;
        private String isClassFloat;
        /**
         * check and define are local flags with setters and start false.
         */
        private boolean check;
        private boolean define;
        private int childPosition;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getMark() {
            return mark;
        }

        /**
         * The mark setters let the score change on the phone; nothing here enforces min or max.
         */
        public void setMark(String mark) {
            this.mark = mark;
        }

        public String getMax() {
            return max;
        }

        public String getMin() {
            return min;
        }

        public String getIsFloat() {
            return isFloat;
        }

        public String getClassMark() {
            return classMark;
        }

        public void setClassMark(String classMark) {
            this.classMark = classMark;
        }

        public String getClassMax() {
            return classMax;
        }

        public String getClassMin() {
            return classMin;
        }

        public String getIsClassFloat() {
            return isClassFloat;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isDefine() {
            return define;
        }

        public void setDefine(boolean define) {
            this.define = define;
        }

        public void setChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }
    }
}
