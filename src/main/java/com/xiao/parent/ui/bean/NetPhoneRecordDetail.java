package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 上网手机与某人的通话详情：对方信息及按日分组的通话
 */
public class NetPhoneRecordDetail {
	private String name;// 对方姓名
	private String headUrl;// 对方头像
	private String phone;// 对方号码
	private String voipPhone;// 对方上网手机号
	private List<RecordGroup> recordList;// 按日分组的通话

	public String getName() {
		return name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getPhone() {
		return phone;
	}

	public String getVoipPhone() {
		return voipPhone;
	}

	public List<RecordGroup> getRecordList() {
		return recordList;
	}

	/**
	 * 一天的通话
	 */
	public class RecordGroup {
		private String callTime;// 日期
		private List<RecordChild> detail;// 当天各次通话

		public String getCallTime() {
			return callTime;
		}

		public List<RecordChild> getDetail() {
			return detail;
		}
	}

	/**
	 * 一次通话
	 */
	public class RecordChild {
		private String callTime;// 时间
		private String callType;// 呼出/呼入
		private String callRelation;// 与学生的关系
		private String voipType;// 通话方式
		private String msg;// 说明（如通话时长）

		public String getCallTime() {
			return callTime;
		}

		public String getCallType() {
			return callType;
		}

		public String getCallRelation() {
			return callRelation;
		}

		public String getVoipType() {
			return voipType;
		}

		public String getMsg() {
			return msg;
		}
	}
}
