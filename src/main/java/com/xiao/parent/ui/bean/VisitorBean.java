/*
 * Groups the response types for a visitor appointment form. VisitorCateBean is the top level: it
 * holds one visitor-object block and a list of visit types. The object block in turn holds the
 * class teacher's details and a list of other staff. The outer class has no fields of its own and
 * only groups these static nested types.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 访客预约申请的可选项：访问对象（孩子及其班主任、可访问的教工）和访问类型
 */
public class VisitorBean {

	/** prtVisitorObjAndTypeV620 的数据：访问对象与访问类型 */
	public static class VisitorCateBean {
		/**
		 * A single VisitorObjBean rather than a collection.
		 */
		private VisitorObjBean objList;
		private List<TypeBean> typeList;

		public VisitorObjBean getObjList() {
			return objList;
		}

		public List<TypeBean> getTypeList() {
			return typeList;
		}
	}

	/** 访问对象：孩子姓名、孩子的班主任，以及可选的教工 */
	public static class VisitorObjBean {
		private String visitorName;
		private String classTeacherTalkId;
		private String classTeacherName;
		private String classTeacherPhone;
		/**
		 * Staff beyond the class teacher; null unless the response fills it.
		 */
		private List<VisitorTeacherBean> teacherList;

		public String getVisitorName() {
			return visitorName;
		}

		public String getClassTeacherTalkId() {
			return classTeacherTalkId;
		}

		public String getClassTeacherName() {
			return classTeacherName;
		}

		public String getClassTeacherPhone() {
			return classTeacherPhone;
		}

		public List<VisitorTeacherBean> getTeacherList() {
			return teacherList;
		}
	}

	/** 可访问的教工，随 Intent 传给搜索页 */
	public static class VisitorTeacherBean implements Serializable {
		/**
		 * Only this nested type is Serializable, so among them only it can be written out with
		 * Java serialization; all of its fields are read-only.
		 */
		private String visitorPersonId;
		private String visitorPersonName;
		private String departmentName;
		private String phone;

		public String getVisitorPersonId() {
			return visitorPersonId;
		}

		public String getVisitorPersonName() {
			return visitorPersonName;
		}

		public String getDepartmentName() {
			return departmentName;
		}

		public String getPhone() {
			return phone;
		}
	}

	/** 访问类型：编号与名称 */
	public static class TypeBean {
		private String id;
		private String msg;

		public String getId() {
			return id;
		}

		public String getMsg() {
			return msg;
		}
	}
}
