/*
 * Carries a flag-tagged message, with constructor overloads that fill different subsets of its
 * public fields.
 */
package com.xiao.parent.ui.bean;

public class EventMessageBean {
	public int flag;
	public String msg;
	public int index;
	public String[] data;
	public String msg2;
	
	/**
	 * Fields a constructor leaves out keep Java defaults: index 0, msg, msg2 and data null. Among
	 * the constructors, only this one sets msg2 and only the String[] one sets data.
	 */
	public EventMessageBean(int flag, String msg, int index, String msg2) {
		super();
		this.flag = flag;
		this.msg = msg;
		this.index = index;
		this.msg2 = msg2;
	}
	public EventMessageBean(int flag, String msg, int index) {
		super();
		this.flag = flag;
		this.msg = msg;
		this.index = index;
	}
	public EventMessageBean(int flag, int index) {
		super();
		this.flag = flag;
		this.index = index;
	}
	public EventMessageBean(int flag, String[] data) {
		super();
		this.flag = flag;
		this.data = data;
	}
	public EventMessageBean(int flag, String msg) {
		super();
		this.flag = flag;
		this.msg = msg;
	}
	
}
