/*
 * Data holder for one banner entry: id, title, link URL and thumbnail.
 */
package com.xiao.parent.ui.bean;

public class BannerBean {
    public String advertiseId;
    public String advertiseTitle;
    public String linkUrl;
    public String thumbnail;
}
