package com.fenlenex.android.multitouchkeyboardlib.toucharea;

import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

/**
 * Touch area bounded by an arc of the given radius around the center and by the view bounds; it
 * covers points at or beyond the radius within the angle range, not the inside of the circle.
 */
public class RadialArea extends TouchArea {
    protected float radius = 0;
    protected float startAngle = 0;
    protected float endAngle = 0;
    protected Path shapePath = null;
    protected Path borderPath = null;

    /**
     * The center may be null through the shorter constructors; radius defaults to 0 when not
     * given.
     */
    public RadialArea(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings,
            Coordinate center, float startAngle, float endAngle, float radius) {
        super(keyboardValues, keyboardSettings, center);
        setRadius(radius);
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.shapePath = new Path();
        this.borderPath = new Path();
    }

    public RadialArea(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings,
            float startAngle, float endAngle) {
        this(keyboardValues, keyboardSettings, startAngle, endAngle, 0);
    }

    public RadialArea(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings,
            float startAngle, float endAngle, float radius) {
        this(keyboardValues, keyboardSettings, null, startAngle, endAngle, radius);
    }

    @Override
    public void updateShapes() {
        // Closed areas keep their old paths; they are only rebuilt once the area is not closed.
        if (!state.equals(TouchAreaState.closed)) {
            updateShape();
            updateBorder();
        }
    }

    private void updateShape() {
        updatePath(0, shapePath);
    }

    private void updateBorder() {
        // The border path is inset by half the stroke so the stroke stays inside the view; at
        // least 1 pixel so a zero or thin border still sits off the edge, e.g. width 1 gives
        // offset 0.5, raised to 1.
        float offset = borderWidth / 2;
        if (offset < 1) {
            offset = 1;
        }

        updatePath(offset, borderPath);
    }

    @Override
    public void drawShadow(Canvas canvas, AreaStyle style) {
        if (!state.equals(TouchAreaState.closed)) {
            int[] areaState = getCurrentState();

            // Shadow stroke is twice the border width, at least 1, e.g. border 3 gives 6.
            float width = borderWidth * 2.0f;
            if (width < 1) {
                width = 1;
            }
            style.setupShadow(areaState, width);

            canvas.drawPath(this.shapePath, style.getPaint());
        }
    }

    @Override
    public void drawArea(Canvas canvas, AreaStyle style) {
        if (!state.equals(TouchAreaState.closed)) {
            int[] areaState = getCurrentState();

            // Background is drawn before the border so the border stroke lies on top.
            style.setupBackground(areaState);
            canvas.drawPath(this.shapePath, style.getPaint());

            style.setupBorder(areaState, borderWidth);
            canvas.drawPath(this.borderPath, style.getPaint());
        }
    }

    /**
     * Update this radial area's boundary path: the arc around the center
     * between the start and end angles, closed along the view bounds (inset
     * by the given offset).
     * 
     * 
     *           6   5
     *         |------|
     *         |      |
     * end-->1 \      4 <-- start
     *           _ _ _ (-x,-y)
     *             2 3
     * 
     */
    protected void updatePath(float offset, Path path) {
        // Rewind clears the path but keeps its storage, since this runs on every shape update.
        path.rewind();

        // calculate the bounds for this area.
        offset = Math.round(offset);
        RectF keyRect = new RectF(
                offset,
                offset,
                keyboardValues.getViewWidth() - offset,
                keyboardValues.getViewHeight() - offset);

        // 4. get the end point of the radius at the start angle and create an
        // angle for it
        Coordinate startAnglePoint = PixelMath.getEndPoint(keyRect, center, startAngle, radius);
        startAnglePoint.round();
        // The arc's real start is measured from the rounded end point, so the arc and the straight
        // edges meet at the same pixel.
        float innermostAngle = PixelMath.getAngle(center, startAnglePoint);

        // 1. get the end point of the radius at the end angle and create an
        // angle for it
        Coordinate endAnglePoint = PixelMath.getEndPoint(keyRect, center, endAngle, radius);
        endAnglePoint.round();
        float outermostAngle = PixelMath.getAngle(center, endAnglePoint);

        // 5. if the start angle point is inside the bounds, use the
        // intersection of the start angle line with the bounds. Otherwise,
        // use the start angle point itself.
        Coordinate startIntersection;
        // A point still inside the bounds means the radius ends short of the edge; the angle line
        // is then carried out to the bounds.
        if (PixelMath.withinRectF(keyRect, startAnglePoint)) {
            startIntersection = PixelMath.getIntersect(center, startAngle, keyRect);
        } else {
            startIntersection = startAnglePoint;
        }
        startIntersection.round();

        // 2. if the end angle point is inside the bounds, use the
        // intersection of the end angle line with the bounds. Otherwise,
        // use the end angle point itself.
        Coordinate endIntersection;
        if (PixelMath.withinRectF(keyRect, endAnglePoint)) {
            endIntersection = PixelMath.getIntersect(center, endAngle, keyRect);
        } else {
            endIntersection = endAnglePoint;
        }
        endIntersection.round();

        // 4. move to the start angle point
        path.moveTo(startAnglePoint.getX(), startAnglePoint.getY());

        // 3. create a rectangle for the outer circle of the swipe
        float r = Math.round(radius);
        // Square around the center whose inscribed circle has the rounded radius, as required by
        // arcTo.
        RectF oval = new RectF(center.getX() - r, center.getY() - r, center.getX() + r, center.getY() + r);

        // 2. arc from the start angle to the end angle around the key center.
        path.arcTo(oval, innermostAngle,
                PixelMath.angleDifference(innermostAngle, outermostAngle));

        // 1. line from the end angle point on the arc to the line intersection.
        // If the end angle point and intersect are the same, do not draw a
        // line.
        if (!endIntersection.equals(endAnglePoint)) {
            path.lineTo(endIntersection.getX(), endIntersection.getY());
        }

        // An edge along the bounds is needed when the two intersections lie on different x, or on
        // the same x strictly inside the left and right bounds (top or bottom edge); if both lie
        // on the same side edge the closing lines alone suffice.
        if ((startIntersection.getX() != endIntersection.getX())
                || ((startIntersection.getX() == endIntersection.getX()) && (endIntersection
                        .getX() > keyRect.left && endIntersection
                        .getX() < keyRect.right))) {
            // We have to draw a border edge for the functional key.

            // Find the nearest border line for the endAngle intersect
            Coordinate intersect = new Coordinate();
            float nearestBorderX;
            // Ties between the two sides go to right and to bottom.
            if (Math.abs(endIntersection.getX() - keyRect.left) < Math.abs(keyRect.right
                    - endIntersection.getX())) {
                nearestBorderX = keyRect.left;
            } else {
                nearestBorderX = keyRect.right;
            }

            float nearestBorderY;
            if (Math.abs(endIntersection.getY() - keyRect.top) < Math.abs(keyRect.bottom
                    - endIntersection.getY())) {
                nearestBorderY = keyRect.top;
            } else {
                nearestBorderY = keyRect.bottom;
            }

            // 1. line from the end intersect point to the nearest
            // corner of the bounds
            intersect.setX(nearestBorderX);
            intersect.setY(nearestBorderY);
            path.lineTo(intersect.getX(), intersect.getY());

            // 1. line along the border to the height of the start intersect,
            // if the start intersect is not on the same x line.
            if (startIntersection.getX() != intersect.getX()) {
                intersect.setY(startIntersection);
                path.lineTo(intersect.getX(), intersect.getY());
            }
        }

        // 1. line from the start intersect point to the start point. If both
        // points are the same, do not draw a line.
        if (!startIntersection.equals(startAnglePoint)) {
            path.lineTo(startIntersection.getX(), startIntersection.getY());
        }

        // 1. line back to the start point of the arc.
        path.lineTo(startAnglePoint.getX(), startAnglePoint.getY());

    }

    @Override
    public boolean isInArea(KeyboardState keyboardStatus, Coordinate coordinate) {
        boolean isInside = false;

        // Points outside the view never hit, even if they satisfy radius and angle.
        if ((coordinate.getX() >= 0) && (coordinate.getX() <= keyboardValues.getViewWidth())
                && (coordinate.getY() >= 0)
                && (coordinate.getY() <= keyboardValues.getViewHeight())) {
            float distance = PixelMath.getDistance(coordinate, this.center);
            float angle = PixelMath.getAngle(this.center, coordinate);
            // Distance equal to the radius counts as inside, so the arc line belongs to this area.
            if ((distance >= this.radius) && (PixelMath.withinArc(angle, startAngle, endAngle))) {
                isInside = true;
            }
        }

        return isInside;
    }

    @Override
    public Coordinate getMainLabelOrigin() {
        // Label sits beyond the arc by twice the text padding plus half the border, e.g. radius
        // 100, padding 5, border 4 gives 112.
        float radius = this.radius + (keyboardValues.getFunctionKeyTextPadding() * 2)
                + (borderWidth / 2);
        float inset = keyboardValues.getFunctionKeyTextPadding();
        RectF keyRect = new RectF(inset, inset, keyboardValues.getViewWidth() - inset,
                keyboardValues.getViewHeight() - inset);

        Coordinate startPoint = PixelMath.getEndPoint(keyRect, center, startAngle, radius);
        float start = PixelMath.getAngle(center, startPoint);

        Coordinate endPoint = PixelMath.getEndPoint(keyRect, center, endAngle, radius);
        float finish = PixelMath.getAngle(center, endPoint);

        // Label angle is halfway through the clipped angle range, measured from start.
        float angle = start + (PixelMath.angleDifference(start, finish) / 2);

        return PixelMath.getPoint(center, radius, angle);
    }

    @Override
    protected Align getTextAlignment() {
        Align alignment;
        // Labels left of the view middle align right so text grows toward the middle, and the
        // reverse on the right; exactly in the middle is centered.
        if (this.center.getX() < (keyboardValues.getViewWidth() / 2.0f)) {
            alignment = Align.RIGHT;
        } else if (this.center.getX() > (keyboardValues.getViewWidth() / 2.0f)) {
            alignment = Align.LEFT;
        } else {
            alignment = Align.CENTER;
        }
        return alignment;
    }

    @Override
    protected float getLabelHorizontalOffset(Coordinate source) {
        // Fraction of the text width to shift: -1 for right, -0.5 for center, 0 for left.
        float xOffset = 0;

        switch (getTextAlignment()) {
            case CENTER:
                xOffset = -0.5f;
                break;
            case RIGHT:
                xOffset = -1.0f;
                break;
            default:
                break;
        }

        return xOffset;
    }

    @Override
    protected float getLabelVerticalOffset(Coordinate source) {
        // 0.5 centers text vertically when there is no source or it lies exactly at 0 or 180
        // degrees.
        float yOffset = 0.5f;

        if (source != null) {
            float startAngle = PixelMath.getAngle(this.center, source);

            if ((startAngle != 0) && (startAngle != 180)) {
                // Angles within 0 to 180 give 1, others give 0.
                if (PixelMath.withinArc(startAngle, 0, 180)) {
                    yOffset = 1;
                } else {
                    yOffset = 0;
                }
            }
        }

        return yOffset;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
    }

    @Override
    public Coordinate getAreaCenter() {
        RectF rect = new RectF();
        // Center of the last built shape path; before updateShapes runs the path is empty.
        shapePath.computeBounds(rect, false);
        return new Coordinate(rect.centerX(), rect.centerY());
    }
}
