package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One kind of added or deducted moral points in the chosen period (e.g. 卫生): its key, name, the
 * sum of its points and the records it is made of.
 */
public class MoralHomeAddOrDelData implements Serializable {

    private String typeKey;
    private String name;
    private String score;
    private List<DetailsList> detailsList;

    public String getTypeKey() {
        return typeKey;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public List<DetailsList> getDetailsList() {
        return detailsList;
    }

    /**
     * One record: what was done, the day and its points.
     */
    public static class DetailsList implements Serializable {

        private String itemName;
        private String date;
        private String score;

        public String getItemName() {
            return itemName;
        }

        public String getDate() {
            return date;
        }

        public String getScore() {
            return score;
        }
    }
}
