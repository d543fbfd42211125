package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchPointer;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.CenterKeyFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.CenterKeyFling.CenterFlingDirection;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes.Position;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.SingleFrameSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.intro.InfoFunctionSlide;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

/**
 * Slide to demonstrate the hand swap gesture to the user
 */
public class HandSwapSlide extends CenterGestureSlide {


	public HandSwapSlide(Context context, 
			StyleSet styleSet, 
			KeyboardValues keyboardValues, 
			KeyboardSettings keyboardSettings) {
		
		// A north fling teaches the hand swap, and the arrow points up.
		super(context, styleSet, keyboardValues, keyboardSettings, CenterFlingDirection.NORTH, Position.TOP);
		
		Resources res = context.getResources();
		
		//Set the descriptions
        title = res.getString(R.string.tutorialHandSwitchGestureTitle);
        information = res.getString(R.string.tutorialHandSwitchGestureDesc);

	}
	
	@Override
	public void update(KeyManager keyManager, KeyboardStatus state, boolean animate, long elapseTimeMs) {
		
		//When the active hands mode has changed to both, show the single hand active slide
		if(state.getActiveHands() == ActiveHands.both){
			// Once both hands are active, the single-hand-active slide is shown in place of this
			// one and keeps the current title when it has one. This slide is then closed.
			SingleFrameSlide newSlide = new SingleHandActive(context, styleSet, keyboardValues, keyboardSettings);
			if(getTitle() != null)
				newSlide.setTitle(getTitle());
			listener.displaySlide(newSlide, true);
			setState(TouchAreaState.closed);
		}
		
		// The base update still runs after the close, so arrows are positioned for this frame
		// either way.
		super.update(keyManager, state, animate, elapseTimeMs);
	}
	
	
	@Override
	protected void updateArrowRect(Coordinate pointerPosition, Rect rect) {
		
		rect.right = (int)pointerPosition.getX() + this.arrowWidth / 2;
		rect.left = (int)pointerPosition.getX() - this.arrowWidth / 2;
		// The arrow's bottom edge sits one pointer radius above centre, pulled down by the
		// padding, and the arrow extends arrowLength upward from there.
		rect.bottom = ((int)pointerPosition.getY() - (int)keyboardValues.getPointerRadius() + 
																		this.arrowPadding);
		rect.top = rect.bottom - this.arrowLength;
	}


	//Move onto the function info slide
	@Override
	public TutorialSlide advanceSlide() {
		return new InfoFunctionSlide(context, styleSet, keyboardValues, keyboardSettings);
	}

	//The next button is enabled as long as the function slide exists
	@Override
	public boolean nextEnabled(){
		// This builds a new slide only to test it. The slide returned here is never null, so the
		// check is always true.
		return advanceSlide() != null;
	}

    //Make sure the gesture matches the expected gesture
	@Override
	public boolean gestureComplete(TouchPointer pointer, KeyboardGesture flingGesture,  KeySelect keySelect) {
		
		if(flingGesture instanceof CenterKeyFling){
			CenterFlingDirection flingDirection = ((CenterKeyFling)flingGesture).getGestureDirection();
			//The expected fling gesture and no fling at all are ignored
			//Any other fling gesture is passed on to the base slide
			if(flingDirection == this.flingDirection ||
					flingDirection == CenterFlingDirection.NONE)
				return false;
			else
				return super.gestureComplete(pointer, flingGesture, keySelect);
		}
		else
			return super.gestureComplete(pointer, flingGesture, keySelect);
	}
}
