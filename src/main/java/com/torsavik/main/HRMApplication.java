/*
 * Stores the application context in a static field during onCreate, so getHRMApplicationContext
 * returns null if it is called before onCreate has run.
 */
package com.torsavik.main;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the classes that have no context of their own (HRMCache,
 * HRMDataController, HRMUtil, MISALogManager ...).
 */
public class HRMApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getHRMApplicationContext() {
		return context;
	}
}
