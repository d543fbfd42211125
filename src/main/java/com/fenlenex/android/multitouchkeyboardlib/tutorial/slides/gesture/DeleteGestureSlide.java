/*
 * Teaches the delete gesture, a westward fling from the centre pointer. The base
 * CenterGestureSlide gets WEST as the expected fling and LEFT as the arrow orientation, and calls
 * updateArrowRect on each update to place one arrow beside every pointer. Advancing hands over to
 * HandSwapSlide.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.CenterKeyFling.CenterFlingDirection;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes.Position;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

/**
 * Slide to teach the user the delete gesture
 */
public class DeleteGestureSlide extends CenterGestureSlide {

	public DeleteGestureSlide(Context context, 
			StyleSet styleSet, 
			KeyboardValues keyboardValues, 
			KeyboardSettings keyboardSettings) {
		
		// A WEST fling closes this slide in the base gestureComplete; flings in any other
		// direction are passed on to ActiveHandSlide.
		super(context, styleSet, keyboardValues, keyboardSettings, CenterFlingDirection.WEST, Position.LEFT);
		
		Resources res = context.getResources();
		
		//Set the descriptions
        title = res.getString(R.string.tutorialDeleteGestureTitle);
        information = res.getString(R.string.tutorialDeleteGestureDesc);
	}

	
	@Override
	protected void updateArrowRect(Coordinate pointerPosition, Rect rect) {
		
		// The right edge sits one pointer radius left of the pointer centre, pulled back in by the
		// padding. For example, x=300, radius 60 and padding 10 give right=250, and an arrow
		// length of 40 gives left=210.
		rect.right = ((int)pointerPosition.getX() - (int)keyboardValues.getPointerRadius() + 
																		this.arrowPadding);
		rect.left = rect.right - this.arrowLength;
		
		// Centred vertically on the pointer; with an odd width, integer division loses a pixel
		// (width 21 gives y-10 to y+10).
		rect.top = (int)pointerPosition.getY() - this.arrowWidth / 2;
		rect.bottom = (int)pointerPosition.getY() + this.arrowWidth / 2;
	}
	
	//Move onto the hand swap gesture slide
	@Override
	public TutorialSlide advanceSlide() {
		
		return new HandSwapSlide(context, styleSet, keyboardValues, keyboardSettings);
	}

}
