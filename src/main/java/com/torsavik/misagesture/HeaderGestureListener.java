/*
 * Forwards taps and scrolls straight to the listener and classifies flings by comparing horizontal
 * and vertical travel. Every boolean callback returns true, so the detector treats each gesture as
 * consumed.
 */
package com.torsavik.misagesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches of a GestureDetector into the calls of a MainGestureEventListener: a fling
 * longer than SWIPE_DISTANCE and faster than SWIPE_VELOCITY in its main direction is a swipe.
 */
public class HeaderGestureListener implements GestureDetector.OnGestureListener {
	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;
	private MainGestureEventListener listener;

	public HeaderGestureListener(MainGestureEventListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// true, or the detector drops the rest of the gesture
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		listener.tapUp();
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		listener.onScroll(e1.getX(), e1.getY(), e2.getX(), e2.getY(), distanceX, distanceY);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The larger axis wins, so a diagonal fling counts in one direction at most: dx 150 and dy
		// -120 is horizontal, and at a speed over 100 it is a right swipe.
		float diffX = e2.getX() - e1.getX();
		float diffY = e2.getY() - e1.getY();
		if (Math.abs(diffX) > Math.abs(diffY)) {
			if (Math.abs(diffX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
				if (diffX > 0)
					listener.onSwipeRight();
				else
					listener.onSwipeLeft();
			}
		} else if (Math.abs(diffY) > SWIPE_DISTANCE && Math.abs(velocityY) > SWIPE_VELOCITY) {
			// y grows downward on screen, so a positive diffY is a swipe toward the bottom.
			if (diffY > 0)
				listener.onSwipeBottom();
			else
				listener.onSwipeTop();
		}
		return true;
	}
}
