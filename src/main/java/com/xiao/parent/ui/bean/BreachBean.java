/*
 * Data holders for rule-breach records: the outer type is one list entry, and BreachDetail holds
 * the full record with its type groups and pictures. Each BreachTypes names a group whose
 * childList holds BreachTypesChild items, while BreachPic pairs an image id with a URL.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class BreachBean {
    public String date;
    public String id;
    public String msg;
    public String readed;
    public String teacherName;

    public class BreachDetail {
        public String msg;
        public String ruleDate;
        public String ruleId;
        public String teacherName;
        public List<BreachTypes> types;
        public List<BreachPic> urlList;

        public BreachDetail() {
        }
    }

    public class BreachPic {
        public String ruleImgId;
        public String url;

        public BreachPic() {
        }
    }

    public class BreachTypes {
        public List<BreachTypesChild> childList;
        public String name;

        public BreachTypes() {
        }
    }

    public class BreachTypesChild {
        public String id;
        /**
         * Holds both mark and markZH, two text forms of the same item's mark.
         */
        public String mark;
        public String markZH;
        public String name;

        public BreachTypesChild() {
        }
    }
}
