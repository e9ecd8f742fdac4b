/*
 * Wraps a single honorName string, one element of the honorList in MoralEduTableBean.
 */
package com.xiao.parent.ui.bean;

public class MoralEduTableHonorBean {
	
	/*honorName:""*/
	
	private String honorName;

	public MoralEduTableHonorBean() {
		super();
	}

	public MoralEduTableHonorBean(String honorName) {
		super();
		this.honorName = honorName;
	}

	public String getHonorName() {
		return honorName;
	}

	public void setHonorName(String honorName) {
		this.honorName = honorName;
	}
	

}
