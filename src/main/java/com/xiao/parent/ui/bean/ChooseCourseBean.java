/*
 * Data holders for course selection: the outer type describes one selection round with its dates,
 * grade, term and status. ChooseCourseC73Bean holds the courses and option items offered, each
 * carrying its own isSelected flag.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class ChooseCourseBean {
    public String endDate;
    public String grade;
    public String startDate;
    public String status;
    public String term;
    public String title;
    public String type;
    public String xuankeId;

    public class ChooseCourseC73Bean {
        public List<CourseListBean> courseList;
        public List<ItemsListBean> itemsList;
        /**
         * Typed as a single ItemsListBean, holding one item rather than a map.
         */
        public ItemsListBean selectedMap;

        public ChooseCourseC73Bean() {
        }
    }

    public class CourseListBean {
        public String courseId;
        public String courseName;
        /**
         * A boolean, so it starts false until set.
         */
        public boolean isSelected;

        public CourseListBean() {
        }
    }

    public class ItemsListBean {
        public String id;
        public boolean isSelected;
        public String name;

        public ItemsListBean() {
        }
    }
}
