package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * A homework picture: id, url and realUrl come from the server; net is set on the device, true for
 * a picture on the server and false for a local file path in url.
 */
public class PicUrl implements Serializable {

    private int id;
    private String url;
    private String realUrl;
    private boolean net;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRealUrl() {
        return realUrl;
    }

    public boolean isNet() {
        return net;
    }

    public void setNet(boolean net) {
        this.net = net;
    }
}
