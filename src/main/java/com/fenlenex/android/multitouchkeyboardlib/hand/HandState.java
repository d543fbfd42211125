package com.fenlenex.android.multitouchkeyboardlib.hand;

/** Stores the possible states a hand can be in. */
public enum HandState {
    /** All the hand pointers are unused. */
    UNINITIALIZED,
    /** Not all fingers could be assigned to pointers. */
    INITIALIZED,
    /** All the fingers assigned are still active. */
    ACTIVE,
    /** The hand is inactive and all pointers are unused. */
    INACTIVE
}
