package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * One day of a menu with its meals and the dishes chosen for each meal.
 */
public class OrderingHomeDayList {

    private String dayDate;
    private String dayName;
    private List<OrderTimeTypeList> timeTypeList;

    public String getDayDate() {
        return dayDate;
    }

    public String getDayName() {
        return dayName;
    }

    public List<OrderTimeTypeList> getTimeTypeList() {
        return timeTypeList;
    }

    /**
     * One meal of the day (breakfast, lunch, ...) and its chosen dishes.
     */
    public static class OrderTimeTypeList {

        private String id;
        private String name;
        private List<OrderChooseList> chooseList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<OrderChooseList> getChooseList() {
            return chooseList;
        }

        public void setChooseList(List<OrderChooseList> chooseList) {
            this.chooseList = chooseList;
        }
    }
}
