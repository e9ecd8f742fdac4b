/*
 * Holds one question row for display: text fields, scores and counts as strings, flags for edit
 * state and image links, a local path list and a list of option beans. Each accessor only reads or
 * writes its field, and nothing is parsed, checked or copied. Lists handed in or out therefore
 * stay shared with the caller. Being Serializable, an instance can be stored or passed whole, as
 * long as its list contents are serializable too.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QualityQuestionListShowChild440 implements Serializable {

    /**
     * All identifiers and labels are plain strings, and none is checked for null or format.
     */
    private String titleId;
    private String questionType;
    private String name;
    private String result;
    /**
     * Counts are kept as strings. A caller that needs sums or ratios must parse them and handle
     * null or non-numeric text.
     */
    private String statsNum;
    private String allStatsNum;
    private String items;
    private String evaluate;
    private String url;
    private String description;
    private String index;
    /**
     * These boolean fields carry an is prefix, so the bean-style accessor names drop it:
     * isHaveUrl/setHaveUrl, isDel/setDel and isAddNew/setAddNew.
     */
    private boolean isHaveUrl;
    private boolean isDel;
    private boolean isAddNew;
    private String imgName;
    private ArrayList<String> mLocalSelectPath;
    private List<QualityQuestionItems440> optionList;
    private String highestScore;//最高分
    private String realScore;//真实得分
    private boolean isCheck;//是否可以编辑
    private boolean isFirstRank;//是否是列表的第一项

    /**
     * Read with isFirstRank and written with setFirstRank. The value is false until it is set.
     */
    public boolean isFirstRank() {
        return isFirstRank;
    }

    public void setFirstRank(boolean firstRank) {
        isFirstRank = firstRank;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean isHaveUrl() {
        return isHaveUrl;
    }

    public void setHaveUrl(boolean haveUrl) {
        isHaveUrl = haveUrl;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setDel(boolean del) {
        isDel = del;
    }

    public boolean isAddNew() {
        return isAddNew;
    }

    public void setAddNew(boolean addNew) {
        isAddNew = addNew;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    /**
     * Returns mLocalSelectPath itself, not a copy, so adding paths to the result changes this
     * bean. The accessor names do not match the field name.
     */
    public ArrayList<String> getmSelectPath() {
        return mLocalSelectPath;
    }

    /**
     * Stores the given list reference. Passing null clears it.
     */
    public void setmSelectPath(ArrayList<String> mSelectPath) {
        this.mLocalSelectPath = mSelectPath;
    }

    /**
     * Returns the stored option list as is. It is null if it was never set.
     */
    public List<QualityQuestionItems440> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<QualityQuestionItems440> optionList) {
        this.optionList = optionList;
    }

    public String getHighestScore() {
        return highestScore;
    }

    public void setHighestScore(String highestScore) {
        this.highestScore = highestScore;
    }

    public String getRealScore() {
        return realScore;
    }

    public void setRealScore(String realScore) {
        this.realScore = realScore;
    }

    @Override
    public String toString() {
        // Joins the fields in declaration order into one line; isFirstRank is not included. String
        // values are wrapped in single quotes, while booleans and lists are not. Lists print
        // through their own toString.
        return "QualityQuestionListShowChild440{" +
                "titleId='" + titleId + '\'' +
                ", questionType='" + questionType + '\'' +
                ", name='" + name + '\'' +
                ", result='" + result + '\'' +
                ", statsNum='" + statsNum + '\'' +
                ", allStatsNum='" + allStatsNum + '\'' +
                ", items='" + items + '\'' +
                ", evaluate='" + evaluate + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", index='" + index + '\'' +
                ", isHaveUrl=" + isHaveUrl +
                ", isDel=" + isDel +
                ", isAddNew=" + isAddNew +
                ", imgName='" + imgName + '\'' +
                ", mSelectPath=" + mLocalSelectPath +
                ", optionList=" + optionList +
                ", highestScore='" + highestScore + '\'' +
                ", realScore='" + realScore + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
