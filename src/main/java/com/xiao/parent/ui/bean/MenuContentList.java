package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * One dish of a menu type for a day and meal: its id, name, price, whether it is meat, how many are chosen.
 */
public class MenuContentList implements Serializable {

    private String id;
    private String name;
    private String price;
    private String isMeat;
    private String description;
    private String url;
    private int count;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getIsMeat() {
        return isMeat;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
