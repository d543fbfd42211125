package com.fenlenex.android.multitouchkeyboardlib.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.hand.Hand;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;

import java.util.EnumMap;

public class KeyboardStatus {
	private static final String STATE_CAPS_LOCK_STATE_KEY = "keyboardCapsLockState";
	private static final String STATE_SELECTED_HAND_SINGLE_MODE = "keyboardStateSelectedHand";

	private KeyboardValues keyboardValues = null;

	// Keyboard State
	private KeyboardState keyboardState = KeyboardState.KEYBOARD_CLOSED;
	
	private ActiveHands activeHands = ActiveHands.none;
	private HandType selectedHand = HandType.right;
	
	private boolean swapKeys = false;
	private boolean swapHand = false;
	private boolean isCapsLocked = false;
	private boolean isShifted = false;
	
	public KeyboardStatus(KeyboardValues keyboardValues) {
		this(keyboardValues, null);
	}
	
	/**
	 * Passing other copies every state flag except keyboardValues, which always comes from the
	 * first argument; null keeps the defaults.
	 */
	public KeyboardStatus(KeyboardValues keyboardValues, KeyboardStatus other) {
		super();
		this.keyboardValues = keyboardValues;
		if(other != null) {
			this.keyboardState = other.getKeyboardState();
			this.activeHands = other.getActiveHands();
			this.selectedHand = other.getSelectedHand();
			this.swapKeys = other.isSwapKeys();
			this.swapHand = other.isSwapHand();
			this.isCapsLocked = other.isCapsLocked();
			this.isShifted = other.isShifted();
		}
	}

	/** Get the state of the keyboard. */
	public KeyboardState getKeyboardState() {
		// Unlike the other accessors this pair is not synchronized.
		return keyboardState;
	}
	
	/** Set the keyboard state. */
	public void setKeyboardState(KeyboardState keyboardState) {
		this.keyboardState = keyboardState;
	}

	/** Get which hands are currently active. */
	public synchronized ActiveHands getActiveHands() {
		return this.activeHands;
	}
	
	/** Set which hands are active. */
	public synchronized void setActiveHands(ActiveHands activeHands) {
		this.activeHands = activeHands;
	}

	/** Get the type of the single hand currently being used. */
	public synchronized HandType getSelectedHand() {
		return this.selectedHand;
	}
	
	/** Set the currently selected single hand. */
	public synchronized void setSelectedHand(HandType selectedHand) {
		this.selectedHand = selectedHand;
	}

	/** Check to see if keys should be displayed in swap mode. */
	public synchronized boolean isSwapKeys() {
		return this.swapKeys;
	}
	
	/** Mark the current layout to be changed to swap key mode. */
	public synchronized void setSwapKeys(boolean swapKeys) {
		this.swapKeys = swapKeys;
	}

	/** Check to see if the hand's layout should be switched. */
	public synchronized boolean isSwapHand() {
		return this.swapHand;
	}
	
	/** Mark the current layout to be swapped between hands. */
	public synchronized void setSwapHand(boolean swapHand) {
		this.swapHand = swapHand;
	}

	public synchronized boolean isCapsLocked() {
		return isCapsLocked;
	}
	
	public synchronized void setCapsLocked(boolean isCapsLocked) {
		this.isCapsLocked = isCapsLocked;
	}

	public synchronized boolean isShifted() {
		return isShifted;
	}
	
	public synchronized void setShifted(boolean isShifted) {
		this.isShifted = isShifted;
	}
	
	public synchronized boolean isUpperCase() {
		// Shift inverts caps lock, which is an exclusive or: with caps on, pressing shift gives
		// lower case.
		return (isCapsLocked && !isShifted) || (!isCapsLocked && isShifted);
	}
	
	public synchronized void clearUpperCase() {
		this.isShifted = false;
		this.isCapsLocked = false;
	}
	
	/** Load settings for keyboard state. */
	public synchronized void loadState(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		boolean newCapsLockPressed = settings.getBoolean(STATE_CAPS_LOCK_STATE_KEY, false);

		// Only caps lock and the selected hand are persisted; shift, the swaps and the active
		// hands start from their defaults on each load.
		setCapsLocked(newCapsLockPressed);
		
		// Load the side of the keyboard the user had active when last using it.
		String selectedHandStr = settings.getString(STATE_SELECTED_HAND_SINGLE_MODE, HandType.right.name());
		// valueOf throws IllegalArgumentException on an unknown stored name and never returns
		// null, so the fallback below cannot take effect.
		this.selectedHand = HandType.valueOf(selectedHandStr);
		if(this.selectedHand == null) {
			this.selectedHand = HandType.right;
		}
	}
	
	/** Store settings for keyboard state. */
	public synchronized void saveState(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(STATE_CAPS_LOCK_STATE_KEY, isCapsLocked());
		editor.putString(STATE_SELECTED_HAND_SINGLE_MODE, this.selectedHand.name());
		
		// commit() writes synchronously and blocks the caller until storage finishes.
		editor.commit();
	}
	
	/** Update which hands are active for this change in keyboard status.
	 * @param hands Map of all hands.
	 */
	public synchronized void updateActiveHands(EnumMap<HandType,Hand> hands) {
		boolean leftActive = false;
		boolean rightActive = false;
		// A hand missing from the map counts as inactive.
		if(hands.get(HandType.left) != null) {
			leftActive = hands.get(HandType.left).isHandActive();
		}
		if(hands.get(HandType.right) != null) {
			rightActive = hands.get(HandType.right).isHandActive();
		}
		ActiveHands newHandState;
		if(leftActive && rightActive) {
			newHandState = ActiveHands.both;
		}
		else if(leftActive) {
			newHandState = ActiveHands.left;
		}
		else if(rightActive) {
			newHandState = ActiveHands.right;
		}
		else {
			newHandState = ActiveHands.none;
		}
		
		// Store updated settings
		setActiveHands(newHandState);
	}
	
	/** Swap sides of the keyboard. */
	public synchronized void swapSelectedHand() {
		// Any value other than left becomes left.
		this.selectedHand = (this.selectedHand.equals(HandType.left)) ? HandType.right : HandType.left;
	}
	
	public synchronized void swapHand() {
		this.swapHand = !this.swapHand;
	}
	
	public synchronized void resetSwapHand() {
		this.swapHand = false;
	}
	
	public synchronized boolean shouldSwapHand() {
		// The hand swap only applies in single hand mode, even if the flag was left set.
		return this.swapHand && isSingleHandMode();
	}
	
	/**
	 * @return true if using a single hand layout or not both hands are active.
	 */
	public synchronized boolean isSingleHandMode() {
		// This is also true in a two hand layout whenever fewer than both hands are active,
		// including none.
		return keyboardValues.isSingleHandLayout() || !getActiveHands().equals(ActiveHands.both);
	}
	
	/** Check to see if keys should be displayed in main mode (not-swapped). */
	public synchronized boolean isMainSet() {
		return !this.swapKeys;
	}
	
	/** Toggle swap key mode and reset the hand swap. */
	public synchronized void swapKeySet() {
		this.swapKeys = !this.swapKeys;
		// Changing the key set always clears the hand swap, so a swapped hand never carries over
		// to the other set.
		this.resetSwapHand();
	}

	public synchronized void resetSwapKeySet() {
		this.swapKeys = false;
	}
}
