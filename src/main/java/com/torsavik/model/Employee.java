/*
 * Carries one employee's record: identity, organization unit, work and home contacts, emergency
 * contact, and personal and health details, plus flags used by list screens. isHeader marks a
 * section row made by the two-argument constructor, and isCheck holds the tick that
 * SelectMultiContactActivity toggles and reads. Nearly every accessor stores or returns its field
 * unchanged. setGender turns null into -1, and getMobileNumber falls back to mobile when
 * mobileNumber is null.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class Employee {

	private String lastNameIndex;// dung cho lastname
	/**
	 * searchClient in SelectMultiContactActivity skips rows with this flag set, whatever their
	 * text.
	 */
	private boolean isHeader = false;// dung cho load danh sach header
	/**
	 * Kept on the object itself, so a tick stays with the employee while the adapter redraws; it
	 * is separate from isCheckContact, and neither setter touches the other.
	 */
	private boolean isCheck = false;
	private boolean isCheckContact = false;

	/**
	 * Its toString form is the ID string that SelectMultiContactActivity collects and joins with
	 * "|".
	 */
	private Guid employeeID;

	private String employeeCode;
	private String fullName;
	/**
	 * Null until setGender is first called; after that it is never null, with -1 standing for a
	 * missing value.
	 */
	private Integer gender;
	/**
	 * birthDate, birthDay and employeeBirthdate are three independent fields; setting one does not
	 * update the others.
	 */
	private LocalDateTime birthDate;
	private String birthDay;
	private String jobTitle;
	private String organizationUnitCode;
	private String organizationUnitName;
	private String organizationUnitMapPath;
	private String officeTel;
	private String jobPositionName;
	private String officeEmail;

	private String emergencyRelationshipName;
	private String emergencyContactName;
	private String emergencyContactTel;
	private String emergencyContactMobile;
	private String temporaryAddress;
	private String maritalStatus;
	private String homeTel;
	private String email;
	private String gTalkID;
	private String skypeID;
	private String yahooID;
	private String mSNID;
	private LocalDateTime employeeBirthdate;
	private String mobile;
	/**
	 * Has no setter here; getMobileNumber returns mobile whenever this is null.
	 */
	private String mobileNumber;
	private LocalDateTime modifiedDate;
	private boolean fetchingPhoto;
	private String mISACode;
	private LocalDateTime receiveDate;
	private String lastName;
	private String firstName;
	private LocalDateTime hireDate;
	private String homeLand;
	private String employeeHeight;
	private String employeeWeight;
	private String healthStatus;
	private String healthNote;
	private String ailment;
	private String bloodType;
	/**
	 * A Boolean that starts as null; unboxing getIsDisabled() into a boolean while it is null
	 * throws NullPointerException.
	 */
	private Boolean isDisabled;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		// SelectMultiContactActivity.showFormDetail calls this on each tap, right before it adds
		// or removes the employee's ID, so the flag and the ID list change together.
		this.isCheck = isCheck;
	}
	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	/**
	 * Leaves every reference field null and every boolean flag false.
	 */
	public Employee() {
		super();
	}

	/**
	 * Builds a header row: only fullName and isHeader are set, and every other field keeps its
	 * default.
	 */
	public Employee(String strFullName, boolean blnIsHeader) {
		fullName = strFullName;
		isHeader = blnIsHeader;
	}

	public String getLastNameIndex() {
		return lastNameIndex;
	}

	public void setLastNameIndex(String lastNameIndex) {
		this.lastNameIndex = lastNameIndex;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public Guid getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		// Example: setGender(null) stores -1 and getGender() returns -1, while setGender(2) stores
		// 2.
		if (gender != null) {
			this.gender = gender;
		} else {
			this.gender = -1;
		}
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getJobPositionName() {
		return jobPositionName;
	}

	public void setJobPositionName(String jobPositionName) {
		this.jobPositionName = jobPositionName;
	}

	public String getOrganizationUnitName() {
		return organizationUnitName;
	}

	public void setOrganizationUnitName(String organizationUnitName) {
		this.organizationUnitName = organizationUnitName;
	}

	public String getOrganizationUnitCode() {
		return organizationUnitCode;
	}

	public void setOrganizationUnitCode(String organizationUnitCode) {
		this.organizationUnitCode = organizationUnitCode;
	}

	public String getMISACode() {
		return mISACode;
	}

	public void setMISACode(String mISACode) {
		this.mISACode = mISACode;
	}

	public String getOrganizationUnitMapPath() {
		return organizationUnitMapPath;
	}

	public void setOrganizationUnitMapPath(String organizationUnitMapPath) {
		this.organizationUnitMapPath = organizationUnitMapPath;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getOfficeTel() {
		return officeTel;
	}

	public void setOfficeTel(String officeTel) {
		this.officeTel = officeTel;
	}

	/**
	 * The office email, not email, is the one SelectMultiContactActivity's search matches.
	 */
	public String getOfficeEmail() {
		return officeEmail;
	}

	public void setOfficeEmail(String officeEmail) {
		this.officeEmail = officeEmail;
	}

	public LocalDateTime getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(LocalDateTime birthDate) {
		this.birthDate = birthDate;
	}

	public LocalDateTime getReceiveDate() {
		return receiveDate;
	}

	public void setReceiveDate(LocalDateTime receiveDate) {
		this.receiveDate = receiveDate;
	}

	public LocalDateTime getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(LocalDateTime modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getHomeTel() {
		return homeTel;
	}

	public void setHomeTel(String homeTel) {
		this.homeTel = homeTel;
	}

	/**
	 * The search in SelectMultiContactActivity matches this field directly, not getMobileNumber.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTemporaryAddress() {
		return temporaryAddress;
	}

	public void setTemporaryAddress(String temporaryAddress) {
		this.temporaryAddress = temporaryAddress;
	}

	public String getYahooID() {
		return yahooID;
	}

	public void setYahooID(String yahooID) {
		this.yahooID = yahooID;
	}

	public String getSkypeID() {
		return skypeID;
	}

	public void setSkypeID(String skypeID) {
		this.skypeID = skypeID;
	}

	public String getGTalkID() {
		return gTalkID;
	}

	public void setGTalkID(String gTalkID) {
		this.gTalkID = gTalkID;
	}

	public String getmSNID() {
		return mSNID;
	}

	public void setmSNID(String mSNID) {
		this.mSNID = mSNID;
	}

	public String getEmergencyContactName() {
		return emergencyContactName;
	}

	public void setEmergencyContactName(String emergencyContactName) {
		this.emergencyContactName = emergencyContactName;
	}

	public String getEmergencyRelationshipName() {
		return emergencyRelationshipName;
	}

	public void setEmergencyRelationshipName(String emergencyRelationshipName) {
		this.emergencyRelationshipName = emergencyRelationshipName;
	}

	public String getEmergencyContactMobile() {
		return emergencyContactMobile;
	}

	public void setEmergencyContactMobile(String emergencyContactMobile) {
		this.emergencyContactMobile = emergencyContactMobile;
	}

	public String getEmergencyContactTel() {
		return emergencyContactTel;
	}

	public void setEmergencyContactTel(String emergencyContactTel) {
		this.emergencyContactTel = emergencyContactTel;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public LocalDateTime getEmployeeBirthdate() {
		return employeeBirthdate;
	}

	public void setEmployeeBirthdate(LocalDateTime employeeBirthdate) {
		this.employeeBirthdate = employeeBirthdate;
	}

	public String getMobileNumber() {
		// Example: with mobileNumber null and mobile "0901", this returns "0901"; a non-null
		// mobileNumber is returned even when mobile is also set.
		return mobileNumber != null ? mobileNumber : mobile;
	}

	public boolean isFetchingPhoto() {
		return fetchingPhoto;
	}

	public void setFetchingPhoto(boolean fetchingPhoto) {
		this.fetchingPhoto = fetchingPhoto;
	}

	public boolean isCheckContact() {
		return isCheckContact;
	}

	public void setCheckContact(boolean isCheckContact) {
		this.isCheckContact = isCheckContact;
	}

	public LocalDateTime getHireDate() {
		return hireDate;
	}

	public void setHireDate(LocalDateTime hireDate) {
		this.hireDate = hireDate;
	}

	public String getHomeLand() {
		return homeLand;
	}

	public void setHomeLand(String homeLand) {
		this.homeLand = homeLand;
	}

	public String getEmployeeHeight() {
		return employeeHeight;
	}

	public void setEmployeeHeight(String employeeHeight) {
		this.employeeHeight = employeeHeight;
	}

	public String getEmployeeWeight() {
		return employeeWeight;
	}

	public void setEmployeeWeight(String employeeWeight) {
		this.employeeWeight = employeeWeight;
	}

	public String getHealthStatus() {
		return healthStatus;
	}

	public void setHealthStatus(String healthStatus) {
		this.healthStatus = healthStatus;
	}

	public String getHealthNote() {
		return healthNote;
	}

	public void setHealthNote(String healthNote) {
		this.healthNote = healthNote;
	}

	public String getAilment() {
		return ailment;
	}

	public void setAilment(String ailment) {
		this.ailment = ailment;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public Boolean getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(Boolean isDisabled) {
		this.isDisabled = isDisabled;
	}
}
