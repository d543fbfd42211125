package com.fenlenex.android.multitouchkeyboardlib.animation;

import android.graphics.RectF;

/**
 * Animates a rectangle.
 * 
 */
public class RectAnimation extends Animation {
  private RectF startValue = null; /**< The initial starting value */
  private RectF endValue = null; /**< The ending value */
  private RectF animatedValue = null; /**< The current animation value */

  /**
   * Creates an instance of the rectangle animation.
   * 
   * @param duration The duration of the animation.
   * @param startValue The initial starting value.
   * @param endValue The ending value.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   * @param tag The string identifier for the animation.
   */
  public RectAnimation(long duration, RectF startValue, RectF endValue,
                       AnimationListener updateListener, TimerFunction timer, String tag) {
    super(duration, updateListener, timer, tag);
    // Copies the rectangles, so later changes to the caller's RectF do not move this animation;
    // the setters store the reference itself.
    this.startValue = new RectF(startValue);
    this.endValue = new RectF(endValue);
    animatedValue = new RectF(startValue);
  }

  /**
   * Creates an instance of the rectangle animation.
   */
  public RectAnimation() {
    this(0);
  }

  /**
   * Creates an instance of the rectangle animation.
   * 
   * @param duration The duration of the animation.
   */
  public RectAnimation(long duration) {
    this(duration, null, null);
  }

  /**
   * Creates an instance of the rectangle animation.
   * 
   * @param duration The duration of the animation.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   */
  public RectAnimation(long duration, AnimationListener updateListener, TimerFunction timer) {
    // Passes null start and end values into the copying constructor.
    this(duration, null, null, updateListener, timer);
  }

  /**
   * Creates an instance of the rectangle animation.
   * 
   * @param duration The duration of the animation.
   * @param startValue The initial starting value.
   * @param endValue The ending value.
   * @param updateListener The callback for the animation updates.
   * @param timer The scaling function for the animation.
   */
  public RectAnimation(long duration, RectF startValue, RectF endValue,
      AnimationListener updateListener, TimerFunction timer) {
    this(duration, startValue, endValue, updateListener, timer, null);
  }

  /**
   * Updates the animation.
   * 
   * @param timeElapsed The time elapsed since the last update.
   */
  public void update(long timeElapsed) {
    // Checked before super.update so the completing tick still recomputes the rectangle and
    // notifies the listener.
    if (state.equals(AnimationState.RUNNING)) {
    	super.update(timeElapsed);

    	/*********************************
    	* Update the animation values
    	********************************/
    	float left = calcUpdatedValue(timeElapsed, startValue.left, endValue.left);
    	float top = calcUpdatedValue(timeElapsed, startValue.top, endValue.top);
    	float right = calcUpdatedValue(timeElapsed, startValue.right, endValue.right);
    	float bottom = calcUpdatedValue(timeElapsed, startValue.bottom, endValue.bottom);
    	// Sets the existing RectF in place, so a reference from getAnimatedValue tracks the
    	// animation.
    	animatedValue.set(left, top, right, bottom);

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
   * Interpolates one edge with animatedFraction; timeElapsed is not used. Example: left 0 to 100
   * at fraction 0.3 gives 30.
   */
  private float calcUpdatedValue(long timeElapsed, float startValue, float endValue) {
    float diff = endValue - startValue;
    return (float) (diff * animatedFraction) + startValue;
  }

  /**
   * Resets the animation.
   */
  public void reset() {
    super.reset();
    // Copies into the existing RectF so references held by callers stay valid.
    animatedValue.set(startValue);
  }

  /**
   * Returns the start value of the animation.
   * 
   * @return The start value of the animation.
   */
  public RectF getStartValue() {
    return startValue;
  }

  /**
   * Resets the start value of the animation.
   * 
   * @param startValue The start value of the animation.
   */
  public void setStartValue(RectF startValue) {
    this.startValue = startValue;
  }

  /**
   * Returns the end value of the animation.
   * 
   * @return The end value of the animation.
   */
  public RectF getEndValue() {
    return endValue;
  }

  /**
   * Resets the end value of the animation.
   * 
   * @param endValue The end value of the animation.
   */
  public void setEndValue(RectF endValue) {
    this.endValue = endValue;
  }

  /**
   * Returns the current value of the animation.
   * 
   * @return The current value of the animation.
   */
  public RectF getAnimatedValue() {
    return animatedValue;
  }
}
