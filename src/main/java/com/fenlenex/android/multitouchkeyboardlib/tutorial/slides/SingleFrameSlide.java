/*
 * A slide with one title and one text. Both next and prev close it at once, and prev returns true
 * to signal that the slide is being left. Next is offered only when advanceSlide returns a
 * following slide, and previous is never offered.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides;

import android.content.Context;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;

public abstract class SingleFrameSlide extends TutorialSlide {

    protected String title = null;
    protected String information = null;
    
    public SingleFrameSlide(Context context, StyleSet styleSet, KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
        super(context, styleSet, keyboardValues, keyboardSettings);
    }
    
    public void next() {
        setState(TouchAreaState.closed);
    }
    
    public boolean prev() {
        setState(TouchAreaState.closed);
        return true;
    }

    public boolean nextEnabled() {
        if(advanceSlide() != null)
            return true;
        else
            return false;
    }

    public boolean prevEnabled() {
        return false;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }
    
    public String getTitle() {
        return title;
    }

    public void setInformation(String newInfo) {
        information = newInfo;
    }
    
    public String getInformation() {
        return information;
    }
}
