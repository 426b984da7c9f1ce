/*
 * Bean of personal data: gender as an Integer, four Joda LocalDateTime dates and eleven strings,
 * each with a plain getter and setter and no validation. Every field starts null, so a reader must
 * allow for a missing gender or date before unboxing or formatting it.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;

/**
 * General personal data of one employee. gender is 0 for male and 1 for female. The string
 * fields are read by name through HRMCommon.getProperty, so their names match the view ids.
 */
public class EmployeeGeneralInfo {
	
	/**
	 * Boxed so that an unknown gender can be null; unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer gender;
	/**
	 * The four dates hold no time zone; LocalDateTime keeps only the date and the time of day.
	 */
	private LocalDateTime birthDate;
	private LocalDateTime identifyNumberIssuedDate;
	private LocalDateTime passportIssuedDate;
	/**
	 * passportEffectToDate is separate from passportIssuedDate, and nothing here checks that it
	 * comes later.
	 */
	private LocalDateTime passportEffectToDate;
	/**
	 * maritalStatus is text, not a numeric code like gender.
	 */
	private String maritalStatus;
	private String birthPlace;
	private String homeLand;
	private String temporaryAddress;
	/**
	 * identifyNumber pairs with identifyNumberIssuedDate and identifyNumberIssuedPlace, and
	 * passportNumber with its two passport fields; each part is stored and set on its own.
	 */
	private String identifyNumber;
	private String identifyNumberIssuedPlace;
	private String passportNumber;
	private String passportIssuedPlace;
	/**
	 * ethnic, religion and nationality are free strings, with no fixed set of values enforced
	 * here.
	 */
	private String ethnic;
	private String religion;
	private String nationality;
	
	/**
	 * Returns the boxed value as it is, null included.
	 */
	public Integer getGender() {
		return gender;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	public LocalDateTime getBirthDate() {
		return birthDate;
	}
	public void setBirthDate(LocalDateTime birthDate) {
		this.birthDate = birthDate;
	}
	public LocalDateTime getIdentifyNumberIssuedDate() {
		return identifyNumberIssuedDate;
	}
	public void setIdentifyNumberIssuedDate(LocalDateTime identifyNumberIssuedDate) {
		this.identifyNumberIssuedDate = identifyNumberIssuedDate;
	}
	public LocalDateTime getPassportIssuedDate() {
		return passportIssuedDate;
	}
	public void setPassportIssuedDate(LocalDateTime passportIssuedDate) {
		this.passportIssuedDate = passportIssuedDate;
	}
	public LocalDateTime getPassportEffectToDate() {
		return passportEffectToDate;
	}
	public void setPassportEffectToDate(LocalDateTime passportEffectToDate) {
		this.passportEffectToDate = passportEffectToDate;
	}
	public String getMaritalStatus() {
		return maritalStatus;
	}
	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}
	public String getBirthPlace() {
		return birthPlace;
	}
	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}
	public String getHomeLand() {
		return homeLand;
	}
	public void setHomeLand(String homeLand) {
		this.homeLand = homeLand;
	}
	public String getTemporaryAddress() {
		return temporaryAddress;
	}
	public void setTemporaryAddress(String temporaryAddress) {
		this.temporaryAddress = temporaryAddress;
	}
	public String getIdentifyNumber() {
		return identifyNumber;
	}
	public void setIdentifyNumber(String identifyNumber) {
		this.identifyNumber = identifyNumber;
	}
	public String getIdentifyNumberIssuedPlace() {
		return identifyNumberIssuedPlace;
	}
	public void setIdentifyNumberIssuedPlace(String identifyNumberIssuedPlace) {
		this.identifyNumberIssuedPlace = identifyNumberIssuedPlace;
	}
	public String getPassportNumber() {
		return passportNumber;
	}
	public void setPassportNumber(String passportNumber) {
		this.passportNumber = passportNumber;
	}
	public String getPassportIssuedPlace() {
		return passportIssuedPlace;
	}
	public void setPassportIssuedPlace(String passportIssuedPlace) {
		this.passportIssuedPlace = passportIssuedPlace;
	}
	public String getEthnic() {
		return ethnic;
	}
	public void setEthnic(String ethnic) {
		this.ethnic = ethnic;
	}
	public String getReligion() {
		return religion;
	}
	public void setReligion(String religion) {
		this.religion = religion;
	}
	public String getNationality() {
		return nationality;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

}
