/*
 * Holds a timetable title and a list of rows. Each row carries a pitchName, start and end times,
 * and one string for each column from weekday1 to weekday7. The day beans hold a title and a flat
 * list of courses, each with a time range, teacher and pitchName.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class TimetableBean {
	public String atabtitle; // "第十六教学周",
	public class TimetableChildBean {
		public String pitchName; // "上午 1",
		public String startTime; // "2015-05-18 08:20:00",
		public String endTime; // "2015-05-18 08:20:00",
		public String weekday1; // "基础英语",
		public String weekday7; // "基础英语",
		public String weekday6; // "基础英语",
		public String weekday5; // "基础英语",
		public String weekday4; // "基础英语",
		public String weekday3; // null,
		public String weekday2; // null
	}
	
	public List<TimetableChildBean> rowlist;
	
	public class TimetableDayBean {
		public String atabtitle; // "第十六教学周",
		public List<TimetableDayChildBean> rowlist;
	}
	
	public class TimetableDayChildBean {
		public String courseName; // "基础英语",
		public String sTime; // "8:15-9:00",
		public String teachername;
		public String pitchName; // 课次
	}
}
