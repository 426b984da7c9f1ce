/*
 * Holds one record's worth of values as private fields, each reached only through a public getter
 * and setter pair, with no validation, no derived values and no logic linking one field to
 * another. Identifiers are odata4j Guid values, timestamps are Joda LocalDateTime values without a
 * time zone, and the three money fields are typed as Object, so whatever a caller supplies is
 * stored as is. Every field except check starts as null. Nothing here enforces an order of calls
 * or a relation between fields, such as a start date coming before an end date.
 */
package com.torsavik.model;

import org.joda.time.LocalDateTime;
import org.odata4j.core.Guid;

public class MissionAllowance {
	/**
	 * The only field with an initializer, so getCheck returns false on a fresh instance, whereas
	 * the other Boolean fields start null and would throw NullPointerException if unboxed straight
	 * into a boolean.
	 */
	private Boolean check = false;

	public Boolean getCheck() {
		return check;
	}

	/**
	 * Accepts null, which replaces the false default, so callers that unbox getCheck afterwards
	 * must handle null as well.
	 */
	public void setCheck(Boolean check) {
		this.check = check;
	}

	private String approverName;

	public String getApproverName() {
		return approverName;
	}

	public void setApproverName(String approverName) {
		this.approverName = approverName;
	}

	private String balanceReason;

	public String getBalanceReason() {
		return balanceReason;
	}

	public void setBalanceReason(String balanceReason) {
		this.balanceReason = balanceReason;
	}

	private String car;
	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	private String createdBy;
	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	private String description;

	public String getDisapprovedReason() {
		return disapprovedReason;
	}

	public void setDisapprovedReason(String disapprovedReason) {
		this.disapprovedReason = disapprovedReason;
	}

	private String disapprovedReason;

	public String getHotel() {
		return hotel;
	}

	public void setHotel(String hotel) {
		this.hotel = hotel;
	}

	private String hotel;

	public String getImprestReason() {
		return imprestReason;
	}

	public void setImprestReason(String imprestReason) {
		this.imprestReason = imprestReason;
	}

	private String imprestReason;

	public String getMissionGoal() {
		return missionGoal;
	}

	public void setMissionGoal(String missionGoal) {
		this.missionGoal = missionGoal;
	}

	private String missionGoal;

	public String getMissionPlace() {
		return missionPlace;
	}

	public void setMissionPlace(String missionPlace) {
		this.missionPlace = missionPlace;
	}

	private String missionPlace;

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	private String modifiedBy;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	private String ticket;

	public Guid getApproverID() {
		return approverID;
	}

	public void setApproverID(Guid approverID) {
		this.approverID = approverID;
	}

	private Guid approverID;

	public Guid getEmployeeID() {
		return employeeID;
	}

	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}

	private Guid employeeID;

	public Guid getMissionAllowanceID() {
		return missionAllowanceID;
	}

	public void setMissionAllowanceID(Guid missionAllowanceID) {
		this.missionAllowanceID = missionAllowanceID;
	}

	private Guid missionAllowanceID;
	public Guid getOrganiztionUnitID() {
		return organiztionUnitID;
	}

	public void setOrganiztionUnitID(Guid organiztionUnitID) {
		this.organiztionUnitID = organiztionUnitID;
	}

	private Guid organiztionUnitID;

	public LocalDateTime getBalanceDate() {
		return balanceDate;
	}

	public void setBalanceDate(LocalDateTime balanceDate) {
		this.balanceDate = balanceDate;
	}

	public LocalDateTime getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(LocalDateTime createdDate) {
		this.createdDate = createdDate;
	}

	public LocalDateTime getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(LocalDateTime expiredDate) {
		this.expiredDate = expiredDate;
	}

	public LocalDateTime getFactEndDate() {
		return factEndDate;
	}

	public void setFactEndDate(LocalDateTime factEndDate) {
		this.factEndDate = factEndDate;
	}

	public LocalDateTime getFactStartDate() {
		return factStartDate;
	}

	public void setFactStartDate(LocalDateTime factStartDate) {
		this.factStartDate = factStartDate;
	}

	public LocalDateTime getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(LocalDateTime modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public LocalDateTime getProposedDate() {
		return proposedDate;
	}

	public void setProposedDate(LocalDateTime proposedDate) {
		this.proposedDate = proposedDate;
	}

	public LocalDateTime getAnticipatedEndDate() {
		return anticipatedEndDate;
	}

	public void setAnticipatedEndDate(LocalDateTime anticipatedEndDate) {
		this.anticipatedEndDate = anticipatedEndDate;
	}

	public LocalDateTime getAnticipatedStartDate() {
		return anticipatedStartDate;
	}

	public void setAnticipatedStartDate(LocalDateTime anticipatedStartDate) {
		this.anticipatedStartDate = anticipatedStartDate;
	}

	/**
	 * Declared after their accessors, which Java allows because fields are visible anywhere in the
	 * class body. LocalDateTime carries no zone or offset, so any conversion of these values to an
	 * instant needs a zone from outside this class.
	 */
	private LocalDateTime balanceDate;
	private LocalDateTime createdDate;
	private LocalDateTime expiredDate;
	private LocalDateTime factEndDate;
	private LocalDateTime factStartDate;
	private LocalDateTime modifiedDate;
	private LocalDateTime proposedDate;
	private LocalDateTime anticipatedEndDate;
	private LocalDateTime anticipatedStartDate;
	
	/**
	 * Returns the stored Object unchanged, so callers must check its runtime type or cast it
	 * before doing arithmetic, because the field accepts any object, including null.
	 */
	public Object getImprestMoney() {
		return imprestMoney;
	}

	public void setImprestMoney(Object imprestMoney) {
		this.imprestMoney = imprestMoney;
	}

	public Object getAmountSpent() {
		return amountSpent;
	}

	public void setAmountSpent(Object amountSpent) {
		this.amountSpent = amountSpent;
	}

	public Object getProposedMoney() {
		return proposedMoney;
	}

	public void setProposedMoney(Object proposedMoney) {
		this.proposedMoney = proposedMoney;
	}

	/**
	 * Typed as Object, so the compiler checks nothing about these money fields; a value set as a
	 * BigDecimal comes back as a BigDecimal, and different instances may hold different types.
	 */
	private Object imprestMoney;
	private Object amountSpent;
	private Object proposedMoney;
	/**
	 * Unlike check, these Boolean flags have no default and read as null until a setter runs,
	 * which gives three states: true, false and unset.
	 */
	private Boolean isBalance;
	public Boolean getIsBalance() {
		return isBalance;
	}

	public void setIsBalance(Boolean isBalance) {
		this.isBalance = isBalance;
	}

	public Boolean getIsEss() {
		return isEss;
	}

	public void setIsEss(Boolean isEss) {
		this.isEss = isEss;
	}

	public Boolean getIsPropose() {
		return isPropose;
	}

	public void setIsPropose(Boolean isPropose) {
		this.isPropose = isPropose;
	}

	public Integer getApproved() {
		return approved;
	}

	public void setApproved(Integer approved) {
		this.approved = approved;
	}

	private Boolean isEss;
	private Boolean isPropose;
	/**
	 * An Integer with no range check; it may be null, and any value passed to setApproved is
	 * stored.
	 */
	private Integer approved;
	
}
