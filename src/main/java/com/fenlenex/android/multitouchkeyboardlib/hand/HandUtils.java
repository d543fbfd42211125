package com.fenlenex.android.multitouchkeyboardlib.hand;

import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;

/**
 * Provides general hand utility functions
 *
 */
public class HandUtils {

	/**
	 * Determines Outside Pointer of a Hand
	 * @param kHand
	 * @return Outside Pointer of a Hand
	 */
	public static PointerType getOuterPointer(Hand kHand){
		HandType kType = kHand.getType();
		return getOuterPointer(kType);
	}
	
	/**
	 * Determines Outside Pointer of a Hand given Hand Type
	 * @param kType
	 * @return Outside Pointer of a Hand
	 */
	public static PointerType getOuterPointer(HandType kType){
		// The outer pointer lies on the hand's own side: left for the left hand, right for the
		// right hand.
		boolean left = kType.equals(HandType.left) ? true : false;		
		return  left ? PointerType.left : PointerType.right;
	}
	
	/**
	 * Determines Inner Pointer of a Hand
	 * @param kHand
	 * @return Inner Pointer of a Hand
	 */
	public static PointerType getInnerPointer(Hand kHand){
		HandType kType = kHand.getType();
		return getInnerPointer(kType);
	}
	
	/**
	 * Determines Inner Pointer of a Hand given Hand Type
	 * @param kType
	 * @return Inner Pointer of a Hand
	 */
	public static PointerType getInnerPointer(HandType kType){
		// The inner pointer faces the keyboard centre, the mirror of getOuterPointer.
		boolean left = kType.equals(HandType.left) ? true : false;
		return  left ? PointerType.right : PointerType.left ;
	}
}
