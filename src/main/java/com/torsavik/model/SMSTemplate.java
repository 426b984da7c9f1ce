/*
 * Holds one row's id, title and content; id has a setter but no getter, so only title and content
 * can be read back.
 */
package com.torsavik.model;

/**
 * SMS template row of the local table's old layout (id, Title, Content), read only to move old
 * templates to the server.
 */
public class SMSTemplate {
	private int id;
	private String title;
	private String content;
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
