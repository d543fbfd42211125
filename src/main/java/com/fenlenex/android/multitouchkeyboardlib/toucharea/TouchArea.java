/*
 * Abstract base for one touchable region of a keyboard view. It holds pressed, active and selected
 * flags plus a center point, and maps those flags to Android drawable state sets through
 * getCurrentState. Text or drawable labels are drawn only while the state is open or resizing.
 * Subclasses supply the shape: hit-testing in isInArea, drawing, and label origins. The base class
 * tests a label rectangle by calling isInArea on its four corners, then binary-searches text size
 * or drawable side down to the largest value whose padded bounds still fit. The pressed, active
 * and center accessors are synchronized; the state getter, the selected flag and getCurrentState
 * are not.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

public abstract class TouchArea {

    /**
     * Android state spec returned by getCurrentState; a drawable picks its matching item from the
     * array it receives.
     */
    public static final int[] AREA_PRESSED = new int[]{
        android.R.attr.state_pressed
    };

    public static final int[] AREA_ENABLED = new int[]{
        android.R.attr.state_enabled
    };

    public static final int[] AREA_ACTIVIATED = new int[]{
        android.R.attr.state_enabled,
        android.R.attr.state_activated
    };

    /**
     * A negated attribute id means that state must be absent, so this matches a selected area that
     * is not enabled.
     */
    public static final int[] AREA_ACTIVIATED_INACTIVE = new int[]{
        -android.R.attr.state_enabled,
        android.R.attr.state_activated
    };

    /**
     * Empty spec, so only a drawable's default (state-less) item matches.
     */
    public static final int[] AREA_INACTIVE = new int[]{
    };

    protected TouchAreaState state = TouchAreaState.closed;

    protected boolean areaPressed = false;

    protected boolean areaActive = false;

    protected boolean areaSelected = false;

    protected Coordinate center = null;

    protected float borderWidth = 0.0f;

    protected KeyboardValues keyboardValues = null;

    protected KeyboardSettings keyboardSettings = null;

    public TouchArea(KeyboardValues keyboardValues,
                     KeyboardSettings keyboardSettings,
                     final Coordinate center) {
        // The center is copied, so setCenter, which mutates this instance in place, never moves
        // the caller's coordinate.
        this.center = new Coordinate(center);
        this.keyboardValues = keyboardValues;
        this.keyboardSettings = keyboardSettings;
    }

    public TouchArea(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
        this(keyboardValues, keyboardSettings, null);
    }

    public void updateShapes() {
    }

    public TouchAreaState getState() {
        return state;
    }

    public synchronized void setState(TouchAreaState state) {
        this.state = state;
    }

    public synchronized boolean isAreaPressed() {
        return areaPressed;
    }

    public synchronized void setAreaPressed(boolean areaPressed) {
        this.areaPressed = areaPressed;
    }

    public synchronized boolean isAreaActive() {
        return areaActive;
    }

    /**
     * Deactivating also clears the press, so a later reactivation does not bring back a stale
     * pressed look.
     */
    public synchronized void setAreaActive(boolean areaActive) {
        this.areaActive = areaActive;
        if (!areaActive) {
            this.areaPressed = false;
        }
    }

    /**
     * Returns the live instance rather than a copy, so a caller that mutates it moves the area.
     */
    public synchronized Coordinate getCenter() {
        return center;
    }

    /**
     * Reuses the existing instance when there is one, so references obtained earlier from
     * getCenter see the new position.
     */
    public synchronized void setCenter(Coordinate center) {
        if (this.center == null) {
            this.center = new Coordinate(center);
        } else {
            this.center.set(center);
        }
    }

    public synchronized Coordinate getAreaCenter() {
        return getCenter();
    }

    public abstract Coordinate getMainLabelOrigin();

    public Coordinate getSecondaryLabelOrigin() {
        return null;
    }

    public abstract boolean isInArea(final KeyboardState keyboardStatus,
                                     final Coordinate coord);

    public boolean isInExtendedArea(final KeyboardState keyboardStatus,
                                    final Coordinate coord) {
        return false;
    }

    public boolean isAreaSelected() {
        return areaSelected;
    }

    public void setAreaSelected(boolean areaSelected) {
        this.areaSelected = areaSelected;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderSize) {
        this.borderWidth = borderSize;
    }

    /**
     * Checked in priority order, where selection outranks pressing. For example, selected, active
     * and pressed skips the first two branches and yields AREA_PRESSED. Selected, active and not
     * pressed yields AREA_ACTIVIATED.
     */
    public int[] getCurrentState() {
        if ((areaSelected) && (!areaActive)) {
            return AREA_ACTIVIATED_INACTIVE;
        } else if ((areaSelected) && (!areaPressed)) {
            return AREA_ACTIVIATED;
        } else if ((areaActive) && (areaPressed)) {
            return AREA_PRESSED;
        } else if (areaActive) {
            return AREA_ENABLED;
        } else {
            return AREA_INACTIVE;
        }
    }

    public abstract void drawArea(final Canvas canvas,
                                  final AreaStyle areaStyle);

    public abstract void drawShadow(final Canvas canvas,
                                    final AreaStyle areaStyle);

    public void drawLabel(final Canvas canvas,
                          final Rect textBounds,
                          final AreaStyle areaStyle,
                          final String label,
                          final Coordinate labelOrigin) {

        // Missing inputs silently skip drawing rather than throw.
        if ((label == null) ||
                (textBounds == null) ||
                (labelOrigin == null)) {
            return;
        }
        // Nothing is drawn while opening, closing or closed.
        if ((!state.equals(TouchAreaState.open)) &&
                (!state.equals(TouchAreaState.resizing))) {
            return;
        }

        Paint paint = areaStyle.getPaint();
        paint.setTextAlign(getTextAlignment());
        // Measures the label at the paint's current size, which is usually left there by
        // maxTextSize. The origin's Y is then shifted down by a fraction of the text height, 0.5
        // by default. Note that this mutates the caller's labelOrigin: for a height of 20, Y grows
        // by 10 on every call.
        paint.getTextBounds(label, 0, label.length(), textBounds);
        labelOrigin.setY(labelOrigin.getY() +
                (textBounds.height() * getLabelVerticalOffset(labelOrigin)));
        // draw the text
        canvas.drawText(label, labelOrigin.getX(), labelOrigin.getY(), paint);
    }

    public void drawLabel(final Canvas canvas,
                          final Rect drawableBounds,
                          final int side,
                          final Drawable drawable,
                          final Coordinate labelOrigin) {

        if ((side <= 0) ||
                (drawable == null) ||
                (drawableBounds == null) ||
                (labelOrigin == null)) {
            return;
        }

        if ((!state.equals(TouchAreaState.open)) &&
                (!state.equals(TouchAreaState.resizing))) {
            return;
        }

        // Lays out a square of the given side around the origin without padding, reusing
        // drawableBounds as scratch.
        updateDrawableBounds(drawableBounds, labelOrigin, side, 0);
        drawable.setBounds(drawableBounds);
        drawable.draw(canvas);
    }

    protected Paint.Align getTextAlignment() {
        return Paint.Align.CENTER;
    }

    /**
     * Rejects bounds outside the view before testing shape corners, so isInArea is never asked
     * about off-screen points.
     */
    protected boolean withinArea(final KeyboardState keyboardStatus,
                                 final Rect bounds) {
        float viewWidth = keyboardValues.getViewWidth();
        float viewHeight = keyboardValues.getViewHeight();
        if ((bounds.left < 0) ||
                (bounds.right > viewWidth) ||
                (bounds.top < 0) ||
                (bounds.bottom > viewHeight)) {
            return false;
        }
        // One vertex is mutated around the rectangle in order: top left, bottom left, bottom
        // right, top right. The first corner outside the area ends the check.
        Coordinate vertex = new Coordinate(bounds.left, bounds.top);
        // top left
        if (isInArea(keyboardStatus, vertex) == false) {
            return false;
        }
        // bottom left
        vertex.setY(bounds.bottom);
        if (isInArea(keyboardStatus, vertex) == false) {
            return false;
        }
        // bottom right
        vertex.setX(bounds.right);
        if (isInArea(keyboardStatus, vertex) == false) {
            return false;
        }
        // top right
        vertex.setY(bounds.top);
        if (isInArea(keyboardStatus, vertex) == false) {
            return false;
        }
        return true;
    }

    /**
     * Fraction of the label width added to the origin X; -0.5 centers the label horizontally on
     * the origin.
     */
    protected float getLabelHorizontalOffset(final Coordinate labelOrigin) {
        return -0.5f;
    }

    /**
     * Fraction of the label height added to the origin Y; subclasses may vary both offsets per
     * origin.
     */
    protected float getLabelVerticalOffset(final Coordinate labelOrigin) {
        return 0.5f;
    }

    public float maxTextSize(final KeyboardState keyboardStatus,
                             final Rect bounds,
                             final String label,
                             final float maxWidth,
                             final float padding,
                             final AreaStyle areaStyle,
                             final Coordinate labelOrigin) {
        // maxWidth is tried first as the text size, and the search runs only if it does not fit.
        // -1 signals missing input or a state in which labels are not drawn.
        float size = maxWidth;

        if ((label == null) ||
                (bounds == null) ||
                (labelOrigin == null)) {
            return -1.0f;
        }
        if ((!state.equals(TouchAreaState.open)) &&
                (!state.equals(TouchAreaState.resizing))) {
            return -1.0f;
        }

        updateTextBounds(bounds, maxWidth, padding, label, areaStyle.getPaint(), labelOrigin);

        if (!withinArea(keyboardStatus, bounds)) {
            // Searches between 0 and maxWidth. The paint and bounds are left at the last size
            // tried, not necessarily the returned one.
            size = maxTextSize(keyboardStatus, bounds, label, areaStyle.getPaint(),
                    labelOrigin, maxWidth, 0.0f, padding);
        }

        return size;
    }

    // binary search for the largest text size whose bounds fit inside the area
    protected float maxTextSize(final KeyboardState keyboardStatus,
                                final Rect bounds,
                                final String label,
                                final Paint paint,
                                final Coordinate labelOrigin,
                                float high,
                                float low,
                                float padding) {
        // low only ever rises to sizes that fit, and high only falls to sizes that failed. Example
        // with high 40, low 0: 20 fits, giving (40,20); 30 fails, giving (30,20); 25 fits, giving
        // (30,25). The halving continues until the gap is at most 1. Then high is tested once
        // more, and low is returned if high fails.
        float size = high;
        if (high <= 0) {
            size = 0;
        } else if ((high - low) <= 1.0f) {
            updateTextBounds(bounds, high, padding, label, paint, labelOrigin);
            if (!withinArea(keyboardStatus, bounds)) {
                size = low;
            }
        } else {
            float mid = (high + low) * 0.5f;
            updateTextBounds(bounds, mid, padding, label, paint, labelOrigin);
            if (withinArea(keyboardStatus, bounds)) {
                size = maxTextSize(keyboardStatus, bounds, label, paint, labelOrigin, high, mid, padding);
            } else {
                size = maxTextSize(keyboardStatus, bounds, label, paint, labelOrigin, mid, low, padding);
            }
        }

        return size;
    }

    /**
     * Side effect: the paint's text size stays at textSize. getTextBounds gives a box relative to
     * the baseline, which is then moved to the origin plus the fractional offsets, truncated to
     * int, and grown by padding on each side.
     */
    protected void updateTextBounds(final Rect bounds,
                                    final float textSize,
                                    final float padding,
                                    final String label,
                                    final Paint paint,
                                    final Coordinate labelOrigin) {
        paint.setTextSize(textSize);
        paint.getTextBounds(label, 0, label.length(), bounds);
        float offsetX = labelOrigin.getX() + (bounds.width() * getLabelHorizontalOffset(labelOrigin));
        float offsetY = labelOrigin.getY() + (bounds.height() * getLabelVerticalOffset(labelOrigin));
        bounds.offset((int) offsetX, (int) offsetY);
        bounds.top -= padding;
        bounds.bottom += padding;
        bounds.left -= padding;
        bounds.right += padding;
    }

    public int maxDrawableSize(final KeyboardState keyboardStatus,
                               final Rect bounds,
                               final int side,
                               final Coordinate labelOrigin,
                               final float padding) {
        // The full side is tried first. If it fails, the search runs from side - 1 down to 0,
        // since side itself is known not to fit.
        int size = side;

        if ((bounds == null) ||
                (labelOrigin == null)) {
            return -1;
        }
        if ((!state.equals(TouchAreaState.open)) &&
                (!state.equals(TouchAreaState.resizing))) {
            return -1;
        }

        updateDrawableBounds(bounds, labelOrigin, side, padding);

        if (!withinArea(keyboardStatus, bounds)) {
            size = maxDrawableSize(keyboardStatus, bounds, side - 1, 0,
                    labelOrigin, padding);
        }

        return size;
    }

    // binary search for the largest drawable side whose bounds fit inside the area
    protected int maxDrawableSize(final KeyboardState keyboardStatus,
                                  final Rect bounds,
                                  int high,
                                  int low,
                                  final Coordinate labelOrigin,
                                  float padding) {
        // -1 means no positive side fits, for example when the caller's side was 1 and it failed.
        int size = high;
        if (high <= 0) {
            size = -1;
        } else if ((high - low) <= 1.0f) {
            updateDrawableBounds(bounds, labelOrigin, high, padding);
            if (!withinArea(keyboardStatus, bounds)) {
                size = low;
            }
        } else {
            // mid is tested unrounded but stored truncated. Example with high 10, low 0: mid 5
            // fits, giving (10,5); mid 7.5 fits, giving (10,7); mid 8.5 fails, giving (7,7). The
            // gap is then 0, so 7 is checked and returned if it fits, else 7 is still returned as
            // low.
            float mid = (high + low) * 0.5f;
            updateDrawableBounds(bounds, labelOrigin, mid, padding);
            if (withinArea(keyboardStatus, bounds)) {
                size = maxDrawableSize(keyboardStatus, bounds, high, (int) mid, labelOrigin, padding);
            } else {
                // mid failed, so the new high drops below it to keep the search shrinking.
                size = maxDrawableSize(keyboardStatus, bounds, (int) (mid - 1.0f), low, labelOrigin, padding);
            }
        }

        return size;
    }

    /**
     * With the default offsets of -0.5 and 0.5, this builds a square centered on the origin.
     * Example: side 20, origin (100,50), padding 2 gives left 88, right 112, top 38, bottom 62.
     * rightOffset and topOffset keep the box exactly sideSize wide and tall for any offsets a
     * subclass returns.
     */
    protected void updateDrawableBounds(final Rect bounds,
                                        final Coordinate labelOrigin,
                                        final float sideSize,
                                        final float padding) {
        float horizontalOffset = getLabelHorizontalOffset(labelOrigin);
        float rightOffset = horizontalOffset + 1.0f;
        float verticalOffset = getLabelVerticalOffset(labelOrigin);
        float topOffset = verticalOffset - 1.0f;
        bounds.left = (int) (labelOrigin.getX() +
                (sideSize * horizontalOffset) - padding);
        bounds.right = (int) (labelOrigin.getX() +
                (sideSize * rightOffset) + padding);
        bounds.top = (int) (labelOrigin.getY() +
                (sideSize * topOffset) - padding);
        bounds.bottom = (int) (labelOrigin.getY() +
                (sideSize * verticalOffset) + padding);
    }
}
