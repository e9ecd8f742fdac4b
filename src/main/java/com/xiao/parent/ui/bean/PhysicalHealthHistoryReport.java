package com.xiao.parent.ui.bean;

/**
 * One physical health test a class took: grade is its id (the school year), name its title.
 */
public class PhysicalHealthHistoryReport {

    private String grade;
    private String name;

    public String getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }
}
