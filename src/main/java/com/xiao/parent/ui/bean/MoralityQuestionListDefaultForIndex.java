/*
 * Stores a questionnaire topic in the same shape as MoralityQuestionListDefault, but its
 * per-question records are QuestionChildListForIndex objects that add an int index to the same
 * nine String fields. Those records are a static nested class filled through a ten-argument
 * constructor, so they need no outer instance. QuestionItems, an inner class with an option
 * letter, a text and a checked flag, is again not referenced by any field here. Values are stored
 * and returned unchanged.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 家长评价
 */

public class MoralityQuestionListDefaultForIndex implements Serializable{
    private String evalContentId;//问卷主题Id
    private String name;//问卷主题名称
    private String qsCount;//问题数量
    private String markerScore;//用户总分
    /**
     * Null until setChildList is called. The list passed in is the object stored.
     */
    private List<QuestionChildListForIndex> childList;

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

    public List<QuestionChildListForIndex> getChildList() {
        return childList;
    }

    public void setChildList(List<QuestionChildListForIndex> childList) {
        this.childList = childList;
    }

    /**
     * Static, unlike the question class in MoralityQuestionListDefault, so it can be created
     * without an enclosing topic object.
     */
    public static class QuestionChildListForIndex implements Serializable{
        private String trunkId;//问题主键Id
        private String evalContentId;//问卷主题Id
        private String name;//问题名称
        private String result;//评价结果   选项名称
        private String statsNum;//答案统计数目
        /**
         * allStatsNum and statsNum are Strings, so numeric work on them needs parsing. As text,
         * "10" and "3" compare in the wrong order.
         */
        private String allStatsNum;//总的统计数目
        private String items;//选择结果
        private String evaluate;//评语
        private String url;//图片Url地址
        /**
         * The only int field. It is set through the constructor or setIndex, with no range check
         * here.
         */
        private int index;//背景装饰索引

        /**
         * Arguments arrive in a different order from the fields: trunkId is the ninth parameter
         * and index the tenth, so swapping two String arguments compiles but fills the wrong
         * fields. This is the only constructor, so Java supplies no no-argument one, and every
         * instance must pass all ten values.
         */
        public QuestionChildListForIndex
                (String evalContentId, String name, String result, String statsNum,
                 String allStatsNum, String items, String evaluate, String url, String trunkId, int index) {
            this.evalContentId = evalContentId;
            this.name = name;
            this.result = result;
            this.statsNum = statsNum;
            this.allStatsNum = allStatsNum;
            this.items = items;
            this.evaluate = evaluate;
            this.url = url;
            this.trunkId = trunkId;
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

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

    /**
     * Non-static inner class, created as outer.new QuestionItems(). isCheck starts false until
     * setCheck is called.
     */
    public class QuestionItems implements Serializable {
    	private String option;//选择结果 A B C D ...
        private String txt;//该选项的选择情况  例如：非常满意 满意 一般 不满意 非常不满意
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
