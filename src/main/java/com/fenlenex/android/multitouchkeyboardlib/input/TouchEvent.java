/*
 * Immutable record of one pointer sample: its position, event time and pressure, built either from
 * a Coordinate or from raw x and y values.
 */
package com.fenlenex.android.multitouchkeyboardlib.input;

import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

public class TouchEvent {

    private final Coordinate coordinate;
    private final long eventTime;
    private final float pressure;

    public TouchEvent(Coordinate coord, long dt, float pressure) {
        // A null coordinate is recorded at the origin (0, 0) instead of failing, so getCoordinate
        // never returns null.
        this(coord == null ? 0f : coord.getX(), coord == null ? 0f : coord.getY(),
                dt, pressure);
    }

    public TouchEvent(float x, float y, long dt, float pressure) {
        // A new Coordinate is always built here, so the event never shares the caller's
        // Coordinate.
        this.coordinate = new Coordinate(x, y);
        this.eventTime = dt;
        this.pressure = pressure;
    }

    public Coordinate getCoordinate() {
        return this.coordinate;
    }

    public long getEventTime() {
        return this.eventTime;
    }

    public float getPressure() {
        return this.pressure;
    }

}
