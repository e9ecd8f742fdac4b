/*
 * Holds one monitor entry as public strings plus private open and openTime fields with accessors.
 * It also nests an organisation node and a connection config.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

public class VideoMonitorBean {
	
	public class VideoMonitorOrg {
		/**
		 * Sets only cid, pId and name, so depth stays 0 and the other fields stay null. The class
		 * is non-static, so it needs an enclosing VideoMonitorBean.
		 */
		public VideoMonitorOrg(String cid, String pId, String name) {
			this.cid = cid;
			this.pId = pId;
			this.name = name;
		}
		
		public int depth;// 当前2节点深度 1
		public String monitorCount;// 10,
		public String orgCode;
		public String cid;
		public String pId;
		public String name;
	}
	
	public class Conf implements Serializable {
		public String serAddr;
		public String ip;
		public String port;
		public String account;
		public String pwd;
	}
	
	public String monitorCode;// 26572,
	public String monitorName;// "门前区1",
	public String monitorUrl;// "1@827@1@undefined@undefined@1",
	public String monitorSys;// "imou",
	public String isOnline;// 1
	private String open;
	private String openTime;
	
	public String getOpen() {
		return open;
	}
	public void setOpen(String open) {
		this.open = open;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
}
