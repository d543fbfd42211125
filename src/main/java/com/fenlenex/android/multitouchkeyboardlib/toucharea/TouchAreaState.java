/*
 * Lifecycle phases of a touch area; labels draw only when open or resizing.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea;

public enum TouchAreaState {
    closed,

    opening,

    open,

    closing,

    resizing
}
