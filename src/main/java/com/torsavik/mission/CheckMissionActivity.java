/*
 * Declares an empty class with no superclass, fields or methods.
 */
package com.torsavik.mission;

public class CheckMissionActivity  {
	
}
