/*
 * Implements Animation.TimerFunction by reshaping each progress fraction through
 * AnimationUtils.getAccelDecelFraction, so an animation using it follows that eased curve.
 */
package com.fenlenex.android.multitouchkeyboardlib.animation.timerfunctions;

import com.fenlenex.android.multitouchkeyboardlib.animation.Animation;
import com.fenlenex.android.multitouchkeyboardlib.animation.AnimationUtils;

public class AccelDecelTimer implements Animation.TimerFunction {
    @Override
    public double updateFraction(double fraction) {
        return AnimationUtils.getAccelDecelFraction(fraction);
    }
}
