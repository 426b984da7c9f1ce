/*
 * Holds one boxed Integer, so the result can also be null when no number was set.
 */
package com.torsavik.model;

/**
 * Single number result of a service operation.
 */
public class IntegerWrapper {
	
	private Integer number;
	
	public Integer getNumber() {
		return number;
	}
	public void setNumber(Integer number) {
		this.number = number;
	}

}
