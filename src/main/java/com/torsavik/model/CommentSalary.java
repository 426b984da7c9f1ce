/*
 * Plain bean with three strings and no logic; time is kept as text, so any ordering or parsing is
 * left to the code that reads these objects.
 */
package com.torsavik.model;

/**
 * One entry of a payslip comment thread: who wrote it, the text and when.
 */
public class CommentSalary {
	
	private String owner;
	private String comment;
	private String time;
	
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

}
