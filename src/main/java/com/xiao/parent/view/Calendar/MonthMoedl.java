/*
 * Lays out one month as a six-week grid of 42 DateModel cells, Sunday first, for a month view to
 * draw. setDate finds the weekday of the 1st with java.util.Calendar and writes the month's days
 * from that column. It then fills the trailing cells with the next month's days counting up, and
 * the leading cells with the previous month's days counting down. startIndex and endIndex, end
 * exclusive, mark the current month's cells.
 */
package com.xiao.parent.view.Calendar;

import java.util.Calendar;

public class MonthMoedl {
    protected int year;
    protected int month;
    /**
     * 开始和结束时间的index
     */
    protected int startIndex;
    protected int endIndex;
    protected int weekNum;
    /**
     * 42 slots make six rows of seven, enough for a 31-day month whose 1st is in the last column
     * (6 + 31 = 37).
     */
    protected DateModel[] date = new DateModel[42];

    /**
     * 当前月的年和月  会自动生成此月1号星期（保存在weekNum）
     * @param year
     * @param month
     */
    public MonthMoedl(int year,int month){
        setDate(year,month);
    }

    public void setDate(int year,int month){
        this.year = year;
        this.month = month;

        //设置星期
        Calendar cal = Calendar.getInstance();
        // Calendar months count from 0, hence month - 1, so month is expected as 1 to 12.
        cal.set(year, month - 1, 1);
        weekNum = cal.get(Calendar.DAY_OF_WEEK);
        // The calendar's header starts on Sunday (周日) in every locale, so DAY_OF_WEEK 1..7 becomes
        // column 0..6. A month whose 1st is a Wednesday gives 4 - 1 = 3, so the 1st lands in date[3].
        weekNum--;

        //初始化
        for(int i = 0;i < 42;i ++){
            date[i] = new DateModel();
        }

        //开始写入日期
        int daysInMonth = calculateDayNumberofMonth(year,month);
        startIndex = weekNum;
        endIndex = weekNum + daysInMonth;

        int i = 0;
        int p = weekNum;
        while(i < daysInMonth){
            date[p].day = i+1;
            date[p].year = year;
            date[p].month = month;
            date[p].state = 0;
            i ++;
            p ++;
        }

        // Example: weekNum 3 and 31 days fill date[3..33], so date[34..41] get days 1 to 8 of the
        // next month.
        i = weekNum + daysInMonth;
        int j = 1;
        while(i < 42){
            date[i].day = j;
            date[i].year = calculateYearOfNextMonth();
            date[i].month = calculateMonthofNextMonth();
            date[i].state = 0;
            i ++;
            j ++;
        }

        i = weekNum - 1;
        // Counts back from the previous month's last day; with weekNum 3 and a 30-day previous
        // month, date[2], date[1] and date[0] get 30, 29 and 28.
        j = calculateDayNumberofMonth(calculateYearOfBeforeMonth(), calculateMonthofBeforeMonth());
        while( i >= 0){
            date[i].day = j;
            date[i].year = calculateYearOfBeforeMonth();
            date[i].month = calculateMonthofBeforeMonth();
            date[i].state = 0;
            i --;
            j --;
        }
    }

    /**
     * 判断闰年 并返回今月天数
     * @param nowYear
     * @param nowMonth
     * @return
     */
    private int calculateDayNumberofMonth(int nowYear,int nowMonth){
        int monthLengths[] = {31,28,31,30,31,30,31,31,30,31,30,31};
        // A year divisible by 100 is a leap year only if it is also divisible by 400.
        if(nowYear%400==0 || (nowYear%4==0 && nowYear%100!=0)) {
            monthLengths[1]=29;
        }
        return monthLengths[(nowMonth-1)];
    }

    private int calculateMonthofNextMonth(){
        // December wraps to January, and calculateYearOfNextMonth adds a year in that case; the
        // before-month pair mirrors this for January.
        return month == 12 ? 1:(month+1);
    }

    private int calculateYearOfNextMonth(){
        return month == 12 ? (year + 1):year;
    }
    private int calculateMonthofBeforeMonth(){
        return month == 1 ? 12:(month-1);
    }
    private int calculateYearOfBeforeMonth(){
        return month == 1 ? (year-1):year;
    }
}
