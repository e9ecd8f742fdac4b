package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * An id and a name, e.g. a teacher picked as approver, or a label/value row on a detail page;
 * isSel is "1" when the item is selected.
 */
public class IdNameBean implements Serializable {

    public String id;
    public String name;
    public String isSel;

    public IdNameBean() {
    }

    public IdNameBean(String id, String name, String isSel) {
        this.id = id;
        this.name = name;
        this.isSel = isSel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsSel() {
        return isSel;
    }

    public void setIsSel(String isSel) {
        this.isSel = isSel;
    }

    @Override
    public String toString() {
        return "IdNameBean{id='" + id + "', name='" + name + "', isSel='" + isSel + "'}";
    }
}
