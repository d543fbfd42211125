package com.fenlenex.android.multitouchkeyboardlib.keyboardgestures;

import android.view.ViewConfiguration;

import com.fenlenex.android.multitouchkeyboardlib.input.TouchEvent;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;

public abstract class FlingGesture extends KeyboardGesture{
	/**
	 * In dp; scaled by display density. Example: 30 * 2.0 = 60 px.
	 */
	protected static final int MAX_JUMP_DISTANCE = 30;
	protected float minVelocity=0;
	protected float maxVelocity=0;
	//ViewConfiguration's recommendation for this value is pagingTouchSlop
	protected float minDistancePixels=0;
	//a jump distance is the maximum distance one must move before considering the
	//touch event to be that of a new fling gesture.
	protected float maxJumpDistance=0;
	
	protected float velocityX=0f;
	protected float velocityY=0f;
	protected long gestureDuration=0;
	
	public FlingGesture(ViewConfiguration viewConfig, KeyboardValues keyboardValues,
			GestureListener listener) {
		super(keyboardValues,listener);
		maxVelocity=viewConfig.getScaledMaximumFlingVelocity();
		minVelocity=viewConfig.getScaledMinimumFlingVelocity();
		minDistancePixels=viewConfig.getScaledPagingTouchSlop();
		maxJumpDistance=MAX_JUMP_DISTANCE*keyboardValues.getDisplayDensity();
	}


	
	
	
	/**
	 * 
	 * @param touchEvent
	 * @return true if velocity is within reasonable range (tooslow vs toofast)
	 */
	protected boolean updateVelocity(TouchEvent touchEvent){
		// Events with equal or older timestamps leave the velocity as it is, which also avoids
		// dividing by zero.
		if(touchEvent.getEventTime()>lastEvent.getEventTime()){
			float deltaT=touchEvent.getEventTime()-lastEvent.getEventTime();
			// Pixels per ms times 1000 gives pixels per second, the unit of ViewConfiguration's
			// fling velocities.
			float velX=((touchEvent.getCoordinate().getX()-lastEvent.getCoordinate().getX())/deltaT)*1000;
			float velY=((touchEvent.getCoordinate().getY()-lastEvent.getCoordinate().getY())/deltaT)*1000;
			float totalDuration=gestureDuration+deltaT;
			// A duration-weighted average. Example: 100 ms at 500 px/s plus 50 ms at 800 px/s
			// gives 600 px/s.
			velocityX=(gestureDuration/totalDuration)*velocityX+(deltaT/totalDuration)*velX;
			velocityY=(gestureDuration/totalDuration)*velocityY+(deltaT/totalDuration)*velY;
			gestureDuration+=deltaT;
		}
		float velocityPixelSqrd=velocityX*velocityX+velocityY*velocityY;
		float velocityPixel=(float)Math.sqrt(velocityPixelSqrd);
		return velocityPixel>=minVelocity&&velocityPixel<=maxVelocity;
		
	}
	@Override
	public void reset() {
		super.reset();
		this.velocityX=0;
		this.velocityY=0;
		this.gestureDuration=0;
	}

	
	
}
