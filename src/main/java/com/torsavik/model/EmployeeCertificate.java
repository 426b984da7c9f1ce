/*
 * Bean holding two OData Guid ids, four strings and two Joda LocalDateTime dates, with a getter
 * and setter for each and no checks, so every field starts null and may stay null.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

/**
 * One certificate of an employee. The string fields are read by name through
 * HRMCommon.getProperty, so their names match the form's view ids.
 */
public class EmployeeCertificate {
	
	/**
	 * The two Guid fields are not among the string fields matched by name; they carry the record's
	 * own id and the id of its certificate type.
	 */
	private Guid employeeCertificationID;
	private Guid certificateTypeID;
	private String certificateName;
	private String certificateType;
	private String certificateLevel;
	/**
	 * level sits beside certificateLevel as a separate field, and the two are set and read
	 * independently.
	 */
	private String level;
	/**
	 * LocalDateTime holds no time zone, and nothing here checks that expirationDate falls after
	 * startDate.
	 */
	private LocalDateTime startDate;
	private LocalDateTime expirationDate;
	
	public Guid getEmployeeCertificationID() {
		return employeeCertificationID;
	}
	public void setEmployeeCertificationID(Guid employeeCertificationID) {
		this.employeeCertificationID = employeeCertificationID;
	}
	public Guid getCertificateTypeID() {
		return certificateTypeID;
	}
	public void setCertificateTypeID(Guid certificateTypeID) {
		this.certificateTypeID = certificateTypeID;
	}
	public String getCertificateName() {
		return certificateName;
	}
	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}
	public String getCertificateType() {
		return certificateType;
	}
	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}
	public String getCertificateLevel() {
		return certificateLevel;
	}
	public void setCertificateLevel(String certificateLevel) {
		this.certificateLevel = certificateLevel;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public LocalDateTime getStartDate() {
		return startDate;
	}
	public void setStartDate(LocalDateTime startDate) {
		this.startDate = startDate;
	}
	public LocalDateTime getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(LocalDateTime expirationDate) {
		this.expirationDate = expirationDate;
	}

}
