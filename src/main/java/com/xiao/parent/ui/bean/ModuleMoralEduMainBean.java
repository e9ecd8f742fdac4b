/*
 * Holds one screen's data as plain fields: a total energy string, a list of trunk entries, one
 * news item and a list of energy entries, in the key layout sketched in the block comment. Nothing
 * is computed or checked; each getter returns exactly what the constructor or setter stored, null
 * included.
 */
package com.xiao.parent.ui.bean;

import java.util.List;

public class ModuleMoralEduMainBean {
	
	/*totalEnergy:""
	trunkList:
		energy:""
		name:""
		pecent:""
		trunkId:""
	showNews:
		energy:""
		events:""
		text:""
	energyList:
		energy:""
		key:""
		msg:""
		trunkId:""*/
	
	private String totalEnergy;
	/**
	 * Each element carries energy, name, pecent and trunkId, the nested keys listed under
	 * trunkList.
	 */
	private List<ModuleMoralEduMainGroupListBean> trunkList;
	private ModuleMoralEduMainShowNews showNews;
	/**
	 * Entries for the energy, key, msg and trunkId keys under energyList.
	 */
	private List<ModuleMoralEduMainBallBean> energyList;
	
	public ModuleMoralEduMainBean() {
		super();
	}
	/**
	 * Stores the given list references directly, so later changes to those lists show through the
	 * getters.
	 */
	public ModuleMoralEduMainBean(String totalEnergy,
			List<ModuleMoralEduMainGroupListBean> trunkList,
			ModuleMoralEduMainShowNews showNews,
			List<ModuleMoralEduMainBallBean> energyList) {
		super();
		this.totalEnergy = totalEnergy;
		this.trunkList = trunkList;
		this.showNews = showNews;
		this.energyList = energyList;
	}
	public String getTotalEnergy() {
		return totalEnergy;
	}
	public void setTotalEnergy(String totalEnergy) {
		this.totalEnergy = totalEnergy;
	}
	public List<ModuleMoralEduMainGroupListBean> getTrunkList() {
		return trunkList;
	}
	public void setTrunkList(List<ModuleMoralEduMainGroupListBean> trunkList) {
		this.trunkList = trunkList;
	}
	public ModuleMoralEduMainShowNews getShowNews() {
		return showNews;
	}
	public void setShowNews(ModuleMoralEduMainShowNews showNews) {
		this.showNews = showNews;
	}
	public List<ModuleMoralEduMainBallBean> getEnergyList() {
		return energyList;
	}
	public void setEnergyList(List<ModuleMoralEduMainBallBean> energyList) {
		this.energyList = energyList;
	}
	
	

}
