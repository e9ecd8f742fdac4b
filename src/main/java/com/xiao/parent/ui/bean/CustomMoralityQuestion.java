/*
 * Serializable data holder for one question in a morality survey, placing it by trunk, group and
 * child ids and by group and child positions and an index. It also holds the question's name, its
 * option list, the chosen result, count strings, an evaluation text and a URL. All state is
 * private and reached through paired getters and setters with no checks.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

public class CustomMoralityQuestion implements Serializable {
    /**
     * Counts such as allCount, statsNum and allStatsNum are held as strings, so any arithmetic on
     * them needs parsing first.
     */
    private String allCount;
    private String allStatsNum;
    private String childContentId;
    private String childQuestionName;
    /**
     * childPosition, groupPosition and index are ints that start at 0 until set, so an unset
     * position reads the same as the first one.
     */
    private int childPosition;
    private String evaluate;
    private String groupContentId;
    private String groupName;
    private int groupPosition;
    private int index;
    /**
     * Serializing the question succeeds only if this list and its
     * MoralityQuestionListDefault.QuestionItems elements are serializable.
     */
    private List<MoralityQuestionListDefault.QuestionItems> optionList;
    private String result;
    private String statsNum;
    private String trunkId;
    private String url;

    public String getTrunkId() {
        return this.trunkId;
    }

    public void setTrunkId(String trunkId) {
        this.trunkId = trunkId;
    }

    public String getGroupContentId() {
        return this.groupContentId;
    }

    public void setGroupContentId(String groupContentId) {
        this.groupContentId = groupContentId;
    }

    public String getChildContentId() {
        return this.childContentId;
    }

    public void setChildContentId(String childContentId) {
        this.childContentId = childContentId;
    }

    public String getAllCount() {
        return this.allCount;
    }

    public void setAllCount(String allCount) {
        this.allCount = allCount;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupPosition() {
        return this.groupPosition;
    }

    /**
     * Stores any int unchecked, including negatives; no range is enforced against the group list.
     */
    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public String getChildQuestionName() {
        return this.childQuestionName;
    }

    public void setChildQuestionName(String childQuestionName) {
        this.childQuestionName = childQuestionName;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Kept separately from groupPosition and childPosition; nothing here keeps the three in step.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getChildPosition() {
        return this.childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public String getResult() {
        return this.result;
    }

    /**
     * Stored as free text; nothing checks that it matches an entry in optionList.
     */
    public void setResult(String result) {
        this.result = result;
    }

    public String getStatsNum() {
        return this.statsNum;
    }

    public void setStatsNum(String statsNum) {
        this.statsNum = statsNum;
    }

    public String getAllStatsNum() {
        return this.allStatsNum;
    }

    public void setAllStatsNum(String allStatsNum) {
        this.allStatsNum = allStatsNum;
    }

    public String getEvaluate() {
        return this.evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<MoralityQuestionListDefault.QuestionItems> getOptionList() {
        return this.optionList;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getOptionList.
     */
    public void setOptionList(List<MoralityQuestionListDefault.QuestionItems> optionList) {
        this.optionList = optionList;
    }
}
