/*
 * Stores a Guid template ID, a name, a UserID Guid and content text, with plain getters and
 * setters.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class SMSTemplateMobile {
	public Guid getSMSTemplateID() {
		return SMSTemplateID;
	}
	/**
	 * Only the lowercase first letter makes the parameter differ from the field, so the
	 * unqualified assignment reaches the field; naming the parameter exactly like the field would
	 * make this a self-assignment.
	 */
	public void setSMSTemplateID(Guid sMSTemplateID) {
		SMSTemplateID = sMSTemplateID;
	}
	public String getSMSTemplateName() {
		return SMSTemplateName;
	}
	public void setSMSTemplateName(String sMSTemplateName) {
		SMSTemplateName = sMSTemplateName;
	}
	public Guid getUserID() {
		return UserID;
	}
	public void setUserID(Guid userID) {
		UserID = userID;
	}
	public String getSMSContent() {
		return SMSContent;
	}
	public void setSMSContent(String sMSContent) {
		SMSContent = sMSContent;
	}
	private Guid SMSTemplateID;
	private String SMSTemplateName;
	private Guid UserID;
	private String SMSContent;
	
}
