/*
 * Splits a slide into frameCount frames, with each frame's title and text held in parallel arrays
 * indexed by currentFrame. next and prev only set nextFrame; the move happens when updateFrame
 * runs. A target inside the range becomes the current frame and notifies the listener, while
 * stepping past either end closes the slide instead.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides;

import android.content.Context;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;

public abstract class MultipleFrameSlide extends TutorialSlide {
    
    protected int frameCount = 0;
    protected int currentFrame = 0;
    protected int nextFrame = 0;
    
    /**
     * Both arrays are sized to frameCount and entries stay null until filled; with frameCount 0
     * any getter throws ArrayIndexOutOfBoundsException.
     */
    protected String titles[] = null;
    protected String information[] = null;
    
    public MultipleFrameSlide(Context context, StyleSet styleSet, KeyboardValues keyboardValues, KeyboardSettings keyboardSettings, int frameCount) {
        super(context, styleSet, keyboardValues, keyboardSettings);
        
        this.frameCount = frameCount;
        titles = new String[frameCount];
        information = new String[frameCount];
    }

    //************* Template pattern display functions ********************
    public String getTitle() {
        return titles[currentFrame];
    }
    
    public String getInformation() {
        return information[currentFrame];
    }

    /*************** Tutorial slide navigation **************************/
    protected void updateFrame() {
        
        // E.g. frameCount 3 and currentFrame 2: next gives nextFrame 3, which is clamped back to 2
        // and the slide closes with the frame unchanged.
        if(nextFrame >= frameCount) {
            nextFrame = frameCount - 1;
            setState(TouchAreaState.closed);
        }
        else if (nextFrame < 0) {
            // Stepping back from frame 0 resets to frame 0 and closes the slide.
            nextFrame = 0;
            currentFrame = 0;
            setState(TouchAreaState.closed);
        }
        else {
            currentFrame = nextFrame;
            listener.slideChanged();
        }
    }
    
    public void next() {
        nextFrame = currentFrame + 1;
    }
    
    public boolean prev() {
        // Returns true when on the first frame, meaning this step leaves the slide.
        nextFrame = currentFrame - 1;
        if(currentFrame < 1)
            return true;
        else 
            return false;
    }

    public boolean nextEnabled() {
        // Next is also offered only when advanceSlide supplies a following slide.
        if(currentFrame < frameCount && advanceSlide() != null)
            return true;
        else
            return false;
    }

    public boolean prevEnabled() {
        if(currentFrame >= 0)
            return true;
        else
            return false;
    }

}
