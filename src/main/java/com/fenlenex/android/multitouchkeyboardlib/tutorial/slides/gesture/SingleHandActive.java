/*
 * Shown by HandSwapSlide once the active hands mode becomes both. HandSwapSlide copies its own
 * title onto this slide before displaying it. This slide closes itself on any update where the
 * active hands mode is no longer both, and it has no follow-on slide.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.gesture;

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
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.SingleFrameSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;

/**
 * Slide to display that singel hand mode is active
 *
 */
public class SingleHandActive extends SingleFrameSlide {

	public SingleHandActive(Context context, 
										StyleSet styleSet, 
										KeyboardValues keyboardValues,
										KeyboardSettings keyboardSettings) {
								
		super(context, styleSet, keyboardValues, keyboardSettings);
		
		Resources res = context.getResources();
		
		//Set the descriptions
        title = res.getString(R.string.tutorialHandSwitchGestureTitle);
        // Keeps the hand switch title so the heading stays the same as on HandSwapSlide, and swaps
        // in the single-hand description.
        information = res.getString(R.string.tutorialSingleHandActiveDesc);
		
	}

	@Override
	public void update(KeyManager keyManager, KeyboardStatus state, boolean animate, long elapseTimeMs){
		
		super.update(keyManager, state, animate, elapseTimeMs);
		
		//Close the slide once the active hands mode is no longer both
		if(state.getActiveHands() != ActiveHands.both){
			// This runs on every update where the mode is not both, so the close is requested
			// again each frame until the slide is removed.
			setState(TouchAreaState.closed);
		}
		
	}
	
	//No more slides to advance to
	@Override
	public TutorialSlide advanceSlide() {
		// Null marks the end of this chain of slides; HandSwapSlide's nextEnabled uses the same
		// test to treat a null next slide as disabled.
		return null;
	}

	
}
