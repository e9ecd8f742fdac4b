/*
 * Serializable value object for one trunk entry with four string fields, usable wherever a
 * Serializable is required.
 */
package com.xiao.parent.ui.bean;

import java.io.Serializable;

/**
 * Suppresses the warning for the missing serialVersionUID; the default computed UID then applies,
 * so adding or changing fields changes the serialized form.
 */
@SuppressWarnings("serial")
public class ModuleMoralEduMainGroupListBean implements Serializable{
	
	/*energy:""
	name:""
	pecent:""
	trunkId:""*/
	
	private String energy;
	private String name;
	/**
	 * Spelled as the pecent key in the layout comment; its getter and setter follow the same
	 * spelling.
	 */
	private String pecent;
	private String trunkId;
	
	public ModuleMoralEduMainGroupListBean() {
		super();
	}

	public ModuleMoralEduMainGroupListBean(String energy, String name, String pecent, String trunkId) {
		super();
		this.energy = energy;
		this.name = name;
		this.pecent = pecent;
		this.trunkId = trunkId;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPecent() {
		return pecent;
	}

	public void setPecent(String pecent) {
		this.pecent = pecent;
	}

	public String getTrunkId() {
		return trunkId;
	}

	public void setTrunkId(String trunkId) {
		this.trunkId = trunkId;
	}

}
