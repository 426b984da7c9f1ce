/*
 * Holds an Integer pickListID plus pickListType and pickListValue strings, each set and read
 * without checks and null until assigned.
 */
package com.torsavik.model;

public class PickListMobile {
	private Integer pickListID;
	private String pickListType;
	private String pickListValue;
	public Integer getPickListID() {
		return pickListID;
	}
	public void setPickListID(Integer pickListID) {
		this.pickListID = pickListID;
	}
	public String getPickListType() {
		return pickListType;
	}
	public void setPickListType(String pickListType) {
		this.pickListType = pickListType;
	}
	public String getPickListValue() {
		return pickListValue;
	}
	public void setPickListValue(String pickListValue) {
		this.pickListValue = pickListValue;
	}
	
}
