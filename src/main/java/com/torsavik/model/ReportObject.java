/*
 * A label paired with a boxed Integer; PersonnelChangesActivity plots no point for an entry whose
 * value is null.
 */
package com.torsavik.model;

/**
 * One value of a report chart with its label. value may be null.
 */
public class ReportObject {
	
	private String label;
	private Integer value;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public Integer getValue() {
		return value;
	}
	public void setValue(Integer value) {
		this.value = value;
	}

}
