package com.xiao.parent.ui.bean;

/**
 * An uploaded picture's stored file name and the evaluation item it belongs to.
 */
public class PicNamesAndId {

    private String evalContentId;
    private String imgName;

    public String getEvalContentId() {
        return evalContentId;
    }

    public void setEvalContentId(String evalContentId) {
        this.evalContentId = evalContentId;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }
}
