/*
 * Holds one questionnaire topic as data: its id, name, question count and the user's total score,
 * plus a list of per-question records in QuestionChildList. QuestionItems describes one answer
 * option with a letter, a text and a checked flag, but no field in this file holds a list of them,
 * since a question's items field is a plain String. Every value, numbers included, is a String
 * stored and returned as is, with no checks or conversion. Both nested classes are inner classes,
 * so each instance needs an enclosing MoralityQuestionListDefault.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 家长评价
 */

public class MoralityQuestionListDefault implements Serializable{
    private String evalContentId;//问卷主题Id
    private String name;//问卷主题名称
    /**
     * Kept as a String, so a caller that counts or compares questions must parse it first. A null
     * or non-numeric value passes through unchanged.
     */
    private String qsCount;//问题数量
    private String markerScore;//用户总分
    /**
     * Null until setChildList is called. The setter keeps the given list object itself, so later
     * edits to that list show through getChildList.
     */
    private List<QuestionChildList> childList;

    public String getEvalContentId() {
        return evalContentId;
    }

    public void setEvalContentId(String evalContentId) {
        this.evalContentId = evalContentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQsCount() {
        return qsCount;
    }

    public void setQsCount(String qsCount) {
        this.qsCount = qsCount;
    }

    public String getMarkerScore() {
        return markerScore;
    }

    public void setMarkerScore(String markerScore) {
        this.markerScore = markerScore;
    }

    public List<QuestionChildList> getChildList() {
        return childList;
    }

    public void setChildList(List<QuestionChildList> childList) {
        this.childList = childList;
    }

    /**
     * Being a non-static inner class, it is created as outer.new QuestionChildList(). Its
     * evalContentId is held apart from the outer one, and nothing here keeps the two equal.
     */
    public class QuestionChildList implements Serializable {
        private String trunkId;//问题主键Id
        private String evalContentId;//问卷主题Id
        private String name;//问题名称
        private String result;//评价结果   选项名称
        /**
         * statsNum and allStatsNum are Strings, so comparing them as text misorders numbers: "10"
         * sorts before "3". Parse them before comparing or dividing.
         */
        private String statsNum;//答案统计数目
        private String allStatsNum;//总的统计数目
        private String items;//选择结果
        private String evaluate;//评语
        private String url;//图片Url地址

        public String getTrunkId() {
            return trunkId;
        }

        public void setTrunkId(String trunkId) {
            this.trunkId = trunkId;
        }

        public String getEvalContentId() {
            return evalContentId;
        }

        public void setEvalContentId(String evalContentId) {
            this.evalContentId = evalContentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getAllStatsNum() {
            return allStatsNum;
        }

        public void setAllStatsNum(String allStatsNum) {
            this.allStatsNum = allStatsNum;
        }

        public String getItems() {
            return items;
        }

        public void setItems(String items) {
            this.items = items;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public void setEvaluate(String evaluate) {
            this.evaluate = evaluate;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class QuestionItems implements Serializable {
    	private String option;//选择结果 A B C D ...
        private String txt;//该选项的选择情况  例如：非常满意 满意 一般 不满意 非常不满意
        /**
         * Starts false. The getter is isCheck and the setter is setCheck, and both work on this
         * field.
         */
        private boolean isCheck;//该选项是否被选中

        public String getOption() {
            return option;
        }

        public void setOption(String option) {
            this.option = option;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }
    }
}
