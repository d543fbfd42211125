/*
 * The base of every tutorial slide. It holds the context, style, keyboard values and settings used
 * by subclasses, an open/closed state and a SlideChangeInterface listener. The keyboard calls
 * update on each processing pass, with draw hooks before and after the keys. Navigation and text
 * are left to subclasses. setListener must come before update outside the minimal layout, because
 * update calls the listener when the preview is open.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides;

import android.content.Context;
import android.graphics.Canvas;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchPointer;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;

public abstract class TutorialSlide {
    
    protected Context context = null;
    protected KeyboardValues keyboardValues = null;
    protected KeyboardSettings keyboardSettings = null;
    protected StyleSet styleSet = null;
    
    /**
     * setState folds the touch-area states into open or closed; starts closed.
     */
    protected TouchAreaState slideState = TouchAreaState.closed;

    protected SlideChangeInterface listener = null;
    
    public TutorialSlide(Context context, StyleSet styleSet, KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
        this.context = context;
        this.keyboardSettings = keyboardSettings;
        this.keyboardValues = keyboardValues;
        this.styleSet = styleSet;
    }
    
    public void update(KeyManager keyManager, KeyboardStatus keyboardStatus, boolean invalidateKeys, long processTime) {
        //Used as a callback to control automatic changes to the state of the keyboard
        
        if(keyboardValues.isMinimalLayout() == false) {
            // Fires on every update while the preview stays open, not only once.
            if(keyboardStatus.getKeyboardState().isPreviewOpen() == true)
                listener.openPreviewMode();
        }
    }
    
    public void drawBeforeKeys(Canvas canvas) {
        //Used to draw a custom background beneath the keys
    }

    public void drawAfterKeys(Canvas canvas) {
        //Used to draw an overlay on top of the keys
    }
    
    public abstract String getTitle();

    public abstract String getInformation();
    
    /**
     * Default of no following slide; the frame-slide subclasses enable next only when this is
     * non-null.
     */
    public TutorialSlide advanceSlide() {
        return null;
    }
    
    public void setListener(SlideChangeInterface listenerInt) {
        listener = listenerInt;
    }

    public TouchAreaState getSlideState() {
        return slideState;
    }
    
    /**
     * Synchronized on the slide so that concurrent state changes do not interleave; e.g. closing
     * is stored as closed and resizing as open, and any state not listed is stored as given.
     */
    public synchronized void setState(TouchAreaState newState) {
        switch(newState) {
            case closed: 
            case closing:
                newState = TouchAreaState.closed;
                break;

            case opening: 
            case open: 
            case resizing:
                 newState = TouchAreaState.open;
                 break;
        }
        
        if(newState != null)
            slideState = newState;
    }
    
    public abstract void next();
    
    public abstract boolean prev();
    
    public abstract boolean nextEnabled();
    
    public abstract boolean prevEnabled();
    
    public boolean displayTextField() {
        return false;
    }
    
    /**
     * Default answer for a completed gesture; TutorialComplete returns false instead.
     */
    public boolean gestureComplete(TouchPointer touchPoint, KeyboardGesture completedGesture, KeySelect touchKey) {
        return true;
    }
    
    //define a listener interface to split out the lifcycle of keyboard from the state machine
    public static interface SlideChangeInterface {

        /**
         * Called by MultipleFrameSlide when it moves to another frame.
         */
        public void slideChanged();
        
        /**
         * Used by ActiveHandSlide to swap in a replacement slide.
         */
        public void displaySlide(TutorialSlide slide, boolean topKeysGenerated);
        
        /**
         * Called from update while the keyboard's preview is open.
         */
        public void openPreviewMode();
    }
}
