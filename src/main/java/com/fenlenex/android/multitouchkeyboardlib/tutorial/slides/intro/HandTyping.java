/*
 * Slide for typing once the hands are placed. It builds on ActiveHandSlide, picks the
 * minimal-layout or regular description, asks for the text field to be shown, and advances to the
 * capital-gesture intro.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.intro;

import android.content.Context;
import android.content.res.Resources;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.ActiveHandSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.gesture.CapGestureIntro;

public class HandTyping extends ActiveHandSlide {
    
    public HandTyping(Context context, StyleSet styleSet,
            KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
        super(context, styleSet, keyboardValues, keyboardSettings);
        
        Resources res = context.getResources();
        
        this.title = res.getString(R.string.tutorialHandTypingTitle);

        // Minimal layouts get their own description; every other layout shares the regular one.
        if (keyboardValues.isMinimalLayout()) {
            information = res.getString(R.string.tutorialHandTypingDescMinimal);            
        } else {
            information = res.getString(R.string.tutorialHandTypingDesc);
        }
    }
    
    @Override
    public boolean displayTextField() {
        return true;
    }

    @Override
    public TutorialSlide advanceSlide() {
        return new CapGestureIntro(context, styleSet, keyboardValues, keyboardSettings);
    }
}
