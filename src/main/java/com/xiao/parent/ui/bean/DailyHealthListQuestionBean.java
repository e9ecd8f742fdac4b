package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * One question of a daily health form: qsType 0 single, 1 multiple choice, 2 text; items holds the options as JSON text.
 */
public class DailyHealthListQuestionBean {

    private String evalContentId;
    private String name;
    private String qsType;
    private String items;
    private String result;
    /** The option of a single choice that is checked now; -1 while none is. */
    private int lastPosition = -1;
    private List<MoralityQuestionListDefault.QuestionItems> optionList;

    public String getEvalContentId() {
        return evalContentId;
    }

    public String getName() {
        return name;
    }

    public String getQsType() {
        return qsType;
    }

    public String getItems() {
        return items;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public List<MoralityQuestionListDefault.QuestionItems> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<MoralityQuestionListDefault.QuestionItems> optionList) {
        this.optionList = optionList;
    }
}
