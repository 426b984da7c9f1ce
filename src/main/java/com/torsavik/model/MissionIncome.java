/*
 * Holds an amount, a name and a description for one line tied to a missionAllowanceID, a Guid of
 * the same type as MissionAllowance's identifier, through plain getters and setters with no
 * checks.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class MissionIncome {
	public Object getAmount() {
		return amount;
	}
	public void setAmount(Object amount) {
		this.amount = amount;
	}
	private Guid missionAllowanceID;
	private Guid missionAllowanceIncomeID;
	private String missionAllowanceIncomeName;
	private String description;
	public Guid getMissionAllowanceID() {
		return missionAllowanceID;
	}
	public void setMissionAllowanceID(Guid missionAllowanceID) {
		this.missionAllowanceID = missionAllowanceID;
	}
	public Guid getMissionAllowanceIncomeID() {
		return missionAllowanceIncomeID;
	}
	public void setMissionAllowanceIncomeID(Guid missionAllowanceIncomeID) {
		this.missionAllowanceIncomeID = missionAllowanceIncomeID;
	}
	public String getMissionAllowanceIncomeName() {
		return missionAllowanceIncomeName;
	}
	public void setMissionAllowanceIncomeName(String missionAllowanceIncomeName) {
		this.missionAllowanceIncomeName = missionAllowanceIncomeName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Typed as Object, so any value is stored unchanged and callers must cast it on read; it stays
	 * null until setAmount runs.
	 */
	private Object amount;
}
