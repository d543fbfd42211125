package com.fenlenex.android.multitouchkeyboardlib.animation;

/**
 * The float animation.
 * 
 */
public class FloatAnimation extends Animation {
  float startValue = 0; /**< The initial starting value */
  float endValue = 0; /**< The ending value */
  float animatedValue = 0; /**< The current value */

  /**
   * Creates an instance of the float animation.
   * 
   * @param duration The duration of the animation.
   * @param startValue The initial starting value.
   * @param endValue The ending value.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   * @param tag The string identifier for the animation.
   */
  public FloatAnimation(long duration, float startValue, float endValue,
                        AnimationListener updateListener, TimerFunction timer, String tag) {
    super(duration, updateListener, timer, tag);
    this.startValue = startValue;
    this.endValue = endValue;
    animatedValue = startValue;
  }

  /**
   * Creates an instance of the float animation.
   */
  public FloatAnimation() {
    this(0);
  }

  /**
   * Creates an instance of the float animation.
   * 
   * @param duration The duration of the animation.
   */
  public FloatAnimation(long duration) {
    this(duration, null, null);
  }

  /**
   * Creates an instance of the float animation.
   * 
   * @param duration The duration of the animation.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   */
  public FloatAnimation(long duration, AnimationListener updateListener, TimerFunction timer) {
    this(duration, 0, 0, updateListener, timer);
  }

  /**
   * Creates an instance of the float animation.
   * 
   * @param duration The duration of the animation.
   * @param startValue The initial starting value.
   * @param endValue The ending value.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   */
  public FloatAnimation(long duration, float startValue, float endValue,
      AnimationListener updateListener, TimerFunction timer) {
    this(duration, startValue, endValue, updateListener, timer, null);
  }

  /**
   * Updates the animation.
   * 
   * @param timeElapsed The time elapsed since the last update.
   */
  public void update(long timeElapsed) {
    // Checked before super.update so the completing tick still updates the value and calls the
    // listener.
    if (state.equals(AnimationState.RUNNING)) {
      super.update(timeElapsed);

      /*********************************
       * Update the animation values
       ********************************/
      float difference = endValue - startValue;
      // Example: start 10, end 20 and animatedFraction 0.5 give 15.
      animatedValue = startValue + (float) (difference * animatedFraction);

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
  public float getStartValue() {
    return startValue;
  }

  /**
   * Resets the initial start value.
   * 
   * @param startValue The initial start value.
   */
  public void setStartValue(float startValue) {
    this.startValue = startValue;
  }

  /**
   * Returns the end value.
   * 
   * @return The end value.
   */
  public float getEndValue() {
    return endValue;
  }

  /**
   * Resets the end value.
   * 
   * @param endValue The end value.
   */
  public void setEndValue(float endValue) {
    this.endValue = endValue;
  }

  /**
   * Returns the current animated value.
   * 
   * @return The current animated value.
   */
  public float getAnimatedValue() {
    return animatedValue;
  }
}
