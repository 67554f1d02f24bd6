package com.oracle.Expenses;

/**
 * Callbacks raised by SwipeGestureDetector when a fling passes its thresholds.
 */
public interface SwipeGestureListener {	

	/* Gets notified when swipe from Right to Left happens. */
	public void onSwipeLeft();
	
	/* Gets notified when swipe from Left to Right happens. */
	public void onSwipeRight();
	
	/* Gets notified when swipe from bottom to top happens. */
	public void onSwipeTop();
	
	/* Gets notified when swipe from top to bottom happens. */
	public void onSwipeBottom();
}
