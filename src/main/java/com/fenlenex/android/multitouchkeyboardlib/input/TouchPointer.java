package com.fenlenex.android.multitouchkeyboardlib.input;

import android.view.ViewConfiguration;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.CenterKeyFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.EdgeFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.SliceFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.ArrayList;

/**
 * This class represents the possible position of a TouchEvent in space
 * Its position is driven by TouchEvents
 *
 */
public class TouchPointer implements KeyboardGesture.GestureListener{
	/**
	 * Read once at class load; liftKey treats a press-to-lift gap shorter than this as a tap.
	 */
	private static final long TAP_TIMEOUT;
	static{
		TAP_TIMEOUT=ViewConfiguration.getTapTimeout();
	}
	
	//constants used to set the minumum time that must pass before a
	//key lift can trigger a key press on another key
	//this is to filter out anomolous key lifts
	private static final long UNSET_TIME=-1;
	
	/**
	 * Pressure at or above this counts as touching; move() turns a crossing upward into down() and
	 * a crossing downward into up().
	 */
	private static final float PRESSURE_THRESHOLD=.19f;
	
	/**
	 * A repress of the same key sooner than this many ms after its earlier press is dropped as a
	 * false press caused by a pressure dip.
	 */
	private static final long MIN_PRESSURE_LIFT_TIME=50;
	
	private TouchEvent lastEvent=null;
	
	
	/**
	 * Copied from keyPressed and pressedAtTime on every liftKey, so move() can spot a quick
	 * repress of the same key.
	 */
	private KeySelect prevKeyPressed=null;
	private long prevPressedAtTime=UNSET_TIME;
	
	private KeySelect keyPressed=null;
	private long pressedAtTime=UNSET_TIME;
	/**
	 * True once listeners got keyPressed for the current key; it keeps down() and move() from
	 * sending it twice and gates the keyLifted notice.
	 */
	private boolean sendKeyPressed=false;
	//small work around to prevent the illegal state of pointerDown being false and
	//keyPressed !=null
	private boolean pointerDown=false;
	
	
	private KeyboardGesture edgeGesture=null;
	private KeyboardGesture keyGesture=null;

	
	private ArrayList<PointerListener> pointerListeners=new ArrayList<PointerListener>();
	private KeyboardValues keyboardValues=null;
	private ViewConfiguration viewConfig=null;
	
	/**
	 * A null listener is not added, as in addPointerListener; the two-argument constructor passes
	 * one.
	 */
	public TouchPointer(ViewConfiguration viewConfig, KeyboardValues keyboardValues, PointerListener pointerListener){
		this.viewConfig=viewConfig;
		this.keyboardValues=keyboardValues;
		addPointerListener(pointerListener);
	}
	
	public TouchPointer(ViewConfiguration viewConfig, KeyboardValues keyboardValues){
		this(viewConfig,keyboardValues, null);
	}
	/**
	 * Throws until the first down() or move() has set lastEvent.
	 */
	public Coordinate getPosition(){
		return lastEvent.getCoordinate();
	}
	
	public TouchEvent getEvent(){
		return lastEvent;
	}
	
	
	public KeySelect getKeyPressed(){
		return keyPressed;
	}
	
	/**
	 * Stores a copy of the key and clears sendKeyPressed, so the new key must be pressed again
	 * before listeners hear of it.
	 */
	private void setKeyPressed(KeySelect keyPressed){
		if(keyPressed==null){
			this.keyPressed=null;
		}
		else{
		this.keyPressed=new KeySelect(keyPressed);
		}
		sendKeyPressed=false;
	}
	
	public ArrayList<PointerListener> getPointerListeners() {
		return pointerListeners;
	}

	public void addPointerListener(PointerListener pointerListener) {
		if(pointerListener!=null){
			this.pointerListeners.add(pointerListener);
		}
	}
	
	public void down(KeySelect selectedKey, TouchEvent touchEvent){ 
		setKeyPressed(selectedKey);
		lastEvent=touchEvent;
		boolean pressKey=true;
		// A new EdgeFling is made on every down, so a timeout still pending from an earlier one
		// can still fire failed() on this pointer.
		edgeGesture=new EdgeFling(viewConfig,keyboardValues,this);
		edgeGesture.start(selectedKey, touchEvent);
		if(edgeGesture.isActive()){
			
			pressKey=false;
		}
		// Runs even when the edge fling is active, so a key gesture may start too; either one can
		// hold back the press.
		if(!startKeyGestures(selectedKey,touchEvent)){
			pressKey=false;
		}
		
		
		
		if(!sendKeyPressed&&pressKey){
			//the pressKey method agnostically sends to all pointer listeners, and
			//makes itself as pressed (sendKeyPressed) to avoid sending duplicate
			//notices
			pressKey(selectedKey, touchEvent);
		}
		pointerDown=true;
	}
	
	
	
	/**
	 * Keeps a key gesture that is still active; otherwise tries CenterKeyFling first, then
	 * SliceFling. Returns false only when the gesture that starts does not want the key pressed on
	 * start.
	 */
	private boolean startKeyGestures(KeySelect selectedKey, TouchEvent touchEvent){
		boolean pressKey=true;
		if((keyGesture==null||!keyGesture.isActive())){
			keyGesture=null;
			KeyboardGesture iGesture=new CenterKeyFling(viewConfig,keyboardValues,this);
			iGesture.start(selectedKey, touchEvent);
			if(iGesture.isActive()){
				keyGesture=iGesture;
				pressKey=keyGesture.pressKeyOnStart();
			}
			else{
				iGesture=new SliceFling(viewConfig,keyboardValues,this);
				iGesture.start(selectedKey, touchEvent);
				if(iGesture.isActive()){
					keyGesture=iGesture;
					pressKey=keyGesture.pressKeyOnStart();
				}
			}		
		}
		return pressKey;
		
	}
	
	public void move(KeySelect selectedKey, TouchEvent touchEvent){
		// lastEvent must already be set here, or this throws on the first move.
		if(!pointerDown&&touchEvent.getPressure()>=PRESSURE_THRESHOLD
				&&lastEvent.getPressure()<PRESSURE_THRESHOLD){
			// Example: press at 1000 ms, lift, and pressure comes back at 1030 ms on the same key;
			// 30 < 50, so the repress is ignored.
			if(prevKeyPressed!=null&&selectedKey!=null&&prevKeyPressed.equals(selectedKey)
					&&prevPressedAtTime!=UNSET_TIME&&touchEvent.getEventTime()-prevPressedAtTime<MIN_PRESSURE_LIFT_TIME){
				//this is short-circuiting pointer down, because the key
				//was pressed and lifted too soon (touchEvent.getEventTime()-prevPressedAtTime<MIN_PRESSURE_LIFT_TIME)
				//which usually indicates a false press on key lift (caused by pressure drop
				//sensitivity sometimes displayed by some soft keyboard hardware)
				if(touchEvent!=null){
					this.lastEvent=touchEvent;
					}
				return;
			}
			// A rise over the threshold while the pointer is up counts as a new touch.
			down(selectedKey,touchEvent);
		}
		else if(pointerDown&&touchEvent.getPressure()<PRESSURE_THRESHOLD
				&&lastEvent.getPressure()>=PRESSURE_THRESHOLD){
			//not passing touch event, you should be just lifting the last pressed key
			up(selectedKey,null);
		}
		else{
			// In this branch any active gesture, or a key other than a gesture's start key, holds
			// back the press, but the key is still tracked.
			boolean pressKey=true;
			
			if(edgeGesture!=null){
				edgeGesture.update(selectedKey, touchEvent);
				if(edgeGesture.isActive()){
					pressKey=false;
				}
			}
			if(!updateKeyGestures(selectedKey,touchEvent)){
				pressKey=false;
			}		
			if(!pressNewKey(selectedKey)){
				pressKey=false;
			}
			// A key reached while none is tracked becomes the tracked key. If the same key is still
			// under the pointer, press it once if allowed. Otherwise lift the old key and move to
			// the new one.
			if(keyPressed==null&&selectedKey!=null){
				setKeyPressed(selectedKey);
			}
			if(keyPressed==null||(selectedKey!=null&&keyPressed.equals(selectedKey))){
				if(pressKey&&!sendKeyPressed){
					pressKey(keyPressed,touchEvent);
				}
			}else{
				liftKey(keyPressed,touchEvent);
				setKeyPressed(selectedKey);
				if(pressKey){
					pressKey(selectedKey,touchEvent);
				}
			}
			
		}
		if(touchEvent!=null){
		this.lastEvent=touchEvent;
		}
	}

	
	
	/**
	 * Returns false when the pointer has left the start key of the edge or key gesture, so sliding
	 * during a fling presses nothing.
	 */
	private boolean pressNewKey(KeySelect selectedKey){
		boolean pressKey=true;
		if(selectedKey!=null){
			//select a new key
			if(edgeGesture!=null&&edgeGesture.getStartKey()!=null
					&&!edgeGesture.getStartKey().equals(selectedKey)){
				pressKey=false;
			}
			else if(keyGesture!=null&&keyGesture.getStartKey()!=null
					&&!keyGesture.getStartKey().equals(selectedKey)){
				pressKey=false;
			}
		}
		return pressKey;
	}
	
	
	private boolean updateKeyGestures(KeySelect selectedKey, TouchEvent touchEvent){
		boolean pressKey=true;
		// With the pointer up, any key gesture is dropped instead of updated.
		if(!pointerDown){
			keyGesture=null;
		}else if(keyGesture==null||!keyGesture.isActive()){
			pressKey=startKeyGestures(selectedKey,touchEvent);
		}		
		else{
			//current key gesture is active
			keyGesture.update(selectedKey, touchEvent);
			if(!keyGesture.isActive()){
				pressKey=startKeyGestures(selectedKey,touchEvent);
			}
		}
		return pressKey;
	}
	
	/**
	 * edgeGesture is set only by down(), so calling up() before any down() throws.
	 */
	public void up(KeySelect selectedKey, TouchEvent touchEvent){
		if(touchEvent!=null&&touchEvent.getPressure()<PRESSURE_THRESHOLD){
			//we pass no touch events when they are below pressure thresh
			touchEvent=null;
		}
		// Ends the gestures before liftKey, so their gestureComplete and gestureFailed callbacks
		// still see keyPressed and sendKeyPressed.
		edgeGesture.end(selectedKey, touchEvent);
		if(keyGesture!=null){
			keyGesture.end(selectedKey, touchEvent);
			keyGesture=null;
		}
		liftKey(selectedKey,touchEvent);
		pointerDown=false;
	}
	
	private void pressKey(KeySelect keyPressed,TouchEvent touchEvent){
		if(keyPressed!=null){
			// touchEvent must not be null when keyPressed is set; its time starts the tap window.
			pressedAtTime=touchEvent.getEventTime();
			for(int i=0,size=pointerListeners.size();i<size;i++){
				pointerListeners.get(i).keyPressed(this, keyPressed);
			}
			sendKeyPressed=true;
		}
	}
	
	private void liftKey(KeySelect keyLifted,TouchEvent touchEvent){
		if(sendKeyPressed){
			for(int i=0,size=pointerListeners.size();i<size;i++){
				// This reports the tracked keyPressed, not keyLifted, so listeners always hear the
				// key that was actually pressed.
				pointerListeners.get(i).keyLifted(this, keyPressed);
			}
		}
		//let's allow key lifts to happen even if the ending key isn't touched
		if(touchEvent==null){
			touchEvent=lastEvent;
		}
		// Example: pressed at 1000 ms and lifted at 1080 ms with a 100 ms tap timeout; this is a
		// tap if the lifted key equals the pressed key.
		if(pressedAtTime!=UNSET_TIME&&
				touchEvent.getEventTime()-pressedAtTime<TAP_TIMEOUT
				&&keyPressed!=null&&keyLifted!=null&&keyPressed.equals(keyLifted)){
			//this is a tap
			//the pressedAtTime logic has a hidden side-effect in it that prevents
			//tap completion if you press key A, press key A again and then lift key A
			//this is because the pressedAtTime would have jumped forward in the
			//time buffer in pressKey(KeySelect keyPressed,TouchEvent touchEvent)
			for(int i=0,size=pointerListeners.size();i<size;i++){
				pointerListeners.get(i).keyTapped(this,keyLifted,touchEvent.getEventTime());
			}
		}
		//keyLifted, keyPressed, and pointer down shouldn't overlap in time
		//for now, we need to have match of these as well, to help the pressed a second time exception 
		//and tap exception get calculated
		prevKeyPressed=keyPressed;
		// Saved even when UNSET_TIME, which turns off the quick-repress check in move().
		prevPressedAtTime=pressedAtTime;
		
		sendKeyPressed=false;
		keyPressed=null;
		pressedAtTime=UNSET_TIME;
	}

	
	
	
	/*
	 * (non-Javadoc)
	 * @see com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture.GestureListener#gestureComplete(com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture, com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect)
	 */
	@Override
	public void gestureComplete(KeyboardGesture keyboardGesture,KeySelect originatingKey) {
		//This is what fires directional gestures (whether or not, they happen to be on top
		//of pressed keys
		//it is only called when you have lifted (or up()) a flinger hand with a known direction
		for(int i=0,size=pointerListeners.size();i<size;i++){
			// The gesture's own start key is passed on, not originatingKey; both come from
			// getStartKey(), since complete() calls this before reset().
			pointerListeners.get(i).gestureComplete(this,keyboardGesture, keyboardGesture.getStartKey());
		}
	}
	/*
	 * (non-Javadoc)
	 * @see com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture.GestureListener#gestureFailed(com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture, com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect)
	 */
	@Override
	public void gestureFailed(KeyboardGesture keyboardGesture,
			KeySelect originatingKey) {
		//if the gesture fails midstream, we may actually have to push the probably held pointer
		//let's not run through the pressKey routine even if a line lift (false pressure change)
		//happens in liftKey, because actually, if a gesture fails in progress
		//we'll have two nondeterministic key lifts, one stemming from false lapse in pressure
		//and the completion of say a flick downward
		
		if(!keyboardGesture.pressKeyOnStart()&&!sendKeyPressed){
			//if the start key was ever provided, press it.
			pressKey(originatingKey,keyboardGesture.getStartEvent());
		}
	}
	

	public static interface PointerListener{
		public void keyPressed(TouchPointer touchPointer, KeySelect keySelect);
		public void keyTapped(TouchPointer touchPointer, KeySelect keySelect, long timestamp);
		public void keyLifted(TouchPointer touchPointer, KeySelect keySelect);
		public void gestureComplete(TouchPointer touchPointer, KeyboardGesture keyboardGesture, KeySelect originatingKey);
	}

	
	
}
