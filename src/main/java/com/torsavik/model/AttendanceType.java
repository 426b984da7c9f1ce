/*
 * Holds one attendance type as an odata4j Guid identifier and a name, with plain getters and
 * setters that store any value, null included.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class AttendanceType {
	private Guid attendanceTypeID;
	private String attendanceTypeName;
	public Guid getAttendanceTypeID() {
		return attendanceTypeID;
	}
	public void setAttendanceTypeID(Guid attendanceTypeID) {
		this.attendanceTypeID = attendanceTypeID;
	}
	public String getAttendanceTypeName() {
		return attendanceTypeName;
	}
	public void setAttendanceTypeName(String attendanceTypeName) {
		this.attendanceTypeName = attendanceTypeName;
	}

}
