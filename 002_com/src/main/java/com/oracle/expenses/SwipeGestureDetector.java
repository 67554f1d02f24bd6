/*
 * Turns touch events into swipe callbacks. A caller forwards each MotionEvent to onTouchEvent,
 * which passes it to an internal GestureDetector that calls back onFling. onFling picks the
 * direction and notifies the SwipeGestureListener. After detection, onTouchEvent rewrites the
 * event's action according to the mode, which changes what any view that later sees the same event
 * receives.
 */
package com.oracle.Expenses;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class basically used to identify different type of Swipe events like 
 * SWIPE_LEFT,SWIPE_RIGHT,SWIPE_TOP,	SWIPE_BOTTOM
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Pixel and pixels-per-second thresholds. A horizontal swipe needs over 100 px of travel and
	 * over 100 px/s, and a vertical one needs over 300 px and over 100 px/s. Any vertical drift
	 * above 200 px sends the fling to the vertical checks instead.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;
	private static final int SWIPE_VERTICAL_MIN_DISTANCE = 300;

	private static final int ACTION_FAKE = -13; 
	public static final int MODE_SOLID = 1;
	public static final int MODE_DYNAMIC = 2;

	private boolean running=true;
	private int mode=MODE_DYNAMIC;
	private boolean tapIndicator=false;

	private Activity context;
	private GestureDetector gestureDetector;
	private SwipeGestureListener swipeGestureListener;
	private View view;


	public SwipeGestureDetector(Activity context,SwipeGestureListener swipeGestureListener) {
		this.context=context;
		this.gestureDetector = new GestureDetector(context,this);
		this.swipeGestureListener=swipeGestureListener;

	}

	public SwipeGestureDetector(View view,SwipeGestureListener swipeGestureListener) {
		this.view=view;
		this.gestureDetector = new GestureDetector(view.getContext(),this);
		this.swipeGestureListener=swipeGestureListener;
	}

	/**
	 * In MODE_SOLID every event is turned into a cancel. In MODE_DYNAMIC the sentinel action
	 * becomes an up, an event the detector consumed becomes a cancel, and otherwise a pending tap
	 * is replayed once as a down.
	 */
	public void onTouchEvent(MotionEvent event){
		if(!this.running)
			return;
		boolean result=this.gestureDetector.onTouchEvent(event);
		if(this.mode==MODE_SOLID)
			event.setAction(MotionEvent.ACTION_CANCEL);
		else if (this.mode==MODE_DYNAMIC){
			if(event.getAction()==ACTION_FAKE)
				event.setAction(MotionEvent.ACTION_UP);
			else if (result)
				event.setAction(MotionEvent.ACTION_CANCEL);
			else if(this.tapIndicator){
				event.setAction(MotionEvent.ACTION_DOWN);
				this.tapIndicator=false;		
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Logger.logAStatement("SwipeGestureDectector","onFling","Start");
		try {
			// The vertical test runs first and returns, so a fling that drifts 250 px vertically
			// without 300 px of travel triggers nothing, even with a long horizontal move. For
			// example, y going from 800 to 400 is 400 px upward, so onSwipeTop fires.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			{
				Logger.logAStatement("SwipeGestureDectector","onFling","Vertical Swipe Detected");
				if(e1.getY() - e2.getY()>SWIPE_VERTICAL_MIN_DISTANCE && Math.abs(velocityY)>SWIPE_THRESHOLD_VELOCITY){
					Logger.logAStatement("SwipeGestureDectector","onFling","Top Swipe Detected");    		        	
					swipeGestureListener.onSwipeTop();
				}else if (e2.getY() - e1.getY()>SWIPE_VERTICAL_MIN_DISTANCE && Math.abs(velocityY)>SWIPE_THRESHOLD_VELOCITY) {
					Logger.logAStatement("SwipeGestureDectector","onFling","Bottom Swipe Detected");    		        	
					swipeGestureListener.onSwipeBottom();
				}
				Logger.logAStatement("SwipeGestureDectector","onFling","Returning False. End");
				return false;
			}
			// Left means the finger moved toward smaller x: going from x 500 to 350 is 150 px,
			// enough for onSwipeLeft if the x velocity exceeds 100.
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY){
				Logger.logAStatement("SwipeGestureDectector","onFling","Left Swipe Detected");
				swipeGestureListener.onSwipeLeft(); 
			}else if (e2.getX() - e1.getX()>SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				Logger.logAStatement("SwipeGestureDectector","onFling","Right Swipe Detected");    		        	
				swipeGestureListener.onSwipeRight();
			}

		} catch (Exception e) {
			// Any exception, such as one from a null first event, is logged, and the fling is
			// reported as not handled.
			Logger.logAnException("SwipeGestureDectector","onFling",e);
		}
		Logger.logAStatement("SwipeGestureDectector","onFling","Returning False. End");
		return false;
	}

	/**
	 * Taps are never reported as handled.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e){
		return false;
	}
}
