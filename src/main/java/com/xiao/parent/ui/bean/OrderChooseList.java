package com.xiao.parent.ui.bean;

/**
 * One chosen dish of a meal in an order: price is the line total (unit price times count).
 */
public class OrderChooseList {

    private String id;
    private String name;
    private String price;
    private String count;

    public OrderChooseList(String id, String name, String price, String count) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCount() {
        return count;
    }
}
