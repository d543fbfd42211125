package com.fenlenex.android.multitouchkeyboardlib.keyboardgestures;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchEvent;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;

public abstract class KeyboardGesture {
	/**
	 * Subclasses must set this true only through start() and clear it through reset(), which
	 * complete() and failed() call after notifying.
	 */
	protected boolean active=false;
	protected KeySelect startKey=null;
	protected TouchEvent startEvent=null;
	protected TouchEvent lastEvent=null;
	//a snapshot of the dimesions of the keyboard when a gesture begins
	//so it won't mysteriously morph on you. (We should possibly add this ability,
	//so you can re-calibrate while a gesture is in progress)
	protected KeyboardValues keyboardValues=null;
	//set to null if no listening is desired
	protected GestureListener listener=null;
	
	public KeyboardGesture(KeyboardValues keyboardValues, GestureListener listener){
		this.listener=listener;
		this.keyboardValues=keyboardValues;
	}
	
	
	public void start(KeySelect startKey, TouchEvent touchEvent){
		// Copies the key; passing null here is only valid if KeySelect's copy constructor accepts
		// null.
		this.startKey=new KeySelect(startKey);
		this.startEvent=touchEvent;
		this.lastEvent=touchEvent;
		active=true;
	}
	
	public abstract void update(KeySelect touchKey, TouchEvent touchEvent);
	//pass in a null touch event if you you need to end from a pointer up, and someone has already lowered
	//below pressure threshold
	public abstract void end(KeySelect touchKey, TouchEvent touchEvent);
	
	/**
	 * Notifies before reset(), so listeners can still read the start key and start event.
	 */
	protected void complete(){
		if(listener!=null){
			listener.gestureComplete(this,getStartKey());
		}
		reset();
	}
	
	public boolean isActive(){
		return active;
	}
	
	
	
	public void reset(){
		active=false;
		startEvent=null;
		lastEvent=null;
		startKey=null;
	}
	
	
	
	/**
	 * The listener runs before reset(), so it can read getStartEvent(); for EdgeFling,
	 * TouchPointer uses this to press the held key.
	 */
	protected void failed(){
		if(listener!=null){
			listener.gestureFailed(this,getStartKey());
		}
		reset();
	}
	
	/**
	 * Every gesture can decide that on start, it not only doesn't require (upfront) key pressing,
	 * but it doesn't require or want any pressing at all. This prevents the possibility of a falsely triggered gesture
	 * from ever overfiring a key, and this then allows gestures to have a default start finger position for retrial of the
	 * gesture for a new finger position.
	 * 
	 */
	public boolean pressKeyOnStart(){
		return true;
	}

	public KeySelect getStartKey() {
		return startKey;
	}


	public TouchEvent getStartEvent() {
		return startEvent;
	}
	
	public long getStartTime(){
		// Throws once the gesture is reset, because startEvent is then null.
		return startEvent.getEventTime();
	}
	
	public static interface GestureListener{
		public void gestureComplete(KeyboardGesture keyboardGesture, KeySelect originatingKey);
		//when we try to start a gesture, determined maybe to be complete over one statement,
		//but then we give up in the State machine of the gesture
		public void gestureFailed(KeyboardGesture keyboardGesture, KeySelect originatingKey);
	}
	
}
