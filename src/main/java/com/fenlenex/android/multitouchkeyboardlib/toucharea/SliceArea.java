/*
 * A ring-shaped sector around a center point, with start and end angles taken from a PointerKey
 * and both radii starting at the pointer radius. updateShapes has to run before drawing, and again
 * after any radius or edge change, because it builds the shadow, body and cap paths that
 * drawShadow, drawArea and drawCap paint. Hit tests do not use those paths. They compare the
 * distance and angle from the center against the inner radius, the slice outer radius from
 * KeyboardValues and the angle span. Label anchors lie on the line at startAngle + 22.5 degrees,
 * at fixed fractions of the ring width.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.PointerStyle;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

/**
 * A sector-shaped area. This area can have a background, a border and a
 * label. Its outer edge (cap) is drawn separately by drawCap.
 * 
 * 
 */
public class SliceArea extends TouchArea {
    /**
     * Label anchors are placed at these fractions of the ring width, measured outward from the
     * inner radius.
     */
    private static final float MAIN_LABEL_RADIUS = 0.6f;
    private static final float SECONDARY_LABEL_RADIUS = 0.3f;

    private float innerRadius = 0;
    private float outerRadius = 0;
    private float startAngle = 0;
    private float endAngle = 0;
    private float edgeWidth = 0;

    private Path shapePath = null;
    private Path capPath = null;
    private Path shadowPath = null;

    public SliceArea(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings,
            Coordinate center, PointerKey key) {
        super(keyboardValues, keyboardSettings, center);

        // Both radii start equal, so the ring has zero width until setInnerRadius or
        // setOuterRadius changes one of them.
        this.innerRadius = keyboardValues.getPointerRadius();
        this.outerRadius = keyboardValues.getPointerRadius();

        this.startAngle = key.getStartAngle();
        this.endAngle = key.getEndAngle();
        this.edgeWidth = keyboardValues.getPointerBorderWidth();

        this.shapePath = new Path();
        this.capPath = new Path();
        this.shadowPath = new Path();
    }

    @Override
    public boolean isInArea(KeyboardState keyboardStatus, Coordinate coordinate) {
        return isInArea(keyboardStatus, coordinate, true);
    }

    private boolean isInArea(KeyboardState keyboardStatus,
            Coordinate coordinate, boolean isTouchTest) {
        // The outer limit comes from KeyboardValues and not from the outerRadius field, and it is
        // scaled by the preview fraction while a preview is open.
        float currOuterRadius = keyboardValues.getSliceOuterRadius();
        if (keyboardStatus.isPreviewOpen()) {
            currOuterRadius *= keyboardValues.getPreviewScaleFraction();
        }

        return isInArea(currOuterRadius, coordinate, isTouchTest);
    }

    private boolean isInArea(float outerRadius,
            Coordinate coordinate, boolean isTouchTest) {
        boolean result = false;
        // A closing area is excluded here as well as a closed one, so it stops taking touches
        // while it is still being drawn.
        if (!state.equals(TouchAreaState.closed) && !state.equals(TouchAreaState.closing)) {
            float radius = PixelMath.getDistance(center, coordinate);
            float angle = PixelMath.getAngle(center, coordinate, radius);

            float adjustedOuterRadius;
            if (isTouchTest) {
                // A touch test widens the ring by 1 pixel plus half the edge width, while a label
                // test narrows it by half the edge width so text stays off the cap; with outer 100
                // and edge 8, these give 105 and 96.
                adjustedOuterRadius = outerRadius + 1 + (edgeWidth / 2);
            } else {
                adjustedOuterRadius = outerRadius - (edgeWidth / 2);
            }

            // The inner radius has a 1 pixel tolerance for both kinds of test.
            boolean radiusOn = (radius >= innerRadius - 1) && (radius <= adjustedOuterRadius);
            boolean angleOn = true;
            float realStart = startAngle;
            float realEnd = endAngle;
            // When the span wraps past 0 degrees, for example start 337.5 and end 22.5, both 350
            // and 10 are accepted. In both branches the start angle is inclusive and the end angle
            // is exclusive.
            if (endAngle < startAngle) {
                if ((angle >= realStart) && (angle <= 360) || ((angle < realEnd) && (angle >= 0))) {
                    angleOn = true;
                } else {
                    angleOn = false;
                }
            } else {
                angleOn = (angle >= realStart) && (angle < realEnd);
            }
            result = radiusOn && angleOn;
        }
        return result;
    }

    @Override
    protected boolean withinArea(KeyboardState keyboardStatus, Rect textRect) {
        boolean withinArea = false;
        // Text counts as inside only if all four corners pass the label test, checked in the order
        // top-left, bottom-left, bottom-right, top-right, and the checks stop at the first corner
        // that fails.
        Coordinate point = new Coordinate(textRect.left, textRect.top);

        if (isInArea(keyboardStatus, point, false)) {
            point.setY(textRect.bottom);
            if (isInArea(keyboardStatus, point, false)) {
                point.setX(textRect.right);
                if (isInArea(keyboardStatus, point, false)) {
                    point.setY(textRect.top);
                    if (isInArea(keyboardStatus, point, false)) {
                        withinArea = true;
                    }
                }
            }
        }

        return withinArea;
    }

    @Override
    public boolean isInExtendedArea(KeyboardState keyboardStatus, Coordinate coordinate) {
        boolean result = false;
        // The extended area has no outer limit: any point beyond the inner radius and within the
        // arc counts, but only while the area is active and neither closed nor closing.
        if (!state.equals(TouchAreaState.closed) && !state.equals(TouchAreaState.closing) && areaActive) {
            float angle = PixelMath.getAngle(center, coordinate);
            float distance = PixelMath.getDistance(coordinate, center);

            if (PixelMath.withinArc(angle, startAngle, endAngle) && (distance > innerRadius)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void updateShapes() {
        // The rounded half edge width sets the path sizes. With outer 100, inner 40 and edge 8,
        // the shadow spans 40 to 104, the body spans 40 to 100, and the cap is a thin ring from 96
        // to 104.
        float shadowOffset = Math.round(edgeWidth / 2.0f);
        updateSlice(outerRadius + shadowOffset, innerRadius, shadowPath);
        updateSlice(outerRadius, innerRadius, shapePath);
        updateSlice(outerRadius + shadowOffset, outerRadius - shadowOffset, capPath);
    }

    @Override
    public void drawShadow(Canvas canvas, AreaStyle style) {
        if (!state.equals(TouchAreaState.closed)) {
            int[] sliceState = getCurrentState();

            // The shadow is twice the border width, with a minimum of 1.
            float width = borderWidth * 2.0f;
            if (width < 1) {
                width = 1;
            }
            style.setupShadow(sliceState, width);

            canvas.drawPath(this.shadowPath, style.getPaint());
        }
    }

    @Override
    public void drawArea(Canvas canvas, AreaStyle style) {
        if (!state.equals(TouchAreaState.closed)) {
            int[] sliceState = getCurrentState();

            style.setupBackground(sliceState);
            canvas.drawPath(this.shapePath, style.getPaint());

            // Fill and border both use shapePath, so the style's paint decides how each pass
            // renders. The border width is at least 1.
            float width = borderWidth;
            if (width < 1) {
                width = 1;
            }
            style.setupBorder(sliceState, width);
            canvas.drawPath(this.shapePath, style.getPaint());
        }
    }

    /*
     * Draws the filled edge (cap) of the pointer shape. When shadows are
     * enabled, the shadow radius is limited by the width of the slice.
     */
    public void drawCap(Canvas canvas, AreaStyle style) {
        if (!state.equals(TouchAreaState.closed)) {
            int[] pointerState = getCurrentState();

            // The style must be a PointerStyle, otherwise the cast throws ClassCastException. The
            // paint is forced to FILL after setupEdge so that the cap ring is filled in.
            PointerStyle pointerStyle = (PointerStyle) style;

            pointerStyle.setupEdge(pointerState, edgeWidth);
            Paint capPaint = pointerStyle.getPaint();
            capPaint.setStyle(Paint.Style.FILL);
            if (this.keyboardSettings.isShadowsEnabled()) {
                float shadowRadius = edgeWidth / 4.0f;
                float pointerArcWidth = outerRadius - innerRadius;
                // The shadow blur shrinks on narrow slices: none below half the edge width, else
                // reduced, e.g. edge 8 gives blur 2, and a width of 5 gives 5 - 4 = 1.
                if (pointerArcWidth < (edgeWidth / 2.0f)) {
                    shadowRadius = 0;
                } else if (pointerArcWidth < ((edgeWidth / 2.0f) + shadowRadius)) {
                    shadowRadius = pointerArcWidth - (edgeWidth / 2.0f);
                }
                // The shadow offset is the point reached from the origin at distance -shadowRadius
                // along the slice's middle angle, so the offset grows with the blur and follows
                // the slice's direction.
                Coordinate shadowTrajectoryPt = PixelMath.getPoint(
                        new Coordinate(), -shadowRadius, startAngle + 22.5f);
                int shadowColor = pointerStyle.getColor(pointerStyle.getShadowColorList(), pointerState);

                capPaint.setShadowLayer(shadowRadius, shadowTrajectoryPt.getX(),
                        shadowTrajectoryPt.getY(), shadowColor);
            }

            canvas.drawPath(this.capPath, capPaint);
        }
    }

    /**
     * The outline is built as follows: start on the outer circle at startAngle, sweep the fixed
     * slice angle, draw a line in to the inner circle at endAngle, sweep back, and close. The
     * sweep length is always the constant from SliceKeyboardView and does not depend on endAngle.
     */
    private void updateSlice(float outerRadius, float innerRadius, Path slicePath) {
        slicePath.rewind();
        float startAngle = this.startAngle;
        float endAngle = this.endAngle;

        // each slice spans a fixed 45 degrees
        float sliceAngle = SliceKeyboardView.SLICE_ANGLE_DEGREES;
        // The radii, points and arc center are rounded so that the outline edges fall on whole
        // pixels.
        outerRadius = Math.round(outerRadius);
        innerRadius = Math.round(innerRadius);

        Coordinate p1 = PixelMath.getPoint(center, outerRadius, startAngle); // starting
                                                                             // outer
                                                                             // arc
                                                                             // point
        p1.round();

        Coordinate p2 = PixelMath.getPoint(center,
                innerRadius, endAngle); // end inner arc point
        p2.round();

        slicePath.moveTo(p1.getX(), p1.getY()); // start

        // set up the outer arc
        Coordinate arcCenter = new Coordinate(center);
        arcCenter.round();
        RectF oval = new RectF(arcCenter.getX() - outerRadius,
                arcCenter.getY() - outerRadius, arcCenter.getX() + outerRadius, arcCenter.getY()
                        + outerRadius);
        slicePath.arcTo(oval, startAngle, sliceAngle);

        // line to the inner arc
        slicePath.lineTo(p2.getX(), p2.getY());

        // set up the inner arc
        oval = new RectF(arcCenter.getX() - innerRadius,
                arcCenter.getY() - innerRadius, arcCenter.getX() + innerRadius, arcCenter.getY()
                        + innerRadius);
        // The negative sweep runs the inner arc from endAngle back toward startAngle, and close()
        // then draws the radial edge back to p1.
        slicePath.arcTo(oval, endAngle, -sliceAngle);

        slicePath.close();
    }

    @Override
    public Coordinate getMainLabelOrigin() {
        return getLabelCenter(MAIN_LABEL_RADIUS);
    }

    @Override
    public Coordinate getSecondaryLabelOrigin() {
        return getLabelCenter(SECONDARY_LABEL_RADIUS);
    }

    private Coordinate getLabelCenter(float multiplier) {
        // With inner 40 and outer 100, the main label sits at radius 76 (0.6) and the secondary
        // label at 58 (0.3), both at half the 45 degree slice.
        float labelRadius = ((outerRadius - innerRadius) * multiplier) + innerRadius;
        return PixelMath.getPoint(center, labelRadius, startAngle + 22.5f);
    }

    @Override
    public Coordinate getAreaCenter() {
        // The result is the center of shapePath's bounding box, so it reflects the last
        // updateShapes call and not any later radius change.
        RectF bounds = new RectF();
        shapePath.computeBounds(bounds, false);
        return new Coordinate(bounds.centerX(), bounds.centerY());

    }

    public float getEdgeWidth() {
        return edgeWidth;
    }

    public void setEdgeWidth(float edgeWidth) {
        this.edgeWidth = edgeWidth;
    }

    public float getInnerRadius() {
        return innerRadius;
    }

    /**
     * None of these setters rebuild the paths, so updateShapes has to be called before the next
     * draw for the change to appear.
     */
    public void setInnerRadius(float radius) {
        this.innerRadius = radius;
    }

    public float getOuterRadius() {
        return outerRadius;
    }

    public void setOuterRadius(float radius) {
        this.outerRadius = radius;
    }
}
