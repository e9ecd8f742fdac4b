/*
 * Groups the shapes of an evaluation flow as non-static inner classes with public fields. These
 * cover course lists split into completed and not completed, question and option beans, detail
 * beans and submit beans. The outer class holds the evaluation's own id, name, status and dates,
 * plus three int flag constants. Creating an inner instance with new needs an enclosing
 * TeachEvaluationBean.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

public class TeachEvaluationBean {

	public class AssessBean {
		public String evalModelId; // 369,
		public String teacherId;
		public String teacherName;
		public String courseId; // 6011,
		public String courseName; // "澳洲旅游",
		public String modelName; // "高中小考评估",
		public String evalTeacherId; // 145,
		public String showGuide; // 1
	}

	public class AssessCourseBean {
		public String status; // "0",
		// 0：全部评价结束
		// 1：该课程有未评价完的老师
		// 2：该课程全部老师未评价

		public String remark; // "当前课程尚有未评价的老师哦~",

		public List<AssessBean> noCompletedList;
		public List<AssessBean> completedList;
	}

	public class CustomAssessCourse {
		public int flag;

		public List<AssessBean> childList;

	}

	public static final int FLAG_COMPLETED = 1;// 进入完成列表

	public static final int FLAG_WAITING = -1;// 进入待评改课和老师

	public static final int FLAG_GIVEUP = -2;// 放弃评估

	public String assessId; // 358,
	public String name; // "A高中前期测试（冲刺）",
	public String status; // 1,
	public String startTime; // "2016-06-06",
	public String endTime; // "2016-06-22",
	public String info; // "",

	/**
	 * Inherits qsType, name, evalContentId and result from CustomQuestionChild, and adds items.
	 */
	public class QuestionChildBean extends CustomQuestionChild {
		public String items; // 100.0
	}

	/**
	 * Private base shared by QuestionChildBean and CustomAssessQuestionBean. Because it is
	 * Serializable, both subclasses are Serializable too.
	 */
	private class CustomQuestionChild implements Serializable {
		public String qsType; // 8,
		public String name;// 题名
		public String evalContentId; // 3505,
		public String result; // 题目
	}

	public class AssessQuestionBean {
		public String name; // 课程名称,
		public String qsCount; // 100.0,
		public List<QuestionChildBean> childList;
	}

	/**
	 * Declares the question fields directly instead of extending CustomQuestionChild, so this
	 * class is not Serializable.
	 */
	public class AssessDetailChildBean {
		public String qsType; // 8,
		public String name; // 题名
		public String items; // "100.0",
		public String result; // 字型
	}

	public class AssessDetailBean {
		public String name; // 课程名称
		public List<AssessDetailChildBean> childList;
	}

	/**
	 * Adds group and child positions to the inherited question fields. Both are ints that default
	 * to zero.
	 */
	public class CustomAssessQuestionBean extends CustomQuestionChild {
		public int groupPosition;
		public int childPosition;
		public String cate; // comment:评分,text:文字,select:选择
		public String index;
		public String ask; // 题干
		public List<QuestionOptionBean> optionList;
	}

	public class QuestionOptionBean {
		public String option; // ABC
		public String score; // "10.0"
		public String txt; // 选项文字
		public boolean isCheked;
	}

	public class SubmitShowBean {
		public String cate;
		public List<SubmitBean> resultList;
	}

	public class SubmitBean {
		public int index;
		public String qsType;
		public String evalContentId;
		public String result;
	}

}
