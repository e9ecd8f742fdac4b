/*
 * Three public strings, name, logo and intro, with no methods.
 */
package com.xiao.parent.ui.bean;

public class SchoolProfileBean {
	public String name;
	public String logo;
	public String intro;
}
