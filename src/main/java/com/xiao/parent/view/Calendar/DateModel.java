/*
 * Holds one calendar cell's year, month, day of month and a state value.
 */
package com.xiao.parent.view.Calendar;

public class DateModel {
    protected int year;
    protected int month;
    protected int day;
    protected int state;

    protected DateModel(){

    }
}
