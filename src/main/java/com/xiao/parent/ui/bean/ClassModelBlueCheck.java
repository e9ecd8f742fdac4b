package com.xiao.parent.ui.bean;

/**
 * One choice of a blue-check popup list (a class, a moral type, a report): its id, its name and
 * whether it is the one picked.
 */
public class ClassModelBlueCheck {

    private String id;
    private String name;
    private boolean check;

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
