/*
 * Serializable id/name pair with a two-argument constructor and a no-argument one that leaves both
 * null.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

public class CommonTypeBean implements Serializable {
    public String id;
    public String name;

    public CommonTypeBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public CommonTypeBean() {
    }
}
