package com.fenlenex.android.multitouchkeyboardlib.utils;

import android.graphics.RectF;

/**
 * Geometry of the keyboard's areas. Angles are in degrees as Path.arcTo and Canvas.drawArc measure
 * them: 0 points right, 90 down the screen, growing clockwise on screen. An arc (start, end) runs
 * from start in the direction of growing angles to end, and wraps through 0 when end < start.
 */
public final class PixelMath {

    private PixelMath() {
    }

    public static float toRadians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    public static float getDistance(Coordinate a, Coordinate b) {
        return (float) Math.hypot(b.getX() - a.getX(), b.getY() - a.getY());
    }

    /**
     * Direction from one point to another, in [0, 360); 0 when they coincide.
     */
    public static float getAngle(Coordinate from, Coordinate to) {
        float angle = (float) Math.toDegrees(
                Math.atan2(to.getY() - from.getY(), to.getX() - from.getX()));
        return normalize(angle);
    }

    /**
     * The same as {@link #getAngle(Coordinate, Coordinate)}, for a caller that already knows the
     * distance between the points.
     */
    public static float getAngle(Coordinate from, Coordinate to, float distance) {
        return getAngle(from, to);
    }

    /**
     * The point at the given distance from the center in the direction of the angle.
     */
    public static Coordinate getPoint(Coordinate center, float distance, float angle) {
        double radians = Math.toRadians(angle);
        return new Coordinate((float) (center.getX() + distance * Math.cos(radians)),
                (float) (center.getY() + distance * Math.sin(radians)));
    }

    /**
     * Whether the angle lies on the arc from start to end, both ends included.
     */
    public static boolean withinArc(float angle, float start, float end) {
        angle = normalize(angle);
        start = normalize(start);
        end = normalize(end);
        if (start <= end) {
            return angle >= start && angle <= end;
        }
        return angle >= start || angle <= end;
    }

    /**
     * The sweep from one angle to the other in the direction of growing angles, in [0, 360).
     */
    public static float angleDifference(float from, float to) {
        return normalize(to - from);
    }

    /**
     * Where the ray from the origin in the direction of the angle meets the border of the rect.
     */
    public static Coordinate getIntersect(Coordinate origin, float angle, RectF rect) {
        double radians = Math.toRadians(angle);
        double dx = Math.cos(radians);
        double dy = Math.sin(radians);
        double t = Double.MAX_VALUE;
        if (Math.abs(dx) > 1e-9) {
            t = ((dx > 0 ? rect.right : rect.left) - origin.getX()) / dx;
        }
        if (Math.abs(dy) > 1e-9) {
            t = Math.min(t, ((dy > 0 ? rect.bottom : rect.top) - origin.getY()) / dy);
        }
        return new Coordinate((float) (origin.getX() + t * dx), (float) (origin.getY() + t * dy));
    }

    /**
     * The end of the radius at the angle from the center, cut short where it leaves the rect.
     */
    public static Coordinate getEndPoint(RectF rect, Coordinate center, float angle, float radius) {
        Coordinate point = getPoint(center, radius, angle);
        if (!withinRectF(rect, point)) {
            point = getIntersect(center, angle, rect);
        }
        return point;
    }

    /** Whether the point lies strictly inside the rect. */
    public static boolean withinRectF(RectF rect, Coordinate point) {
        return point.getX() > rect.left && point.getX() < rect.right
                && point.getY() > rect.top && point.getY() < rect.bottom;
    }

    public static float getSlope(Coordinate a, Coordinate b) {
        return (b.getY() - a.getY()) / (b.getX() - a.getX());
    }

    /**
     * The horizontal distance between the centers of two neighbouring pointers of the given radius
     * at which the slice edge at angle1 of one and the slice edge at angle2 of the other leave the
     * padding between them.
     */
    public static float getDistanceBetweenPointers(float angle1, float angle2, float radius,
            float padding) {
        return radius * (Math.abs((float) Math.cos(Math.toRadians(angle1)))
                + Math.abs((float) Math.cos(Math.toRadians(angle2)))) + padding;
    }

    private static float normalize(float angle) {
        angle %= 360f;
        return angle < 0 ? angle + 360f : angle;
    }
}
