/*
 * Holds the full detail of one education fee payment order: amounts paid and deducted, status and
 * payment source codes, the school, order info lines, the fee items, an external order number and
 * a service time. Money amounts and codes are stored as unparsed Strings. Fields are filled either
 * through the setters after the no-argument constructor, or all at once through the ten-argument
 * constructor.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class HomeEduFeesDetailsBean {
	private String actualMoney;	//	实付款（退款金额）
	private String deducteMoney;	//	抵扣金额（使用红包）
	private String orderRealStatus;	//	教育缴费状态（0=等待付款；1=已付款-待消费；2=已付款-已消费；3=已退款；4=已过期；5=等待付款(已申请退款)）
	private String payContent;	//	付款项目（项目内容）
	private String paySource;	//	付款来源（0=无使用；1=饭卡余额；2=支付宝；3=微信；4＝银联；5=现金；
	// 6=刷卡；7＝乐呗分期付；8=代金券；9=赠送）
	private String schoolName;	//	学校名称
	/**
	 * Each order info entry is a plain String; no structure is imposed on the lines here.
	 */
	private List<String> orderInfoList;	//	订单信息（集合，明细）
	private List<HomeEduFeesDetailsItemBean> itemDetail;	//	缴费项目-列表
	private String outTradeNo;	//	外部订单号
	public String getActualMoney() {
		return actualMoney;
	}

	public void setActualMoney(String actualMoney) {
		this.actualMoney = actualMoney;
	}

	public String getDeducteMoney() {
		return deducteMoney;
	}

	public void setDeducteMoney(String deducteMoney) {
		this.deducteMoney = deducteMoney;
	}

	public String getOrderRealStatus() {
		return orderRealStatus;
	}

	public void setOrderRealStatus(String orderRealStatus) {
		this.orderRealStatus = orderRealStatus;
	}

	public String getPayContent() {
		return payContent;
	}

	public void setPayContent(String payContent) {
		this.payContent = payContent;
	}

	public String getPaySource() {
		return paySource;
	}

	public void setPaySource(String paySource) {
		this.paySource = paySource;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public List<String> getOrderInfoList() {
		return orderInfoList;
	}

	public void setOrderInfoList(List<String> orderInfoList) {
		this.orderInfoList = orderInfoList;
	}

	public List<HomeEduFeesDetailsItemBean> getItemDetail() {
		return itemDetail;
	}

	public void setItemDetail(List<HomeEduFeesDetailsItemBean> itemDetail) {
		this.itemDetail = itemDetail;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
	
	/**
	 * Declared apart from the other fields, yet the ten-argument constructor sets it last together
	 * with them.
	 */
	private String serviceTime;	// 服务时间
	
	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public HomeEduFeesDetailsBean() {
		super();
	}

	/**
	 * Parameters follow the field order with serviceTime last. Eight of the ten are Strings, so
	 * swapping two of them compiles and silently stores each value in the wrong field.
	 */
	public HomeEduFeesDetailsBean(String actualMoney, String deducteMoney,
			String orderRealStatus, String payContent, String paySource,
			String schoolName, List<String> orderInfoList,
			List<HomeEduFeesDetailsItemBean> itemDetail, String outTradeNo,
			String serviceTime) {
		super();
		this.actualMoney = actualMoney;
		this.deducteMoney = deducteMoney;
		this.orderRealStatus = orderRealStatus;
		this.payContent = payContent;
		this.paySource = paySource;
		this.schoolName = schoolName;
		// Both lists are stored by reference, so later changes to the caller's lists show through
		// this bean.
		this.orderInfoList = orderInfoList;
		this.itemDetail = itemDetail;
		this.outTradeNo = outTradeNo;
		this.serviceTime = serviceTime;
	}

}
