package com.fenlenex.android.multitouchkeyboardlib.hand;

/** Defines hand orientation. */
public enum HandType {
    /** The right hand is oriented with the pointer key on the right. */
    right,
    /** The left hand is oriented with the pointer key on the left. */
    left;
}
