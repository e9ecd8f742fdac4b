/*
 * Summarises school entry and exit records for one status: a count, a status code with its display
 * name, and the individual card-swipe records behind them. Each record holds direction codes,
 * check time, swipe photo URL, a time label and a head image URL. num is a String, and nothing
 * here ties it to the size of recordList.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class InOutSchSumListBean {
	private String num;
	private String status;
	private String statusName;

	private List<InOutSchSumListChildBean> recordList;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public List<InOutSchSumListChildBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<InOutSchSumListChildBean> recordList) {
		this.recordList = recordList;
	}

	/**
	 * A non-static inner class, so each record needs an enclosing InOutSchSumListBean to be
	 * created.
	 */
	public class InOutSchSumListChildBean {
		private String eventDirection;//	事件标志
		/**
		 * Held as text, so the exit code must be matched as the String "-1", not as the number -1.
		 */
		private String checkDirection;//	出入▪校园标志（1=进校；-1=出校；9=未知）
		private String checkTime;//	检查时间
		private String realUrl;//	刷卡时图片url
		private String timeTypeName;//	刷卡时间
		private String url;//	头像url
		
		public String getEventDirection() {
			return eventDirection;
		}

		public void setEventDirection(String eventDirection) {
			this.eventDirection = eventDirection;
		}

		public String getCheckDirection() {
			return checkDirection;
		}

		public void setCheckDirection(String checkDirection) {
			this.checkDirection = checkDirection;
		}

		public String getCheckTime() {
			return checkTime;
		}

		public void setCheckTime(String checkTime) {
			this.checkTime = checkTime;
		}

		public String getRealUrl() {
			return realUrl;
		}

		public void setRealUrl(String realUrl) {
			this.realUrl = realUrl;
		}

		public String getTimeTypeName() {
			return timeTypeName;
		}

		public void setTimeTypeName(String timeTypeName) {
			this.timeTypeName = timeTypeName;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
