package com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers;

import com.fenlenex.android.multitouchkeyboardlib.animation.Animation;
import com.fenlenex.android.multitouchkeyboardlib.animation.AnimationUtils;
import com.fenlenex.android.multitouchkeyboardlib.animation.CoordinateAnimation;
import com.fenlenex.android.multitouchkeyboardlib.animation.FloatAnimation;
import com.fenlenex.android.multitouchkeyboardlib.animation.timerfunctions.AccelDecelTimer;
import com.fenlenex.android.multitouchkeyboardlib.animation.timerfunctions.LinearTimer;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.RadialArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

/**
 * RadialController maintains and updates the values with in a RadialArea in response
 * to changes in the state of the keyboard. This includes handling transitions in
 * the state of the TouchArea and initiating the transition of changing values
 * such as the center of the TouchArea or the radius of the TouchArea using
 * Animations.
 */
public class RadialController extends TouchAreaController {

	// Tags are used to reference the animation in the animations list
	protected static final String ANIMATION_TAG_RADIUS = "animationTagRadius";

	//In progress variable holding the next radius value for the RadialArea
	protected float radius = 0;
	
	/**
	 * Constructor that creates the controller and sets necessary values
	 * 
	 * @param kValues 		is the KeyboardValues class used to obtain values for the TouchArea
	 * @param kSettings 	is the KeyboardSettings class of the application
	 * @param area 			is the TouchArea the controller is linked to
	 */
	public RadialController(KeyboardValues kValues, KeyboardSettings kSettings, TouchArea area) {
		super(kValues, kSettings, area);
	}
	
	/**
	 * Getter method for the radius value in the in progress variable radius
	 * 
	 * @return float value of the variable radius
	 */
	public float getRadius() {
		return radius;
	}
	
	/**
	 * Setter method for the in progress radius value
	 * 
	 * @param newVal is the float value to set the in progress radius to 
	 */
	public void setRadius(float newVal) {
		this.radius = newVal;
	}

	/**
	 * Setter method for the state variable. Sets the state based on the passed
	 * value.
	 * 
	 * @param newState is the state to set this TouchAreaController to
	 */
	@Override
	public void setState(TouchAreaState newState) {
		this.state = newState;
	}
	
	/**
	 * This method is used to update the values in the associated TouchArea. This will
	 * change the values associated with the TouchArea based on the state of the keyboard. 
	 * This method will also handle using animations to materialize changes in the values
	 * associated with the component using a smooth transition.
	 * 
	 * @param kStatus is the KeyboardState that represents the current state of the keyboard
	 * this component resides on.
	 * @param modeChanged is a boolean value noting if the keyboard has changed its mode
	 * @param elapsedTime is the amount of time elapsed since this method was last called 
	 */
	@Override
	public void update(KeyboardState kStatus, boolean modeChanged, long elapsedTime){

		super.update(kStatus, modeChanged, elapsedTime);
		
		RadialArea radArea = (RadialArea)area;
		
		TouchAreaState areaState = state;

		float rate = keyboardValues.getFunctionKeyAnimationRate();
		if(kStatus.isPreviewEnabled()){
			rate *= keyboardValues.getPreviewAnimationMultiplier();
		}
		
		Animation tempAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_CENTER);
		CoordinateAnimation centerAnimation = null;
		if(tempAnimation != null){
			centerAnimation = (CoordinateAnimation)tempAnimation;
		}

		tempAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_RADIUS);
		FloatAnimation radiusAnimation = null;
		if(tempAnimation != null){
			radiusAnimation = (FloatAnimation)tempAnimation;
		}

		// While the keyboard is closed the center is applied directly without animation
		if(this.center != null && kStatus.equals(KeyboardState.KEYBOARD_CLOSED)){
			radArea.setCenter(this.center);
			// The pending center is cleared once applied, so a later update only reacts when a new
			// center is set.
			this.center = null;
		}
		else if(this.center != null && !radArea.getCenter().equals(this.center)){ 
			// Checks for an update in the center coordinates

			long duration;
				
			// While the keyboard is opening a set duration is used so it
			// opens in a timely manner. Otherwise the duration follows a
			// running radius animation or is derived from the rate.
			if(kStatus.equals(KeyboardState.KEYBOARD_OPENING) || 
					(kStatus.equals(KeyboardState.PREVIEW_OPENING) && keyboardValues.isPreviewOnly())){
				duration = keyboardValues.getOpeningAnimationDuration();
			}
			else if(radiusAnimation!= null && !radiusAnimation.isAnimationComplete()){
				// Follows the running radius animation by taking only its remaining time, so both
				// finish together. For example, a 400 ms radius animation at fraction 0.25 gives a
				// 300 ms center animation.
				duration = (long)(radiusAnimation.getDuration() * (1.0 - radiusAnimation.getFraction()));
			}
			else{
				duration = AnimationUtils.getAnimationDuration(radArea.getCenter(), this.center, rate);
			}

			// The Center Animation is created here
			if(centerAnimation == null){
				centerAnimation = new CoordinateAnimation(duration, 
					radArea.getCenter(), this.center, 
					new CenterAdapter(), 
					new AccelDecelTimer(), ANIMATION_TAG_CENTER);
				this.animations.add(centerAnimation);
			}
			else if(!centerAnimation.getEndValue().equals(this.center)){
				centerAnimation.reset();
				centerAnimation.setStartValue(radArea.getCenter());
				centerAnimation.setEndValue(this.center);
				centerAnimation.setDuration(duration);
			}
			centerAnimation.play();
			
			// Cleared after being handed to the animation, so later calls do not restart it while
			// it plays.
			this.center = null;
		}
		
		// While the keyboard is closed the radius is applied directly without animation
		if(kStatus.equals(KeyboardState.KEYBOARD_CLOSED)){
			// Applied on every update while closed, because unlike the center the pending radius
			// is never cleared.
			radArea.setRadius(this.radius);
		}
		else if(this.radius != radArea.getRadius()){ // Checks for an update in the radius

			long duration;
				
			// While the keyboard is opening a set duration is used so it
			// opens in a timely manner. Otherwise the duration follows a
			// running center animation or is derived from the rate.
			if(kStatus.equals(KeyboardState.KEYBOARD_OPENING)){
				duration = keyboardValues.getOpeningAnimationDuration();
			}
			else if(centerAnimation!= null && !centerAnimation.isAnimationComplete()){
				// Takes the remaining time of the running center animation so the radius change
				// ends with the center move. For example, 200 ms at fraction 0.5 gives 100 ms.
				duration = (long)(centerAnimation.getDuration() * (1.0 - centerAnimation.getFraction()));
			}
			else{
				duration = AnimationUtils.getAnimationDuration(radArea.getRadius(), this.radius, rate);
			}

			// The Radius Animation is created here
			if(radiusAnimation == null){
				radiusAnimation = new FloatAnimation(duration, 
						radArea.getRadius(), this.radius, 
						new RadiusAdapter(), 
						new AccelDecelTimer(), ANIMATION_TAG_RADIUS);
				this.animations.add(radiusAnimation);
			}
			else if(radiusAnimation.getEndValue() != this.radius){
				radiusAnimation.reset();
				radiusAnimation.setStartValue(radArea.getRadius());
				radiusAnimation.setEndValue(this.radius);
				radiusAnimation.setDuration(duration);
				// A new listener is attached on every retarget, replacing the previous one.
				radiusAnimation.setUpdateListener(new RadiusAdapter());
			}
			radiusAnimation.play();
		}

		
		// While any of the animations is still playing the area stays in the resizing state,
		// unless it is closing
		if(state != TouchAreaState.closing && (centerAnimation != null && centerAnimation.isAnimationPlaying() ||
				radiusAnimation != null && radiusAnimation.isAnimationPlaying())){
			// Resizing overrides the requested state until both animations stop. RadiusAdapter
			// then moves the state to open, or a closing area to closed, on completion.
			areaState = TouchAreaState.resizing;
		}
		
		// Transitions run only when the requested state differs from the area's state. The area
		// then receives areaState, which may be resizing rather than the requested state.
		if(state != null && !state.equals(radArea.getState())){

			switch(areaState){
			case opening:
			case resizing:

				float tempBorderWidth = keyboardValues.getFunctionKeyBorderWidth();
				if(kStatus.isPreviewOpen()){
					tempBorderWidth *= keyboardValues.getPreviewScaleFraction();
				}
				if (tempBorderWidth != radArea.getBorderWidth()){
					long duration;
					// The border follows a running center or radius animation. It uses that
					// animation's full duration, not the remaining time.
					if(centerAnimation != null && !centerAnimation.isAnimationComplete()){
						duration = centerAnimation.getDuration();
					}
					else if(radiusAnimation != null && !radiusAnimation.isAnimationComplete()){
						duration = radiusAnimation.getDuration();
					}
					else{

						float tempRate;
						if(kStatus.isPreviewOpen())
							tempRate = keyboardValues.getFunctionKeyAnimationRate() * keyboardValues.getPreviewAnimationMultiplier();
						else
							tempRate = keyboardValues.getFunctionKeyAnimationRate();
						
						duration = AnimationUtils.getAnimationDuration(radArea.getBorderWidth(), tempBorderWidth, tempRate);
					}
					
					tempAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_BORDER);
					FloatAnimation borderAnimation = null;
					if(tempAnimation != null){
						borderAnimation = (FloatAnimation)tempAnimation;
					}
					if(borderAnimation == null){
						borderAnimation = new FloatAnimation(duration, radArea.getBorderWidth(), tempBorderWidth,
								new BorderAnimationAdapter(), 
								new LinearTimer(), ANIMATION_TAG_BORDER);
						animations.add(borderAnimation);
					}
					else{
						borderAnimation.reset();
						borderAnimation.setStartValue(radArea.getBorderWidth());
						borderAnimation.setEndValue(tempBorderWidth);
						borderAnimation.setDuration(duration);
					}
					borderAnimation.play();
				}
				
				break;

			case open:
				// Finalizing before the border is set leaves no running animation to overwrite the
				// final values.
				finalizeAnimations();
				setBorderValues(kStatus.isPreviewOpen());
				break;

			case closed:

				finalizeAnimations();
				setBorderValues(false);
				break;
				
			}
			radArea.setState(areaState);
		}
		else{

			// With no state transition, the border is reapplied every frame so preview toggles
			// still take effect. Other states are left alone.
			switch(radArea.getState()){
			case open:
				setBorderValues(kStatus.isPreviewOpen());
				break;
			case closed:
				setBorderValues(false);
				break;
			}
		}
		
		radArea.setAreaActive(true);
		updateArea();
	}

	/**
	 * Flags areaUpdated only when the width actually changes, then sets the width either way.
	 */
	private void setBorderValues(boolean previewMode){
		float tempBorder;
		tempBorder = keyboardValues.getFunctionKeyBorderWidth();
		if(previewMode){
			tempBorder *= keyboardValues.getPreviewScaleFraction();
		}
		if(tempBorder != area.getBorderWidth()){
			areaUpdated = true;
		}
		area.setBorderWidth(tempBorder);
	}
	
	private class CenterAdapter implements Animation.AnimationListener{
		@Override
		public void animationUpdate(Animation anim) {
			CoordinateAnimation coordAnimation = (CoordinateAnimation) anim;
			Coordinate animatedValue = coordAnimation.getAnimatedValue();
			// The area's center tracks each animated frame.
			RadialController.this.area.setCenter(animatedValue);
		}
		@Override
		public void animationStart(Animation anim) {
		}
		@Override
		public void animationComplete(Animation anim) {
		}
	};

	private class RadiusAdapter implements Animation.AnimationListener{
		@Override
		public void animationStart(Animation anim) {
		}

		@Override
		public void animationUpdate(Animation anim) {
			FloatAnimation floatAnim = (FloatAnimation) anim;
			((RadialArea)RadialController.this.area).setRadius(floatAnim.getAnimatedValue());
		}

		@Override
		public void animationComplete(Animation anim) {
			// Completing the radius animation decides the next controller state from the area's
			// current state: closing becomes closed, and opening or resizing becomes open.
			if (RadialController.this.area.getState().equals(TouchAreaState.closing)) {
				RadialController.this.state = TouchAreaState.closed;
			} else if (RadialController.this.area.getState().equals(TouchAreaState.opening)
					|| RadialController.this.area.getState().equals(TouchAreaState.resizing)) {
				RadialController.this.state = TouchAreaState.open;
			}
		}
	};


}
