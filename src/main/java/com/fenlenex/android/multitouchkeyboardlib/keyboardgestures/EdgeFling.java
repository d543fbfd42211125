package com.fenlenex.android.multitouchkeyboardlib.keyboardgestures;

import android.os.Handler;
import android.os.Message;
import android.view.ViewConfiguration;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchEvent;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;

/**
 * The edge fling is a gesture that must start at the edge of the screen and fling in the opposite direction
 *
 */
public class EdgeFling extends FlingGesture implements Handler.Callback {
	
	private static final int TIMEOUT_WHAT=0;
	/**
	 * If no fast enough move away from the edge comes within this many ms, the gesture fails
	 * through handleMessage.
	 */
	private static final long TIMEOUT=200;
	private float edgeSlop=0;
	
	//true when the touch started at the right edge, false at the left edge
	private boolean rightEdge=false;
	/**
	 * Uses the Looper of the thread that built this object, so that thread must have one and the
	 * timeout runs there.
	 */
	private Handler handler=new Handler(this);
	
	public EdgeFling(ViewConfiguration viewConfig,KeyboardValues keyboardValues,
			GestureListener listener) {
		super(viewConfig,keyboardValues,listener);
		edgeSlop=viewConfig.getScaledEdgeSlop();
	}

	@Override
	public void start(KeySelect keySelect, TouchEvent touchEvent) {
		float width=keyboardValues.getViewWidth();
		float touchX=touchEvent.getCoordinate().getX();
		// Starts only within edgeSlop of either side; a touch exactly at edgeSlop or at
		// width-edgeSlop counts as the right edge.
		if(touchX>edgeSlop&& touchX<width-edgeSlop){
			active=false;
		}
		else{
			if(touchX<edgeSlop){
				rightEdge=false;
			}
			else{
				rightEdge=true;
			}
			resetTimeout();
			super.start(keySelect, touchEvent);
		}
	
	}

	
	@Override
	public void update(KeySelect keySelect, TouchEvent touchEvent) {
		if(!active){
			start(keySelect,touchEvent);
		}
		else{
			float startX=startEvent.getCoordinate().getX();
			float currentX=touchEvent.getCoordinate().getX();
			float distX=currentX-startX;
			// The gesture must keep moving away from its start edge; with rightEdge true, x has to
			// shrink.
			if(distX>=0&&rightEdge){
				//not moving away from the edge
				restart(keySelect,touchEvent);
			}else if(distX<=0&&!rightEdge){
				//not moving away from the edge
				restart(keySelect,touchEvent);
			}
			else if(updateVelocity(touchEvent)){
				this.lastEvent=touchEvent;
				resetTimeout();
			}else{
				//not fast enough
				restart(keySelect,touchEvent);
			}
		}
	}

	@Override
	public void end(KeySelect keySelect, TouchEvent touchEvent) {
		if(active){
			if(touchEvent==null&&lastEvent!=null){
				touchEvent=lastEvent;
			}
			else if(touchEvent==null&&lastEvent==null){
				//no choice but to fail at this point
				failed();
				return;
			}
			// updateVelocity returns true only within the fling velocity range; with no time gap
			// it uses the velocity so far.
			if(updateVelocity(touchEvent)&&isCompleted(touchEvent)){
				complete();
			}
			else{
				failed();
			}			
		}
	}


	private boolean isCompleted(TouchEvent touchEvent){
		boolean completed=false;
		if(lastEvent!=null&&startEvent!=null){
			TouchEvent useEvent=touchEvent;
			if(useEvent==null){
				useEvent=lastEvent;
			}
			
			float distX=Math.abs(useEvent.getCoordinate().getX()-startEvent.getCoordinate().getX());
			if(distX>=minDistancePixels){
				completed=true;
			}
		}
		return completed;
		
	}
	
	
	@Override
	public boolean pressKeyOnStart(){
		// Never presses on start; if the gesture fails, TouchPointer.gestureFailed presses the
		// start key.
		return false;
	}
	
	
	public void restart(KeySelect keySelect, TouchEvent touchEvent){
		reset();
		start(keySelect, touchEvent);
	}
	
	@Override
	public void reset(){
		super.reset();
		rightEdge=false;
		//also cancel timeout message
		handler.removeMessages(TIMEOUT_WHAT);
	}

	private void resetTimeout(){
		handler.removeMessages(TIMEOUT_WHAT);
		handler.sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what==TIMEOUT_WHAT){
			failed();
			return true;
		}
		return false;
	}


	
	

}
