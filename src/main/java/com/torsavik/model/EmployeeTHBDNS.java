/*
 * Holds a set of Integer counts for one organization unit, keyed by its Guid. Each getter and
 * setter reads or writes one field directly. The setters assign without this., which works only
 * because each parameter differs in case from its field. A parameter given the field's exact name
 * would turn the assignment into a self-assignment that leaves the field unchanged.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class EmployeeTHBDNS {
	
	private Guid organizationUnitID;
	private Integer SLKT;
	private Integer SLMTK;
	private Integer SLKTG;
	private Integer SLMKNG;
	/**
	 * The TV_ fields are stored and exposed in the same way as the fields above. The class relates
	 * none of these counts to each other.
	 */
	private Integer TV_SLDK;
	private Integer TV_SLTNCT;
	private Integer TV_SLKD;
	private Integer TV_SLTMTK;
	
	public Guid getOrganizationUnitID() {
		return organizationUnitID;
	}
	public void setOrganizationUnitID(Guid organizationUnitID) {
		this.organizationUnitID = organizationUnitID;
	}
	public Integer getSLKT() {
		return SLKT;
	}
	public void setSLKT(Integer sLKT) {
		SLKT = sLKT;
	}
	public Integer getSLMTK() {
		return SLMTK;
	}
	public void setSLMTK(Integer sLMTK) {
		SLMTK = sLMTK;
	}
	public Integer getSLKTG() {
		return SLKTG;
	}
	public void setSLKTG(Integer sLKTG) {
		SLKTG = sLKTG;
	}
	public Integer getSLMKNG() {
		return SLMKNG;
	}
	public void setSLMKNG(Integer sLMKNG) {
		SLMKNG = sLMKNG;
	}
	public Integer getTV_SLDK() {
		return TV_SLDK;
	}
	public void setTV_SLDK(Integer tV_SLDK) {
		TV_SLDK = tV_SLDK;
	}
	public Integer getTV_SLTNCT() {
		return TV_SLTNCT;
	}
	public void setTV_SLTNCT(Integer tV_SLTNCT) {
		TV_SLTNCT = tV_SLTNCT;
	}
	public Integer getTV_SLKD() {
		return TV_SLKD;
	}
	public void setTV_SLKD(Integer tV_SLKD) {
		TV_SLKD = tV_SLKD;
	}
	public Integer getTV_SLTMTK() {
		return TV_SLTMTK;
	}
	public void setTV_SLTMTK(Integer tV_SLTMTK) {
		TV_SLTMTK = tV_SLTMTK;
	}

}
