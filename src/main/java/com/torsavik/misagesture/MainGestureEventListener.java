package com.torsavik.misagesture;

import java.util.EventListener;

/**
 * Callbacks for swipe, scroll and tap gestures; an implementer must provide all six.
 */
public interface MainGestureEventListener extends EventListener {
	public  void  onSwipeLeft() ; 
	public  void  onSwipeRight() ;  
	public  void  onSwipeTop() ;  
	public  void  onSwipeBottom()  ;
	
	/***
	 * function when scroll
	 */
	public void onScroll(float x, float y, float  e1y, float  E1Y, float distanceX, float distanceY );
	
	public void tapUp() ;
}
