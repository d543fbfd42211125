package com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.gesture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.hand.Hand;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.input.TouchPointer;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.CenterKeyFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.CenterKeyFling.CenterFlingDirection;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.pointer.Pointer;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes.Arrow;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes.Position;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.ActiveHandSlide;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.EnumMap;

/**
 * Base slide for gesture slides that involve the centre pointer
 */
public abstract class CenterGestureSlide extends ActiveHandSlide {

	//Sizes for createing arrows
	protected int arrowLength = 0;
	/**
	 * All sizes are read in the constructor and shared by every subclass in updateArrowRect.
	 */
	protected int arrowWidth = 0;
	protected int arrowTailLength = 0;
	protected int arrowTailThickness = 0;
	protected int arrowPadding = 0;
	protected float shadowRadius = 0;
	
	//Direction of the center fling
	protected CenterFlingDirection flingDirection = null;
	
	//Direction the arrow points
	protected Position arrowDirection = null;
	
	//Arrows for the slide, one for each pointer on each hand
	protected EnumMap<HandType, EnumMap<PointerType, Arrow>> arrows = 
										new EnumMap<HandType, EnumMap<PointerType, Arrow>>(HandType.class);
	
	/**
	 * flingDirection is the center fling that completes the slide, and direction is the
	 * orientation of every arrow.
	 */
	public CenterGestureSlide(Context context, 
			StyleSet styleSet, 
			KeyboardValues keyboardValues, 
			KeyboardSettings keyboardSettings,
			CenterFlingDirection flingDirection,
			Position direction) {
		
		super(context, styleSet, keyboardValues, keyboardSettings);
		
		Resources res = context.getResources();
		
		//Set up the arrow dimensions
		this.arrowLength = (int)res.getDimension(R.dimen.tutorialArrowLength);
		this.arrowWidth = (int)res.getDimension(R.dimen.tutorialArrowWidth);
		this.arrowTailLength = (int)res.getDimension(R.dimen.tutorialArrowTailLength);
		this.arrowTailThickness = (int)res.getDimension(R.dimen.tutorialArrowTailThickness);
		this.arrowPadding = (int)res.getDimension(R.dimen.tutorialGestureArrowPadding);
		this.shadowRadius = res.getDimension(R.dimen.tutorialArrowShadowRadius);
		
		//Set the gesture 
		this.flingDirection = flingDirection;
		this.arrowDirection = direction;
	}
	
    //Update the gesture arrows created and positioned on the pointers
	@Override
	public void update(KeyManager keyManager, KeyboardStatus state, boolean animate, long elapseTimeMs) {
	
		super.update(keyManager, state, animate, elapseTimeMs);

		//Position an arrow on every pointer of every hand
		EnumMap<HandType, Hand> hands = keyManager.getHands();
		
		// One Rect is reused for every pointer, so each arrow must take its rect values before the
		// next iteration overwrites them.
		Rect arrowRect = new Rect();
		for(HandType handKey : hands.keySet()){
			
			EnumMap<PointerType, Arrow> handArrows = arrows.get(handKey);
			if(handArrows == null){
				handArrows = new EnumMap<PointerType, Arrow>(PointerType.class);
				arrows.put(handKey, handArrows);
			}
			
			Hand hand = hands.get(handKey);
			
			EnumMap<PointerType, Pointer> pointers = hand.getPointers();
			for(PointerType pointerKey : pointers.keySet()){
				
				Pointer pointer = pointers.get(pointerKey);
				
				//Position the arrow based on the status of the preview
				Coordinate pointerPosition = null;
				if(state.getKeyboardState().isPreviewOpen()){
					pointerPosition = pointer.getPreviewPosition();
				}
				else
					pointerPosition = pointer.getPosition();
				
				// Subclasses place the arrow relative to the pointer position.
				updateArrowRect(pointerPosition, arrowRect);
				
				Arrow arrow = handArrows.get(pointerKey);
				if(arrow == null){
					arrow = createNewArrow(this.arrowDirection, arrowRect);
					handArrows.put(pointerKey, arrow);
				}
				else
					arrow.setRect(arrowRect);
				
		        // The arrow shows as pressed while the finger is up and released while it is down,
		        // so the hint stands out only when the user is not touching.
		        arrow.setAreaPressed(!pointer.isDown());
		        arrow.updateShapes();
			}
		}
	}

	
	//Update the arrow rectangles to the correct locatio base on the arrow direction
	abstract protected void updateArrowRect(Coordinate pointerPosition, Rect rect);
	
	//Create a new gesture arrow
	protected Arrow createNewArrow(Position direction, Rect rect){
		
		Arrow arrow = new Arrow(keyboardSettings, this.arrowTailThickness, this.arrowTailLength, rect);
		arrow.setOrientation(direction);
		arrow.setBorderWidth(this.shadowRadius);
		arrow.setAreaActive(true);
        // Center arrows are always open. Only their pressed state follows the pointer.
        arrow.setState(TouchAreaState.open);
		
		return arrow;
	}
	
    //Draw the center gesture arrows
    @Override
	public void drawAfterKeys(Canvas c) {
     
		for(HandType handKey : arrows.keySet()){
			
			EnumMap<PointerType, Arrow> handArrows = arrows.get(handKey);
			if(handArrows == null)
				continue;
			
			//Draw all the arrows
			for(PointerType pointerKey : handArrows.keySet()){
				
				Arrow arrow = handArrows.get(pointerKey);
				if(arrow == null)
					continue;
				
		        arrow.drawShadow(c, styleSet.getPointerStyle());
		        arrow.drawArea(c, styleSet.getPointerStyle());
			}
		}
	}

    //Make sure the gesture matches the expected gesture
	@Override
	public boolean gestureComplete(TouchPointer pointer, KeyboardGesture flingGesture, KeySelect keySelect) {
		
		if(flingGesture instanceof CenterKeyFling){
			CenterFlingDirection flingDirection = ((CenterKeyFling)flingGesture).getGestureDirection();
			//Close this slide on the expected fling gesture
			//Any other fling gesture is passed on to the base slide
			if(flingDirection == this.flingDirection){
	            setState(TouchAreaState.closed);
				return false;
			}
			else
				return super.gestureComplete(pointer, flingGesture, keySelect);
		}
		else
			return super.gestureComplete(pointer, flingGesture, keySelect);
	}

}
