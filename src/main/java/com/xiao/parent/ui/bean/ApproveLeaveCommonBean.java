/*
 * Holds a list of id/name entries together with an isOr flag, with a toString that prints both.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class ApproveLeaveCommonBean {
    private List<IdNameBean> idNameBeanList;
    private boolean isOr;

    public boolean isOr() {
        return this.isOr;
    }

    public void setOr(boolean or) {
        this.isOr = or;
    }

    public List<IdNameBean> getIdNameBeanList() {
        return this.idNameBeanList;
    }

    public void setIdNameBeanList(List<IdNameBean> idNameBeanList) {
        this.idNameBeanList = idNameBeanList;
    }

    @Override // java.lang.Object
    public String toString() {
        // Builds the text from the list's own toString, so a null list prints as "null" and an
        // empty one as "[]".
        return "ApproveLeaveCommonBean{isOr=" + this.isOr + ", idNameBeanList=" + this.idNameBeanList + '}';
    }
}
