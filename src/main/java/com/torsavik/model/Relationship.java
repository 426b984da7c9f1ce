/*
 * Holds one kind of family relationship as a Guid key and its display name; EmployeeRelationship
 * carries fields of the same names and types.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

/**
 * Kind of family relationship: a Guid identifier and a display name.
 */
public class Relationship {
	
	private Guid relationshipID;
	private String relationshipName;
	
	public Guid getRelationshipID() {
		return relationshipID;
	}
	public void setRelationshipID(Guid relationshipID) {
		this.relationshipID = relationshipID;
	}
	public String getRelationshipName() {
		return relationshipName;
	}
	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}

}
