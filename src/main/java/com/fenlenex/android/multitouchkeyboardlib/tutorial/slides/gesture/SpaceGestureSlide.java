/*
 * Teaches the eastward fling on the center key. The constructor sets up the shared center-gesture
 * slide with the EAST direction and the RIGHT position, then loads this slide's title and
 * description. updateArrowRect places the guide arrow just right of the pointer, and advanceSlide
 * hands off to the delete-gesture slide.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.CenterKeyFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes.Position;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

public class SpaceGestureSlide extends CenterGestureSlide {

    public SpaceGestureSlide(Context context, StyleSet styleSet,
            KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
        super(context, styleSet, keyboardValues, keyboardSettings, CenterKeyFling.CenterFlingDirection.EAST,
                Position.RIGHT);

        Resources res = context.getResources();
        title = res.getString(R.string.tutorialSpaceGestureTitle);
        information = res.getString(R.string.tutorialSpaceGestureDesc);

    }

    /**
     * Passes in the bounds to align the arrow to the right of the pointer
     */
    @Override
    protected void updateArrowRect(Coordinate pointerCenter, Rect arrowRect) {
        // Each term is truncated to int separately before adding. With center (100.7, 200), radius
        // 30.9, padding 5, length 60 and width 20, the rect becomes left 125, right 185, top 190,
        // bottom 210.
        arrowRect.left =
                (int) pointerCenter.getX() + (int) keyboardValues.getPointerRadius() - arrowPadding;
        arrowRect.right = arrowRect.left + arrowLength;
        // An odd width loses a pixel to integer division: a width of 21 halves to 10, so the rect
        // is 20 tall.
        arrowRect.top = (int) pointerCenter.getY() - arrowWidth / 2;
        arrowRect.bottom = (int) pointerCenter.getY() + arrowWidth / 2;
    }

    @Override
    public TutorialSlide advanceSlide() {
        return new DeleteGestureSlide(context, styleSet, keyboardValues, keyboardSettings);
    }
}
