package com.fenlenex.android.multitouchkeyboardlib.encoding;

/**
 * Enumerates four hand-activity states: none, both, left and right.
 */
public enum ActiveHands {
    none,
    both,
    left,
    right
}
