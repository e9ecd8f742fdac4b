/*
 * Holds an energy value with its energy ids, both as Strings, set through the constructor or the
 * setters; nothing here parses the two or links them.
 */
package com.xiao.parent.ui.bean;

public class ModuleMoralEduMainBallBean {
	private String energy;
	private String energyIds;
	
	public String getEnergy() {
		return energy;
	}

	public void setEnergy(final String energy) {
		this.energy = energy;
	}

	public String getEnergyIds() {
		return energyIds;
	}

	public void setEnergyIds(final String energyIds) {
		this.energyIds = energyIds;
	}

	public ModuleMoralEduMainBallBean() {
		super();
	}

	public ModuleMoralEduMainBallBean(final String energy, final String energyIds) {
		super();
		this.energy = energy;
		this.energyIds = energyIds;
	}

}
