package com.fenlenex.android.multitouchkeyboardlib.keys;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.command.CommandLabels;
import com.fenlenex.android.multitouchkeyboardlib.hand.Hand;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandState;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandUtils;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.pointer.Pointer;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.OvalArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.RectController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.TouchAreaController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.EnumMap;
import java.util.Iterator;

/** This class handles data management for global control keys on the keyboard. */
public class GlobalKeyManager {
	/** Stores the status of the keys on the keyboard. */
	private EnumMap<GlobalKey,TouchAreaController> globalKeys = null;
	private KeyboardValues keyboardValues = null;
	private CommandManager commandManager = null;
	
	public GlobalKeyManager(KeyboardValues keyboardValues, KeyboardSettings settings, CommandManager commandManager) {
		super();
		// Store the provided data for later use.
		this.keyboardValues = keyboardValues;
		this.commandManager = commandManager;

		// Setup keys depending on set layout. No need to setup if set for minimal interface
		this.globalKeys = new EnumMap<GlobalKey,TouchAreaController>(GlobalKey.class);
		if(!keyboardValues.isMinimalLayout())
		{
			// Enable global keys
			OvalArea newArea = new OvalArea(keyboardValues, settings, 180, 0);
			RectController newKey = new RectController(keyboardValues, settings, newArea);
			// Only BAR is ever created, and only when the layout is not minimal; every lookup
			// below assumes a present key maps to a non-null controller.
			this.globalKeys.put(GlobalKey.BAR, newKey);
		}
	}
	
	/** Get the map of global keys.
	 * 
	 * @return map of global keys.
	 */
	public EnumMap<GlobalKey,TouchAreaController> getGlobalKeys() {
		// The live map is returned, so changes made by callers affect this manager directly.
		return globalKeys;
	}
	
	/** Get information about a global key.
	 * 
	 * @param globalKey Global key that information is requested for.
	 * 
	 * @return controller for the global key.
	 */
	public TouchAreaController getGlobalKey(GlobalKey globalKey) {
		// Returns null for a key that was never created, which includes every key on a minimal
		// layout.
		return globalKeys.get(globalKey);
	}

	/** Test if the given touch event occurred within the boundaries of a global key.
	 * 
	 * @param keyboardStatus Current status of the keyboard.
	 * @param touchPosition Position of the touch event.
	 * 
	 * @return key selection struct or null if no global key was touched.
	 */
	public synchronized KeySelect isInKey(KeyboardStatus keyboardStatus, Coordinate touchPosition) {
		KeyboardState keyboardState = keyboardStatus.getKeyboardState();
		KeySelect keySelection = null;
        // Iterate through the global key map until a matching key is found.
		for(GlobalKey key : globalKeys.keySet())
		{
			// A matching key is reported only while its area is active; an inactive key gives no
			// selection even when it is touched.
			TouchArea globalKeyInfo = globalKeys.get(key).getArea();

			// If the touch event is inside an active key's boundaries mark that key as selected and return the encoding for that key.
			if(globalKeyInfo.isAreaActive() && globalKeyInfo.isInArea(keyboardState, touchPosition))
			{
				keySelection = new KeySelect();
				keySelection.setGlobalKey(key);
				// The first active match wins; the order is the declaration order of GlobalKey,
				// because EnumMap iterates in that order.
				break;
			}
		}
		
		// Null means nothing was hit, and is always the result on a minimal layout because the map
		// is empty there.
		return keySelection;
	}
	
	/** Called each time a global key is pressed by a touch event.
	 * 
	 * @param keySelect Key selection structure indicating the key that was selected.
	 * @param isTouchActive If true set the key as pressed to indicate it has been touched.
	 */
	public synchronized void setKeyPressed(KeySelect keySelect, boolean isTouchActive) {
		// Make sure the selection object is returning a global key and that were using a layout that has global keys.
		if(!keyboardValues.isMinimalLayout() && keySelect.isGlobalKey()) {
			// The minimal-layout check comes first because the map is empty there and get() would
			// return null.
			TouchArea touchArea = globalKeys.get(keySelect.getGlobalKey()).getArea();
			touchArea.setAreaPressed(isTouchActive);
		}
	}
	
	/** Test if a global key is active.
	 * 
	 * @param keySelect Key selection struct to check.
	 * 
	 * @return true if the global key selected is active.
	 */
	public synchronized boolean isKeyActive(KeySelect keySelect)
	{
		boolean keyActive = false;
		if (keySelect.isGlobalKey() && !keyboardValues.isMinimalLayout()) {
			TouchArea touchArea = globalKeys.get(keySelect.getGlobalKey()).getArea();
			if(touchArea != null) keyActive = touchArea.isAreaActive();
		}
		return keyActive;
	}

	/** Test if a global key has been pressed.
	 * 
	 * @param keySelect Key selection struct to check.
	 * 
	 * @return true if the global key selected has been pressed.
	 */
	public synchronized boolean isKeyPressed(KeySelect keySelect)
	{
		boolean keyPressed = false;
		if (keySelect.isGlobalKey() && !keyboardValues.isMinimalLayout()) {
			TouchArea touchArea = globalKeys.get(keySelect.getGlobalKey()).getArea();
			if(touchArea != null) keyPressed = touchArea.isAreaPressed();
		}
		return keyPressed;
	}

	/** Test if a global key has been selected.
	 * 
	 * @param keySelect Key selection struct to check.
	 * 
	 * @return true if the global key selected is selected.
	 */
	public synchronized boolean isKeySelected(KeySelect keySelect)
	{
		boolean keySelected = false;
		if (keySelect.isGlobalKey() && !keyboardValues.isMinimalLayout()) {
			TouchArea touchArea = globalKeys.get(keySelect.getGlobalKey()).getArea();
			if(touchArea != null) keySelected = touchArea.isAreaSelected();
		}
		return keySelected;
	}
	
	/**
	 * Returns true only once every global key has settled at open or closed, so a caller can keep
	 * animating while it returns false.
	 */
	public synchronized boolean update(KeyboardStatus keyboardStatus, boolean isAnimated, long dTime, EnumMap<HandType,Hand> hands) {
		boolean isUpdateFinished = true;
		// Nothing to do if there are no global keys on this layout.
		if(!keyboardValues.isMinimalLayout())
		{
			KeyboardState keyboardState = keyboardStatus.getKeyboardState();
			boolean hasPreview = keyboardState.isPreviewEnabled();
			boolean isKeyboardOpen = keyboardState.isKeyboardOpen();
			
			// If update is coming at the same time as a resize call then start the keys transitioning between states.
			// Otherwise the state stays unchanged (null).
			TouchAreaState newState = null;
			if(hasPreview && isAnimated) {
				newState = TouchAreaState.resizing;
			}
			else if(!isKeyboardOpen && !hasPreview) {
				// If keyboard is closed and no preview is active force keys to be hidden.
				newState = TouchAreaState.closed;
			}
			else if(isKeyboardOpen && !hasPreview) {
				// If keyboard is open force keys to be displayed.
				newState = TouchAreaState.open;
			}
			
			// If using a single hand layout, configure the central action key.
			if(keyboardValues.isSingleHandLayout()) {
				// Single hand and two hand layouts share the BAR slot: single hand uses it as a
				// fixed width action key, otherwise it becomes a space bar sized from the hands.
				updateGlobalActionKey(keyboardStatus, isAnimated, dTime, newState, hands);
			}
			else {
				updateSpaceBar(keyboardStatus, isAnimated, dTime, hands, newState);
			}
			
			// Labels must hold an entry for every key in the map; a missing entry fails on the
			// keyValid call below.
			EnumMap<GlobalKey,CommandLabels> labels = this.commandManager.getGlobalKeyLabels(keyboardStatus);

			// Disable any keys that don't have listener functions for the current context.
			for(GlobalKey key : globalKeys.keySet()) {
				TouchArea keyArea = globalKeys.get(key).getArea();

				//Verify that each command has a valid handler before allowing it to be active.
				if(!labels.get(key).keyValid(keyboardStatus)) {
					// Keys are only ever switched off here; switching back on happens elsewhere,
					// such as in updateGlobalActionKey, before this loop runs.
					keyArea.setAreaActive(false);
				}
			}
			
			// Update state and test for completion of animation as this may have changed.
			for(GlobalKey key : globalKeys.keySet()) {
				TouchArea keyArea = globalKeys.get(key).getArea();
				// Any intermediate state, such as resizing, marks the update unfinished.
				if(keyArea != null && !keyArea.getState().equals(TouchAreaState.open) && !keyArea.getState().equals(TouchAreaState.closed)) {
					isUpdateFinished = false;
					break;
				}
			}
		}
		return isUpdateFinished;
	}
	
	private void updateSpaceBar(KeyboardStatus keyboardStatus, boolean isAnimated, long dTime, EnumMap<HandType,Hand> hands, TouchAreaState newState) {
		RectController spaceBar = (RectController) globalKeys.get(GlobalKey.BAR);
		if(spaceBar != null) {
			KeyboardState keyboardState = keyboardStatus.getKeyboardState();
			
			// Update space bar state.
			if(newState != null) {
				spaceBar.setState(newState);
			}
			
			// Get Space bar width
			float barWidth = getSpaceBarWidth(keyboardState, hands);
			
			// New key boundaries
			RectF spaceBarRect = new RectF();
			
			OvalArea barArea = (OvalArea) spaceBar.getArea();
			// The angles are reset on every update so that the area stays the upper half oval
			// spanning 180 to 0, as it was set up in the constructor.
			barArea.setStartAngle(180);
			barArea.setEndAngle(0);
			float center = keyboardValues.getViewWidth() / 2.0f;
			// barWidth is a half width measured from the centre, so the bar spans 2 * barWidth.
			// For example, a 1080 wide view with the furthest pointer at x 840 gives a half width
			// of 300, so the bar runs from 240 to 840.
			spaceBarRect.left = center - barWidth;
			spaceBarRect.right = center + barWidth;

			// Always draw space bar parallel to the bottom of the screen.
			float spaceBarPosition = keyboardValues.getViewHeight();
			float spaceBarHeight = getSpaceBarTop(keyboardState, hands);
			// The rect is centred on the bottom edge of the view, so only its upper half is on
			// screen and the visible height equals spaceBarHeight.
			spaceBarRect.top = spaceBarPosition - spaceBarHeight;
			spaceBarRect.bottom = spaceBarPosition + spaceBarHeight;
			
			spaceBar.setRect(spaceBarRect);
			
			spaceBar.update(keyboardState, isAnimated, dTime);
		}
	}
	
	private void updateGlobalActionKey(KeyboardStatus keyboardStatus, boolean isAnimated, long dTime, TouchAreaState newState, EnumMap<HandType,Hand> hands) {
		RectController actionKeyController = (RectController) globalKeys.get(GlobalKey.BAR);
		if(actionKeyController != null) {
			KeyboardState keyboardState = keyboardStatus.getKeyboardState();
			
			// Update action key state.
			if(newState != null) {
				actionKeyController.setState(newState);
			}
			
			// New key boundaries
			RectF actionKeyRect = new RectF();

			float center = keyboardValues.getViewWidth() / 2.0f;
			// The width is fixed at five pointer radii and does not depend on hand positions. For
			// example, a radius of 40 gives a key from center - 100 to center + 100.
			float startLocX = center - keyboardValues.getPointerRadius() * 2.5f;
			float endLocX = center + keyboardValues.getPointerRadius() * 2.5f;
			actionKeyRect.left = startLocX;
			actionKeyRect.right = endLocX;


			// Always draw the key parallel to the bottom of the screen.
			float spaceBarPosition = keyboardValues.getViewHeight();
			float spaceBarHeight = getSpaceBarTop(keyboardState, hands);
			actionKeyRect.bottom = spaceBarPosition + spaceBarHeight;
			actionKeyRect.top = spaceBarPosition - spaceBarHeight;
			
			actionKeyController.setRect(actionKeyRect);
			
			actionKeyController.update(keyboardState, isAnimated, dTime);

			// The action key is only usable while no hand is active or the preview is open.
			if(keyboardStatus.getActiveHands().equals(ActiveHands.none) || keyboardState.isPreviewOpen()) {
				actionKeyController.getArea().setAreaActive(true);
			}
			else {
				actionKeyController.getArea().setAreaActive(false);				
			}
		}
	}
	
	/**
	 * Zero hands give a width of 0. Otherwise the result is the largest horizontal distance from
	 * the view centre to any hand's center pointer.
	 */
	private float getSpaceBarWidth(KeyboardState keyboardState, EnumMap<HandType,Hand> hands) {
		float spaceBarWidth = 0;
		float center = keyboardValues.getViewWidth() / 2.0f;
		
		// Get Space bar width
		for(HandType handType : hands.keySet()) {
			// Find the largest deviation from the center to determine the new width of the bar.
			Hand hand = hands.get(handType);
			Pointer innerPointer = hand.getPointer(PointerType.center);
			Coordinate location;
			float barWidth;
			// A preview takes priority over hand state, so preview positions are used even for
			// hands that are not initialised.
			if(keyboardState.isPreviewOpen()) {
				location = innerPointer.getPreviewPosition();
			}
			else if(hand.getState().equals(HandState.UNINITIALIZED)) {
				location = innerPointer.getDefaultPosition();
			}
			else {
				location = innerPointer.getPosition();
			}

			barWidth = Math.abs(center - location.getX());
			if(barWidth > spaceBarWidth) {
				spaceBarWidth = barWidth;
			}
		}
		
		return spaceBarWidth;
	}
	
	/**
	 * Returns 0 while the keyboard is closed, so the bar collapses. While open, it uses the lowest
	 * top over all hands, clamped up to the minimum spacebar height.
	 */
	private float getSpaceBarTop(KeyboardState keyboardState, EnumMap<HandType,Hand> hands) {
		float spaceBarTop = 0;

		if(keyboardState.isKeyboardOpen()) {
			// The starting value is the view height, so with no hands the result stays at the view
			// height.
			spaceBarTop = keyboardValues.getViewHeight();
			for(HandType handType : hands.keySet()) {
				Hand hand = hands.get(handType);
				// This resolves to the Hand overload, not a recursive call.
				float barTop = getSpaceBarTop(keyboardState, hand);
				if(barTop < spaceBarTop) {
					spaceBarTop = barTop;
				}
			}
			
			if(spaceBarTop < keyboardValues.getSpacebarMinHeight()) {
				spaceBarTop = keyboardValues.getSpacebarMinHeight();
			}
		}
		
		return spaceBarTop;
	}
	
	private float getSpaceBarTop(KeyboardState keyboardState, Hand hand) {
		float barTop = 0;

		if(keyboardState.isPreviewOpen()) {
			// With a preview open, the height is the spacebar height scaled by the function key
			// scale fraction, for example 100 * 0.5 = 50.
			barTop = keyboardValues.getSpacebarHeight() * keyboardValues.getFunctionKeyScaleFraction();
		}
		else if(hand.getState().equals(HandState.UNINITIALIZED)) {
			barTop = keyboardValues.getSpacebarHeight();
		}
		else {
			PointerType innerType = HandUtils.getInnerPointer(hand);
			Pointer innerPointer = hand.getPointer(innerType);
			Coordinate xy = innerPointer.getPosition();
			// The gap keeps the bar clear of the inner pointer's circle: radius, half the border
			// and the padding. For example, 40 + 4/2 + 10 = 52.
			float marginAdjust = keyboardValues.getPointerRadius() + keyboardValues.getPointerBorderWidth() / 2.0f + keyboardValues.getSpacebarPadding();
			// The result can be negative when the pointer sits near the bottom; the caller then
			// clamps it to the minimum height.
			barTop = keyboardValues.getViewHeight() - (xy.getY() + marginAdjust);
		}
		
		return barTop;
	}

	public void drawShadows(Canvas canvas, StyleSet styleSet, boolean activeKeys) {
    	for(GlobalKey key : globalKeys.keySet()) {
    		TouchArea globalKey = globalKeys.get(key).getArea();
    		// The method is called once per pass with activeKeys true or false, so each key's
    		// shadow is drawn in exactly one pass.
    		if(globalKey.isAreaActive() == activeKeys) {
    			globalKey.drawShadow(canvas, styleSet.getFunctionStyle());
    		}
    	}
	}
	
	public void draw(Canvas canvas, KeyboardStatus keyboardStatus, StyleSet styleSet, float textSize, int drawableHeight, boolean activeKeys) {
		AreaStyle keyStyle = styleSet.getFunctionStyle();

		EnumMap<GlobalKey,CommandLabels> labels = this.commandManager.getGlobalKeyLabels(keyboardStatus);
		Rect drawableBounds = new Rect();
    	for(GlobalKey key : globalKeys.keySet()) {
    		TouchArea globalKey = globalKeys.get(key).getArea();
    		if(activeKeys != globalKey.isAreaActive()) continue;
    		
    		// Draw basic shape of the key.
			globalKey.drawArea(canvas, keyStyle);
			
			// Draw the text or drawable for this key
			CommandLabels labelInfo = labels.get(key);
			Drawable drawable = labelInfo.getDrawableLabel(keyboardStatus);
			String label = labelInfo.getTextLabel(keyboardStatus);
			if(drawable != null) {
				drawable.setState(globalKey.getCurrentState());
				globalKey.drawLabel(canvas, drawableBounds, drawableHeight, drawable, globalKey.getMainLabelOrigin());
			}
			else if(label != null) {
				styleSet.getFunctionStyle().setupMainText(globalKey.getCurrentState(), textSize);
				globalKey.drawLabel(canvas, drawableBounds, styleSet.getFunctionStyle(), label, globalKey.getMainLabelOrigin());
				// The break ends the loop after the first text label, so keys after it in enum
				// order get no shape or label in this pass; a key with a drawable does not stop
				// the loop.
				break;
			}
		}
	}
	
	public float [] getMaxLabelSizes(KeyboardStatus keyboardStatus, StyleSet baseStyle) {
		EnumMap<GlobalKey,CommandLabels> labels = this.commandManager.getGlobalKeyLabels(keyboardStatus);
		KeyboardState keyboardState = keyboardStatus.getKeyboardState();
		float maxTextSize = keyboardValues.getMaxFunctionKeyTextSize();
		float labelPadding = keyboardValues.getFunctionKeyTextPadding();
		// -1 means no drawable gave a positive height. The smallest positive height across keys is
		// kept so that every drawable label fits.
		float maxDrawableHeight = -1;
		Rect bounds = new Rect();

		for(GlobalKey key : globalKeys.keySet()) {
			TouchArea globalKey = globalKeys.get(key).getArea();
			Coordinate labelOrigin = globalKey.getMainLabelOrigin();
			CommandLabels labelInfo = labels.get(key);

			Drawable drawable = labelInfo.getDrawableLabel(keyboardStatus);
			String label = labelInfo.getTextLabel(keyboardStatus);
			
			if(drawable != null) {
				int height = drawable.getIntrinsicHeight();
				height = globalKey.maxDrawableSize(keyboardState, bounds, height, labelOrigin, labelPadding);
				if (height > 0 && (maxDrawableHeight <= 0 || height < maxDrawableHeight)) {
					maxDrawableHeight = height;
				}
			}
			else if(label != null) {
				float resizeTextSize = globalKey.maxTextSize(keyboardState, bounds, label, maxTextSize, labelPadding, baseStyle.getFunctionStyle(), labelOrigin);
				// Text size only shrinks from the configured maximum; zero or negative results
				// from maxTextSize are ignored.
				if (resizeTextSize > 0 && resizeTextSize < maxTextSize) {
					maxTextSize = resizeTextSize;
				}
			}
		}
		 // The array order is fixed: index 0 is the text size and index 1 is the drawable height,
		 // which may be -1.
		 return new float [] { maxTextSize, maxDrawableHeight };
	}
}
