/*
 * Groups a date label with the health check records taken under it; each HealthReportHomeBeanChild
 * holds one check's time, type, check result, temperature result and temperature reading.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class HealthReportHomeBean {
	private String dateTime;	//	时间
	private List<HealthReportHomeBeanChild> list;
	
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public List<HealthReportHomeBeanChild> getList() {
		return list;
	}
	public void setList(List<HealthReportHomeBeanChild> list) {
		this.list = list;
	}
	/**
	 * A non-static inner class, so new instances need an enclosing HealthReportHomeBean.
	 */
	public class HealthReportHomeBeanChild {
		/**
		 * Date and time are packed into one fourteen-digit String of the form yyyyMMddHHmmss.
		 */
		private String checkTime;	// 检查时间（eg:20160520034500）
		private String typeId;// 类别编号
		private String typeName; // 类别名称（eg:早检、晨检、午检、晚检、体温录入）
		/**
		 * checkState and tempState are separate, so a check can be normal while the temperature is
		 * marked abnormal, or the reverse.
		 */
		private String checkState; // 检查状态（2=正常；3=异常）
		private String tempState; // 体温状态（2=正常；3=异常）
		/**
		 * Kept as a String, so the single decimal place stays exactly as sent; parse it only when
		 * a number is needed.
		 */
		private String temp; // 体温（备注：保留一位小数）
		
		public String getCheckTime() {
			return checkTime;
		}
		public void setCheckTime(String checkTime) {
			this.checkTime = checkTime;
		}
		
		public String getTypeId() {
			return typeId;
		}
		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}
		public String getTypeName() {
			return typeName;
		}
		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}
		public String getCheckState() {
			return checkState;
		}
		public void setCheckState(String checkState) {
			this.checkState = checkState;
		}
		public String getTempState() {
			return tempState;
		}
		public void setTempState(String tempState) {
			this.tempState = tempState;
		}
		public String getTemp() {
			return temp;
		}
		public void setTemp(String temp) {
			this.temp = temp;
		}
	}
}
