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
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.SliceFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.pointer.Pointer;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.TouchAreaController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes.Arrow;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes.Position;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.ActiveHandSlide;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.slides.TutorialSlide;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.EnumMap;

/**
 * Slide the user to cap all the keys slices with up and down gesture
 */
public class CapGestureIntro extends ActiveHandSlide{

	//All the arrows for the slide
	private EnumMap<HandType, EnumMap<PointerType, Arrow[]>> arrows =
			new  EnumMap<HandType, EnumMap<PointerType, Arrow[]>>(HandType.class);
	
	//Style variables for drawing the gesture arrows
	private int arrowLength = 0;
	/**
	 * Arrow sizes stay zero until the constructor reads them from dimension resources, so every
	 * arrow built in update gets real sizes.
	 */
	private int arrowWidth = 0;
	private int arrowTailLength = 0;
	private int arrowTailThickness = 0;
	private int arrowPadding = 0;
	private float shadowRadius = 0;
	
	//Constructor
	public CapGestureIntro(Context context, StyleSet styleSet, KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {
		super(context, styleSet, keyboardValues, keyboardSettings);
		
		Resources res = context.getResources();
		
		//Set up the arrow dimensions
		this.arrowLength = (int)res.getDimension(R.dimen.tutorialArrowLength);
		this.arrowWidth = (int)res.getDimension(R.dimen.tutorialArrowWidth);
		this.arrowTailLength = (int)res.getDimension(R.dimen.tutorialArrowTailLength);
		this.arrowTailThickness = (int)res.getDimension(R.dimen.tutorialArrowTailThickness);
		this.arrowPadding = (int)res.getDimension(R.dimen.tutorialGestureArrowPadding);
		// The shadow radius is kept as a float, not cast to int like the other sizes, because it
		// is passed straight to setBorderWidth.
		this.shadowRadius = res.getDimension(R.dimen.tutorialArrowShadowRadius);
		
		//Set the descriptions
        title = res.getString(R.string.tutorialCapGestureTitle);
        information = res.getString(R.string.tutorialCapGestureDesc);

	}
	
    //Update the gesture arrows created and positioned on the pointers
	@Override
	public void update(KeyManager keyManager, KeyboardStatus state, boolean animate, long elapseTimeMs) {
		
		super.update(keyManager, state, animate, elapseTimeMs);
		
		EnumMap<HandType, Hand> hands = keyManager.getHands();
		
		for(HandType handKey : hands.keySet()){
			
			Hand hand = hands.get(handKey);
			EnumMap<PointerType, Pointer> pointers = hand.getPointers();
			
			//Pull the list of all arrows for this hand. Create this list if it doesn't exist
			EnumMap<PointerType, Arrow[]> handArrows = arrows.get(handKey);
			// Arrow arrays are created lazily on the first update and kept, so later frames only
			// move existing arrows and never reallocate them.
			if(handArrows == null){
				handArrows = new EnumMap<PointerType, Arrow[]>(PointerType.class);
				arrows.put(handKey, handArrows);
			}
			
			for(PointerType pointerKey : pointers.keySet()){
				
				//Pull the arrow array for this pointer. Create if if it doesn't exist
				Arrow[] pointerArrows = handArrows.get(pointerKey);
				if(pointerArrows == null){
					//Each pointer needs 3 gesture arrows.
					//Except the center pointer, it needs just 2
					if(pointerKey == PointerType.center)
						pointerArrows = new Arrow[2];
					else
						pointerArrows = new Arrow[3];
					// The array length decides whether a side arrow exists: center pointers get 2
					// slots, so indexes 0 and 1 are the only ones filled for them.
					handArrows.put(pointerKey, pointerArrows);
				}
				
				//Update the arrows for this pointer
				updatePointerArrows(state, pointers.get(pointerKey), pointerKey, pointerArrows);
				
			}
			
		}
		
	}

	//Create cap gesture arrows for an indiviudal pointer
	private void updatePointerArrows(KeyboardStatus state,
			Pointer pointer, 
			PointerType pointerType,
			Arrow arrows[]) {
				
		//Check the state of the arrows and update them
		TouchAreaState arrowState = TouchAreaState.open;
		
		//Close the arrows when the user touches the screen or when the slide is animating
		if(pointer.isDown() ||
				!pointer.areSlicesOpen() ||
				!pointer.areAnimationsComplete()){
			// Any of these conditions closes every arrow of the pointer, skipping the per-key
			// check.
			arrowState = TouchAreaState.closed;
		}
		else{
			//Check each key to see if the slice is open. If they are all open show the arrow
			EnumMap<PointerKey, TouchAreaController> keys = pointer.getKeys();
			// The loop stops at the first active non-zero key with the arrows open. If no key is
			// active, the last assignment leaves them closed. A pointer with only the zero key
			// keeps the open state set above.
			for(PointerKey keyType : keys.keySet()){
				//Ignore the zero slice of the pointer
				if(keyType == PointerKey.zero)
					continue;
				TouchAreaController key = keys.get(keyType);
				//If the slice is closed then close the arrow
				if(key.getArea().isAreaActive()){
					arrowState = TouchAreaState.open;
					break;
				}
				else
					arrowState = TouchAreaState.closed;
			}
		}
		
		// The outer slice radius places each arrow on the rim of the slice ring, not at the
		// pointer centre.
		int sliceRadius = (int)keyboardValues.getSliceOuterRadius();
		Rect arrowRect = new Rect();
		
		//Position the arrow based on the status of the preview
		Coordinate pointerPosition = null;
		// While the preview is open the arrows follow the preview position, so they stay on the
		// drawn pointer instead of the touch point.
		if(state.getKeyboardState().isPreviewOpen()){
			pointerPosition = pointer.getPreviewPosition();
		}
		else
			pointerPosition = pointer.getPosition();
		
		//Position the bottom arrow on the pointer
		arrowRect.top = (int)pointerPosition.getY() + sliceRadius - arrowLength / 2 - arrowPadding;
		arrowRect.bottom = arrowRect.top + arrowLength;
        arrowRect.left = (int)pointerPosition.getX() - arrowWidth / 2;
        arrowRect.right = (int)pointerPosition.getX() + arrowWidth / 2;
        
        // The same Rect is reused for all three arrows. An arrow keeps reading it only if setRect
        // or the constructor copies its values, so the order of writes below matters.
        if(arrows[0] == null){
        	arrows[0] = createNewArrow(Position.BOTTOM, arrowRect);
        }
        else
        	arrows[0].setRect(arrowRect);
        arrows[0].setState(arrowState);
        arrows[0].updateShapes();
        
		//Position the top arrow 
        //Start with the translation and then walk up from there
		arrowRect.bottom = (int)pointerPosition.getY() - sliceRadius + arrowLength / 2 + arrowPadding;
		arrowRect.top = arrowRect.bottom - arrowLength;
        arrowRect.left = (int)pointerPosition.getX() - arrowWidth / 2;
        arrowRect.right = (int)pointerPosition.getX() + arrowWidth / 2;		
		
        if(arrows[1] == null){
        	arrows[1] = createNewArrow(Position.TOP, arrowRect);
        }
        else
        	arrows[1].setRect(arrowRect);
        arrows[1].setState(arrowState);
        arrows[1].updateShapes();
        
		//Position the side arrow, left or right depending on the pointer
        //This is only drawn if the number of arrows is 3
        if(arrows.length >= 3 && pointerType != PointerType.center){
        	arrowRect.bottom = (int)pointerPosition.getY() + arrowWidth / 2;
        	arrowRect.top = (int)pointerPosition.getY() - arrowWidth / 2;
        	if(pointerType == PointerType.left){
        		 // The left pointer's side arrow sits on its outer left rim. Every other
        		 // non-center pointer gets the right rim.
        		 arrowRect.right = (int)pointerPosition.getX() - sliceRadius + arrowLength / 2 + arrowPadding;
        		 arrowRect.left = arrowRect.right - arrowLength;
        	}
        	else{
        		arrowRect.left = (int)pointerPosition.getX() + sliceRadius  - arrowLength / 2 - arrowPadding;
        		arrowRect.right = arrowRect.left + arrowLength;
        	}
            
            if(arrows[2] == null){
            	Position side = pointerType == PointerType.left ? Position.LEFT : Position.RIGHT;
            	arrows[2] = createNewArrow(side, arrowRect);
            }
            else
            	arrows[2].setRect(arrowRect);
            arrows[2].setState(arrowState);
            arrows[2].updateShapes();
        }
				
	}
	
	//Create a new arrow
	private Arrow createNewArrow(Position direction, Rect rect){
		
		// Arrows start active and pressed. Only their open or closed state changes from frame to
		// frame.
		Arrow arrow = new Arrow(keyboardSettings, this.arrowTailThickness, this.arrowTailLength, rect);
		arrow.setOrientation(direction);
		arrow.setBorderWidth(this.shadowRadius);
		arrow.setAreaActive(true);
		arrow.setAreaPressed(true);
		
		return arrow;
	}
	
    //Draw the cap gesture arrows
    @Override
	public void drawAfterKeys(Canvas c) {
        
		for(HandType handKey : arrows.keySet()){
			EnumMap<PointerType, Arrow[]> handArrows = arrows.get(handKey);
			if(handArrows == null)
				continue;
			for(PointerType pointerKey : handArrows.keySet()){
				Arrow pointerArrows[] = handArrows.get(pointerKey);
				if(pointerArrows == null)
					continue;
				// Each slot is drawn without a null check. This relies on update having filled
				// every index of the array before the first draw.
				for(int i=0; i<pointerArrows.length; ++i){
							pointerArrows[i].drawShadow(c, styleSet.getPointerStyle());
				            pointerArrows[i].drawArea(c, styleSet.getPointerStyle());
				}
			}
		}
	}

    //Yes, we have a text field to put stuff in
	@Override
	public boolean displayTextField() {
		return true;
	}

    //Move to the next slide on successful gesture
    //The space gesture slide is next
	@Override
	public TutorialSlide advanceSlide() {
		
		// A new slide instance is created on each call.
		return new SpaceGestureSlide(context, styleSet, keyboardValues, keyboardSettings);
	}
	
    //Ignore the cap gesture and move onto the next one
	@Override
	public boolean gestureComplete(TouchPointer pointer, KeyboardGesture gesture, KeySelect keySelect) {
		
		// A slice fling is swallowed by returning false. All other gestures go to the base slide.
		if(gesture instanceof SliceFling)
			return false;
		
		return super.gestureComplete(pointer, gesture, keySelect);
	}
}
