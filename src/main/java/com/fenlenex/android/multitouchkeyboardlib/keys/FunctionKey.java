/*
 * Lists the three function-key slots each hand can hold: top, middle, bottom.
 */
package com.fenlenex.android.multitouchkeyboardlib.keys;

public enum FunctionKey {
	top, middle, bottom
}
