/*
 * Holds one certificate type as an odata4j Guid identifier and a name; the getters and setters
 * store and return values unchanged, null included.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class CertificateType {
	private Guid certificateTypeID;
	private String certificateTypeName;
	public Guid getCertificateTypeID() {
		return certificateTypeID;
	}
	public void setCertificateTypeID(Guid certificateTypeID) {
		this.certificateTypeID = certificateTypeID;
	}
	public String getCertificateTypeName() {
		return certificateTypeName;
	}
	public void setCertificateTypeName(String certificateTypeName) {
		this.certificateTypeName = certificateTypeName;
	}
	
	

}
