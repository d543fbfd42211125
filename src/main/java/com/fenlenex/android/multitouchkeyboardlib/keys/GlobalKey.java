/*
 * Declares an enum with a single constant, BAR, and no further members.
 */
package com.fenlenex.android.multitouchkeyboardlib.keys;

public enum GlobalKey {
	BAR
}
