package com.fenlenex.android.multitouchkeyboardlib.animation;

import android.graphics.Color;

/**
 * Animates a color.
 * 
 */
public class ColorAnimation extends Animation {
  private int startColor = Color.BLACK; /**< The initial starting value */
  private int endColor = Color.BLACK; /**< The ending value */
  /**
   * Initialised from the field default; the constructor sets it again after startColor is
   * assigned.
   */
  private int animatedColor = startColor; /**< The current animation value */

  /**
   * Creates an instance of the animation.
   * 
   * @param duration The duration of the animation.
   * @param startColor The initial starting value.
   * @param endColor The ending value.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   * @param tag The string identifier for the animation.
   */
  public ColorAnimation(long duration, int startColor, int endColor,
      AnimationListener updateListener, TimerFunction timer, String tag) {
    super(duration, updateListener, timer, tag);
    this.startColor = startColor;
    animatedColor = startColor;
    this.endColor = endColor;
  }

  /**
   * Creates an instance of the animation.
   */
  public ColorAnimation() {
    this(0);
  }

  /**
   * Creates an instance of the animation.
   * 
   * @param duration The duration of the animation.
   */
  public ColorAnimation(long duration) {
    this(duration, null, null);
  }

  /**
   * Creates an instance of the animation.
   * 
   * @param duration The duration of the animation.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   */
  public ColorAnimation(long duration, AnimationListener updateListener, TimerFunction timer) {
    this(duration, updateListener, timer, null);
  }

  /**
   * Creates an instance of the animation.
   * 
   * @param duration The duration of the animation.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   * @param tag The string identifier for the animation.
   */
  public ColorAnimation(long duration, AnimationListener updateListener, TimerFunction timer,
      String tag) {
    // Zero as both colours is fully transparent black, not the Color.BLACK field default.
    this(duration, 0, 0, updateListener, timer, tag);
  }

  /**
   * Updates the animation.
   * 
   * @param timeElapsed The time elapsed since the last update.
   */
  @Override
  public void update(long timeElapsed) {
    // The state check runs before super.update so the completing tick still reaches the callbacks
    // below; after that the animation is COMPLETE and further updates do nothing.
    if (state.equals(AnimationState.RUNNING)) {
      super.update(timeElapsed);

      /*********************************
       * Update the animation values
       ********************************/
      int a = (int) ((Color.alpha(endColor) - Color.alpha(startColor)) * animatedFraction)
          + Color.alpha(startColor);
      int r = (int) ((Color.red(endColor) - Color.red(startColor)) * animatedFraction)
          + Color.red(startColor);
      int g = (int) ((Color.green(endColor) - Color.green(startColor)) * animatedFraction)
          + Color.green(startColor);
      int b = (int) ((Color.blue(endColor) - Color.blue(startColor)) * animatedFraction)
          + Color.blue(startColor);
      animatedColor = Color.argb(a, r, g, b);

      /*****************************************
       * Call the listener for the update event
       ****************************************/
      updateListener.animationUpdate(this);

      /*****************************************
       * Call the listener for the complete event
       ****************************************/
      if (state.equals(AnimationState.COMPLETE)) {
        updateListener.animationComplete(this);
      }
    }
  }

  /**
   * Resets the animation.
   */
  public void reset() {
    super.reset();
    animatedColor = startColor;
  }

  /**
   * Returns the start value of the animation.
   * 
   * @return The start value of the animation.
   */
  public int getStartColor() {
    return startColor;
  }

  /**
   * Resets the start value of the animation.
   * 
   * @param startColor The start value of the animation.
   */
  public void setStartColor(int startColor) {
    this.startColor = startColor;
  }

  /**
   * Returns the end value of the animation.
   * 
   * @return The end value of the animation.
   */
  public int getEndColor() {
    return endColor;
  }

  /**
   * Resets the end value of the animation.
   * 
   * @param endColor The end value of the animation.
   */
  public void setEndColor(int endColor) {
    this.endColor = endColor;
  }

  /**
   * Returns the current value of the animation.
   * 
   * @return The current value of the animation.
   */
  public int getAnimatedColor() {
    return animatedColor;
  }
}
