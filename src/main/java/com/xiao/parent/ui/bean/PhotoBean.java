/*
 * Holds one photo entry as public string fields, plus three nested shapes: an index pair, a grid
 * picture and a detail record.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

public class PhotoBean implements Serializable {

	public String createDate; // "2014-09-22 13:46:54"
	public String photoId; // "2384"
	public String teacherId;
	public String title; // "测试活动",
	public String url; // "/image/CompetitionPicture/17/2384/cloth.png",
	public String urlId; // "318",
	public String photoCount; // "1",
	public String joinSum; // "1"

	/**
	 * This class is non-static, so creating one needs an enclosing PhotoBean instance. Both ints
	 * default to zero.
	 */
	public class IndexPosition {
		public int pageIndex;
		public int position;
	}

	/**
	 * This class is Serializable, and its hidden link to the outer PhotoBean is serializable too.
	 */
	public class PhotoGrid implements Serializable{
		public String pictureId; // 318,
		public String picUrl; // "/image/Picture/10/Photo/356114/35645.jpg",
		public String picName;
		public String picCount;
		public String realUrl; // ""
		public String remark;
		public String title;
	}

	public class PhotoDetail {
		public String photoId; // "2384"
		public String schoolId;
		public String classId;
		public String teacherId;
		public String title; // "测试活动",
		public String content;
		public String joinSum; // "1"
	}
}
