/*
 * Holds a touch area with a pending state, a pending center and a list of animations, and advances
 * those animations on each update call. setState and setCenter record requests, or apply them at
 * once when animations are off. A subclass update reads and clears them and ends with updateArea,
 * which redraws only if some step set areaUpdated.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers;

import com.fenlenex.android.multitouchkeyboardlib.animation.Animation;
import com.fenlenex.android.multitouchkeyboardlib.animation.AnimationUtils;
import com.fenlenex.android.multitouchkeyboardlib.animation.FloatAnimation;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.ArrayList;

public class TouchAreaController { 
	/**
	 * Writes each animated value into the area's border width.
	 */
	public class BorderAnimationAdapter implements Animation.AnimationListener{
		@Override
		public void animationStart(Animation animation){
		}
		
		@Override
		public void animationUpdate(Animation animation){
			FloatAnimation floatAnimation = (FloatAnimation)animation;
			area.setBorderWidth(floatAnimation.getAnimatedValue());
		}
		
		@Override
		public void animationComplete(Animation animation){
		}
	}
	
	protected static final String ANIMATION_TAG_CENTER = "animationTagCenter";
	protected static final String ANIMATION_TAG_BORDER = "animationTagBorder";
	
	protected TouchArea area = null;
	/**
	 * Pending state request; null means no transition is wanted.
	 */
	protected TouchAreaState state = null;
	protected Coordinate center = null;
	protected KeyboardValues keyboardValues = null;
	protected KeyboardSettings keyboardSettings = null;
	protected ArrayList<Animation> animations = null;
	/**
	 * Set by any step that changes the area, cleared by updateArea.
	 */
	protected boolean areaUpdated = false;
		
	public TouchAreaController(KeyboardValues values, KeyboardSettings settings, TouchArea area) {
		this.keyboardSettings = settings;
		this.keyboardValues = values;
		this.area = area;
		animations = new ArrayList<Animation>();
	}
	
	public TouchAreaState getState() {
		return state;
	}

	public synchronized void setState(TouchAreaState state) {
		setState(state, true);
	}

	/**
	 * Picks what the area should do next from its current state and whether animating is allowed.
	 * For example, open on a closed area with animations becomes opening, and closed on an open
	 * area becomes closing. Without animations, opening and resizing become open. A result equal
	 * to the area's state is stored as null, so no transition runs.
	 */
	public synchronized void setState(TouchAreaState state, boolean allowAnimations) {
		boolean animate = allowAnimations && keyboardSettings.isAnimationsEnabled();
		
		switch (state) {
		case resizing:
			if (!animate) {
				state = TouchAreaState.open;
			} else if (area.getState().equals(TouchAreaState.closed)) {
				state = TouchAreaState.opening;
			}
			break;
		case open:
			if (!area.getState().equals(TouchAreaState.resizing) && !area.getState().equals(TouchAreaState.open) && animate) {
				state = TouchAreaState.opening;
			}
			
			break;
		case closed:
			if (!area.getState().equals(TouchAreaState.closed) && animate) {
				state = TouchAreaState.closing;
			}
			break;
		case opening:
			if (!animate) {
				state = TouchAreaState.open;
			}
			break;
		case closing:
			if (!animate) {
				state = TouchAreaState.closed;
			}
			break;
		}
		
		if (!state.equals(this.area.getState())) {
			this.state = state;
		} else {
			this.state = null;
		}
	}

	public Coordinate getCenter() {
		return center;
	}
	
	/**
	 * With animations off the center is applied at once; otherwise it is kept in a
	 * controller-owned Coordinate until the next update applies it.
	 */
	public synchronized void setCenter(Coordinate center) {		
		if (!this.keyboardSettings.isAnimationsEnabled()){
			this.area.setCenter(center);
			this.center = null;
            this.areaUpdated = true;
		} else {
			if(this.center == null) {
				this.center = new Coordinate(center);
			}else {
				this.center.set(center);
			}
		}
	}
	
	public TouchArea getArea() {
		return area;
	}
	
	public void setArea(TouchArea area) {
		this.area = area;
	}
	
	public void addAnimation(Animation animation) {
		animations.add(animation);
	}
	
	public void clearAnimations() {
		animations.clear();
	}
	
	/**
	 * Drops complete animations, starts any that are not playing and advances the rest by
	 * timeDelta, flagging a redraw for each started or advanced one. Removal waits until after the
	 * loop so indices stay valid.
	 */
	public synchronized void update(KeyboardState keyboardStatus, boolean keyboardModeChange, long timeDelta) {
		ArrayList<Animation> removalList = new ArrayList<Animation>();
		
		for (int i = 0, s = animations.size(); i < s; ++i) {
			Animation animation = animations.get(i);
			
			if (animation != null) {
				if (animation.isAnimationComplete()) {
					removalList.add(animation);
				} else {
					if (!animation.isAnimationPlaying()){
						animation.play();
                        areaUpdated = true;
					} else {
						animation.update(timeDelta);
                        areaUpdated = true;
					}
				}
			}
		}
		animations.removeAll(removalList);
	}
	
	protected void updateArea() {
        if (areaUpdated){
            area.updateShapes();
        }
		areaUpdated = false;
	}
	
	/**
	 * Ends every queued animation through AnimationUtils, flags a redraw if that reports a change,
	 * then empties the list.
	 */
	protected void finalizeAnimations() {
        if (AnimationUtils.finalizeAnimations(animations)){
            areaUpdated = true;
        }
		animations.clear();
	}
}
