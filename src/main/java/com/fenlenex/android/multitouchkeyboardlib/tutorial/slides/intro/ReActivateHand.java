/*
 * A hand-introduction slide that asks the user to bring a hand back into play. Its text depends on
 * static mode and on a single- or two-hand layout. On each update it closes itself as soon as the
 * keyboard status reports any active hand, and it names no slide to follow.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.intro;

import android.content.Context;
import android.content.res.Resources;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;

public class ReActivateHand extends HandIntroSlide {

    public ReActivateHand(final Context context, final StyleSet styleSet, final KeyboardValues keyboardValues, final KeyboardSettings keyboardSettings) {
        super(context, styleSet, keyboardValues, keyboardSettings);

        final Resources r = context.getResources();

        // Static mode is checked first, so it gets the static text whatever the layout; only in
        // dynamic mode does the single-hand layout choose between the two remaining texts.
        if (keyboardSettings.isStaticModeEnabled()) {
            // in static mode
            information = r.getString(R.string.tutorialReactivateStatic);
        } else if (keyboardValues.isSingleHandLayout()) {
            // in single hand
            information = r.getString(R.string.tutorialReactivateDynamicSingle);
        } else {
            // in two hand
            information = r.getString(R.string.tutorialReactivateDynamicTwo);
        }
    }

    @Override
    public void update(final KeyManager keyManager, final KeyboardStatus keyboardStatus, final boolean drawAreaOffTop, final long currentTime) {

        // The superclass update runs first; then any value other than none closes the slide, and
        // this check repeats on every update call.
        super.update(keyManager, keyboardStatus, drawAreaOffTop, currentTime);

        if (keyboardStatus.getActiveHands() != ActiveHands.none) {
            setState(TouchAreaState.closed);
        }
    }

    @Override
    public TutorialSlide advanceSlide() {
        // Returns null: this slide names no next slide.
        return null;
    }
}
