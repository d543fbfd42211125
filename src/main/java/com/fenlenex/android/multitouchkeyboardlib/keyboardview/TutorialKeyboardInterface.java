/*
 * Listener contract for the tutorial: receives slide changes as a Bundle and a close request, with
 * string constants naming slide fields.
 */
package com.fenlenex.android.multitouchkeyboardlib.keyboardview;

import android.os.Bundle;

public interface TutorialKeyboardInterface extends KeyboardInterface {
    public static final String SLIDE_INFO = "SlideInfo";
    public static final String SLIDE_DISPLAY_TEXT_FIELD = "SlideDisplayTextField";
    public static final String SLIDE_NEXT_ENABLED ="SlideNextEnabled";
    public static final String SLIDE_PREV_ENABLED = "SlidePrevEnabled";
    public static final String SLIDE_TITLE = "SlideTitle";

    /**
     * Called from the view's handleMessage with the data Bundle of a
     * MESSAGE_TUTORIAL_SLIDE_CHANGED message.
     */
    public void slideChanged(Bundle newSlide);
    public void closeTutorial();
}
