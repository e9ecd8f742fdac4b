package com.xiao.parent.ui.bean;

/**
 * One order of the order list: status 1 can still be edited, 2 waits for an evaluation, 3 is evaluated.
 */
public class OrderList {

    private String id;
    private String createDate;
    private String totalPrice;
    private String status;
    private String url;

    public String getId() {
        return id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
