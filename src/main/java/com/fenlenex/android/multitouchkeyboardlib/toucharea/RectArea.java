/*
 * A rectangle that works as a touch area, keeping a private RectF copy of its bounds. It reports a
 * hit when a point lies inside that rectangle and the area is not closed, and it draws a shadow, a
 * background and an inset border over the same bounds. Moving the center shifts the rectangle
 * without changing its size, and the label is anchored at the rectangle's center.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

/**
 * A rectangular area. This area can have a background, a border and a
 * label.
 * 
 * 
 */
public class RectArea extends TouchArea {
    // bounds of this area
    protected RectF rectArea = null;

    /**
     * The given rectangle is copied, so the caller can change its own RectF later without moving
     * this area; a null argument gives an empty rectangle at the origin.
     */
    public RectArea(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings, RectF rect) {
        super(keyboardValues, keyboardSettings);

        if (rect == null) {
            rectArea = new RectF();
        } else {
            rectArea = new RectF(rect);
        }
    }

    public RectArea(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
        this(keyboardValues, keyboardSettings, null);
    }

    public RectArea(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings,
            float left, float right, float top, float bottom) {
        // Parameters arrive as left, right, top, bottom and are reordered into RectF's left, top,
        // right, bottom.
        this(keyboardValues, keyboardSettings, new RectF(left, top, right, bottom));
    }

    @Override
    public boolean isInArea(KeyboardState keyboardStatus, Coordinate coordinate) {
        // A closed area never reports a hit. RectF.contains counts the left and top edges as
        // inside and the right and bottom edges as outside.
        return (state.equals(TouchAreaState.closed)) ? false : rectArea.contains(
                coordinate.getX(), coordinate.getY());
    }

    @Override
    public void drawShadow(Canvas canvas, AreaStyle style) {
        if (!state.equals(TouchAreaState.closed)) {
            int[] rectState = getCurrentState();

            // The shadow is twice the border width, with a minimum of 1; a border of 0.3 gives
            // 0.6, which is raised to 1.
            float width = borderWidth * 2.0f;
            if (width < 1) {
                width = 1;
            }
            style.setupShadow(rectState, width);

            canvas.drawRect(rectArea, style.getPaint());
        }
    }

    @Override
    public void drawArea(Canvas canvas, AreaStyle style) {
        if (!state.equals(TouchAreaState.closed)) {
            int[] rectState = getCurrentState();

            style.setupBackground(rectState);
            canvas.drawRect(rectArea, style.getPaint());

            // The border outline is inset by half the border width, so a stroke centered on that
            // outline stays inside rectArea; a border of 4 is drawn at left + 2 and covers left to
            // left + 4.
            float offset = borderWidth / 2.0f;
            style.setupBorder(rectState, borderWidth);
            canvas.drawRect(rectArea.left + offset,
                    rectArea.top + offset,
                    rectArea.right - offset,
                    rectArea.bottom - offset,
                    style.getPaint());
        }
    }

    @Override
    public Coordinate getMainLabelOrigin() {
        return getCenter();
    }

    /**
     * Returns the live bounds object rather than a copy, so changing it moves or resizes the area.
     */
    public RectF getRectArea() {
        return rectArea;
    }

    /**
     * Copies the values into the existing object, so a reference obtained earlier from getRectArea
     * sees the new bounds.
     */
    public void setRectArea(RectF rectArea) {
        if (this.rectArea == null) {
            this.rectArea = new RectF(rectArea);
        } else {
            this.rectArea.set(rectArea);
        }
    }

    @Override
    public void setCenter(Coordinate center) {
        // The size is kept and the corner is moved: a 100 x 40 rectangle centered at (200, 100) is
        // offset to left 150, top 80.
        float y = center.getY() - rectArea.height() / 2.0f;
        float x = center.getX() - rectArea.width() / 2.0f;

        RectF temp = new RectF(rectArea);
        temp.offsetTo(x, y);
        setRectArea(temp);
    }

    @Override
    public Coordinate getCenter() {
        return new Coordinate(rectArea.centerX(), rectArea.centerY());
    }
}
