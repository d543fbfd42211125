package com.fenlenex.android.multitouchkeyboardlib.keys;

import android.content.Context;
import android.graphics.Canvas;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.command.CommandLabels;
import com.fenlenex.android.multitouchkeyboardlib.hand.Hand;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.TouchAreaController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Holds one FunctionKeySet per shown hand. In the minimal layout only the right set exists, so
 * lookups by hand can return null.
 */
public class FunctionKeyManager {
	private EnumMap<HandType, FunctionKeySet> functionKeys = null;
	private KeyboardValues keyboardValues = null;
	private CommandManager commandManager = null;
	
	public FunctionKeyManager(KeyboardValues values, KeyboardSettings settings, CommandManager commandManager, Context context) {
		keyboardValues = values;
		this.commandManager = commandManager;
		
		functionKeys = new EnumMap<HandType, FunctionKeySet>(HandType.class);
		
		if (keyboardValues.isMinimalLayout()) {
			functionKeys.put(HandType.right, new FunctionKeySet(values, settings, HandType.right));
		} else {
			for (HandType handType : HandType.values()) {
				functionKeys.put(handType, new FunctionKeySet(values, settings, handType));
			}
		}
	}

	public EnumMap<HandType, FunctionKeySet> getFunctionSets() {
		return functionKeys;
	}
	
	public EnumMap<FunctionKey, TouchAreaController> getFunctionKeys(HandType handType) {
		return functionKeys.get(handType) == null ? null : functionKeys.get(handType).getFunctionKeys();
	}
	
	public boolean isKeyActive(KeySelect keySelect) {
		boolean keyActive = false;
		if (keySelect != null && keySelect.isFunctionKey()) {	
			// In the minimal layout a left-hand selection gives null here, a key that is not there.
			FunctionKeySet keys = functionKeys.get(keySelect.getHand());

			keyActive = keys != null && keys.isKeyActive(keySelect);
		}
		
		return keyActive;
	}
	
	public boolean isKeyPressed(KeySelect keySelect) {
		boolean keyPressed = false;
		if (keySelect != null && keySelect.isFunctionKey()) {
			FunctionKeySet keys = functionKeys.get(keySelect.getHand());

			keyPressed = keys != null && keys.isKeyPressed(keySelect);
		}
		
		return keyPressed;
	}
	
	public synchronized boolean isKeySelected(KeySelect keySelect) {
		boolean keySelected = false;
		if (keySelect != null && keySelect.isFunctionKey()) {			
			FunctionKeySet keys = functionKeys.get(keySelect.getHand());
			
			keySelected = keys != null && keys.isKeySelected(keySelect);
		}
		
		return keySelected;
	}
	
	public void setKeyPressed(KeySelect keySelect, KeyboardStatus keyboardStatus, boolean setKeyPressed) {
		if (keySelect != null && keySelect.isFunctionKey()) {
			FunctionKeySet keys = functionKeys.get(keySelect.getHand());
			
			keys.setKeyPressed(keySelect, setKeyPressed);

			// If this is a shift key, update the shift state and clear any caps lock selection
			ArrayList<KeySelect> positions = new ArrayList<KeySelect>();
			// All shift positions are computed so that pressing either one updates the single
			// shared shift state.
			Command.SHIFT.getPositions(positions, keyboardStatus, keyboardValues);
			if (positions.contains(keySelect)) {
				keyboardStatus.setShifted(setKeyPressed);
				if (setKeyPressed) {
					keyboardStatus.setCapsLocked(false);
					// Pressing shift cancels caps lock, and every shift key is deselected, not
					// only the one pressed.
					selectKeys(positions, false);
				}
			}
		}
	}
	
	public void updateSelectedKeys(KeyboardStatus oldKeyboardStatus, KeyboardStatus newKeyboardStatus) {
		// If there is a hand switch between hands for the shift key then update the selected shift state
		if (keyboardValues.isSingleHandLayout() && 
				!keyboardValues.isMinimalLayout() && 
				oldKeyboardStatus.getSelectedHand() != newKeyboardStatus.getSelectedHand() && newKeyboardStatus.isCapsLocked()) {
				// The opposite shift key should be selected as it should now be the selected and visible key
			ArrayList<KeySelect> positions = new ArrayList<KeySelect>();
			// The positions for the old status are deselected first. When both statuses share a
			// position, the later select then leaves it selected.
			Command.SHIFT.getPositions(positions, oldKeyboardStatus, keyboardValues);
			selectKeys(positions, false);
			
			positions.clear();
			Command.SHIFT.getPositions(positions, newKeyboardStatus, keyboardValues);
			selectKeys(positions, true);
		}

	}
	
	public void loadState(KeyboardStatus keyboardStatus) {
		selectShiftKeys(keyboardStatus);
	}
	
	public void keyDoubleTapped(KeySelect keySelect, KeyboardStatus keyboardStatus) {
		ArrayList<KeySelect> shiftPositions = new ArrayList<KeySelect>();
		Command.SHIFT.getPositions(shiftPositions, keyboardStatus, keyboardValues);

		if (shiftPositions.contains(keySelect)) {
			// Set caps locked and turn the shift key on
			keyboardStatus.setCapsLocked(true);
			// A double tap on either shift key locks caps and selects every shift key.
			selectKeys(shiftPositions, true);
		}
	}
	
	/**
	 * Selects or deselects the shift keys according to the caps lock state
	 * 
	 * @param keyboardStatus 
	 */
	private void selectShiftKeys(KeyboardStatus keyboardStatus) {
		ArrayList<KeySelect> shiftPositions = new ArrayList<KeySelect>();
		Command.SHIFT.getPositions(shiftPositions, keyboardStatus, keyboardValues);
		
		boolean setSelected = keyboardStatus.isCapsLocked();
		
		selectKeys(shiftPositions, setSelected);
	}
	
	private void selectKeys(ArrayList<KeySelect> positions, boolean setSelected) {
		int size = positions.size();
		for (int i=0; i<size; i++) {
			KeySelect position = positions.get(i);				

			FunctionKeySet keys = functionKeys.get(position.getHand());
			// Hands without a key set, as in the minimal layout, are skipped.
			if (keys != null) {
				keys.setKeySelected(position, setSelected);
			}
		}
		
	}
	
	/**
	 * returns key if in area, null if not
	 */
	public KeySelect isInArea(KeyboardStatus keyboardStatus, Coordinate touchPosition) {
		// The right and left sets do not overlap, so the first match in EnumMap order is taken.
		for (HandType handType : functionKeys.keySet()) {
			FunctionKeySet keys = functionKeys.get(handType);
			
			KeySelect key = keys.isInArea(keyboardStatus, touchPosition);
			if (key != null) {
				return key;
			}
		}
		
		return null;
	}
	
	/**
	 * Update all keys to their current press status
	 * 
	 * @param hands 
	 * @param keyboardStatus 
	 * @param keyboardModeChange 
	 * @param elapsedTime 
	 * 
	 * @return are all animations finished
	 */
	public boolean update(EnumMap<HandType, Hand> hands, KeyboardStatus keyboardStatus, boolean keyboardModeChange, 
			long elapsedTime) {
		boolean keysStable = true;
		Hand hand;
		
		for (HandType handType : functionKeys.keySet()) {
			FunctionKeySet keys = functionKeys.get(handType);

			if (keyboardValues.isSingleHandLayout()) {
				// Single hand layout always uses the right hand
				hand = hands.get(HandType.right);
			} else {
				hand = hands.get(handType);
			}
			
			// Labels are computed again for each frame so that layout and status changes show at
			// once.
			EnumMap<FunctionKey, CommandLabels> labels = commandManager.getFunctionKeyLabels(keyboardStatus, handType);
			
			boolean keysStableForHand = keys.update(keyboardStatus, 
					hand,
					labels, 
					keyboardModeChange,
					elapsedTime);
			
			// One unfinished animation on any hand makes the whole result false.
			if (!keysStableForHand) {
				keysStable = false;
			}
		}
		
		return keysStable;
	}
	
	/**
	 * Draws the shadows of all of the function keys. 
	 * 
	 * @param canvas
	 * @param styleSet the current style
	 * @param activeKeys should inverse shadows be used?
	 */
	public void drawShadows(Canvas canvas, StyleSet styleSet, boolean activeKeys) {
		for (HandType handType : functionKeys.keySet()) {
			functionKeys.get(handType).drawShadows(canvas, styleSet, activeKeys);
		}
	}
	
	/**
	 * Draw all keys with their current press status and labels
	 *
	 * @param canvas
	 * @param keyboardStatus 
	 * @param styleSet the current style
	 * @param textSize 
	 * @param drawActiveKeys 
	 */
	public void draw(Canvas canvas, KeyboardStatus keyboardStatus, StyleSet styleSet, float textSize, int drawableHeight, 
			boolean drawActiveKeys) {
		for (HandType handType : functionKeys.keySet()) {
			EnumMap<FunctionKey, CommandLabels> labels = commandManager.getFunctionKeyLabels(keyboardStatus, handType);
			functionKeys.get(handType).draw(canvas, keyboardStatus, labels, styleSet, textSize, drawableHeight, drawActiveKeys);
		}
	}
	
	/**
	 * Returns {text size, drawable size}. Text is the smallest positive size, limited above by the
	 * max function-key size and below by the min text size. For example, with a max of 30, sizes
	 * 24 and 20 and a min of 22, the result is 22. The drawable size stays -1 when no set reports
	 * a positive size.
	 */
	public float [] getMaxLabelSizes(KeyboardStatus keyboardStatus, StyleSet styleSet) {
		float functionTextSize = keyboardValues.getMaxFunctionKeyTextSize();
		float functionDrawableSize = -1f;

		for (HandType handType : functionKeys.keySet()) {
			EnumMap<FunctionKey, CommandLabels> labels = commandManager.getFunctionKeyLabels(keyboardStatus, handType);
			float [] labelSizes = functionKeys.get(handType).getMaxLabelSizes(keyboardStatus, labels, styleSet);
			
			if (labelSizes[0] > 0 && labelSizes[0] < functionTextSize) {
				functionTextSize = labelSizes[0];
			}
			if(labelSizes[1] > 0 && (functionDrawableSize < 0 || labelSizes[1] < functionDrawableSize)) {
				functionDrawableSize = labelSizes[1];
			}
		}

		float minTextSize = keyboardValues.getMinTextSize();
		if (functionTextSize < minTextSize) {
			functionTextSize = minTextSize;
		}
		
		return new float [] {functionTextSize, functionDrawableSize};
	}
}
