/*
 * Read-only; neither field is checked here, so title or url may be null.
 */
package com.xiao.parent.ui.bean;

/**
 * 投保须知中的一项：标题和它的网页地址
 */
public class StuInsuranceReadListBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
