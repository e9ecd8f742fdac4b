/*
 * Pairs an amount string with a list of OneCardMonthTradeDetailsItemBean entries. The constructor
 * and the setters store both values as given, with no checks and no copies.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class OneCardMonthTradeDetailsBean {
	private String amount;
	private List<OneCardMonthTradeDetailsItemBean> detailList;

	public OneCardMonthTradeDetailsBean() {
	}

	public OneCardMonthTradeDetailsBean(String amount,
			List<OneCardMonthTradeDetailsItemBean> detailList) {
		super();
		this.amount = amount;
		this.detailList = detailList;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Returns the stored list itself, so any edit by the caller changes this bean.
	 */
	public List<OneCardMonthTradeDetailsItemBean> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<OneCardMonthTradeDetailsItemBean> detailList) {
		this.detailList = detailList;
	}

}
