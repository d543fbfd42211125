package com.fenlenex.android.multitouchkeyboardlib.encoding;

import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keys.FunctionKey;
import com.fenlenex.android.multitouchkeyboardlib.keys.GlobalKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;

/**
 * Class used to identify the appropriate key set and key that is to be
 * placed in the output stream when a key is triggered.
 */
public class KeySelect {
	private ActiveHands activeHands = null;
	private HandType hand = null;
	private PointerType pointer = null;
	private PointerKey pointerKey = null;
	private FunctionKey functionKey = null;
	private GlobalKey globalKey = null;
	private boolean extendedArea = false;
	
	/**
	 * Initializes a new key select object from an existing one.
	 * @param keySelect the key select object used to initialize
	 * 				the new key selection object.
	 */
	public KeySelect(KeySelect keySelect)
	{
		set(keySelect);
	}
	
	/**
	 * Initializes the key selection object
	 */
	public KeySelect()
	{
		this(null);
	}
	
	/**
	 * Sets the key select attributes from another key select
	 * object.
	 * @param keySelect the key select object to copy the data from.
	 */
	public void set(KeySelect keySelect)
	{
		if (keySelect != null)
		{
			this.activeHands = keySelect.getActiveHands();
			this.hand = keySelect.getHand();
			this.pointer = keySelect.getPointer();
			this.pointerKey = keySelect.getPointerKey();
			this.functionKey = keySelect.getFunctionKey();
			this.globalKey = keySelect.getGlobalKey();
			this.extendedArea = keySelect.isExtendedArea();
		}
	}
	
	/**
	 * @return the activeHands
	 */
	public ActiveHands getActiveHands() {
		return activeHands;
	}

	/**
	 * @param activeHands the activeHands to set
	 */
	public void setActiveHands(ActiveHands activeHands) {
		this.activeHands = activeHands;
	}
	
	/**
	 * @return the hand
	 */
	public HandType getHand() {
		return hand;
	}
	
	/**
	 * Sets the selected hand.
	 * @param hand the hand to set
	 */
	public void setHand(HandType hand) {
		this.hand = hand;
	}
	
	/**
	 * @return the pointer
	 */
	public PointerType getPointer() {
		return pointer;
	}
	
	/**
	 * @param pointer the pointer to set
	 */
	public void setPointer(PointerType pointer) {
		this.pointer = pointer;
	}
	
	/**
	 * @return the pointerKey
	 */
	public PointerKey getPointerKey() {
		return pointerKey;
	}
	
	/**
	 * @param pointerKey the pointerKey to set
	 */
	public void setPointerKey(PointerKey pointerKey) {
		this.pointerKey = pointerKey;
	}
	
	/**
	 * @return the key
	 */
	public FunctionKey getFunctionKey() {
		return functionKey;
	}
	
	/**
	 * @param key the key to set
	 */
	public void setFunctionKey(FunctionKey key) {
		this.functionKey = key;
	}
	
	/**
	 * @return the key
	 */
	public GlobalKey getGlobalKey() {
		return this.globalKey;
	}
	
	/**
	 * @param globalKey the key to set
	 */
	public void setGlobalKey(GlobalKey globalKey)
	{
		this.globalKey = globalKey;
	}
	
	/**
	 * Indicates if the current pointer position falls within
	 * the extended pointer area.
	 * @return the extendedArea - true or false
	 */
	public boolean isExtendedArea() {
		return extendedArea;
	}
	
	/**
	 * Sets the value indicating the if the pointer falls within
	 * its extended area.
	 * @param extendedArea the extendedArea to set - true or false
	 */
	public void setExtendedArea(boolean extendedArea) {
		this.extendedArea = extendedArea;
	}
	
	public boolean isFunctionKey()
	{
		// A key select counts as a function key whenever a function key is set, whatever the
		// pointer or global fields hold.
		return (functionKey == null) ? false : true;
	}
	
	public boolean isFunctionKey(FunctionKey functionKey)
	{
		// Returns false when no function key is set, so a null argument never matches an empty
		// selection.
		return (this.isFunctionKey() && (this.functionKey.equals(functionKey)));
	}
	
	public boolean isGlobalKey()
	{
		return (globalKey == null) ? false : true;
	}
	
	public boolean isGlobalKey(GlobalKey globalKey)
	{
		return (this.isGlobalKey() && (this.globalKey.equals(globalKey)));
	}
	
	public boolean isPointerKey()
	{
		// Both the pointer and its key must be set; a pointer alone does not count as a pointer
		// key.
		if ((pointer != null) && (pointerKey != null))
		{
			return true;
		}
		
		return false;
	}
	
	public boolean isPointerKey(PointerKey pointerKey)
	{
		return (this.isPointerKey() && (this.pointerKey.equals(pointerKey)));
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean equalObj = true;
		
		if (o != this)
		{
			equalObj = (o instanceof KeySelect) ? true : false;
			
			if (equalObj)
			{
				KeySelect keySelect = (KeySelect)o;
				
				boolean equalKey = false;
				
				// Key kinds are compared in the order function, global, pointer; two selections of
				// different kinds are never equal.
				if ((this.isFunctionKey()) && (keySelect.isFunctionKey()))
				{
					equalKey = functionKey.equals(keySelect.getFunctionKey());
				}
				else if ((this.isGlobalKey()) && (keySelect.isGlobalKey()))
				{
					equalKey = globalKey.equals(keySelect.getGlobalKey());
				}
				else if ((this.isPointerKey()) && (keySelect.isPointerKey()))
				{
					equalKey = ((pointer.equals(keySelect.getPointer())) && 
								(pointerKey.equals(keySelect.getPointerKey())));
				}
				
				// When neither side has a key of a shared kind, equalKey stays false, so two empty
				// selections are unequal unless they are the same object.
				equalObj = equalKey;
				
				if (equalObj)
				{
					// Only reached with equalKey true, so the hand is compared for function and
					// pointer keys but ignored for global keys.
					if ((!equalKey) || (!this.isGlobalKey()))
					{
						// The hand must be set here or this throws; a global key match skips this
						// check.
						equalObj = (hand.equals(keySelect.getHand()));
					}
				}
			}
		}
		
		return equalObj;
	}
	
	/**
	 * Returns false when no active hands are set; with one active hand the selected hand must
	 * match it.
	 */
	public boolean isSelectedHandActive()
	{
		boolean isActive = false;
		
		if (activeHands != null)
		{
			// Both hands active makes any hand active, even one that is null.
			if (activeHands.equals(ActiveHands.both))
			{
				isActive = true;
			}
			else if ((HandType.right.equals(hand)) && 
					 (activeHands.equals(ActiveHands.right)))
			{
				isActive = true;
			}
			else if ((HandType.left.equals(hand)) &&
					 (activeHands.equals(ActiveHands.left)))
			{
				isActive = true;
			}
		}
		
		return isActive;
	}
	
	public String toString()
	{
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("ACTIVE: ");
		
		if (activeHands == null)
		{
			stringBuilder.append("NULL");
		}
		else
		{
			stringBuilder.append(activeHands.toString());
		}
		
		stringBuilder.append(" HAND: ");
		if (hand == null)
		{
			stringBuilder.append("NULL");
		}
		else
		{
			stringBuilder.append(hand.toString());
		}
		
		// Shows only one key kind, in the order function, pointer, global, which matches the
		// precedence in equals.
		if (this.isFunctionKey())
		{
			stringBuilder.append(" Function: ");
			stringBuilder.append(functionKey.toString());
		}
		else if (this.isPointerKey())
		{
			stringBuilder.append(" Pointer: ");
			stringBuilder.append(pointer.toString());
			stringBuilder.append(" Key: ");
			stringBuilder.append(pointerKey.toString());
		}
		else if (this.isGlobalKey())
		{
			stringBuilder.append(" Global: ");
			stringBuilder.append(globalKey.toString());
		}
		
		if (extendedArea)
		{
			stringBuilder.append(" EXTENDED");
		}
		
		return stringBuilder.toString();
	}
}
