/*
 * Holds one meal evaluation as read-only text, with two nested static lists, option names and
 * picture URLs, whose elements each wrap a single string.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 点餐评价列表项：评价人、是否匿名、星级、评价选项、内容与图片
 */
public class OrderEvaList {
	private String name;
	private String url;
	private String anonymous;
	private String createDate;
	/**
	 * The star rating stays text, so drawing stars needs parsing, and it is null if never set.
	 */
	private String stars;
	private String msg;
	private List<Options> options;
	private List<UrlList> urlList;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getAnonymous() {
		return anonymous;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getStars() {
		return stars;
	}

	public String getMsg() {
		return msg;
	}

	public List<Options> getOptions() {
		return options;
	}

	public List<UrlList> getUrlList() {
		return urlList;
	}

	/** 评价选项 */
	public static class Options {
		private String name;

		public String getName() {
			return name;
		}
	}

	/** 评价图片 */
	public static class UrlList {
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
