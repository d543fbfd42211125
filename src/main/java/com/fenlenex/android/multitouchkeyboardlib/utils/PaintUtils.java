/*
 * Builds a new anti-aliased Paint on each call, for filling areas, drawing text or stroking
 * outlines, so a caller can change its own paint without affecting others.
 */
package com.fenlenex.android.multitouchkeyboardlib.utils;

import android.graphics.Paint;

/**
 * Factories for the anti-aliased paints of the game's view.
 */
public final class PaintUtils {

    private PaintUtils() {
    }

    public static Paint initTextPaint(int color, float textSize) {
        // Text uses the fill style of an area paint, so glyphs are filled solid in the given
        // colour.
        Paint paint = initAreaPaint(color);
        paint.setTextSize(textSize);
        return paint;
    }

    public static Paint initAreaPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    public static Paint initEdgePaint(float strokeWidth, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        return paint;
    }
}
