package com.fenlenex.android.multitouchkeyboardlib.pointer;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyValues;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.CircleArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.SliceArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.CenterController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.SliceController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.TouchAreaController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

import java.util.EnumMap;

/**
 * A pointer consists of a center key with the smaller keys (slices) radiating outward.
 * The positioning of the slices is determined by their angle value.  Zero degrees puts
 * the slice on the right, 90 degrees puts the slice on the top, etc.
 */
public class Pointer {
	
	/**
	 * The starting position of the pointer, provided it hasn't already moved.
	 */
	private Coordinate defaultPosition = null;
	
	/**
	 * The current position of the pointer, which may differ from the default position if it has moved.
	 */
	private Coordinate currentPosition = null;
	
	/**
	 * This is where the pointer moves to when previewing.
	 */
	private Coordinate previewPosition = null;
	
	/**
	 * The values derived from the keyboard on screen aspect ratio.
	 */
	private KeyboardValues keyboardValues = null;
	
	/**
	 * The keyboard's settings.
	 */
	private KeyboardSettings keyboardSettings = null;
	
	/**
	 * The keys held by this pointer.
	 */
	private EnumMap<PointerKey, TouchAreaController> keys = null;
	
	/**
	 * Constructor.
	 * @param keyboardValues The values derived from the keyboard on screen aspect ratio.
	 * @param keyboardSettings The keyboard's settings.
	 * @param pointerType The type of key found in this pointer.  This determines the position of
	 * the slices of the pointer.
	 * @param defaultPosition The default position of this pointer.
	 */
	public Pointer(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings, PointerType pointerType, Coordinate defaultPosition) {
		this.keyboardValues = keyboardValues;
		this.keyboardSettings = keyboardSettings;
		// Positions are copied into new Coordinate objects; later setters use set() to change
		// these in place, so the fields are never replaced after construction.
		this.defaultPosition = new Coordinate(defaultPosition);
		this.currentPosition = new Coordinate(defaultPosition);
		this.previewPosition = new Coordinate(defaultPosition); //this is just an initial value; it must be set directly using the setter
		keys = new EnumMap<PointerKey, TouchAreaController>(PointerKey.class);
		
		CircleArea keyArea = null;
		CenterController centerController = null;
		SliceArea sliceArea = null;
		SliceController sliceController = null;
		
		//create the pointer using the specified key type
		for(PointerKey pk : pointerType.getPositions()) {
			// The zero key becomes the center circle; every other key becomes a slice, so the map
			// holds exactly the keys of pointerType.getPositions().
			if(pk.equals(PointerKey.zero)) {
				keyArea = new CircleArea(keyboardValues, keyboardSettings, defaultPosition, pointerType);	
				centerController = new CenterController(keyboardValues, keyboardSettings, keyArea);
				keys.put(pk, centerController);
			}
			else {
				sliceArea = new SliceArea(keyboardValues, keyboardSettings, defaultPosition, pk);
				sliceController = new SliceController(keyboardValues, keyboardSettings, sliceArea);
				keys.put(pk, sliceController);
			}
		}
	}
	
	/**
	 * Constructor.
	 * @param keyboardValues The values derived from the keyboard on screen aspect ratio.
	 * @param keyboardSettings The keyboard's settings.
	 * @param pointerType The type of key found in this pointer.  This determines the position of
	 * the slices of the pointer.
	 */
	public Pointer(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings, PointerType pointerType) {
		// A null default position is passed straight through to the Coordinate copy constructor
		// and to the areas.
		this(keyboardValues, keyboardSettings, pointerType, null);
	}
	
    /**
     * Update the states and positions of the center key and the slices.
     * @param keyboardStatus Object used for passing down state information.
     * @param handState The state of the hand owning this pointer.
     * @param currentLabels The current labels on the keys.
     * @param keyboardModeChange Whether the keyboard mode has just changed.
     * @param forceCloseSlices Whether or not the slices must be force closed.
     * @param elapsedTime The time elapsed since the last update.
     * @return Whether or not the animation for the pointer is complete.
     */
    public boolean update(KeyboardStatus keyboardStatus, HandState handState, EnumMap<PointerKey, String> currentLabels, boolean keyboardModeChange, boolean forceCloseSlices, long elapsedTime){
		
    	KeyboardState keyboardState = keyboardStatus.getKeyboardState();
		boolean staticModeEnabled = keyboardSettings.isStaticModeEnabled();
		
		// get the center controller
		CenterController centerController = (CenterController) keys.get(PointerKey.zero);
		boolean activateCenter = false;
		boolean centerCircleDown = centerController.getArea().isAreaPressed();
		
		// update the center controller's area state
		if (staticModeEnabled && (keyboardState.equals(KeyboardState.KEYBOARD_OPEN) || keyboardState.equals(KeyboardState.KEYBOARD_OPENING))){
			// Activate center when keyboard is opening in static mode
			activateCenter = true;
			// In static mode the center is kept open whenever the keyboard is open or opening,
			// whatever the hand state.
			centerController.setState(TouchAreaState.open);
		}
		else if (keyboardState.equals(KeyboardState.KEYBOARD_OPEN) &&
				handState.equals(HandState.UNINITIALIZED) && centerCircleDown){
			activateCenter = true;
			centerController.setState(TouchAreaState.open);
		}
		else if (keyboardState.equals(KeyboardState.KEYBOARD_OPEN) &&
				!handState.equals(HandState.UNINITIALIZED)){
			activateCenter = true;
			centerController.setState(TouchAreaState.open);
		}
		else if (keyboardState.equals(KeyboardState.PREVIEW_OPENING) && keyboardModeChange){
			// Resize the center when the mode changes while the preview opens
			activateCenter = true;
			centerController.setState(TouchAreaState.resizing);
		}
		else if (keyboardState.equals(KeyboardState.PREVIEW_OPEN)){
			activateCenter = true;
			centerController.setState(TouchAreaState.open);
		}
		
		if (activateCenter) {
			// Depending on the keyboard state, set the location of the center circle's center
			if (keyboardState.isPreviewOpen()){
				centerController.setCenter(previewPosition);
			}
			else {
				centerController.setCenter(currentPosition);
			}		
			// update the center circle location
			centerController.update(keyboardState, keyboardModeChange, elapsedTime);
		}
		
		// Set closed and opening states based upon the center state
		TouchAreaState sliceState = centerController.getArea().getState();
		
		// This check comes first so that a mode change during preview closing closes the slices
		// even if the center is still open.
		if (keyboardModeChange && keyboardState.equals(KeyboardState.PREVIEW_CLOSING)){
			//When changing keyboard mode during preview closing force slices to close
			sliceState = TouchAreaState.closed;
		}
		else if (keyboardState.equals(KeyboardState.KEYBOARD_CLOSED) || keyboardState.equals(KeyboardState.KEYBOARD_CLOSING)){
			sliceState = TouchAreaState.closed;
		}
		else if (sliceState.equals(TouchAreaState.open) && (keyboardState.isPreviewOpen() 
				|| handState.equals(HandState.ACTIVE) && !centerCircleDown && !forceCloseSlices)){
			// Open the slices when the center is open and either the preview is open or the hand is active
			sliceState = TouchAreaState.open;
		}
		else {
			sliceState = TouchAreaState.closed;
		}		

	    // update the controllers for all of the slices in the pointer
		for (PointerKey pk : keys.keySet()) {
			if (!pk.equals(PointerKey.zero)){
				SliceController sliceController = (SliceController) keys.get(pk);
				// set the state of the slices
				if (sliceState != null){
					sliceController.setState(sliceState);
				}
				
				// set the slice center to that of the center controller
				if (activateCenter){
					sliceController.setCenter(centerController.getArea().getCenter());
				}
				
				// update the slice controller
				sliceController.update(keyboardState, keyboardModeChange, elapsedTime);
			}
		}
		
		// set the slice open flag if any of the slices are open
		boolean sliceOpen = areSlicesOpen();
		CircleArea cArea = (CircleArea)centerController.getArea();
		cArea.setSlicesOpen(sliceOpen);
		
		
		// When the center was not activated above, its state and position are derived from the
		// slice state just computed, so this block must run after the slice pass and the
		// setSlicesOpen call.
		if (!activateCenter){
			// Depending on the keyboard mode and either the hand state or the slice open status
			// update the center circle state
			if (!sliceOpen){
				if (keyboardState.equals(KeyboardState.KEYBOARD_CLOSED) || keyboardState.equals(KeyboardState.KEYBOARD_CLOSING)){
					centerController.setState(TouchAreaState.closed);
				}
				else if (keyboardState.equals(KeyboardState.KEYBOARD_OPEN) &&
						handState.equals(HandState.UNINITIALIZED) && !centerCircleDown && !staticModeEnabled){
					// Close the center circle when nothing is happening
					centerController.setState(TouchAreaState.closed);
					
					// Center goes back to pointer zero position
					setCurrentPosition(defaultPosition);
				}
				else if (keyboardState.equals(KeyboardState.PREVIEW_CLOSING) && !staticModeEnabled){
					// Close the center on preview close
					centerController.setState(TouchAreaState.closed);
				}
				else if (keyboardState.equals(KeyboardState.PREVIEW_CLOSING) && staticModeEnabled){
					// Resize the center on preview close in static mode
					centerController.setState(TouchAreaState.resizing);
				}
			}
			
			// Depending on the keyboard state, set the location of the center circle's center
			if (keyboardState.isPreviewEnabled() && sliceOpen){
				centerController.setCenter(previewPosition);
			}
			else {
				centerController.setCenter(currentPosition);
			}		

	        // update the center circle location
	        centerController.update(keyboardState, keyboardModeChange, elapsedTime);
			
			// update the slices
			for (PointerKey pk : keys.keySet()) {
				if (!pk.equals(PointerKey.zero)){
					SliceController sc = (SliceController) keys.get(pk);
					
					// set the slice center to that of the center controller
					sc.setCenter(centerController.getArea().getCenter());
					
					// update the slice controller
					sc.update(keyboardState, keyboardModeChange, 0);
				}
			}
		}
		
		// Make all slices with no label for their sensory area inactive to avoid click/tap detection.
		updateValidKeys(currentLabels);
		
		return areAnimationsComplete();
	}
	
	/**
	 * Update the valid keys for this pointer - that is, the keys for which
	 * there is a label.
	 * @param currentLabels The current labels on the keys.
	 */
	private void updateValidKeys(EnumMap<PointerKey, String> currentLabels){
		
		for(PointerKey pk : keys.keySet()) {
			if(!pk.equals(PointerKey.zero)) {
				SliceController sc = (SliceController) keys.get(pk);
				String label = currentLabels.get(pk);
				
				// Slices are only ever deactivated here; a slice whose label later reappears is
				// not reactivated by this method.
				if (label == null){
					// No label for the slice then this is not a valid key
					sc.getArea().setAreaActive(false);
				}
			}
		}		
	}	
	
	/**
	 * Are the animations of the keys of this pointer complete?
	 * @return Whether or not the animations of the keys of this pointer are complete.
	 */
	public boolean areAnimationsComplete() {
		boolean animationsComplete = true;
		TouchArea keyArea = null;
		TouchAreaState state;
		
		for(PointerKey pk : keys.keySet()) {			
			keyArea = keys.get(pk).getArea();
		    state = keyArea.getState();
		    
		    // Any state other than closed or open, such as closing or resizing, counts as an
		    // animation still in progress.
		    if (! (state.equals(TouchAreaState.closed) || state.equals(TouchAreaState.open))) {
		    	animationsComplete = false;
		    	break;
		    }
		}
		
		return animationsComplete;   	
	}	
	
	/**
	 * Are the slices of this pointer open?
	 * @return Whether or not the slices of the pointer are open.
	 */
	public boolean areSlicesOpen() {
		for (PointerKey pk : keys.keySet()) {
			if (!pk.equals(PointerKey.zero)){
				TouchAreaController sc = keys.get(pk);
				TouchArea area = sc.getArea();
				// Any slice not fully closed, including one that is opening or closing, counts as
				// open.
				if (!area.getState().equals(TouchAreaState.closed)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Are the slices of this pointer closing?
	 * @return Whether or not the slices of the pointer are closing.
	 */
	public boolean areSlicesClosing() {
		for (PointerKey pk : keys.keySet()) {
			if (!pk.equals(PointerKey.zero)){
				TouchAreaController sc = keys.get(pk);
				TouchArea area = sc.getArea();
				// Returns true only when every slice is closed or closing; with no slices at all
				// it also returns true.
				if (!area.getState().equals(TouchAreaState.closed) && !area.getState().equals(TouchAreaState.closing)) {
					return false;
				}
			}
		}
		
		return true;
	}	
	
	/**
	 * Draw the shadows for the entire pointer (all keys).
	 * @param canvas The drawing canvas.
	 * @param styleSet The style object for this keyboard.
	 * @param skipInvalidSliceStyles Whether to draw the active or the inactive keys.
	 */
	public void drawShadows(Canvas canvas, StyleSet styleSet, boolean skipInvalidSliceStyles){
		for(PointerKey pk : keys.keySet()) {
			TouchAreaController tac = keys.get(pk);
			TouchArea key = tac.getArea();
			
			//only draw areas matching the requested active state
			if (key.isAreaActive() == skipInvalidSliceStyles){
				if(pk.equals(PointerKey.zero)) {
					//center circle
					AreaStyle pointerStyle = styleSet.getPointerStyle();
					key.drawShadow(canvas, pointerStyle);
				}
				else {
					//slice
					key.drawShadow(canvas, styleSet.getSliceStyle());					
				}
			}
		}
	}
	
	/**
	 * Draw only the center portion of the pointer (all of the keys radiating off of the center are skipped).
	 * @param canvas The drawing canvas.
	 * @param labels The labels for each of the keys.
	 * @param styleSet The style object for this keyboard.
	 * @param mainTextSize The text size for the primary text.  This is typically going to be the larger text.
	 * @param secondaryTextSize The text size for the secondary text.  This is typically going to be the smaller text.
	 * @param upperCase Whether or not this keyboard is in upper case mode.
	 * @param skipInvalidSliceStyles Whether to draw the caps of the active or the inactive slices.
	 */
	public void drawCenter(Canvas canvas, EnumMap<PointerKey, KeyValues> labels, StyleSet styleSet, float mainTextSize, float secondaryTextSize, boolean upperCase, boolean skipInvalidSliceStyles) {
		Rect textBounds = new Rect();
		AreaStyle pointerStyle = styleSet.getPointerStyle();
		
		//draw the center circle
		TouchArea key = keys.get(PointerKey.zero).getArea();
		key.drawArea(canvas, pointerStyle);
		
		//setup/draw the main, unhighlighted text
		pointerStyle.setupMainText(key.getCurrentState(), mainTextSize);
		key.drawLabel(canvas, textBounds, pointerStyle, labels.get(PointerKey.zero).getValue(upperCase), key.getMainLabelOrigin());
		
		//draw only the caps (the part of the slice under the center circle)
		for(PointerKey pk : keys.keySet()) {
			if(!pk.equals(PointerKey.zero)) {
				SliceArea sliceKey = (SliceArea) keys.get(pk).getArea();
				
				//only draw slices matching the requested active state
				if (sliceKey.isAreaActive() == skipInvalidSliceStyles){
					sliceKey.drawCap(canvas, pointerStyle);				
				}
			}
		}
	}
	
	/**
	 * Draw only the slice portion of the pointer.  The center piece is excluded.
	 * @param canvas The drawing canvas.
	 * @param labels The labels for each of the keys.
	 * @param styleSet The style object for this keyboard.
	 * @param mainTextSize The text size for the primary text.  This is typically going to be the larger text.
	 * @param secondaryTextSize The text size for the secondary text.  This is typically going to be the smaller text.
	 * @param upperCase Whether or not this keyboard is in upper case mode.
	 * @param skipInvalidSliceStyles Whether to draw the active or the inactive slices.
	 */
	public void drawSlices(Canvas canvas, EnumMap<PointerKey, KeyValues> labels, StyleSet styleSet, float mainTextSize, float secondaryTextSize, boolean upperCase, boolean skipInvalidSliceStyles) {
		AreaStyle sliceStyle = styleSet.getSliceStyle();
		
		Rect textBounds = new Rect();
		
		//draw unhighlighted slices
		for(PointerKey pk : keys.keySet()) {
			if(!pk.equals(PointerKey.zero)) {
				SliceArea key = (SliceArea) keys.get(pk).getArea();
				
				//only draw slices matching the requested active state
				if(key.isAreaActive() == skipInvalidSliceStyles) {	
					//skip slices with a pressed/toggle state
					if (!key.isAreaPressed() && !key.isAreaSelected()){
						String mainLabel = labels.get(pk).getValue(upperCase);
						String secondaryLabel = labels.get(pk).getValue(!upperCase);
						drawSlice(key, canvas, textBounds, sliceStyle, mainLabel, mainTextSize, secondaryLabel, secondaryTextSize);				
					}
				}
			}
		}

		//draw the nonpressed toggle keys
		for(PointerKey pk : keys.keySet()) {
			if(!pk.equals(PointerKey.zero)) {
				SliceArea key = (SliceArea) keys.get(pk).getArea();
				
				//only draw slices matching the requested active state
				if(key.isAreaActive() == skipInvalidSliceStyles) {	
					if (key.isAreaSelected() && !key.isAreaPressed()){
						String mainLabel = labels.get(pk).getValue(upperCase);
						String secondaryLabel = labels.get(pk).getValue(!upperCase);
						drawSlice(key, canvas, textBounds, sliceStyle, mainLabel, mainTextSize, secondaryLabel, secondaryTextSize);					
					}
				}
			}
		}	
		
		//draw highlighted slice
		for(PointerKey pk : keys.keySet()) {
			if(!pk.equals(PointerKey.zero)) {
				SliceArea sliceKey = (SliceArea) keys.get(pk).getArea();
				
				//draw the pressed slice last, on top of the others
				if (sliceKey.isAreaActive() == skipInvalidSliceStyles && sliceKey.isAreaPressed()){
					String mainLabel = labels.get(pk).getValue(upperCase);
					String secondaryLabel = labels.get(pk).getValue(!upperCase);
					drawSlice(sliceKey, canvas, textBounds, sliceStyle, mainLabel, mainTextSize, secondaryLabel, secondaryTextSize);
				}
			}
		}
	}
	
	/**
	 * Draw a single slice together with its labels.
	 * @param key The slice to draw.
	 * @param canvas The drawing canvas.
	 * @param bounds Object for determining the bounds of the text.
	 * @param sliceStyle The style object for this type of slice.
	 * @param mainLabel The label for the primary text.  This is typically going to be the larger text.
	 * @param mainTextSize The size of the main text.
	 * @param secondaryLabel The label for the secondary text.  This is typically going to be the smaller text.
	 * @param secondaryTextSize The size of the secondary text.
	 */
	private void drawSlice(SliceArea key, Canvas canvas, Rect bounds, AreaStyle sliceStyle, String mainLabel, float mainTextSize, String secondaryLabel, float secondaryTextSize){

		key.drawArea(canvas, sliceStyle);
		
		//setup the main and secondary text
		int[] currentState = key.getCurrentState();
		sliceStyle.setupMainText(currentState, mainTextSize);
		key.drawLabel(canvas, bounds, sliceStyle, mainLabel, key.getMainLabelOrigin());
		
		//Draw the secondary label unless it is the same as the main label
		if (mainLabel == null || secondaryLabel == null || !mainLabel.equals(secondaryLabel)) {				
			sliceStyle.setupSecondaryText(currentState, secondaryTextSize);
			key.drawLabel(canvas, bounds, sliceStyle, secondaryLabel, key.getSecondaryLabelOrigin());
		}
	}
	
	/**
	 * Get the max text size for all of the keys of the pointer.
	 * This method checks every key and returns a value equal to the smallest max text size.
	 * @param keyboardStatus Object used for passing down state information.
	 * @param labels The labels for each of the keys.
	 * @param styleSet The style object for this keyboard.
	 * @param mainLabels Whether or not the text being measured is the main text or the secondary text.
	 * @return The max text size for the keys of the pointer.
	 */
	public float getMaxTextSize(KeyboardStatus keyboardStatus, EnumMap<PointerKey, KeyValues> labels, StyleSet styleSet, boolean mainLabels) {
		KeyboardState keyboardState = keyboardStatus.getKeyboardState();
		boolean upperCase = keyboardStatus.isUpperCase(); 
		float returnSize = keyboardValues.getMaxKeyTextSize();
		float textSize;
		float padding = keyboardValues.getKeyTextPadding();
		Rect textRect = new Rect();
		
		for(PointerKey pk : keys.keySet()) {
			// The ternary picks the case of the label being measured: for main labels this is
			// getValue(upperCase), for secondary labels getValue(!upperCase), which matches how
			// drawSlices chooses its two labels.
			String str = labels.get(pk).getValue(!(mainLabels^upperCase));
			TouchArea key = keys.get(pk).getArea();
			AreaStyle style = null;
			
			if(pk.equals(PointerKey.zero)) {
				style = styleSet.getPointerStyle();
			}
			else {
				style = styleSet.getSliceStyle();
			}
			
			// Get the text maximum value based upon the state of the key
			textSize = key.maxTextSize(keyboardState, textRect, str, returnSize, padding, style, mainLabels?key.getMainLabelOrigin():key.getSecondaryLabelOrigin());
			
			// Save the text size if it is smaller than the last one
			if (textSize > 0 && textSize < returnSize){
				returnSize = textSize;
			}
		}
		
		return returnSize;
	}
	
	/**
	 * Find the key of this pointer whose "sensory" area contains the touch position.
	 * @param keyboardStatus Object used for passing down state information.
	 * @param touchPosition The last touch point in the touch event subsequence.
	 * @return The key selection, or null if no key was hit.
	 */
	public KeySelect isInArea(KeyboardStatus keyboardStatus, Coordinate touchPosition) {
		KeyboardState keyboardState = keyboardStatus.getKeyboardState();
		KeySelect keySelect = new KeySelect();
		//first check the center key (the one inhabited by the pointer's version of zero of course).
		TouchArea keyArea = keys.get(PointerKey.zero).getArea();
		// The center's core area is tested before any slice, but its extended area only after all
		// slices, so a touch in a slice beats the center's extended margin.
		if(keyArea.isAreaActive() && keyArea.isInArea(keyboardState, touchPosition)) {
			keySelect.setPointerKey(PointerKey.zero);
		}
		else {
			//if there is no match for the center, then check the area of all the slices
			boolean selected = false;
			for(PointerKey pk : keys.keySet()) {
				if(!pk.equals(PointerKey.zero)) {
					keyArea = keys.get(pk).getArea();
					if(keyArea.isAreaActive()) {
						if(keyArea.isInArea(keyboardState, touchPosition)) {
							//we found it!
							selected = true;
							keySelect.setPointerKey(pk);
							keySelect.setExtendedArea(false);
							// The first matching slice in key order wins; a slice's extended area
							// is checked before later slices' core areas.
							break;
						}
						else {
							if(keyArea.isInExtendedArea(keyboardState, touchPosition)) {
								selected = true;
								keySelect.setPointerKey(pk);
								keySelect.setExtendedArea(true);
								break;
							}
						}
					}
				}
			}
			
			if(!selected) {
				//don't check the extended area of the center key unless we haven't selected anything else
				keyArea = keys.get(PointerKey.zero).getArea();
				if(keyArea.isAreaActive() && keyArea.isInExtendedArea(keyboardState, touchPosition)) {
					keySelect.setPointerKey(PointerKey.zero);
					keySelect.setExtendedArea(true);
				}
				else {
					//no dice
					return null;
				}
			}
		}
		return keySelect;
	}
	
	/**
	 * Get the distance from the touch position to the center of the selected key's area.
	 * @param keySelect The currently selected key (the one whose center is being checked).
	 * @param touchPosition The last point in the touch event subsequence.
	 * @return The distance to the center of the key's area, or -1 if it can't be determined.
	 */
	public float distanceToAreaCenter(KeySelect keySelect, Coordinate touchPosition) {
		// -1 is returned when either argument is null or the selection is not a pointer key.
		float result = -1;
		
		if (keySelect != null && touchPosition != null){
			if (keySelect.isPointerKey()){
				//measure from the selected key's area center
				TouchArea keyArea = keys.get(keySelect.getPointerKey()).getArea(); 
				Coordinate center = keyArea.getAreaCenter();
				
				result = PixelMath.getDistance(touchPosition, center);
			}
		}
		
		return result;
	}
	
	/**
	 * Set the specified key as pressed/unpressed.
	 * @param keySelect The currently selected key to be set as pressed/unpressed.
	 * @param newState Whether the key is pressed/unpressed.
	 */
	public void setKeyPressed(KeySelect keySelect, boolean newState){
	
		if (keySelect != null){
			if (keySelect.isPointerKey()){
				//Get the pointer to the touch area
				TouchArea keyArea = keys.get(keySelect.getPointerKey()).getArea();
				
				if (keyArea != null){			
					// Set the key to the requested pressed state
					keyArea.setAreaPressed(newState);
				}
			}
		}
	}	
	
	/**
	 * Get the default position of this pointer.
	 * @return The default position of this pointer.
	 */
	public Coordinate getDefaultPosition() {
		return defaultPosition;
	}
	
	/**
	 * Get the specified key.
	 * @param pk The PointerKey identifier for the key that is requested.
	 * @return The requested key.
	 */
	public TouchAreaController getKey(PointerKey pk) {
		TouchAreaController returnKey = keys.get(pk);
		
		return returnKey;
	}
	
	/**
	 * Get this pointer's keys.
	 * @return This pointer's keys.
	 */
	public EnumMap<PointerKey, TouchAreaController> getKeys() {
		return keys;
	}
	
	/**
	 * Get the current position of the pointer (the center key), which could be different from
	 * the default position if it has moved.
	 * @return The current position of the pointer.
	 */
	public Coordinate getPosition() {
		// When the two positions are equal the default object itself is returned, so callers
		// receive the shared default instance rather than the current one.
		if(currentPosition.equals(defaultPosition)) {
			return defaultPosition;
		}
		return currentPosition;
	}
	
	/**
	 * Is this pointer down?
	 * @return Whether the pointer is down.
	 */
	public boolean isDown() {
		boolean returnValue = false;
		
		TouchArea keyArea = keys.get(PointerKey.zero).getArea();
		if(keyArea != null) {
			returnValue = keyArea.isAreaPressed();
		}
		
		return returnValue;
	}
	
	/**
	 * Reset the pointer back to its initial state.
	 * This includes reverting back to the default position, dropping any pressed state it may
	 * have, and reverting the center key's center back to the default position.
	 */
	public void reset() {
		
		//reset its position
		currentPosition.set(defaultPosition);		

		//the center key is no longer pressed
		TouchAreaController tac = keys.get(PointerKey.zero);
		if(tac != null) {
			tac.getArea().setAreaPressed(false);
			tac.setCenter(defaultPosition);
		}
	}
	
	/**
	 * Set the current position of the pointer to the default position.
	 */
	public void setToDefaultPosition() {
		currentPosition.set(defaultPosition);
	}
	
	/**
	 * Set the default position of this pointer.
	 * The current position will be updated to reflect the new default position, unless it has moved off of its default position.
	 * @param defaultPosition The new default position.
	 */
	public void setDefaultPosition(Coordinate defaultPosition) {
		// The current position follows the new default only if it was still sitting on the old
		// default; a moved pointer keeps its position.
		if(currentPosition.equals(this.defaultPosition)) {
			currentPosition.set(defaultPosition);
		}
		this.defaultPosition.set(defaultPosition);
	}
	
	/**
	 * Set this pointer's keys.
	 * @param keys The keys to be used by this pointer.
	 */
	public void setKeys(EnumMap<PointerKey, TouchAreaController> keys) {
		this.keys = keys;
	}
	
	/**
	 * Is this pointer positioned to the left of the touch?
	 * @param touchPosition The point on the screen that was just touched.
	 * @return Whether this pointer is to the left of the touch point.
	 */
	public boolean toLeftOf(Coordinate touchPosition) {
		boolean toLeft = false;
		Coordinate position = getPosition();
		float result = position.getX() - touchPosition.getX();
		float sign = Math.signum(result);
		
		// A touch with the same x coordinate gives a sign of zero, so the pointer is neither left
		// nor right of it.
		if(sign == -1) {
			toLeft = true;
		}
		return toLeft;
	}
	
	/**
	 * Is this pointer positioned to the right of the touch?
	 * @param touchPosition The point on the screen that was just touched.
	 * @return Whether this pointer is to the right of the touch point.
	 */
	public boolean toRightOf(Coordinate touchPosition) {
		boolean toRight = false;
		Coordinate position = getPosition();
		float result = position.getX() - touchPosition.getX();
		float sign = Math.signum(result);
			
		if(sign == 1) {
			toRight = true;
		}
		return toRight;
	}
		
	/**
	 * Get the current position of this pointer.
	 * @return The current position of this pointer.
	 */
	public Coordinate getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Set the current position of this pointer.
	 * @param currentPosition The current position of this pointer.
	 */
	public void setCurrentPosition(Coordinate currentPosition) {
		this.currentPosition.set(currentPosition);
	}

	/**
	 * Get pointer's preview position.
	 * The preview position is where the pointer moves to when previewing.
	 * @return This pointer's preview position.
	 */
	public Coordinate getPreviewPosition() {
		return previewPosition;
	}

	/**
	 * Set pointer's preview position.
	 * The preview position is where the pointer moves to when previewing.
	 * @param previewPosition This pointer's preview position.
	 */
	public void setPreviewPosition(Coordinate previewPosition) {
		this.previewPosition.set(previewPosition);
	}
}
