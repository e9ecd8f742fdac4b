/*
 * Records one chosen menu dish: its id, name, unit price, count, a meat marker, a menu-type flag
 * and two list positions. The single eight-argument constructor sets every field, so there is no
 * empty constructor. The setters then change fields one at a time, with no checks.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * 报餐
 */

public class MyMenuChooseList implements Serializable{

    /**
     * id : 121067
     * name : 酸辣土豆丝,
     * price : 0
     * isMeat : false
     * count : 1
     */

    private String id;
    private String name;
    /**
     * Stored as a float, while id and isMeat are Strings. No total of price and count is computed
     * in this class.
     */
    private float price;
    private int count;//数量
    /**
     * A String, not a boolean, so callers must compare its text rather than test it directly.
     */
    private String isMeat;

    private String flag;//菜单类型

    /**
     * typePosition and contentPosition are plain ints recorded at construction. Nothing here
     * checks them against any list size.
     */
    private int typePosition;

    private int contentPosition;

    public int getContentPosition() {
        return contentPosition;
    }

    public void setContentPosition(int contentPosition) {
        this.contentPosition = contentPosition;
    }

    public MyMenuChooseList(String id, String name, float price, int count, String isMeat, String flag, int typePosition, int contentPosition) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.count = count;
        this.isMeat = isMeat;
        this.flag = flag;
        this.typePosition = typePosition;
        this.contentPosition = contentPosition;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getTypePosition() {
        return typePosition;
    }

    public void setTypePosition(int typePosition) {
        this.typePosition = typePosition;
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

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getIsMeat() {
        return isMeat;
    }

    public void setIsMeat(String isMeat) {
        this.isMeat = isMeat;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
