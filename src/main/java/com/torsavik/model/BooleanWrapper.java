/*
 * Mutable holder for one Boolean result; value is null until setValue is called.
 */
package com.torsavik.model;

/**
 * Single Boolean result of a service operation.
 */
public class BooleanWrapper {
	
	private Boolean value;
	
	public Boolean getValue() {
		return value;
	}
	public void setValue(Boolean value) {
		this.value = value;
	}

}
