/*
 * Describes one entry of a feature grid: a category flag, two int values for icon and text, and an
 * availability marker, all set together by the constructor. Nested types add a table of
 * per-feature int values, a code with its free marker, and a NewPoint status record that embeds
 * that table.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

public class ModuleBean implements Serializable {

	public String flag;	// 类别（见常量类Contants.java）
	public int resIcon; // 图片
	public int resText;	// 文字
	public String isFree; // 是否可用（是否有显示权限）
	public Module module;
	
	/**
	 * Module and NewPoint are inner classes, so they need a ModuleBean instance to be created;
	 * Module is Serializable like its outer class.
	 */
	public class Module implements Serializable{
		public int edu_fees;
		public int stuleave;
		public int stucheck;
		public int notice;
		public int warning;

		public int task;
		public int evaluate;
		public int rule;
		public int morality_tree_p;

		public int result;
		public int award;

	}
	
	/**
	 * Static, so a CodeBean can be created on its own, through either constructor, without any
	 * ModuleBean.
	 */
	public static class CodeBean {
		public String code; // 功能编号
		public String isFree; // 是否免费（1=是；2=否）
		public CodeBean() {
			super();
		}
		public CodeBean(String code, String isFree) {
			super();
			this.code = code;
			this.isFree = isFree;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getIsFree() {
			return isFree;
		}
		public void setIsFree(String isFree) {
			this.isFree = isFree;
		}
		
	}

	public class NewPoint{
		public String studentStatus;//	是否注销（0=否；1=是）	String	否
		public String feedBack;//	意见反馈（显示“new”标签）	String	否
		public String logoWall;//	校园风采（显示“new”标签）	String	否
		public String newsClass;//	班级圈（显示“new”标签）	String	否
		public String nopay;//	缴费状态（0=未缴费；1=完全缴费）	String	否
		public String schoolName;//	学校名称	String	否
		public Module module;
	}

	public ModuleBean(String flag, int resIcon, int resText, String isFree) {
		super();
		this.flag = flag;
		this.resIcon = resIcon;
		this.resText = resText;
		this.isFree = isFree;
	}
	
	

}
