package com.torsavik.lib;

/**
 * Contains a method that observers could use to register themselves
 */
public interface HRMSubject {
	public void registerObserver(HRMObserver observer);
	public void removeObserver(HRMObserver observer);
	/**
	 * Should call onNotified on every registered observer.
	 */
	public void notifyObservers();
}
