package com.fenlenex.android.multitouchkeyboardlib.animation;

import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

/**
 * Coordinate animation.
 * 
 */
public class CoordinateAnimation extends Animation {
  private Coordinate startValue = null; /**< The initial starting value */
  private Coordinate endValue = null; /**< The ending value */
  private Coordinate animatedValue = null; /**< The current animation value */

  /**
   * Creates an instance of the coordinate animation.
   * 
   * @param duration The duration of the animation.
   * @param startValue The initial starting value.
   * @param endValue The ending value.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   * @param tag The string identifier for the animation.
   */
  public CoordinateAnimation(long duration, Coordinate startValue, Coordinate endValue,
                             AnimationListener updateListener, TimerFunction timer, String tag) {
    super(duration, updateListener, timer, tag);
    // Copies the arguments, so later changes to the caller's coordinates do not affect this
    // animation; the setters, in contrast, store the given object itself.
    this.startValue = new Coordinate(startValue);
    this.endValue = new Coordinate(endValue);
    animatedValue = new Coordinate(startValue);
  }

  /**
   * Creates an instance of the coordinate animation.
   */
  public CoordinateAnimation() {
    this(0);
  }

  /**
   * Creates an instance of the coordinate animation.
   * 
   * @param duration The duration of the animation.
   */
  public CoordinateAnimation(long duration) {
    this(duration, null, null);
  }

  /**
   * Creates an instance of the coordinate animation.
   * 
   * @param duration The duration of the animation.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   */
  public CoordinateAnimation(long duration, AnimationListener updateListener, TimerFunction timer) {
    // Passes null start and end values into the copying constructor.
    this(duration, null, null, updateListener, timer);
  }

  /**
   * Creates an instance of the coordinate animation.
   * 
   * @param duration The duration of the animation.
   * @param startValue The initial starting value.
   * @param endValue The ending value.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   */
  public CoordinateAnimation(long duration, Coordinate startValue, Coordinate endValue,
      AnimationListener updateListener, TimerFunction timer) {
    this(duration, startValue, endValue, updateListener, timer, null);
  }

  /**
   * Updates the animation.
   * 
   * @param timeElapsed The time elapsed since the last update.
   */
  public void update(long timeElapsed) {
    // Checked before super.update so the final tick, which sets COMPLETE, still updates the value
    // and notifies the listener.
    if (state.equals(AnimationState.RUNNING)) {
      super.update(timeElapsed);

      /*********************************
       * Update the animation values
       ********************************/
      float xDiff = endValue.getX() - startValue.getX();
      float yDiff = endValue.getY() - startValue.getY();
      // The animated coordinate is updated in place, so references held from getAnimatedValue see
      // each new value.
      animatedValue.setX(startValue.getX() + (float) (xDiff * animatedFraction));
      animatedValue.setY(startValue.getY() + (float) (yDiff * animatedFraction));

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
    // Copies into the existing object so references held by callers stay valid.
    animatedValue.set(startValue);
  }

  /**
   * Returns the start value of the animation.
   * 
   * @return The start value of the animation.
   */
  public Coordinate getStartValue() {
    return startValue;
  }

  /**
   * Resets the start value of the animation.
   * 
   * @param startValue The start value of the animation.
   */
  public void setStartValue(Coordinate startValue) {
    // Stores the reference itself; mutating it afterwards shifts the animation, and reset copies
    // from it.
    this.startValue = startValue;
  }

  /**
   * Returns the end value of the animation.
   * 
   * @return The end value of the animation.
   */
  public Coordinate getEndValue() {
    return endValue;
  }

  /**
   * Resets the end value of the animation.
   * 
   * @param endValue The end value of the animation.
   */
  public void setEndValue(Coordinate endValue) {
    this.endValue = endValue;
  }

  /**
   * Returns the current value of the animation.
   * 
   * @return The current value of the animation.
   */
  public Coordinate getAnimatedValue() {
    return animatedValue;
  }
}
