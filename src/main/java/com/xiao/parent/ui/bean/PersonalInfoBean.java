/*
 * Groups a parent record and a child record. Each is a non-static inner class with public fields
 * and no methods.
 */
package com.xiao.parent.ui.bean;

public class PersonalInfoBean {
	public class ChildInfoBean {
		public String studentName;// "unknown"
		public String itemsName;// "默认班级"
		public String studentCode;
		public String studentAddr;
		public String dormitory;
	}

	public class ParentInfoBean {
		public String parentName;// "test"
		public String phone;
		public String parentId;
		public String parentHeadUrl;
		public String talkId;// 聊天id
	}

	/**
	 * Both references stay null until they are assigned.
	 */
	public ParentInfoBean parentInfo;
	public ChildInfoBean childInfo;
}
