package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * One user who praised a class dynamic (resource/greatListV634 dataList row): name, head picture and userType.
 */
public class ClassDynamicPraiseModel implements Serializable {

    private String headUrl;
    private String name;
    /**
     * "0" or "1" for the kind of user who praised; the adapter shows the name for both.
     */
    private String userType;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getUserType() {
        return userType;
    }
}
