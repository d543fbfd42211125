package com.fenlenex.android.multitouchkeyboardlib.keyboardview;

/** Signals that a canvas that should be set for drawing is currently null. */
public class NullCanvasException extends Exception {
    /**
     * Fixed serial ID so serialized forms of this exception stay compatible.
     */
    private static final long serialVersionUID = -4709578396666181698L; 
}
