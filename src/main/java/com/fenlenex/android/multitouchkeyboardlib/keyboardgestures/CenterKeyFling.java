package com.fenlenex.android.multitouchkeyboardlib.keyboardgestures;

import android.view.ViewConfiguration;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchEvent;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

/**
 * By springing a hand from one corner of the hand to another, you can fling in one of four directions
 * depending on the start point of a fling, provided it did not start at a edge key, the angle
 * of a fling decides the direction of a fling
 *
 */
public class CenterKeyFling extends FlingGesture{
	
	/**
	 * Set only when the gesture ends; stays null if no direction's arc contains the angle.
	 */
	private CenterFlingDirection gestureDirection=null;
	
	
	public CenterKeyFling(ViewConfiguration viewConfig,KeyboardValues keyboardValues,
			GestureListener listener) {
		super(viewConfig,keyboardValues,listener);
	}

	@Override
	public void start(KeySelect startKey, TouchEvent touchEvent) {
		//not allowing edge keys
		if(startKey!=null&&startKey.isPointerKey()&&startKey.getPointerKey().equals(PointerKey.zero)){
			super.start(startKey, touchEvent);
		}
		else{
			reset();
		}
		
		
	}

	@Override
	public void update(KeySelect selectedKey, TouchEvent touchEvent) {
		// An inactive gesture tries to start again on every update.
		if(!active){
			start(selectedKey,touchEvent);
		}
		else{
			float distance=Math.abs(PixelMath.getDistance(lastEvent.getCoordinate(), touchEvent.getCoordinate()));
			// Too large a jump, or a velocity out of range, starts the gesture over from this
			// event instead of failing it.
			if(distance>maxJumpDistance){
				start(selectedKey, touchEvent);
			}
			else{
				if(updateVelocity(touchEvent)){
					lastEvent=touchEvent;
				}else{
					start(selectedKey, touchEvent);
				}
			}
		}
	}

	@Override
	public void end(KeySelect selectedKey, TouchEvent touchEvent) {
		if(active){
			if(startEvent==null){
				endFailed(selectedKey);
			}else{
				if(touchEvent==null&&lastEvent!=null){
					touchEvent=lastEvent;
				}
				else if(touchEvent==null&&lastEvent==null){
					endFailed(selectedKey);
					//no choice but to fail at this point
					return;
				}
				// When touchEvent was null, lastEvent is used instead, so the distance here is 0
				// and the jump check passes.
				float distance=PixelMath.getDistance(lastEvent.getCoordinate(), touchEvent.getCoordinate());
				if(distance>maxJumpDistance){
					endFailed(selectedKey);
				}
				else{
					float totalDistance=PixelMath.getDistance(startEvent.getCoordinate(), touchEvent.getCoordinate());

					if(updateVelocity(touchEvent)&&totalDistance>=minDistancePixels){
						float angle=PixelMath.getAngle(startEvent.getCoordinate(), touchEvent.getCoordinate());
						for(CenterFlingDirection iDir: CenterFlingDirection.values()){
							if(iDir.inDirection(angle)){
								gestureDirection=iDir;
								break;
							}
						}
						complete();
					}
					else{
						endFailed(selectedKey);
					}
				}

			}
		}
	}
	
	private void endFailed(KeySelect keySelect){
		// Ending on the start key without a valid fling still completes, with direction NONE, so
		// listeners hear the touch.
		if(startKey!=null&&keySelect!=null&&startKey.equals(keySelect)){
			gestureDirection=CenterFlingDirection.NONE;
			complete();
		}
		else{
			reset();
		}
	}
	
	
	

	public CenterFlingDirection getGestureDirection() {
		return gestureDirection;
	}

	public static enum CenterFlingDirection{
		//angle start
		//this is a little wonky, but basically, the direction enums are set up so they span
		//an arc from a start angle and the lenght of the span is DIRECTION_SIZE
		//dirctions span an equal amount of arc. east starts at START_ANGLE, and spans + and - size/2 on 
		//the arc. Each direction spans this same amount.
		EAST,SOUTH,WEST,NORTH,NONE;
		/**
		 * Example: EAST covers 315 to 45 degrees, SOUTH 45 to 135, WEST 135 to 225, NORTH 225 to
		 * 315; whether the 315 to 45 arc wraps past 0 is left to PixelMath.withinArc.
		 */
		private static float START_ANGLE=315f;
		private static float DIRECTION_SIZE=90f;
		public boolean inDirection(float angle){
			if(this.equals(NONE)){
				return false;
			}
			float startAngle=0;
			if(this.ordinal()==0){
				startAngle=START_ANGLE;
			}
			else{
				// Example: SOUTH has ordinal 1, so its arc runs from 90*0.5=45 to 90*1.5=135.
				startAngle=DIRECTION_SIZE*(this.ordinal()-.5f);
			}
			
			
			float endAngle=DIRECTION_SIZE*(this.ordinal()+.5f);
			return PixelMath.withinArc(angle, startAngle, endAngle);
			
			
			
		}
		
	}
	
	

}
