package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * The rank cups a pupil won in the chosen period: how many, and one text per cup.
 */
public class MoralRankHonor {

    private String size;
    private List<String> list;

    public String getSize() {
        return size;
    }

    public List<String> getList() {
        return list;
    }
}
