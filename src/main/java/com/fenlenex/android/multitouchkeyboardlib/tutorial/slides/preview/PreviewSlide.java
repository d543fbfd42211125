/*
 * Base for the preview tutorial slides: it draws three arrows per hand type, at the top, middle
 * and bottom of the view, pointing inward from the side edges. Sizes come from dimension resources
 * in the constructor. Update lays the arrows out against the current view size, creating them on
 * first use and moving them afterwards, and drawAfterKeys paints whichever arrows exist. The next
 * control stays off; an edge fling closes the slide, while other gestures go to the superclass.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchPointer;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.EdgeFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes.Arrow;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes.Position;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.SingleFrameSlide;

import java.util.EnumMap;

public class PreviewSlide extends SingleFrameSlide {

    /**
     * One three-slot array per hand type: index 0 is top, 1 is middle and 2 is bottom. Slots stay
     * null until the first update fills them.
     */
    protected EnumMap<HandType, Arrow[]> arrows;
    protected int arrowLength;
    protected int arrowWidth;
    protected int arrowTailLength;
    protected int arrowTailThickness;
    protected int arrowPadding;
    protected float shadowRadius;

    public PreviewSlide(final Context context, final StyleSet styleSet, final KeyboardValues keyboardValues, final KeyboardSettings keyboardSettings) {
        super(context, styleSet, keyboardValues, keyboardSettings);

        arrows = new EnumMap<>(HandType.class);

        final Resources r = context.getResources();
        // getDimension returns pixels as a float and the cast drops the fraction, so 12.75 becomes
        // 12. shadowRadius alone stays a float because it is passed as a float to setBorderWidth.
        arrowLength = (int) r.getDimension(R.dimen.tutorialPreviewArrowLength);
        arrowWidth = (int) r.getDimension(R.dimen.tutorialPreviewArrowWidth);
        arrowTailLength = (int) r.getDimension(R.dimen.tutorialPreviewArrowTailLength);
        arrowTailThickness = (int) r.getDimension(R.dimen.tutorialPreviewArrowTailThickness);
        arrowPadding = (int) r.getDimension(R.dimen.tutorialPreviewArrowPadding);
        shadowRadius = r.getDimension(R.dimen.tutorialPreviewArrowShadowRadius);

        // create arrow map for each hand
        for (HandType type : HandType.values()) {
            arrows.put(type, new Arrow[3]);
        }
    }

    @Override
    public void update(final KeyManager keyManager, final KeyboardStatus keyboardStatus, final boolean drawAreaOffTop, final long currentTime) {

        // One Rect is reused for all arrows. Each section sets both horizontal edges per hand and
        // both vertical edges per arrow before use.
        final Rect rect = new Rect();

        for (final HandType hand : arrows.keySet()) {

            final Arrow[] handArrows = arrows.get(hand);

            // create three areas along each hand
            if (hand == HandType.left) {
                rect.left = arrowPadding;
                rect.right = arrowPadding + arrowLength;
            } else {
                // Every hand type other than left is placed against the right edge. Example: width
                // 1080, padding 10 and length 40 give right 1070 and left 1030.
                final int width = keyboardValues.getViewWidth();
                rect.right = width - arrowPadding;
                rect.left = rect.right - arrowLength;
            }

            final Position orientation;
            if (hand == HandType.left) {
                orientation = Position.RIGHT;
            } else {
                orientation = Position.LEFT;
            }

            // top arrow
            rect.top = arrowPadding;
            rect.bottom = rect.top + arrowWidth;
            // An arrow is built on the first update; later updates only move the existing arrow,
            // so a changed view size is picked up each time.
            if (handArrows[0] == null) {
                handArrows[0] = createNewArrow(orientation, rect);
            } else {
                handArrows[0].setRect(rect);
            }
            // Runs in both branches so the shapes are recomputed for the current rect.
            handArrows[0].updateShapes();

            // middle arrow
            final int middle = keyboardValues.getViewHeight() / 2;
            // Centres the arrow vertically. With height 600 and arrow width 31, middle is 300, top
            // is 300 - 15 = 285 and bottom is 316, because integer division drops the half pixel.
            rect.top = middle - arrowWidth / 2;
            rect.bottom = rect.top + arrowWidth;
            if (handArrows[1] == null) {
                handArrows[1] = createNewArrow(orientation, rect);
            } else {
                handArrows[1].setRect(rect);
            }
            handArrows[1].updateShapes();

            // bottom arrow
            rect.bottom = keyboardValues.getViewHeight() - arrowPadding;
            rect.top = rect.bottom - arrowWidth;
            if (handArrows[2] == null) {
                handArrows[2] = createNewArrow(orientation, rect);
            } else {
                handArrows[2].setRect(rect);
            }
            handArrows[2].updateShapes();
        }
    }

    protected Arrow createNewArrow(final Position orientation, final Rect rect) {
        // Each arrow starts active, pressed and open; nothing in this class changes those flags
        // later, only the arrow's rect and shapes.
        final Arrow arrow = new Arrow(keyboardSettings, arrowTailThickness, arrowTailLength, rect);
        arrow.setOrientation(orientation);
        arrow.setBorderWidth(shadowRadius);
        arrow.setAreaActive(true);
        arrow.setAreaPressed(true);
        arrow.setState(TouchAreaState.open);
        return arrow;
    }

    @Override
    public void drawAfterKeys(final Canvas canvas) {
        // The null checks matter because the arrows do not exist until update has run once.
        for (final HandType hand : arrows.keySet()) {
            final Arrow[] handArrows = arrows.get(hand);
            if (handArrows != null) {
                for (final Arrow arrow : handArrows) {
                    if (arrow != null) {
                        // The shadow is drawn first so the arrow body is painted over it.
                        arrow.drawShadow(canvas, styleSet.getFunctionStyle());
                        arrow.drawArea(canvas, styleSet.getFunctionStyle());
                    }
                }
            }
        }
    }

    @Override
    public boolean nextEnabled() {
        // Always false, and the preview subclasses do not override it, so the next control is
        // unavailable on every preview slide.
        return false;
    }

    @Override
    public boolean gestureComplete(final TouchPointer pointer, final KeyboardGesture gesture, final KeySelect key) {

        boolean doNotDraw = false;

        // An edge fling closes the slide and returns false; the superclass never sees that
        // gesture.
        if (gesture instanceof EdgeFling) {
            setState(TouchAreaState.closed);
        } else {
            doNotDraw = super.gestureComplete(pointer, gesture, key);
        }

        return doNotDraw;
    }
}
