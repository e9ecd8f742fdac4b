package com.xiao.parent.ui.bean;

/**
 * A picture of a detail record: url is the address shown, realUrl the original file's address.
 */
public class CommonUrlBean {

    private String url;
    private String realUrl;

    public String getUrl() {
        return url;
    }

    public String getRealUrl() {
        return realUrl;
    }
}
