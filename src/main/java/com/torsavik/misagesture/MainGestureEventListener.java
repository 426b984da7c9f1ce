/*
 * Declares callbacks for gestures: one per swipe direction, a scroll carrying the down and current
 * positions plus the distances, and a tap-up with no arguments.
 */
package com.torsavik.misagesture;

import java.util.EventListener;

public interface MainGestureEventListener extends EventListener {
	public  void  onSwipeLeft() ; 
	public  void  onSwipeRight() ;  
	public  void  onSwipeTop() ;  
	public  void  onSwipeBottom()  ;
	
	/***
	 * function when scroll
	 */
	public void onScroll(float downPositionX, float downPositionY, float  moveToPositionX, float  moveToPositionY, float distanceX, float distanceY );
	
	public void tapUp() ;
}
