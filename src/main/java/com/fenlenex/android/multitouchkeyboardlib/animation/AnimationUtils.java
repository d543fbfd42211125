package com.fenlenex.android.multitouchkeyboardlib.animation;

import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.ArrayList;

/**
 * Miscellaneous animation-related utility functions.
 * 
 */
public class AnimationUtils {
  private static final long ANIMATION_MULTIPLIER = 100; /**< Default animation rate multiplier */

  /**
   * Returns the duration of the animation based upon the animation distance and rate.
   * 
   * @param distance The distance to move the object.
   * @param animationRate The rate to move the object.
   * @return The duration of the animation based upon the animation distance and rate.
   */
  public static long getAnimationDuration(float distance, float animationRate) {
    // The quotient is truncated before multiplying, so durations come in steps of 100: distance 25
    // at rate 10 gives 2.5, truncated to 2, then 200.
    return (long) (Math.abs(distance) / animationRate) * ANIMATION_MULTIPLIER;
  }

  /**
   * Returns the duration of the animation based upon the animation start and end values and rate.
   * 
   * @param startValue The start value of the animation.
   * @param endValue The end value of the animation.
   * @param animationRate The rate to animate the object.
   * @return The duration of the animation based upon the animation start and end values and rate.
   */
  public static long getAnimationDuration(float startValue, float endValue, float animationRate) {
    // Sign does not matter because the distance is made absolute in the called overload.
    float distance = startValue - endValue;

    return getAnimationDuration(distance, animationRate);
  }

  /**
   * Returns the duration of the animation based upon the animation start and end values
   * and rate.
   * 
   * @param startValue The start value of the animation.
   * @param endValue The end value of the animation.
   * @param animationRate The rate to animate the object.
   * @return The duration of the animation based upon the animation start and end values and rate.
   */
  public static long getAnimationDuration(Coordinate startValue, Coordinate endValue,
                                          float animationRate) {
    float xDiff = Math.abs(startValue.getX() - endValue.getX());
    float yDiff = Math.abs(startValue.getY() - endValue.getY());
    // The larger axis difference sets the duration, so diagonal moves take no longer than their
    // longest axis.
    float distance = xDiff > yDiff ? xDiff : yDiff;

    return getAnimationDuration(distance, animationRate);
  }

  /**
   * Returns the duration of the animation based upon the animation start and end values
   * and rate.
   * 
   * @param startValue The start value of the animation.
   * @param endValue The end value of the animation.
   * @param animationRate The rate to animate the object.
   * @return The duration of the animation based upon the animation start and end values and rate.
   */
  public static long getAnimationDuration(RectF startValue, RectF endValue, float animationRate) {
    // Uses the largest shift of any single edge as the distance.
    float distance = Math.abs(startValue.left - endValue.left);
    float diff = Math.abs(startValue.top - endValue.top);
    if (diff > distance) {
      distance = diff;
    }
    diff = Math.abs(startValue.right - endValue.right);
    if (diff > distance) {
      distance = diff;
    }
    diff = Math.abs(startValue.bottom - endValue.bottom);
    if (diff > distance) {
      distance = diff;
    }

    return getAnimationDuration(distance, animationRate);
  }

  /**
   * Returns the accelerated / decelerated fraction based upon the input fraction.
   * 
   * @param inputFraction The input fraction time.
   * @return The accelerated / decelerated fraction based upon the input fraction.
   */
  public static double getAccelDecelFraction(double inputFraction) {
    // Cosine ease-in-out: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
    return (0.5 + (Math.cos(Math.PI * (1 + inputFraction)) / 2));
  }

  /**
   * Returns the input fraction time based upon the accelerated / decelerated fraction.
   * 
   * @param outputFraction The accelerated / decelerated fraction.
   * @return The input fraction time based upon the accelerated / decelerated fraction.
   */
  public static double getAccelDecelInput(double outputFraction) {
    // Inverts getAccelDecelFraction; acos returns 0 to pi, so the result falls between 0 and 1.
    // Input must lie within 0 to 1 or acos yields NaN.
    return 1 - (Math.acos(2 * (outputFraction - 0.5)) / Math.PI);
  }

  /**
   * Resets all of the animations in the list.
   * 
   * @param animations The list of animations to reset.
   */
  public static void resetAnimations(ArrayList<Animation> animations) {
    if (animations != null) {
      int size = animations.size();
      // Elements are not null-checked here, unlike finalizeAnimations.
      for (int i = 0; i < size; i++) {
        Animation animation = animations.get(i);
        animation.reset();
      }
    }
  }

  /**
   * Finalizes all of the animations in the list.
   * 
   * @param animations The list of animations to finalize.
   * @return Whether any of the animations was still playing.
   */
  public static boolean finalizeAnimations(ArrayList<Animation> animations) {
    boolean animationInProgress = false;

    if (animations != null) {
      int size = animations.size();
      for (int i = 0; i < size; i++) {
        Animation animation = animations.get(i);
        if (animation != null) {
          // Checked before finalize, since finalize moves the animation out of RUNNING.
          if (animation.isAnimationPlaying()) {
            animationInProgress = true;
          }
          animation.finalize();
        }
      }
    }

    return animationInProgress;
  }

  /**
   * Returns the animation with the given tag in the list.
   * 
   * @param animations The list containing the animation.
   * @param tag The tag to search the list.
   * @return The animation contained in the list with the given tag.
   */
  public static Animation findAnimationWithTag(ArrayList<Animation> animations, String tag) {
    if (animations != null && tag != null) {
      int size = animations.size();
      for (int i = 0; i < size; i++) {
        Animation animation = animations.get(i);
        // Returns the first match when several animations share a tag.
        if (animation != null && animation.getTag() != null && animation.getTag().equals(tag)) {
          return animation;
        }
      }
    }
    return null;
  }
}
