/*
 * Plain holder for one family member of an employee: two Guid keys, the member's name and
 * relationship label, a Joda birth date, a job field and three contact strings. Every accessor
 * only reads or writes its own field, with no checks, so null or empty values pass through
 * unchanged.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

/**
 * One family member of an employee. The string fields are read by name through
 * HRMCommon.getProperty, so their names match the form's view ids.
 */
public class EmployeeRelationship {
	
	/**
	 * Key of this family-member record itself; relationshipID below has the same name and Guid
	 * type as the key of Relationship.
	 */
	private Guid employeeRelationshipID;
	private Guid relationshipID;
	private String fullName;
	private String relationshipName;
	/**
	 * The only field that is neither a key nor text: a Joda LocalDateTime, which has a time of day
	 * but no zone.
	 */
	private LocalDateTime birthdate;
	private String career;
	private String mobile;
	private String tel;
	private String address;
	
	public Guid getEmployeeRelationshipID() {
		return employeeRelationshipID;
	}
	public void setEmployeeRelationshipID(Guid employeeRelationshipID) {
		this.employeeRelationshipID = employeeRelationshipID;
	}
	public Guid getRelationshipID() {
		return relationshipID;
	}
	public void setRelationshipID(Guid relationshipID) {
		this.relationshipID = relationshipID;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getRelationshipName() {
		return relationshipName;
	}
	public void setRelationshipName(String relationshipName) {
		this.relationshipName = relationshipName;
	}
	public LocalDateTime getBirthdate() {
		return birthdate;
	}
	public void setBirthdate(LocalDateTime birthdate) {
		this.birthdate = birthdate;
	}
	public String getCareer() {
		return career;
	}
	public void setCareer(String career) {
		this.career = career;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

}
