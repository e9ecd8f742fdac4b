/*
 * Fixed once built: both values are set only in the constructor and exposed through getters, with
 * no setters.
 */
package com.xiao.parent.ui.bean;

/**
 * 一对名称和值，如 "手机号码" 与号码
 */
public class SimpleModel {
    private String name;
    private String value;

    public SimpleModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
