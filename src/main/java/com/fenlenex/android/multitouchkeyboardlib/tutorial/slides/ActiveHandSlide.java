/*
 * A single-frame slide that watches for the moment when no hand is active on the keyboard. On each
 * update it lowers a countdown by the elapsed process time while no hands are active, and resets
 * it to the keyboard's inactive delay whenever they are. When the countdown runs out, it shows a
 * ReActivateHand slide with its own title and closes itself.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides;

import android.content.Context;

import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.intro.ReActivateHand;

public class ActiveHandSlide extends SingleFrameSlide {

    /**
     * Counts in the same units as processTime, starting from the inactive delay.
     */
    private long resetTimer = 0;
    
    public ActiveHandSlide(Context context, StyleSet styleSet, KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
        super(context, styleSet, keyboardValues, keyboardSettings);
    
        resetTimer = keyboardValues.getInactiveDelay();
    }

    public void update(KeyManager keyManager, KeyboardStatus keyboardStatus, boolean invalidateKeys, long processTime) {
        super.update(keyManager, keyboardStatus, invalidateKeys, processTime);
        // Skipped in the minimal layout and once closed, so the replacement slide is shown at most
        // once.
        if(keyboardValues.isMinimalLayout() == false && slideState != TouchAreaState.closed) {
            if(keyboardStatus.getActiveHands() == ActiveHands.none && resetTimer > 0) {
                // For example, with a 3000 delay and 16 per update, about 188 updates without
                // hands trigger the swap.
                resetTimer -= processTime;
                if(resetTimer <= 0) {
                    SingleFrameSlide slide = new ReActivateHand(context, styleSet, keyboardValues, keyboardSettings);
                    // A null title is not copied, so the new slide keeps its own.
                    if(getTitle() != null) 
                        slide.title = getTitle();
                    listener.displaySlide(slide, true);
                    setState(TouchAreaState.closed);
                }
            }
            else {
                resetTimer = keyboardValues.getInactiveDelay();
            }
        }
    }
}
