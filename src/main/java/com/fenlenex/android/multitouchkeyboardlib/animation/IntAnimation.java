package com.fenlenex.android.multitouchkeyboardlib.animation;

/**
 * The integer animation.
 * 
 */
public class IntAnimation extends Animation {
  int startValue = 0; /**< The initial starting value */
  int endValue = 0; /**< The ending value */
  int animatedValue = 0; /**< The current value */

  /**
   * Creates an instance of the integer animation.
   * 
   * @param duration The duration of the animation.
   * @param startValue The initial starting value.
   * @param endValue The ending value.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   * @param tag The string identifier for the animation.
   */
  public IntAnimation(long duration, int startValue, int endValue,
                      AnimationListener updateListener, TimerFunction timer, String tag) {
    super(duration, updateListener, timer, tag);
    this.startValue = startValue;
    this.endValue = endValue;
    animatedValue = startValue;
  }

  /**
   * Creates an instance of the integer animation.
   */
  public IntAnimation() {
    this(0);
  }

  /**
   * Creates an instance of the integer animation.
   * 
   * @param duration The duration of the animation.
   */
  public IntAnimation(long duration) {
    this(duration, null, null);
  }

  /**
   * Creates an instance of the integer animation.
   * 
   * @param duration The duration of the animation.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   */
  public IntAnimation(long duration, AnimationListener updateListener, TimerFunction timer) {
    this(duration, 0, 0, updateListener, timer);
  }

  /**
   * Creates an instance of the integer animation.
   * 
   * @param duration The duration of the animation.
   * @param startValue The initial starting value.
   * @param endValue The ending value.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   */
  public IntAnimation(long duration, int startValue, int endValue,
      AnimationListener updateListener, TimerFunction timer) {
    this(duration, startValue, endValue, updateListener, timer, null);
  }

  /**
   * Updates the animation.
   * 
   * @param timeElapsed The time elapsed since the last update.
   */
  public void update(long timeElapsed) {
    if (state.equals(AnimationState.RUNNING)) {
      // This adds a second start check on the mapped fraction, so on the first tick animationStart
      // is also called by Animation.update and the listener receives it twice.
      if (animatedFraction == 0) {
        updateListener.animationStart(this);
      }
      super.update(timeElapsed);

      /*********************************
       * Update the animation values
       ********************************/
      int difference = endValue - startValue;
      // The product is truncated toward zero: start 0, end 10 and fraction 0.25 give 2, and
      // negative ranges round toward the start value.
      animatedValue = startValue + (int) (difference * animatedFraction);

      /*****************************************
       * Call the listener for the update event
       ****************************************/
      updateListener.animationUpdate(this);

      /*****************************************
       * Call the listener for the complete event
       ****************************************/
      if (state.equals(AnimationState.COMPLETE)) {
        // Fires once, on the tick that reached the end, after the update callback.
        updateListener.animationComplete(this);
      }
    }
  }

  /**
   * Resets the animation.
   */
  public void reset() {
    super.reset();
    // Restores the start value because Animation.reset only clears the fractions.
    animatedValue = startValue;
  }

  /**
   * Returns the initial start value.
   * 
   * @return The initial start value.
   */
  public int getStartValue() {
    return startValue;
  }

  /**
   * Resets the initial start value.
   * 
   * @param startValue The initial start value.
   */
  public void setStartValue(int startValue) {
    this.startValue = startValue;
  }

  /**
   * Returns the end value.
   * 
   * @return The end value.
   */
  public int getEndValue() {
    return endValue;
  }

  /**
   * Resets the end value.
   * 
   * @param endValue The end value.
   */
  public void setEndValue(int endValue) {
    this.endValue = endValue;
  }

  /**
   * Returns the current animated value.
   * 
   * @return The current animated value.
   */
  public int getAnimatedValue() {
    return animatedValue;
  }
}
