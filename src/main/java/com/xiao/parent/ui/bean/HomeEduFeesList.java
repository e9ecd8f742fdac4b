/*
 * Holds one row of the education fee order list: order id, payment source, type and content
 * labels, deducted and actual amounts, status text, end and creation times, and whether a refund
 * is allowed after the payment period. Every value is a String as received; nothing here parses or
 * checks it.
 */
package com.xiao.parent.ui.bean;

public class HomeEduFeesList {
	private String orderId;	//	订单编号
	private String paySource;	//	付款来源（缴费来源1=饭卡余额；2=支付宝；3=微信；4=银联；5=现金）
	private String typeName;	//	类型名称（eg:卡补助、市民卡）
	private String payContent;	//	付款内容（eg:余额、余额充值）
	/**
	 * Amounts are Strings, so totals or comparisons need parsing first; compared as text, "10.00"
	 * sorts before "9.00".
	 */
	private String deducteMoney; //抵扣金额
	private String actualMoney; //实际金额
	private String orderStatus;	//	订单状态（eg:已退款、等待付款、付款失败、已付款—待消费、已付款—已消费）
	/**
	 * Fixed-width digits of this form order correctly even as text, e.g. 20160512090000 sorts
	 * before 20160513080000.
	 */
	private String endDate;	//	结束时间（yyyyMMddHHmmss）
	
	
	private String createDate;
	/**
	 * Compare against the text "0" or "1", since the value is a String and not a boolean.
	 */
	private String endEnable;//缴费结束是否可以退款(0=不可以；1=可以)
	
	
	public String getCreateDate() {
		return createDate;
	}

	public String getEndEnable() {
		return endEnable;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setEndEnable(String endEnable) {
		this.endEnable = endEnable;
	}

	public HomeEduFeesList() {
		super();
	}

	/**
	 * Ten Strings in the order orderId, paySource, typeName, payContent, deducteMoney,
	 * actualMoney, orderStatus, endDate, createDate, endEnable; a swapped pair compiles but fills
	 * the wrong fields.
	 */
	public HomeEduFeesList(String orderId, String paySource, String typeName,
			String payContent, String deducteMoney, String actualMoney,
			String orderStatus, String endDate, String createDate,
			String endEnable) {
		super();
		this.orderId = orderId;
		this.paySource = paySource;
		this.typeName = typeName;
		this.payContent = payContent;
		this.deducteMoney = deducteMoney;
		this.actualMoney = actualMoney;
		this.orderStatus = orderStatus;
		this.endDate = endDate;
		this.createDate = createDate;
		this.endEnable = endEnable;
	}

	public String getActualMoney(){
		return actualMoney;
	}
	public String getDeducteMoney(){
		return deducteMoney;
	}
	
	public String getEndDate() {
		return endDate;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getPayContent() {
		return payContent;
	}

	public String getPaySource() {
		return paySource;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setActualMoney(final String actualMoney) {
		this.actualMoney = actualMoney;
	}
	public void setDeducteMoney(final String deducteMoney) {
		this.deducteMoney = deducteMoney;
	}

	public void setEndDate(final String endDate) {
		this.endDate = endDate;
	}

	public void setOrderId(final String orderId) {
		this.orderId = orderId;
	}

	public void setOrderStatus(final String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setPayContent(final String payContent) {
		this.payContent = payContent;
	}

	public void setPaySource(final String paySource) {
		this.paySource = paySource;
	}

	public void setTypeName(final String typeName) {
		this.typeName = typeName;
	}
}
