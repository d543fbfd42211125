/*
 * Animates a slice-shaped touch area each frame. It applies a pending center, derives the closed
 * and open radii from keyboard values (scaled while preview is enabled), and turns a pending state
 * request into outer-radius, border and edge animations, or into an immediate snap. The inherited
 * update advances the animations before this class acts. The outer-radius listener then posts open
 * or closed as the next pending state, so a transition settles on a later update. updateArea at
 * the end redraws only if a step changed the area.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers;

import com.fenlenex.android.multitouchkeyboardlib.animation.Animation;
import com.fenlenex.android.multitouchkeyboardlib.animation.AnimationUtils;
import com.fenlenex.android.multitouchkeyboardlib.animation.FloatAnimation;
import com.fenlenex.android.multitouchkeyboardlib.animation.timerfunctions.AccelDecelTimer;
import com.fenlenex.android.multitouchkeyboardlib.animation.timerfunctions.LinearTimer;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.SliceArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;

public class SliceController extends TouchAreaController {
	/**
	 * Tags let update find and retarget the single outer-radius or edge animation instead of
	 * stacking new ones.
	 */
	private static final String ANIMATION_TAG_OUTER_RADIUS = "animationTagOuterRadius";
    private static final String ANIMATION_TAG_EDGE = "animationTagEdge";
	
	/**
	 * Writes each animated value into the outer radius. On completion it posts the settled state
	 * (closed after closing, open after opening or resizing) as the controller's pending state,
	 * which the next update applies.
	 */
	private class SliceAdapter implements Animation.AnimationListener{
		@Override
		public void animationStart(Animation animation) {
		}

		@Override
		public void animationUpdate(Animation animation) {
			FloatAnimation floatAnimation = (FloatAnimation)animation;
			((SliceArea)area).setOuterRadius(floatAnimation.getAnimatedValue());
		}
		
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
     * Writes each animated value into the edge width; start and completion do nothing.
     */
    private class EdgeAnimationAdapter implements Animation.AnimationListener {
        @Override
        public void animationStart(Animation animation) {
        }

        @Override
        public void animationUpdate(Animation animation) {
            FloatAnimation floatAnimation = (FloatAnimation) animation;
            ((SliceArea)area).setEdgeWidth(floatAnimation.getAnimatedValue());
        }

        @Override
        public void animationComplete(Animation animation) {
        }
    }

	
	public SliceController(KeyboardValues values, KeyboardSettings settings, TouchArea area) {
		super(values, settings, area);
	}

    /**
     * Snaps edge and border widths to their base values, multiplied by the preview scale fraction
     * when scaleUpBorder is true, and flags a redraw only if a width changes; e.g. border 2 with
     * fraction 1.5 becomes 3.
     */
    private void setBorderValues(boolean scaleUpBorder){
        float borderWidth = keyboardValues.getKeyBorderWidth();
        float edgeWidth = keyboardValues.getPointerBorderWidth();

        if (scaleUpBorder){
            float scaleFraction = keyboardValues.getPreviewScaleFraction();
            edgeWidth *= scaleFraction;
            borderWidth *= scaleFraction;
        }

        SliceArea sliceArea = ((SliceArea)area);

        if (edgeWidth != sliceArea.getEdgeWidth()){
            areaUpdated = true;
        }

        sliceArea.setEdgeWidth(edgeWidth);

        if (borderWidth != sliceArea.getBorderWidth()){
            areaUpdated = true;
        }

        sliceArea.setBorderWidth(borderWidth);
    }
	
	/**
	 * The base update runs first, so a listener completing this frame may already have set the
	 * pending state handled below.
	 */
	@Override
	public void update(KeyboardState keyboardStatus, boolean keyboardModeChanged, long timeDelta) {
		super.update(keyboardStatus, keyboardModeChanged, timeDelta);
		SliceArea sliceArea = ((SliceArea)area);
		
		// A pending center is used once: copied into the area, then cleared, with a redraw only if
		// it differs.
		if (center != null) {
        	if (!center.equals(sliceArea.getCenter()))
                areaUpdated = true;
        	sliceArea.setCenter(center);
        	center = null;
        }

        // Closed radius is the pointer radius, open radius the slice radius; an enabled preview
        // scales both by the preview fraction and the rate by the preview multiplier.
        float minOuterRadius = keyboardValues.getPointerRadius();
		float maxOuterRadius = keyboardValues.getSliceOuterRadius();
		float animRate = keyboardValues.getSliceAnimationRate();
		if (keyboardStatus.isPreviewEnabled()) {
			float scaleFraction = keyboardValues.getPreviewScaleFraction();
			minOuterRadius *= scaleFraction;
			maxOuterRadius *= scaleFraction;
			animRate *= keyboardValues.getPreviewAnimationMultiplier();
		}

        // The inner radius always equals the closed radius, so a closed slice has equal inner and
        // outer radii.
        if (minOuterRadius != sliceArea.getInnerRadius())
            areaUpdated = true;

        sliceArea.setInnerRadius(minOuterRadius);

        if (sliceArea.getState().equals(TouchAreaState.closed)) {
            updateOuterRadius(sliceArea, minOuterRadius);
        }
		
		// A transition starts only for a request that differs from the area's current state.
		if (state != null && !state.equals(sliceArea.getState())) {
			// animation listeners may change state while finalizing, so keep the requested one
			TouchAreaState newState = state;
			Animation foundAnimation;
            long duration = 0;
            FloatAnimation animation = null;

			// Any still-queued outer-radius animation is reset and retargeted from the current
			// radius, so reversing mid-way starts where the slice is now.
			foundAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_OUTER_RADIUS);
			if (foundAnimation != null) {
				animation = (FloatAnimation)foundAnimation;
			}

			switch (newState) {
            case closing:
				duration = AnimationUtils.getAnimationDuration(sliceArea.getOuterRadius(), minOuterRadius, animRate);

				if (animation == null) {
					animation = new FloatAnimation(duration, sliceArea.getOuterRadius(), minOuterRadius, new SliceAdapter(), new AccelDecelTimer(), ANIMATION_TAG_OUTER_RADIUS);
					animations.add(animation);
				} else {
					animation.reset();
					animation.setStartValue(sliceArea.getOuterRadius());
					animation.setEndValue(minOuterRadius);
					animation.setDuration(duration);
					animation.setUpdateListener(new SliceAdapter());
				}

				// Closing does not call play here; the base update starts a queued animation that
				// is neither complete nor playing.
				break;
			case resizing:
            case opening:
				// While the keyboard itself is opening, the fixed opening duration is used;
				// otherwise it is derived from the current radius, the open radius and the rate.
				if (keyboardStatus.equals(KeyboardState.KEYBOARD_OPENING)) {
					duration = keyboardValues.getOpeningAnimationDuration();
				} else {
					duration = AnimationUtils.getAnimationDuration(sliceArea.getOuterRadius(), maxOuterRadius, animRate);
				}

                if (animation == null) {
					animation = new FloatAnimation(duration, sliceArea.getOuterRadius(), maxOuterRadius, new SliceAdapter(), new AccelDecelTimer(), ANIMATION_TAG_OUTER_RADIUS);
					animations.add(animation);
				} else {
					animation.reset();
					animation.setStartValue(sliceArea.getOuterRadius());
					animation.setEndValue(maxOuterRadius);
					animation.setDuration(duration);
					animation.setUpdateListener(new SliceAdapter());
				}

                animation.play();

                // Border and edge targets scale only while the preview is open, whereas the radii
                // above use whether preview is enabled.
                float scaleFraction = keyboardValues.getPreviewScaleFraction();
                float borderWidth = keyboardValues.getKeyBorderWidth();
                float edgeWidth = keyboardValues.getPointerBorderWidth();

                if (keyboardStatus.isPreviewOpen()){
                    borderWidth *= scaleFraction;
                    edgeWidth *= scaleFraction;
                }

                // animate border changes with outer radius (if any)
                if (borderWidth != sliceArea.getBorderWidth()){
                    if (animation != null && !animation.isAnimationComplete()) {
                        // Uses the time the outer-radius animation has left so both finish
                        // together; e.g. 300 ms at fraction 0.4 leaves 180 ms. A rate-based
                        // duration is used only once that animation is complete.
                        duration = (long) (animation.getDuration() * (1.0 - animation.getFraction()));
                    } else {
                        duration = AnimationUtils.getAnimationDuration(sliceArea.getBorderWidth(), borderWidth, animRate);
                    }
                    // The border animation uses the base class tag and listener, which write the
                    // area's border width.
                    foundAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_BORDER);

                    FloatAnimation borderAnimation = null;
                    if (foundAnimation != null) {
                        borderAnimation = (FloatAnimation)foundAnimation;
                    }

                    if (borderAnimation == null) {
                        borderAnimation = new FloatAnimation(duration, sliceArea.getBorderWidth(), borderWidth, new BorderAnimationAdapter(), new LinearTimer(), ANIMATION_TAG_BORDER);
                        animations.add(borderAnimation);
                    } else {
                        borderAnimation.reset();
                        borderAnimation.setStartValue(sliceArea.getBorderWidth());
                        borderAnimation.setEndValue(borderWidth);
                        borderAnimation.setDuration(duration);
                    }

                    borderAnimation.play();
                }

                if (edgeWidth != sliceArea.getEdgeWidth()){
                    if (animation != null && !animation.isAnimationComplete()) {
                        duration = (long) (animation.getDuration() * (1.0 - animation.getFraction()));
                    } else {
                        duration = AnimationUtils.getAnimationDuration(sliceArea.getEdgeWidth(), edgeWidth, animRate);
                    }
                    foundAnimation = AnimationUtils.findAnimationWithTag(animations, ANIMATION_TAG_EDGE);

                    FloatAnimation edgeAnimation = null;
                    if (foundAnimation != null) {
                        edgeAnimation = (FloatAnimation)foundAnimation;
                    }

                    if (edgeAnimation == null) {
                        edgeAnimation = new FloatAnimation(duration, sliceArea.getEdgeWidth(), edgeWidth, new EdgeAnimationAdapter(), new LinearTimer(), ANIMATION_TAG_EDGE);
                        animations.add(edgeAnimation);
                    } else {
                        edgeAnimation.reset();
                        edgeAnimation.setStartValue(sliceArea.getEdgeWidth());
                        edgeAnimation.setEndValue(edgeWidth);
                        edgeAnimation.setDuration(duration);
                    }

                    edgeAnimation.play();
                }

				break;
			// A settled state ends every queued animation, empties the list and snaps radius and
			// widths to their final values.
			case closed:
				finalizeAnimations();
				updateOuterRadius(sliceArea, minOuterRadius);

                setBorderValues(false);

				break;
			case open:
				finalizeAnimations();
				updateOuterRadius(sliceArea, maxOuterRadius);

                // Open widths are scaled up only while the preview is open.
                setBorderValues(keyboardStatus.isPreviewOpen());

				break;
			}
			// The area takes the requested state even if a listener posted another during
			// finalizing; that posted value is dropped below.
			sliceArea.setState(newState);
		} else {
			// With no request, closed and open areas are re-snapped every frame, so changed
			// keyboard values such as preview take effect at once; moving states are left to their
			// animations.
			TouchAreaState areaState = sliceArea.getState();
			
			switch (areaState) {
			case closed:
				finalizeAnimations();
				updateOuterRadius(sliceArea, minOuterRadius);
                setBorderValues(false);
				break;
			case open:
				finalizeAnimations();
				updateOuterRadius(sliceArea, maxOuterRadius);
                setBorderValues(keyboardStatus.isPreviewOpen());
				break;
			}
		}
		
		// Only closed or closing areas are marked inactive.
		if (sliceArea.getState().equals(TouchAreaState.closed) || sliceArea.getState().equals(TouchAreaState.closing)) {
			sliceArea.setAreaActive(false);
		} else {
			sliceArea.setAreaActive(true);
		}
		
		// A request is thus acted on once; the redraw below runs only if a step flagged a change.
		state = null;
		updateArea();
	}

	/**
	 * Flags a redraw only when the radius actually changes.
	 */
	private void updateOuterRadius(SliceArea sliceArea, float newValue) {
		if (newValue != sliceArea.getOuterRadius()) {
            areaUpdated = true;
        }
		sliceArea.setOuterRadius(newValue);
	}
}
