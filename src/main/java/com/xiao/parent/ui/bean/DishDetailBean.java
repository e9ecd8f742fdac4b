package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * A dish's detail: name, price, meal time, picture and, for a set meal, the dishes it holds.
 */
public class DishDetailBean {

    private String name;
    private String price;
    private String dinnerTime;
    private String url;
    private List<DescriptionList> descriptionList;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDinnerTime() {
        return dinnerTime;
    }

    public String getUrl() {
        return url;
    }

    public List<DescriptionList> getDescriptionList() {
        return descriptionList;
    }

    /**
     * One dish of a set meal: its name (key "nama"), description and picture.
     */
    public static class DescriptionList {

        private String nama;
        private String msg;
        private String url;

        public String getNama() {
            return nama;
        }

        public String getMsg() {
            return msg;
        }

        public String getUrl() {
            return url;
        }
    }
}
