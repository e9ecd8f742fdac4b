/*
 * Holds an entrance code for the award module, with unread counts for regular awards and education
 * approvals and an approval flag, all as Strings.
 */
package com.xiao.parent.ui.bean;

public class ModuleAwardEntranceCodeBean {
	private String entranceCode;
	/**
	 * Unread counts are text, so checking for none means comparing with "0" or parsing to a number
	 * first.
	 */
	private String awardUnread;	//	常规奖励未读数
	private String approveUnread;	//	教育审核未读数
	private String approveEnable;	//	教育审核标记
	
	public String getEntranceCode() {
		return entranceCode;
	}

	public void setEntranceCode(final String entranceCode) {
		this.entranceCode = entranceCode;
	}

	public String getAwardUnread() {
		return awardUnread;
	}

	public void setAwardUnread(final String awardUnread) {
		this.awardUnread = awardUnread;
	}

	public String getApproveUnread() {
		return approveUnread;
	}

	public void setApproveUnread(final String approveUnread) {
		this.approveUnread = approveUnread;
	}

	public String getApproveEnable() {
		return approveEnable;
	}

	public void setApproveEnable(final String approveEnable) {
		this.approveEnable = approveEnable;
	}

	public ModuleAwardEntranceCodeBean() {
		super();
	}

	/**
	 * Four Strings in the order entranceCode, awardUnread, approveUnread, approveEnable; swapping
	 * the two unread counts compiles but fills the wrong fields.
	 */
	public ModuleAwardEntranceCodeBean(final String entranceCode, final String awardUnread, final String approveUnread,
			final String approveEnable) {
		super();
		this.entranceCode = entranceCode;
		this.awardUnread = awardUnread;
		this.approveUnread = approveUnread;
		this.approveEnable = approveEnable;
	}

}
