/*
 * Carries headcount figures for one organization unit, identified by its Guid, as boxed Integer
 * counts per category. The class neither computes nor checks totals. totalWork is set on its own,
 * so nothing makes it equal the sum of the other counts.
 */
package com.torsavik.model;

import org.odata4j.core.Guid;

public class EmployeeStatisticByOrganizationUnit {
	/**
	 * Each count is a boxed Integer that is null until set. Summing them with auto-unboxing throws
	 * unless each one is checked for null first.
	 */
	private Integer official;
	private Guid organizationUnitID;
	private Integer practise;
	private Integer probation;
	private Integer terminated;
	private Integer terminating;
	private Integer totalWork;
	private Integer trainee;
	
	public Integer getOfficial() {
		return official;
	}
	public void setOfficial(Integer official) {
		this.official = official;
	}
	public Guid getOrganizationUnitID() {
		return organizationUnitID;
	}
	public void setOrganizationUnitID(Guid organizationUnitID) {
		this.organizationUnitID = organizationUnitID;
	}
	public Integer getPractise() {
		return practise;
	}
	public void setPractise(Integer practise) {
		this.practise = practise;
	}
	public Integer getProbation() {
		return probation;
	}
	public void setProbation(Integer probation) {
		this.probation = probation;
	}
	public Integer getTerminated() {
		return terminated;
	}
	public void setTerminated(Integer terminated) {
		this.terminated = terminated;
	}
	public Integer getTerminating() {
		return terminating;
	}
	public void setTerminating(Integer terminating) {
		this.terminating = terminating;
	}
	public Integer getTotalWork() {
		return totalWork;
	}
	public void setTotalWork(Integer totalWork) {
		this.totalWork = totalWork;
	}
	public Integer getTrainee() {
		return trainee;
	}
	public void setTrainee(Integer trainee) {
		this.trainee = trainee;
	}
}
