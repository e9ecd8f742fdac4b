/*
 * Serves as one mutable event object for the ordering screens: a sender sets a kind in flag and
 * fills only the fields that kind uses, leaving the rest at their defaults.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

/**
 * 点餐模块的 EventBus 事件：flag 区分切换页签、查看订单、已选菜品与刷新评价
 */
public class EventBusOrder {
	/**
	 * Defaults to 0, so an event whose flag was never set arrives with 0.
	 */
	private int flag;
	private int index;
	private String orderId;
	private List<MyMenuChooseList> menuContentLists;
	/**
	 * Starts false, so a receiver cannot tell an unset refresh from an explicit false.
	 */
	private boolean refresh;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public List<MyMenuChooseList> getMenuContentLists() {
		return menuContentLists;
	}

	public void setMenuContentLists(List<MyMenuChooseList> menuContentLists) {
		this.menuContentLists = menuContentLists;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
