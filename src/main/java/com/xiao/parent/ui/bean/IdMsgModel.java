/*
 * Pairs an id with a message and a selection marker, plus a boolean check flag for UI state. The
 * constructor does not set that flag, so it starts false.
 */
package com.xiao.parent.ui.bean;

public class IdMsgModel {
	private String id;
	private String msg;
	private String isSel;
	private boolean isCheck;
	
	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public IdMsgModel(String id, String msg,String isSel) {
		super();
		this.id = id;
		this.msg = msg;
		this.isSel=isSel;
	}

	public String getIsSel() {
		return isSel;
	}

	public void setIsSel(String isSel) {
		this.isSel = isSel;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		// isSel and the check flag are left out of this text.
		return "IdMsgModel [id=" + id + ", msg=" + msg + "]";
	}
	
	
}
