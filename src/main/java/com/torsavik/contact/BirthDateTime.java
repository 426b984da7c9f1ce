/*
 * Plain holder pairing a display name with its filter value; both are fixed at construction and
 * have no setters.
 */
package com.torsavik.contact;

/**
 * One period of the birthday filter: its display name and its OPTION_BIRTHDATE value
 * (1 today, 2 this week, 3 this month).
 */
public class BirthDateTime {
	private String name;
	private int index;

	public BirthDateTime(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}
}
