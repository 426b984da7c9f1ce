/*
 * Pairs a display text with a boxed Boolean update flag. The flag is null until set, so callers
 * should not unbox it directly.
 */
package com.torsavik.model;

public class EssConfigMobile {
	private String displayText;
	private Boolean isAllowUpdate;

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public Boolean getIsAllowUpdate() {
		return isAllowUpdate;
	}

	public void setIsAllowUpdate(Boolean isAllowUpdate) {
		this.isAllowUpdate = isAllowUpdate;
	}
}
