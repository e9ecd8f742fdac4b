/*
 * Data holder for the full details of one award: student and class names, a list of titles,
 * message, date, level, rank, issuing body, marks, an object type and a list of attached URL
 * entries. The nine-argument constructor fills most fields, while classMark, objectType and
 * urlList are set only through their setters.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class AwardDetailBean {
    private String awardDate;
    private String awardLevel;
    private String awardRank;
    private String className;
    private String classMark;
    private String issuedCompany;
    private String mark;
    private String msg;
    private String objectType;
    private String studentName;
    /**
     * Unlike the String titles in AwardBean, titles here is a list, one string per title.
     */
    private List<String> titles;
    /**
     * Not set by either constructor, so it stays null until setUrlList is called.
     */
    private List<CommonUrlBean> urlList;

    public String getClassMark() {
        return this.classMark;
    }

    public void setClassMark(String classMark) {
        this.classMark = classMark;
    }

    public String getObjectType() {
        return this.objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * Leaves every field null, including both lists, so callers reading getTitles or getUrlList
     * must allow for null.
     */
    public AwardDetailBean() {
    }

    public List<CommonUrlBean> getUrlList() {
        return this.urlList;
    }

    public void setUrlList(List<CommonUrlBean> urlList) {
        this.urlList = urlList;
    }

    /**
     * Parameters are positional, eight Strings and one List, in the order studentName, className,
     * titles, msg, awardDate, awardLevel, awardRank, issuedCompany, mark; classMark, objectType
     * and urlList stay null after this call.
     */
    public AwardDetailBean(String studentName, String className, List<String> titles, String msg, String awardDate, String awardLevel, String awardRank, String issuedCompany, String mark) {
        this.studentName = studentName;
        this.className = className;
        this.titles = titles;
        this.msg = msg;
        this.awardDate = awardDate;
        this.awardLevel = awardLevel;
        this.awardRank = awardRank;
        this.issuedCompany = issuedCompany;
        this.mark = mark;
    }

    public String getStudentName() {
        return this.studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller alter this bean's
     * titles.
     */
    public List<String> getTitles() {
        return this.titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAwardDate() {
        return this.awardDate;
    }

    public void setAwardDate(String awardDate) {
        this.awardDate = awardDate;
    }

    public String getAwardLevel() {
        return this.awardLevel;
    }

    public void setAwardLevel(String awardLevel) {
        this.awardLevel = awardLevel;
    }

    public String getAwardRank() {
        return this.awardRank;
    }

    public void setAwardRank(String awardRank) {
        this.awardRank = awardRank;
    }

    public String getIssuedCompany() {
        return this.issuedCompany;
    }

    public void setIssuedCompany(String issuedCompany) {
        this.issuedCompany = issuedCompany;
    }

    public String getMark() {
        return this.mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}
