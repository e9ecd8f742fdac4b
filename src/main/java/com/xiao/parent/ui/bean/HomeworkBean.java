/*
 * Models a day's homework: the weekday code and date, a list of per-course summaries with class
 * completion counts, and a detail type for one course's assignment with teacher and parent
 * messages, a rating and two image lists.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

public class HomeworkBean {
	public String weekDay;	//	星期（1=星期一；2=星期二；3=星期三；4=星期四；5=星期五；6=星期六；7=星期日）
	public String jobDate;	//	作业日期 （eg:20160418）
	public List<HomeworkChild> courseList;
	
	/**
	 * The nested types are non-static inner classes, so creating one needs a HomeworkBean
	 * instance.
	 */
	public class HomeworkChild{
		/**
		 * finishNum and stuNum are both Strings, so a ratio such as 12 of 30 needs both parsed
		 * first.
		 */
		public String finishNum;	//	完成人数
		public String stuNum;	//	总人数
		public String courseId;	//	课程
		public String courseName;	//	课程名称
		public String teacherId;	//	老师编号
		public String jobCourseId;	//	课程作业编号
		public String jobHrm;	//	作业时间（整形）
		public String finishFlag;	//	完成结果（0=全部未完成；1=部分完成；2=全部完成）
		public String jobTime;	//	作业时间
	}
	
	public class HomeworkDetail implements Serializable{
		public String jobCourseId;	//	课程作业编号
		public String jobTime;	//	作业时间
		public String completeDate;	//	完成时间
		public String teacherId;	//	老师
		public String teacherName;	//老师名称
		public String finishFlag;	//	完成结果（0=全部未完成；1=部分完成；2=全部完成）（家长端全部完成显示为“已完成”，其他显示为“点击完成”）
		public String courseId;	//	课程
		public String classId;	//	班级
		public String courseName;	//课程名称
		public String className;	//班级名称
		public String parentMsg;	//	家长回复
		public String rank;	//	等级评价（1=非常好；2=好；3=一般；4=下次更努力）（本次）
		public String rankZH;	//	汉字描述
		public String jobContent;	//	文本描述（老师作业描述）
		/**
		 * The two image lists are private and reached through accessors, while the other detail
		 * fields are public.
		 */
		private List<PicUrl> jobStuImgs; //	学生作业图片
		public String teacherMsg;	//	老师回复
		private List<PicUrl> jobImages;	//	老师作业图片
		public List<PicUrl> getJobStuImgs() {
			return jobStuImgs;
		}
		public void setJobStuImgs(List<PicUrl> jobStuImgs) {
			this.jobStuImgs = jobStuImgs;
		}
		public List<PicUrl> getJobImages() {
			return jobImages;
		}
		public void setJobImages(List<PicUrl> jobImages) {
			this.jobImages = jobImages;
		}
		
	}
}
