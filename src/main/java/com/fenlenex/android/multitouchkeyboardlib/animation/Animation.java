package com.fenlenex.android.multitouchkeyboardlib.animation;

/**
 * Abstract animation base class.
 * 
 */
public abstract class Animation {
  /**
   * Animation state enum.
   * 
   */
  protected static enum AnimationState {
    INITIALIZED, /**< Set when the animation is being initialized */
    RUNNING, /**< Set when the animation is about to be started */
    COMPLETE /**< Set when the animation is about to be ended  */
  }

  /**
   * Animation callback interface.
   * 
   */
  public interface AnimationListener {
    void animationStart(Animation animation); /**< Method called when the animation is first started */

    void animationUpdate(Animation animation); /**< Method called when the animation is updated */

    void animationComplete(Animation animation); /**< Method called when the animation is finalized */
  }

  /**
   * Interpolation function.
   * 
   * Allows the application to go from linear (constant-velocity) to
   * non-linear (acceleration/deceleration) timing.
   * 
   */
  public interface TimerFunction {
    /**
     * Returns the modified representation of the normalized animation
     * time.  The input is the normalized linear animation time, 0 to 1.
     * The return value is the corresponding mapped animation time,
     * 0 to 1.
     * 
     * @param fraction The linear fraction of the animation.
     * @return The modified animation fraction.
     */
    double updateFraction(double fraction);
  }

  private String tag = null; /**< The string tag used to identify the animation */
  protected long duration = 0; /**< The amount of time to perform the animation */
  protected double fraction = 0; /**< The linear time fraction */
  protected double animatedFraction = 0; /**< The time fraction */
  protected AnimationListener updateListener = null; /**< The animation callback */
  protected TimerFunction timer = null; /**< The interpolated time */
  protected AnimationState state = AnimationState.INITIALIZED; /**< The current animation state */

  /**
   * Creates the animation.
   * 
   * @param duration The amount of time to perform the animation.
   * @param updateListener The animation callback.
   * @param timer The interpolated time.
   * @param tag The string tag used to identify the animation.
   */
  public Animation(long duration, AnimationListener updateListener, TimerFunction timer, String tag) {
    this.duration = duration;
    this.updateListener = updateListener;
    this.timer = timer;
    this.tag = tag;
  }

  /**
   * Creates the animation.
   */
  public Animation() {
    this(0);
  }

  /**
   * Creates the animation.
   * 
   * @param duration The amount of time to perform the animation.
   */
  public Animation(long duration) {
    this(duration, null, null);
  }

  /**
   * Creates the animation.
   * 
   * @param duration The amount of time to perform the animation.
   * @param updateListener The animation callback.
   * @param timer The interpolated time.
   */
  public Animation(long duration, AnimationListener updateListener, TimerFunction timer) {
    this(duration, updateListener, timer, null);
  }

  /**
   * Updates the animation.
   * 
   * @param timeElapsed The amount of time since the last update.
   */
  public void update(long timeElapsed) {
    // Only RUNNING advances; INITIALIZED and COMPLETE animations ignore updates, so play() must be
    // called first and nothing moves after completion.
    if (state.equals(AnimationState.RUNNING)) {
      // A linear fraction of exactly zero marks the first tick, so animationStart fires then; a
      // zero timeElapsed on that tick leaves fraction at zero and fires it again next tick.
      if (fraction == 0) {
        updateListener.animationStart(this);
      }
      // A zero or negative duration jumps straight to the end on the first update instead of
      // dividing by zero.
      if (duration > 0) {
        // Example: duration 200 and timeElapsed 50 add 0.25 per update, so the fourth update
        // reaches 1.
        fraction += ((double) timeElapsed) / duration;
      } else {
        fraction = 1;
      }
      // Clamps overshoot from a large timeElapsed so subclasses never interpolate past the end
      // value.
      if (fraction >= 1) {
        fraction = 1;
        state = AnimationState.COMPLETE;
      }
      // The timer must be non-null while running; subclasses interpolate with animatedFraction,
      // not the linear fraction.
      animatedFraction = timer.updateFraction(fraction);
    }
  }

  /**
   * Retrieves the amount of time to perform the animation.
   * 
   * @return The amount of time to perform the animation.
   */
  public long getDuration() {
    return duration;
  }

  /**
   * Sets the amount of time to perform the animation.
   * 
   * @param duration The amount of time to perform the animation.
   */
  public void setDuration(long duration) {
    this.duration = duration;
  }

  /**
   * Retrieves the linear time fraction.
   * 
   * @return The linear time fraction.
   */
  public double getFraction() {
    return fraction;
  }

  /**
   * Retrieves the interpolated time fraction.
   * 
   * @return The interpolated time fraction.
   */
  public double getAnimatedFraction() {
    return animatedFraction;
  }

  /**
   * Retrieves the animation callback.
   * 
   * @return The animation callback.
   */
  public AnimationListener getUpdateListener() {
    return updateListener;
  }

  /**
   * Sets the animation callback.
   * 
   * @param updateListener The animation callback.
   */
  public void setUpdateListener(AnimationListener updateListener) {
    this.updateListener = updateListener;
  }

  /**
   * Retrieves the interpolated time.
   * 
   * @return The interpolated time.
   */
  public TimerFunction getTimer() {
    return timer;
  }

  /**
   * Sets the interpolated time.
   * 
   * @param timer The interpolated time.
   */
  public void setTimer(TimerFunction timer) {
    this.timer = timer;
  }

  /**
   * Retrieves the string tag used to identify the animation.
   * 
   * @return The string tag used to identify the animation.
   */
  public String getTag() {
    return tag;
  }

  /**
   * Sets the string tag used to identify the animation.
   * 
   * @param tag The string tag used to identify the animation.
   */
  public void setTag(String tag) {
    this.tag = tag;
  }

  /**
   * Returns whether the animation is being played.
   * 
   * @return Whether the animation is being played.
   */
  public boolean isAnimationPlaying() {
    return state.equals(AnimationState.RUNNING);
  }

  /**
   * Resets the animation.
   */
  public void reset() {
    state = AnimationState.INITIALIZED;
    fraction = 0;
    // Recomputes the mapped fraction for zero, so the timer must be set before reset is called.
    animatedFraction = timer.updateFraction(fraction);
  }

  /**
   * Plays the animation.
   */
  public void play() {
    // Only a fresh or reset animation can start; calling play on a RUNNING or COMPLETE animation
    // does nothing.
    if (state.equals(AnimationState.INITIALIZED)) {
      state = AnimationState.RUNNING;
    }
  }

  /**
   * Jumps a running animation to its end.
   */
  public void finalize() {
    // Forcing fraction to 1 and updating with zero time runs the normal completion path, so
    // subclasses still fire their update and complete callbacks.
    if (state.equals(AnimationState.RUNNING)) {
      fraction = 1;
      update(0);
    }
  }

  /**
   * Returns whether the animation is complete.
   * 
   * @return Whether the animation is complete.
   */
  public boolean isAnimationComplete() {
    return state.equals(AnimationState.COMPLETE);
  }

  /**
   * Two animations with no tag are equal only when they are the same object; tagged ones compare
   * by tag alone, regardless of subclass or values.
   */
  public boolean equals(Object object) {
    boolean result = false;
    if (object == this) {
      result = true;
    } else if (object instanceof Animation) {
      Animation animation = (Animation) object;
      if (this.getTag() != null && animation.getTag() != null) {
        result = this.getTag().equals(animation.getTag());
      }
    }
    return result;
  }
}
