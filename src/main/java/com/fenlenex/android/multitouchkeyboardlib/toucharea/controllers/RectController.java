package com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers;

import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.animation.Animation;
import com.fenlenex.android.multitouchkeyboardlib.animation.AnimationUtils;
import com.fenlenex.android.multitouchkeyboardlib.animation.FloatAnimation;
import com.fenlenex.android.multitouchkeyboardlib.animation.RectAnimation;
import com.fenlenex.android.multitouchkeyboardlib.animation.timerfunctions.AccelDecelTimer;
import com.fenlenex.android.multitouchkeyboardlib.animation.timerfunctions.LinearTimer;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.RectArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;

/**
 * RectController maintains and updates the values with in a RectArea in response
 * to changes in the state of the keyboard. This includes handling transitions in
 * the state of the TouchArea and initiating the transition of changing values
 * such as the rectangle of the TouchArea using Animations.
 */
public class RectController extends TouchAreaController {
	
	// Private Tags are used to reference the animation in the animations list
	private static final String ANIMATION_TAG_RECTF = "animationTagRectF";
	
	// In progress value for the rectangle describing the position and size
	// of the key
	protected RectF rect = null;
	
	/**
	 * Constructor that creates the controller and sets necessary values
	 * 
	 * @param kValues 		is the KeyboardValues class used to obtain values for the TouchArea
	 * @param kSettings 	is the KeyboardSettings class of the application
	 * @param area 			is the TouchArea the controller is linked to
	 */
	public RectController(KeyboardValues kValues, KeyboardSettings kSettings, TouchArea area) {
		super(kValues, kSettings, area);
	}
	
	/**
	 * Getter method for the in progress variable rect
	 * 
	 * @return RectF representing the calculated key position and size
	 */
	public RectF getRect() {
		return rect;
	}
	
	/**
	 * Setter method for the rect variable. Will initialize the variable if null.
	 * 
	 * @param rectArea is the new size and position of the key to set the rect 
	 * variable to
	 */
	public void setRect(RectF rectArea) {
		if (rect == null){
			rect = new RectF(rectArea);
		}
		else{
			rect.set(rectArea);
		}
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
		
		RectArea rectArea = (RectArea)area;
		
		TouchAreaState areaState = state;

		Animation tempAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_RECTF);
		RectAnimation rectAnimation = null;
		if(tempAnimation != null){
			rectAnimation = (RectAnimation)tempAnimation;
		}


		// While the keyboard is closed the rectangle is applied directly without animation
		if(rect != null && kStatus.equals(KeyboardState.KEYBOARD_CLOSED)){
			rectArea.setRectArea(rect);
			// The pending rect is cleared once applied while closed. While animating it is kept,
			// and the equals check stops repeated restarts.
			rect = null;
		}
		else if(rect != null && !rect.equals(rectArea.getRectArea())){ // Checks for an update in the rectangle

			float rate = keyboardValues.getFunctionKeyAnimationRate();
			if(kStatus.isPreviewEnabled()){
				rate *= keyboardValues.getPreviewAnimationMultiplier();
			}
			long duration;

			// Given the change in the rect the animation is created using a rate
			duration = AnimationUtils.getAnimationDuration(rectArea.getRectArea(), rect, rate);
		
			// If the keyboard is opening then use a set duration so that it opens
			// in a timely manner
			if(kStatus.equals(KeyboardState.KEYBOARD_OPENING) || 
					(kStatus.equals(KeyboardState.PREVIEW_OPENING) && keyboardValues.isPreviewOnly())){
				duration = keyboardValues.getOpeningAnimationDuration();
			}
			
			if(rectAnimation == null){
				rectAnimation = new RectAnimation(duration, 
						rectArea.getRectArea(), rect, 
						new RectAnimationAdapter(), 
						new AccelDecelTimer(), ANIMATION_TAG_RECTF);
				this.animations.add(rectAnimation);
			}
			else if(!rectAnimation.getEndValue().equals(rect)){
				rectAnimation.reset();
				rectAnimation.setStartValue(rectArea.getRectArea());
				rectAnimation.setEndValue(rect);
				rectAnimation.setDuration(duration);
			}
			rectAnimation.play();
		}
		
		// While the animation is playing an open or unset area is treated as resizing
		if(rectAnimation != null && rectAnimation.isAnimationPlaying()){
			// Only an open or unset state becomes resizing, so opening and closing stay visible to
			// RectAnimationAdapter when the animation completes.
			if(areaState == null || areaState.equals(TouchAreaState.open))
				areaState = TouchAreaState.resizing;
		}
		
		if(state != null && !state.equals(rectArea.getState())){

			// When state is non-null, areaState is too, because it starts as state and is only
			// replaced by resizing.
			switch(areaState){
			case opening:
			case resizing:

				float tempBorderWidth = keyboardValues.getFunctionKeyBorderWidth();
				if(kStatus.isPreviewOpen()){
					tempBorderWidth *= keyboardValues.getPreviewScaleFraction();
				}
				if (tempBorderWidth != rectArea.getBorderWidth()){
					long duration;
					if(rectAnimation != null && !rectAnimation.isAnimationComplete()){
						// The border uses the full duration of the running rect animation, not its
						// remaining time.
						duration = rectAnimation.getDuration();
					}
					else{

						float tempRate;
						if(kStatus.isPreviewOpen())
							tempRate = keyboardValues.getFunctionKeyAnimationRate() * keyboardValues.getPreviewAnimationMultiplier();
						else
							tempRate = keyboardValues.getFunctionKeyAnimationRate();
						
						duration = AnimationUtils.getAnimationDuration(rectArea.getBorderWidth(), tempBorderWidth, tempRate);
					}
					
					tempAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_BORDER);
					FloatAnimation borderAnimation = null;
					if(tempAnimation != null){
						borderAnimation = (FloatAnimation)tempAnimation;
					}
					if(borderAnimation == null){
						borderAnimation = new FloatAnimation(duration, rectArea.getBorderWidth(), tempBorderWidth,
								new BorderAnimationAdapter(), 
								new LinearTimer(), ANIMATION_TAG_BORDER);
						animations.add(borderAnimation);
					}
					else{
						borderAnimation.reset();
						borderAnimation.setStartValue(rectArea.getBorderWidth());
						borderAnimation.setEndValue(tempBorderWidth);
						borderAnimation.setDuration(duration);
					}
					borderAnimation.play();
				}
				
				break;

			case open:
				finalizeAnimations();
				setBorderValues(kStatus.isPreviewOpen());
				break;

			case closed:

				finalizeAnimations();
				setBorderValues(false);
				break;
			}
			// Unlike RadialController, this stores the requested state, not the resizing override.
			rectArea.setState(state);
		}
		else{
			
			switch(rectArea.getState()){
			case open:
				setBorderValues(kStatus.isPreviewOpen());
				break;
			case closed:
				// The same width that the closed transition sets.
				setBorderValues(false);
				break;
			}
			
		}
		rectArea.setAreaActive(true);
		updateArea();
	}

	/**
	 * Sets the function-key border, scaled while the preview is open, and marks the area as
	 * updated only on a real change.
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
	
	private class RectAnimationAdapter implements Animation.AnimationListener{
		@Override
		public void animationStart(Animation anim) {
		}
		@Override
		public void animationUpdate(Animation anim) {
			RectAnimation rectAnim = (RectAnimation) anim;
			((RectArea)RectController.this.area).setRectArea(rectAnim.getAnimatedValue());
		}
		@Override
		public void animationComplete(Animation anim) {
			// On completion, a closing area becomes closed and an opening or resizing area becomes
			// open. Other states are left unchanged.
			if(RectController.this.area.getState().equals(TouchAreaState.closing)){
				RectController.this.state = TouchAreaState.closed;
			}
			else if(RectController.this.area.getState().equals(TouchAreaState.opening) 
					|| RectController.this.area.getState().equals(TouchAreaState.resizing)){
				RectController.this.state = TouchAreaState.open;
			}
		}
	};
}
