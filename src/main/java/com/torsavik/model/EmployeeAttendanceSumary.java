/*
 * Carries one employee's yearly leave summary, keyed by an attendance-watch Guid, the employee's
 * Guid and an Integer year. The day counts are typed as Object, so the class does not fix their
 * numeric type, and each getter returns the stored reference unchanged. Callers must check the
 * type or cast before doing arithmetic. All fields start null, and the setters do no
 * cross-checking, for example that used and remaining days add up to the total.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class EmployeeAttendanceSumary {
	
	private Guid attendanceWatchID;
	private Guid employeeID;
	/**
	 * Object, like the other day fields below, so a number may arrive in whichever boxed type the
	 * producer chose.
	 */
	private Object grantedLeaves;
	private Object lastYearTransferred;
	private Object leaveDayPerYear;
	private Object leftDay;
	private Object remainDay;
	private Object seniorityLeaves;
	private Object totalLeaveDay;
	private Object unpaidDay;
	/**
	 * Boxed Integer that stays null until set, so unboxing it directly on a fresh instance throws
	 * NullPointerException.
	 */
	private Integer year;
	
	public Guid getAttendanceWatchID() {
		return attendanceWatchID;
	}
	public void setAttendanceWatchID(Guid attendanceWatchID) {
		this.attendanceWatchID = attendanceWatchID;
	}
	public Guid getEmployeeID() {
		return employeeID;
	}
	public void setEmployeeID(Guid employeeID) {
		this.employeeID = employeeID;
	}
	public Object getLeftDay() {
		return leftDay;
	}
	public void setLeftDay(Object leftDay) {
		this.leftDay = leftDay;
	}
	public Object getRemainDay() {
		return remainDay;
	}
	public void setRemainDay(Object remainDay) {
		this.remainDay = remainDay;
	}
	public Object getTotalLeaveDay() {
		return totalLeaveDay;
	}
	public void setTotalLeaveDay(Object totalLeaveDay) {
		this.totalLeaveDay = totalLeaveDay;
	}
	public Integer getYear() {
		return year;
	}
	public void setYear(Integer year) {
		this.year = year;
	}
	public Object getLeaveDayPerYear() {
		return leaveDayPerYear;
	}
	public void setLeaveDayPerYear(Object leaveDayPerYear) {
		this.leaveDayPerYear = leaveDayPerYear;
	}
	public Object getLastYearTransferred() {
		return lastYearTransferred;
	}
	public void setLastYearTransferred(Object lastYearTransferred) {
		this.lastYearTransferred = lastYearTransferred;
	}
	public Object getUnpaidDay() {
		return unpaidDay;
	}
	public void setUnpaidDay(Object unpaidDay) {
		this.unpaidDay = unpaidDay;
	}
	public Object getSeniorityLeaves() {
		return seniorityLeaves;
	}
	public void setSeniorityLeaves(Object seniorityLeaves) {
		this.seniorityLeaves = seniorityLeaves;
	}
	public Object getGrantedLeaves() {
		return grantedLeaves;
	}
	public void setGrantedLeaves(Object grantedLeaves) {
		this.grantedLeaves = grantedLeaves;
	}
	
}
