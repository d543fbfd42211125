/*
 * Four sides used for decoration orientation and label placement.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes;

public enum Position {
	LEFT,
	TOP,
	RIGHT,
	BOTTOM
}
