/*
 * Implements Animation.TimerFunction by passing the progress fraction through unchanged, so
 * animated values follow elapsed progress directly.
 */
package com.fenlenex.android.multitouchkeyboardlib.animation.timerfunctions;

import com.fenlenex.android.multitouchkeyboardlib.animation.Animation;

public class LinearTimer implements Animation.TimerFunction {
    @Override
    public double updateFraction(double fraction) {
        return fraction;
    }
}
