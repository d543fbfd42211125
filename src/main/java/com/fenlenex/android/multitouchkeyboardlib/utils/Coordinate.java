package com.fenlenex.android.multitouchkeyboardlib.utils;

import java.io.Serializable;

/**
 * Mutable pair of floats, mostly a point in view pixels. Serializable so that a game can keep one
 * in its saved state.
 */
public class Coordinate implements Serializable {

    private static final long serialVersionUID = 1L;

    private float x;
    private float y;

    public Coordinate() {
        this(0f, 0f);
    }

    public Coordinate(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the other coordinate; a null one gives (0, 0).
     */
    public Coordinate(Coordinate other) {
        if (other != null) {
            set(other);
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /** Copies only the x value of the other coordinate. */
    public void setX(Coordinate other) {
        this.x = other.x;
    }

    /** Copies only the y value of the other coordinate. */
    public void setY(Coordinate other) {
        this.y = other.y;
    }

    /** Copies both values into this object, which keeps its identity. */
    public void set(Coordinate other) {
        this.x = other.x;
        this.y = other.y;
    }

    /** Rounds both values in place to the nearest whole pixel. */
    public void round() {
        x = Math.round(x);
        y = Math.round(y);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Coordinate)) {
            return false;
        }
        Coordinate other = (Coordinate) o;
        return Float.compare(x, other.x) == 0 && Float.compare(y, other.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }
}
