/*
 * Recognises a straight fling in any direction that starts on a pointer key other than
 * PointerKey.zero. update restarts tracking at the current event when the touch jumps beyond
 * maxJumpDistance or its velocity leaves the allowed range. end completes when the final velocity
 * stays in range and the total travel exceeds minDistancePixels. Every failure path calls reset,
 * not failed, so the listener never hears gestureFailed.
 */
package com.fenlenex.android.multitouchkeyboardlib.keyboardgestures;

import android.view.ViewConfiguration;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchEvent;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

/**
 * A fling in a straight line in any direction
 * A slice fling cannot start at a edge key
 *
 */
public class SliceFling extends FlingGesture{
	
	
	public SliceFling(ViewConfiguration viewConfig, KeyboardValues keyboardValues,
			GestureListener listener) {
		super(viewConfig,keyboardValues,listener);
	}

	@Override
	public void start(KeySelect startKey, TouchEvent touchEvent) {
		//not allowing edge keys
		if(startKey!=null&&startKey.isPointerKey()
				&&!startKey.getPointerKey().equals(PointerKey.zero)){
			super.start(startKey, touchEvent);
		}
		else{
			// Null, non-pointer and zero keys all land here, leaving the gesture inactive.
			reset();
		}
	}

	@Override
	public void update(KeySelect selectedKey, TouchEvent touchEvent) {
		if(!active){
			start(selectedKey,touchEvent);
		}
		else{
			float distance=PixelMath.getDistance(lastEvent.getCoordinate(), touchEvent.getCoordinate());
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
			if(touchEvent==null&&lastEvent!=null){
				// A null event means the pressure already dropped, so the last tracked position
				// stands in and the jump distance becomes zero.
				touchEvent=lastEvent;
			}
			else if(touchEvent==null&&lastEvent==null){
				//no choice but to fail at this point
				reset();
				return;
			}
			float distance=PixelMath.getDistance(lastEvent.getCoordinate(), touchEvent.getCoordinate());
			if(distance>maxJumpDistance){
				reset();
			}
			else{
				float totalDistance=PixelMath.getDistance(startEvent.getCoordinate(), touchEvent.getCoordinate());

				// Strictly greater: with minDistancePixels 16, travel of exactly 16 resets.
				if(updateVelocity(touchEvent)&&totalDistance>minDistancePixels){
					complete();
				}
				else{
					reset();
				}
			}	
		}
	}

	

}
