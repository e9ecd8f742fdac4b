/*
 * Holds evaluation data as public String fields: a summary record at the top, with inner classes
 * for an evaluation's detail, its pictures and its replies.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class EvaluateBean {
	public String remark;
	public String evaluateRank;
	public String createDate;
	public String evaluateId;
	public String replayNum;
	
	/**
	 * Both nested types are non-static inner classes, so creating one needs an EvaluateBean
	 * instance.
	 */
	public class EvaluateDetailPic {
		public String url;
		public String evaluateImgId; //	评价图片编号
	}
	public class EvaluateDetail {
		public String createDate;
		public String evaluateId; //	评价编号
		public String msg;// 评价内容
		public String replayFlag; // 是否回复
		public IdNameBean evaluateTitle;// 指标列表
		public List<EvaluateDetailPic> urlList;// 评价图片
		public String selEvaluateRank;// 档次（1=好；2=良好；3=一般）
		public String teacherName;// 教师名称
		/**
		 * Unlike the other detail fields, the reply list is private and reached only through its
		 * accessors.
		 */
		private List<EvaluateDetailReplyBean> replayList;
		public List<EvaluateDetailReplyBean> getReplayList() {
			return replayList;
		}
		public void setReplayList(List<EvaluateDetailReplyBean> replayList) {
			this.replayList = replayList;
		}
		
	}
}
