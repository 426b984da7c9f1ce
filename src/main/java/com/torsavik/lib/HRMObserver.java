package com.torsavik.lib;

/**
 * Implement this interface if you want to receive updates from an HRMSubject
 */
public interface HRMObserver {
	/**
	 * The type is chosen per call, so implementations must check it or cast it.
	 */
	public <T> void onNotified(T changedObjectId);
}
