/*
 * Animates the radius, border widths and center of a circular touch area, driven by one update
 * call per frame. update reads a pending target state and a pending center held by the controller,
 * then starts or retargets tagged animations in the shared animations list, and then clears both
 * pending values. Listener classes write each animated value back into the circle. When the radius
 * animation completes, RadiusAdapter requests the matching settled state, so the next update snaps
 * the radius and border widths to their exact resting values. With animations disabled, update
 * sets those values directly from the circle's current state instead.
 */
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
import com.fenlenex.android.multitouchkeyboardlib.toucharea.CircleArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

public class CenterController extends TouchAreaController {

	/**
	 * Tags let update find this controller's radius and edge-width animations in the shared
	 * animations list, so a later state change retargets the existing animation instead of adding
	 * a second one.
	 */
	private static final String ANIMATION_TAG_RADIUS = "animationTagRadius";
	private static final String ANIMATION_TAG_EDGE = "animationTagEdge";
	
	public CenterController(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings, TouchArea touchArea) {
		super(keyboardValues, keyboardSettings, touchArea);
	}
		
	/**
	 * Sets the resting border and edge widths, scaled by the preview fraction when enablePreview
	 * is true; for example a key border width of 4 with a fraction of 0.5 becomes 2. areaUpdated
	 * is raised only when a width actually changes, so unchanged frames don't flag the area.
	 */
	private void setBorderValues(boolean enablePreview) {
		float newBorderWidth = keyboardValues.getKeyBorderWidth();
		float newEdgeWidth = keyboardValues.getPointerBorderWidth();
		if (enablePreview) {
			float fraction = keyboardValues.getPreviewScaleFraction();
			newEdgeWidth *= fraction;
			newBorderWidth *= fraction;
		}
		
		CircleArea circleArea = (CircleArea) area;
		if (newEdgeWidth != circleArea.getEdgeWidth()) {
			areaUpdated = true;
		}
		circleArea.setEdgeWidth(newEdgeWidth);
		
		if (newBorderWidth != circleArea.getBorderWidth()) {
			areaUpdated = true;
		}
		circleArea.setBorderWidth(newBorderWidth);
	}
	
	
	/**
	 * Runs once per frame: super.update first, then the requested state and center are applied,
	 * and updateArea is called last, after the area is marked active.
	 */
	@Override
	public synchronized void update(KeyboardState keyboardState,
			boolean keyboardModeChanged, long deltaTime) {
		super.update(keyboardState, keyboardModeChanged, deltaTime);
		
		CircleArea circleArea = (CircleArea) area;
		
		// Get animation speed parameters
		float closedSize = keyboardValues.getMarkerRadius();
		// Only openSize and the rate are scaled while the preview is open; closedSize is never
		// scaled.
		float openSize = keyboardValues.getPointerRadius();
		float animationRate = keyboardValues.getPointerAnimationRate();
		if (keyboardState.isPreviewOpen()) {
			openSize *= keyboardValues.getPreviewScaleFraction();
			animationRate *= keyboardValues.getPreviewAnimationMultiplier();
		}

		// Check if we need to start a new animation to go from one state to another
		if (state != null && !state.equals(circleArea.getState())) {
			TouchAreaState endState = state;
			
			long animationDuration;
			Animation foundAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_RADIUS);
			FloatAnimation radiusAnimation = null;
			if (foundAnimation != null) {
				radiusAnimation = (FloatAnimation) foundAnimation;
			}

			// Choose a set of parameters based on the desired end state
			switch(endState) {
				case opening:
				case resizing:
					// Check if we are setting up the initial keyboard
					if (keyboardState.equals(KeyboardState.KEYBOARD_OPENING)) {
						animationDuration = keyboardValues.getOpeningAnimationDuration();
					} else {
						animationDuration = AnimationUtils.getAnimationDuration(circleArea.getRadius(), openSize, animationRate);
					}

					if (radiusAnimation == null) {
						radiusAnimation = new FloatAnimation(animationDuration, circleArea.getRadius(), openSize, new RadiusAdapter(), new AccelDecelTimer(), ANIMATION_TAG_RADIUS);
						animations.add(radiusAnimation);
					} else {
						// The reused animation is reset and restarted from the current radius, so
						// an interrupted open or close continues from where the circle is now; its
						// listener is installed again.
						radiusAnimation.reset();
						radiusAnimation.setStartValue(circleArea.getRadius());
						radiusAnimation.setEndValue(openSize);
						radiusAnimation.setDuration(animationDuration);
						radiusAnimation.setUpdateListener(new RadiusAdapter());
					}

					radiusAnimation.play();
					
					// Reconfigure the border and edge animations because we won't get an update on the new parameters otherwise
					// Adjust timing so that the animation finishes around the same time and is in sync.
					float previewFraction = keyboardValues.getPreviewScaleFraction();
					float newBorderWidth = keyboardValues.getKeyBorderWidth();
					float newEdgeWidth = keyboardValues.getPointerBorderWidth();
					if (keyboardState.isPreviewOpen()) {
						newBorderWidth *= previewFraction;
						newEdgeWidth *= previewFraction;
					}
					
					// Border and edge widths animate only when their targets differ, and use a
					// linear timer while the radius uses an accelerate-decelerate one.
					if (newBorderWidth != circleArea.getBorderWidth()) {
						if (radiusAnimation == null || radiusAnimation.isAnimationComplete()) {
							animationDuration = AnimationUtils.getAnimationDuration(circleArea.getBorderWidth(), newBorderWidth, animationRate);
						} else {
							// The border animation gets the radius animation's remaining time so
							// both end together: a duration of 300 ms at fraction 0.4 leaves 180
							// ms.
							animationDuration = (long)(radiusAnimation.getDuration() * (1.0 - radiusAnimation.getFraction()));
						}
						
						foundAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_BORDER);
						FloatAnimation borderAnimation = null;
						if (foundAnimation != null) {
							borderAnimation = (FloatAnimation) foundAnimation;
						}
						
						if (borderAnimation == null) {
							borderAnimation = new FloatAnimation(animationDuration, circleArea.getBorderWidth(), newBorderWidth, new BorderAnimationAdapter(), new LinearTimer(), ANIMATION_TAG_BORDER);
							animations.add(borderAnimation);
						} else {
							borderAnimation.reset();
							borderAnimation.setStartValue(circleArea.getBorderWidth());
							borderAnimation.setEndValue(newBorderWidth);
							borderAnimation.setDuration(animationDuration);
						}

						borderAnimation.play();
					}
					
					if (newEdgeWidth != circleArea.getEdgeWidth()) {
						if (radiusAnimation == null || radiusAnimation.isAnimationComplete()) {
							animationDuration = AnimationUtils.getAnimationDuration(circleArea.getEdgeWidth(), newEdgeWidth, animationRate);
						} else {
							animationDuration = (long)(radiusAnimation.getDuration() * (1.0 - radiusAnimation.getFraction()));
						}

						foundAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_EDGE);
						FloatAnimation edgeAnimation = null;
						if (foundAnimation != null) {
							edgeAnimation = (FloatAnimation) foundAnimation;
						}

						if (edgeAnimation == null) {
							edgeAnimation = new FloatAnimation(animationDuration, circleArea.getEdgeWidth(), newEdgeWidth, new EdgeAnimationAdapter(), new LinearTimer(), ANIMATION_TAG_EDGE);
							animations.add(edgeAnimation);
						} else {
							edgeAnimation.reset();
							edgeAnimation.setStartValue(circleArea.getEdgeWidth());
							edgeAnimation.setEndValue(newEdgeWidth);
							edgeAnimation.setDuration(animationDuration);
							
						}

						edgeAnimation.play();
					}	
					
					break;
				case open:
					// This case is reached after RadiusAdapter reports completion;
					// finalizeAnimations runs before the values are set, so the circle ends at
					// exactly openSize and the resting widths.
					finalizeAnimations();
					updateRadius(circleArea, openSize);
					setBorderValues(keyboardState.isPreviewOpen());
					break;
				// Closing animates only the radius; the border and edge widths stay as they are
				// until the closed case resets them without the preview scale.
				case closing:
					animationDuration = AnimationUtils.getAnimationDuration(circleArea.getRadius(), closedSize, animationRate);
					if (radiusAnimation == null) {
						radiusAnimation = new FloatAnimation(animationDuration, circleArea.getRadius(), closedSize, new RadiusAdapter(), new AccelDecelTimer(), ANIMATION_TAG_RADIUS);
						animations.add(radiusAnimation);
					} else {
						radiusAnimation.reset();
						radiusAnimation.setStartValue(circleArea.getRadius());
						radiusAnimation.setEndValue(closedSize);
						radiusAnimation.setDuration(animationDuration);
						radiusAnimation.setUpdateListener(new RadiusAdapter());
					}

					radiusAnimation.play();
					break;
				case closed:
					finalizeAnimations();
					updateRadius(circleArea, closedSize);
					setBorderValues(false);
					break;
			}
			
			// The stored end state is what RadiusAdapter reads on completion to choose the settled
			// state to request next.
			circleArea.setState(endState);
		} else if (!keyboardSettings.isAnimationsEnabled()){
			switch(circleArea.getState()) {
				case open:
					updateRadius(circleArea, openSize);
					setBorderValues(keyboardState.isPreviewOpen());
					break;
				case closed:
					updateRadius(circleArea, closedSize);
					setBorderValues(false);
					break;
				default:
					break;
			}
		}
		
		// Any requested state change has been handled
		state = null;
		
		// Update the shape's center as necessary
		if (center != null && keyboardState.equals(KeyboardState.KEYBOARD_CLOSED)) {
			circleArea.setCenter(center);
			center = null;
		} else if (center != null && !circleArea.getCenter().equals(center)) {
			Animation foundAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_RADIUS);
			FloatAnimation radiusAnimation = null;
			if (foundAnimation != null) {
				radiusAnimation = (FloatAnimation) foundAnimation;
			}
			
			// Sync with radius animation if it is executing
			long animationDuration = 0;
			// Movement reuses the running radius animation's remaining time so the move and the
			// resize finish together; otherwise the duration comes from the distance to travel and
			// the rate.
			if (radiusAnimation != null && !radiusAnimation.isAnimationComplete()) {
				// Sync with radius animation
				animationDuration = (long)(radiusAnimation.getDuration() * (1.0 - radiusAnimation.getFraction()));
			} else if (keyboardState.isPreviewEnabled()) {
				// With the preview enabled, the rate is multiplied by the preview animation
				// multiplier.
				float scaledAnimationRate = keyboardValues.getPointerAnimationRate() * keyboardValues.getPreviewAnimationMultiplier();
				animationDuration = AnimationUtils.getAnimationDuration(circleArea.getCenter(), center, scaledAnimationRate);
			} else {
				animationDuration = AnimationUtils.getAnimationDuration(circleArea.getCenter(), center, keyboardValues.getPointerAnimationRate());				
			}
			
			foundAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_CENTER);
			CoordinateAnimation coordAnimation = null;
			if (foundAnimation != null) {
				coordAnimation = (CoordinateAnimation) foundAnimation;
			}
			
			if (coordAnimation == null) {
				coordAnimation = new CoordinateAnimation(animationDuration, circleArea.getCenter(), center, new Animation.AnimationListener() {
				
				@Override
				public void animationUpdate(Animation animation) {
					CoordinateAnimation ca = (CoordinateAnimation) animation;
					Coordinate newValue = ca.getAnimatedValue();
					CircleArea circArea = (CircleArea) area;
					circArea.setCenter(newValue);
				}
				
				@Override
				public void animationStart(Animation animation) {
					
				}
				
				@Override
				public void animationComplete(Animation animation) {
					
				}
			}, new AccelDecelTimer(), ANIMATION_TAG_CENTER);
				
				animations.add(coordAnimation);
				
			} else if (!coordAnimation.getEndValue().equals(center)) {
				coordAnimation.reset();
				coordAnimation.setStartValue(circleArea.getCenter());
				coordAnimation.setEndValue(center);
				coordAnimation.setDuration(animationDuration);
			}
			
			coordAnimation.play();
			center = null;
		}
		circleArea.setAreaActive(true);
		
		updateArea();
	}
	
	/**
	 * Sets the radius directly and raises areaUpdated only when the value differs from the current
	 * one.
	 */
	private void updateRadius(CircleArea circleArea, float newRadius) {
		if (newRadius != circleArea.getRadius()) {
			areaUpdated = true;
		}
		circleArea.setRadius(newRadius);
	}
	
	
	/**
	 * Adapter for receiving the updated animation values from the radius Animation.
	 */
	private class RadiusAdapter implements Animation.AnimationListener {
		@Override
		public void animationStart(Animation animation) {
			
		}

		/**
		 * Writes each animated radius straight into the circle; this bypasses updateRadius, so
		 * areaUpdated is not raised here.
		 */
		@Override
		public void animationUpdate(Animation animation) {
			FloatAnimation floatAnimation = (FloatAnimation) animation;
			CircleArea circle = (CircleArea) area;
			circle.setRadius(floatAnimation.getAnimatedValue());
		}

		/**
		 * Maps closing to closed, and opening or resizing to open, by writing the controller's
		 * pending state for the next update to snap values; any other state leaves the request
		 * unchanged.
		 */
		@Override
		public void animationComplete(Animation animation) {
			if (area.getState().equals(TouchAreaState.closing)) {
				state = TouchAreaState.closed;
			} else if (area.getState().equals(TouchAreaState.opening) || area.getState().equals(TouchAreaState.resizing)) {
				state = TouchAreaState.open;
			}
		}
	}
		
	/**
	 * Adapter for receiving the updated animation values from the edge Animation.
	 */
	private class EdgeAnimationAdapter implements Animation.AnimationListener {
		@Override
		public void animationStart(Animation animation) {
			
		}

		/**
		 * Writes each animated edge width into the circle; completion does nothing here, because
		 * only the radius animation drives the settled state.
		 */
		@Override
		public void animationUpdate(Animation animation) {
			FloatAnimation floatAnimation = (FloatAnimation) animation;
			CircleArea circle = (CircleArea) area;
			circle.setEdgeWidth(floatAnimation.getAnimatedValue());
		}

		@Override
		public void animationComplete(Animation animation) {
		}
	}


}
