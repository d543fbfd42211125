package com.fenlenex.android.multitouchkeyboardlib.keys;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.command.CommandLabels;
import com.fenlenex.android.multitouchkeyboardlib.hand.Hand;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandState;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandUtils;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.pointer.Pointer;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.BeveledRectArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.CornerRadialArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.RadialArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.RadialController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.RectController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.TouchAreaController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

import java.util.EnumMap;

/**
 * Holds the three function keys (top, middle, bottom) for one hand, and lays them out, updates,
 * hit-tests and draws them. Every method assumes all three keys are present in the map.
 */
public class FunctionKeySet {
	/**
	 * Internal storage for the map of function keys.
	 */
	private EnumMap<FunctionKey, TouchAreaController> keys = null;
	
	/**
	 * Keyboard values object that is used to access any keyboard level settings.
	 */
	KeyboardValues keyboardValues = null;
	
	/**
	 * Keyboard settings object that is used to access any keyboard level user settings.
	 */
	KeyboardSettings keyboardSettings = null;
	
	/**
	 * The hand type of this function key set. There are two for each keyboard, LEFT and RIGHT.
	 */
	HandType handType = null;
		
	/**
	 * The constructor. It instantiates the set of function keys which are used for a hand.
	 * Each function key is instantiated using a controller.
	 * 
	 * @param keyboardValues
	 * @param keyboardSettings
	 * @param handType
	 */
	public FunctionKeySet(KeyboardValues keyboardValues, KeyboardSettings keyboardSettings, HandType handType) {
		this.keyboardValues = keyboardValues;
		this.keyboardSettings = keyboardSettings;
		this.handType = handType;
		
		keys = new EnumMap<FunctionKey, TouchAreaController>(FunctionKey.class);
		
		// The minimal layout uses corner areas plus a beveled rectangle, while the standard layout
		// uses three radial slices. Later code casts the controllers and areas to these concrete
		// types, so the layout chosen here must match the update path.
		if (keyboardValues.isMinimalLayout()) {
			RadialArea topArea = new CornerRadialArea(keyboardValues, keyboardSettings, PointerKey.three.getEndAngle());
			RadialController top = new RadialController(keyboardValues, keyboardSettings, topArea);
			keys.put(FunctionKey.top, top);
			
			BeveledRectArea middleArea = new BeveledRectArea(keyboardValues, keyboardSettings);
			RectController middle = new RectController(keyboardValues, keyboardSettings, middleArea);
			keys.put(FunctionKey.middle, middle);
			
			RadialArea bottomArea = new CornerRadialArea(keyboardValues, keyboardSettings, PointerKey.three.getStartAngle());
			RadialController bottom = new RadialController(keyboardValues, keyboardSettings, bottomArea);
			keys.put(FunctionKey.bottom, bottom);
		} else {
			// The standard layout mirrors the slices per hand. The left hand takes pointer angles
			// six, five and four, and the right hand takes eight, one and two.
			boolean isLeftHand = handType.equals(HandType.left);
			PointerKey pointerKey;
			
			if (isLeftHand) {
				pointerKey = PointerKey.six;
			} else {
				pointerKey = PointerKey.eight;
			}
			
			RadialArea topArea = new RadialArea(keyboardValues, keyboardSettings, pointerKey.getStartAngle(), pointerKey.getEndAngle());
			RadialController top = new RadialController(keyboardValues, keyboardSettings, topArea);
			keys.put(FunctionKey.top, top);
			
			if (isLeftHand) {
				pointerKey = PointerKey.five;
			} else {
				pointerKey = PointerKey.one;
			}
			
			RadialArea middleArea = new RadialArea(keyboardValues, keyboardSettings, pointerKey.getStartAngle(), pointerKey.getEndAngle());
			RadialController middle = new RadialController(keyboardValues, keyboardSettings, middleArea);
			keys.put(FunctionKey.middle, middle);
			
			if (isLeftHand) {
				pointerKey = PointerKey.four;
			} else {
				pointerKey = PointerKey.two;
			}
			
			RadialArea bottomArea = new RadialArea(keyboardValues, keyboardSettings, pointerKey.getStartAngle(), pointerKey.getEndAngle());
			RadialController bottom = new RadialController(keyboardValues, keyboardSettings, bottomArea);
			keys.put(FunctionKey.bottom, bottom);
		}
	}
	
	/**
	 * Returns all the function keys in this function keyboard set for use by the various drawing operations.
	 * It is necessary to "walk" this list to draw all the function keys.
	 * 
	 * @return
	 */
	public EnumMap<FunctionKey, TouchAreaController> getFunctionKeys() {
		return keys;
	}
	
	/**
	 * test to see if a KeySelect (calculated from the touch coordinate) matches a function key.
	 * @param keyboardStatus
	 * @param point
	 * @return
	 */
	public KeySelect isInArea(KeyboardStatus keyboardStatus, Coordinate point) {
		KeyboardState keyboardState = keyboardStatus.getKeyboardState();
		KeySelect keySelect = null;
		
		// EnumMap iterates in enum declaration order, so when active areas overlap, the earliest
		// key wins and the loop stops. The result is null when the point hits no active area.
		for (FunctionKey key : keys.keySet()) {
			TouchAreaController keyController = keys.get(key);
			TouchArea area = keyController.getArea();
			
			if (!area.isAreaActive()) {
				continue;
			}
			
			if (area.isInArea(keyboardState, point)) {
    			keySelect = new KeySelect();
    			keySelect.setHand(handType);
    			keySelect.setFunctionKey(key);
    			break;
			}
		}
		
		return keySelect;
	}
	
	/**
	 * Sets a specific key pressed status.
	 * 
	 * @param keySelect
	 * @param pressed
	 */
	public void setKeyPressed(KeySelect keySelect, boolean pressed) {
		if (keySelect == null || !keySelect.isFunctionKey()) {
			return;
		}
		
		// A function-key select is assumed to name one of the three keys in the map, since get()
		// returning null would fail on getArea().
		TouchAreaController controller = keys.get(keySelect.getFunctionKey());
		TouchArea touchArea = controller.getArea();
		
		if (touchArea != null) {
			touchArea.setAreaPressed(pressed);
		}
	}
	
	/**
	 * Sets a specific key selected status.
	 * 
	 * @param keySelect
	 * @param selected
	 */
	public void setKeySelected(KeySelect keySelect, boolean selected) {
		if (keySelect == null || !keySelect.isFunctionKey()) {
			return;
		}
		
		TouchAreaController controller = keys.get(keySelect.getFunctionKey());
		TouchArea touchArea = controller.getArea();
		
		if (touchArea != null) {
			touchArea.setAreaSelected(selected);
		}
	}
	
	/**
	 * Test the activeness of a specific key.
	 * 
	 * @param keySelect
	 * @return
	 */
	public boolean isKeyActive(KeySelect keySelect) {
		boolean active = false;
		
		if (keySelect == null || !keySelect.isFunctionKey()) {
			return active;
		}
		
		TouchAreaController controller = keys.get(keySelect.getFunctionKey());
		TouchArea touchArea = controller.getArea();
		
		if (touchArea != null) {
			active = touchArea.isAreaActive();
		}
		
		return active;
	}
	
	/**
	 * Test the pressed status of a specific key.
	 * 
	 * @param keySelect
	 * @return
	 */
	public boolean isKeyPressed(KeySelect keySelect) {
		boolean pressed = false;
		
		if (keySelect == null || !keySelect.isFunctionKey()) {
			return pressed;
		}
		
		TouchAreaController controller = keys.get(keySelect.getFunctionKey());
		TouchArea touchArea = controller.getArea();
		
		if (touchArea != null) {
			pressed = touchArea.isAreaPressed();
		}
		
		return pressed;
	}
	
	/**
	 * Test the selected status of a specific key.
	 * 
	 * @param keySelect
	 * @return
	 */
	public synchronized boolean isKeySelected(KeySelect keySelect) {
		boolean selected = false;
		
		if (keySelect == null || !keySelect.isFunctionKey()) {
			return selected;
		}
		
		TouchAreaController controller = keys.get(keySelect.getFunctionKey());
		TouchArea touchArea = controller.getArea();
		
		if (touchArea != null) {
			selected = touchArea.isAreaSelected();
		}
		
		return selected;
	}

	/**
	 * Updates the function key set.
	 * 
	 * @param keyboardStatus
	 * @param hand
	 * @param commandLabels
	 * @param modeChange
	 * @param elapsedMilliseconds
	 */
	public boolean update(KeyboardStatus keyboardStatus, Hand hand, EnumMap<FunctionKey, CommandLabels> commandLabels, boolean modeChange, long elapsedMilliseconds) {
		KeyboardState keyboardState = keyboardStatus.getKeyboardState();
		boolean previewOpen = keyboardState.isPreviewEnabled();
		boolean keyboardOpen = keyboardState.isKeyboardOpen();
		
		TouchAreaState newState = null;
		
		// The preview-plus-mode-change check comes first, so it overrides the other states.
		// Preview open without a mode change leaves newState null, and then the controllers keep
		// their current state.
		if (previewOpen && modeChange) {
			newState = TouchAreaState.resizing;
		} else if (!keyboardOpen && !previewOpen) {
			newState = TouchAreaState.closed;
		} else if (keyboardOpen && !previewOpen) {
			newState = TouchAreaState.open;
		}
		
		// this update method for minimal keyboard layout is covered in updateMinimalMode
		if (keyboardValues.isMinimalLayout()) {
			updateMinimalMode(newState, keyboardState, hand, modeChange, elapsedMilliseconds);
		} else {
			updateStandardMode(newState, keyboardState, hand, modeChange, elapsedMilliseconds);
		}
		
		// This runs after the layout update, so a key whose labels are invalid ends up inactive
		// even if its controller just re-enabled it. Every key needs an entry in commandLabels.
		for (FunctionKey key : keys.keySet()) {
			TouchAreaController keyController = keys.get(key);
			TouchArea area = keyController.getArea();
			CommandLabels values = commandLabels.get(key);
			
			if (!values.keyValid(keyboardStatus)) {
				area.setAreaActive(false);
			}
		}
			
		// if we are in open or closed state than the function label font size can change between keys
		boolean lockedSize = true;
		for (FunctionKey key : keys.keySet()) {
			TouchAreaController keyController = keys.get(key);
			TouchArea area = keyController.getArea();
			// any state other than open or closed sets lockedSize to false
			if (area != null && !area.getState().equals(TouchAreaState.open) && !area.getState().equals(TouchAreaState.closed)) {
				lockedSize = false;
				break;
			}
		}
		
		return lockedSize;
	}
	
	/**
	 * Updates the function key set in normal mode which places keys on either side of the hand(s).
	 * 
	 * @param newState
	 * @param keyboardState
	 * @param hand
	 * @param modeChange
	 * @param elapsedMilliseconds
	 */
	private void updateStandardMode(TouchAreaState newState, KeyboardState keyboardState, Hand hand, boolean modeChange, long elapsedMilliseconds) {
		HandState handState = hand.getState();
		PointerType pointerType;
		
		// The set that belongs to this hand anchors on the hand's outer pointer. The opposite
		// hand's set anchors on its inner pointer.
		if (handType.equals(hand.getType())) {
			pointerType = HandUtils.getOuterPointer(hand);
		} else {
			pointerType = HandUtils.getInnerPointer(hand);
		}
		
		Pointer pointer = hand.getPointer(pointerType);
		Coordinate functionCenter = getFunctionCenter(handState, keyboardState, pointer);
		float functionRadius = getFunctionKeyRadius(keyboardState, handState, functionCenter);
		
		for (FunctionKey key : keys.keySet()) {
			RadialController controller = (RadialController)keys.get(key);
			
			if (newState != null) {
				controller.setState(newState);
			}
			
			controller.setRadius(functionRadius);
			
			if (keyboardState.isKeyboardOpen()) {
				controller.setCenter(functionCenter);
			} else {
				// When the keyboard is closed, keys keep the computed height but are pinned to the
				// view edge: x is 0 for the left hand and the view width for the right.
				float x = 0.0f;
				if (handType.equals(HandType.left)) {
					x = 0.0f;
				} else {
					x = keyboardValues.getViewWidth();
				}
				float y = functionCenter.getY();
				
				Coordinate center = new Coordinate(x, y);
				controller.setCenter(center);
			}
			
			controller.update(keyboardState, modeChange, elapsedMilliseconds);
		}
	}
	
	/**
	 * Updates the function key set in minimal mode.
	 * 
	 * @param newState
	 * @param keyboardState
	 * @param hand
	 * @param modeChange
	 * @param elapsedMilliseconds
	 */
	private void updateMinimalMode(TouchAreaState newState, KeyboardState keyboardState, Hand hand, boolean modeChange, long elapsedMilliseconds) {
		Pointer pointer = hand.getPointer(PointerType.left);
		Coordinate functionCenter = new Coordinate();
		Coordinate center;
		float radius;
		
		// the up-down position is specific to the preview point
		if (keyboardState.isPreviewOpen()) {
			center = pointer.getPreviewPosition();
			functionCenter.setY(center);
			
			// The preview radius is the slice radius plus half the border, scaled for preview,
			// then padded. For example, a radius of (100 + 4/2) * 0.5 + 10 gives 61.
			radius = keyboardValues.getSliceOuterRadius() + keyboardValues.getPointerBorderWidth() / 2.0f;
			radius *= keyboardValues.getPreviewScaleFraction();
			radius += keyboardValues.getFunctionKeyEdgePadding();
		} else {
			center = pointer.getDefaultPosition();
			functionCenter.setY(center);
			
			// At rest, the radius is the space below the pointer, less the minimum key width kept
			// for the middle key.
			radius = keyboardValues.getViewHeight() - center.getY() - keyboardValues.getMinFunctionKeyWidth();
		}
		
		if (!keyboardState.isKeyboardOpen()) {
			// When closed, the centre drops so that the circle's bottom just touches the view's
			// bottom edge.
			functionCenter.setY(keyboardValues.getViewHeight() - radius);
		}
		
		// This default is used only if there is no top key. Otherwise the top corner area's edge
		// angle shapes the bevel of the middle key.
		float edgeAngle = 90.0f;
		
		RadialController topKey = (RadialController)keys.get(FunctionKey.top);
				
		if (topKey != null) {
			edgeAngle = ((CornerRadialArea)topKey.getArea()).getEdgeAngle();
			pointer = hand.getPointer(PointerType.left);
			
			if (keyboardState.isPreviewOpen()) {
				center = pointer.getPreviewPosition();
			} else {
				center = pointer.getDefaultPosition();
			}
			
			functionCenter.setX(center);
			
			if (newState != null) {
				topKey.setState(newState);
			}
			topKey.setCenter(functionCenter);
			topKey.setRadius(radius);
			topKey.update(keyboardState, modeChange, elapsedMilliseconds);
		}
		
		RectController middleKey = (RectController)keys.get(FunctionKey.middle);
		
		if (middleKey != null) {
			if (newState != null) {
				middleKey.setState(newState);
			}
			
			float x = functionCenter.getX();
			pointer = hand.getPointer(PointerType.center);
			
			if (keyboardState.isPreviewOpen()) {
				center = pointer.getPreviewPosition();
			} else {
				center = pointer.getDefaultPosition();
			}
			
			// y is the height of the middle rectangle, and dx is half the flat top edge, measured
			// from the corner-key centre to the centre pointer. The bevel run dy satisfies length
			// = y / sin(angle). For example, at 90° the run dy is 0.
			float y = keyboardValues.getViewHeight() - center.getY() - radius;
			float dx = Math.abs(center.getX() - x);
			float length = y / (float)Math.sin(PixelMath.toRadians(edgeAngle));
			float dy = (float)Math.sqrt(length * length - y * y);
			// half width of the rectangle: top edge half plus the bevel run
			float halfWidth = dx + dy;
			
			float top = 0.0f;
			float bottom = 0.0f;
			
			if (keyboardState.isKeyboardOpen()) {
				// When open, the rectangle spans from the corner-circle edge down to the view
				// bottom. When closed, it collapses to zero height at the view bottom.
				top = center.getY() + radius;
			} else {
				top = keyboardValues.getViewHeight();
			}
			
			if (keyboardState.isKeyboardOpen()) {
				bottom = top + y;
			} else {
				bottom = top;
			}
			
			RectF rect = new RectF(center.getX() - halfWidth, top, center.getX() + halfWidth, bottom);
			middleKey.setRect(rect);
			
			BeveledRectArea middleArea = (BeveledRectArea)middleKey.getArea();
			// The flat top edge is twice dx, and the remaining width on each side becomes the
			// bevel.
			middleArea.setTopEdge(2 * dx);
			
			middleKey.update(keyboardState, modeChange, elapsedMilliseconds);
		}
		
		RadialController bottomKey = (RadialController)keys.get(FunctionKey.bottom);
		
		if (bottomKey != null) {
			pointer = hand.getPointer(PointerType.right);
			
			if (keyboardState.isPreviewOpen()) {
				center = pointer.getPreviewPosition();
			} else {
				center = pointer.getDefaultPosition();
			}
			
			functionCenter.setX(center);
			
			if (newState != null) {
				bottomKey.setState(newState);
			}
			bottomKey.setCenter(functionCenter);
			bottomKey.setRadius(radius);
			bottomKey.update(keyboardState, modeChange, elapsedMilliseconds);
		}
	}
	
	/**
	 * Calculates the center of a function key based on whether it is to the left of the hand's center
	 * or to the right. If the keys are in the neutral position the center is the hand's default position.
	 * 
	 * @param handState
	 * @param keyboardState
	 * @param pointer
	 * @return
	 */
	private Coordinate getFunctionCenter(HandState handState, KeyboardState keyboardState, Pointer pointer) {
		Coordinate center;
		
		if (keyboardState.isPreviewOpen()) {
			center = pointer.getPreviewPosition();
		} else if (handState.equals(HandState.UNINITIALIZED)) {
			center = pointer.getDefaultPosition();
		} else {
			center = pointer.getPosition();
		}
		
		float maxFunctionKeyWidth = keyboardValues.getMaxFunctionKeyWidth();
		float viewWidth = keyboardValues.getViewWidth();
		float x;
		
		if (handType.equals(HandType.left)) {
			x = center.getX();
		} else {
			x = viewWidth - center.getX();
		}
		
		// This clamps the centre so that it lies no more than the maximum function key width from
		// this hand's view edge.
		if (x > maxFunctionKeyWidth) {
			if (handType.equals(HandType.left)) {
				x = maxFunctionKeyWidth;
			} else {
				x = viewWidth - maxFunctionKeyWidth;
			}
			center = new Coordinate(x, center.getY());
		}
		
		return center;
	}
	
	/**
	 * Calculates the radius of the key. If the keyboard is forward visible then the radius is limited by a general 
	 * snub to keep from overlaying the pointer keys where they are on the keyboard.
	 * 
	 * If the hand is neutral then the key's effective area is calculated based on its edge intersection with the edge of the keyboard view.
	 * 
	 * Otherwise, it is just padded away from the pointer for easier usage.
	 * 
	 * @param keyboardState
	 * @param handState
	 * @param keyCenter
	 * @return
	 */
	private float getFunctionKeyRadius(KeyboardState keyboardState, HandState handState, Coordinate keyCenter) {
		float functionRadius = 0.0f;
		float viewWidth = keyboardValues.getViewWidth();
		
		if (keyboardState.isPreviewOpen()) {
			functionRadius = keyboardValues.getSliceOuterRadius() + keyboardValues.getPointerBorderWidth() / 2.0f;
			functionRadius *= keyboardValues.getPreviewScaleFraction();
			functionRadius += keyboardValues.getPreviewFunctionKeyEdgePadding();
		} else if (handState.equals(HandState.UNINITIALIZED)) {
			// The radius is limited by the nearer point where the top or bottom slice edge meets
			// the view, less dmin. It is then limited again by the horizontal room to this hand's
			// edge, less dmin. For example, with distances of 120 and 90, dmin 20 and x room 60,
			// the radius is 60.
			float dmin = keyboardValues.getMinFunctionKeyWidth();
			
			// This cast assumes the standard layout, because in minimal mode the middle area is
			// not radial. It also depends on the top and bottom areas.
			RadialArea topArea = (RadialArea)keys.get(FunctionKey.top).getArea();
			float topAngle;
			
			if (handType.equals(HandType.left)) {
				topAngle = topArea.getEndAngle();
			} else {
				topAngle = topArea.getStartAngle();
			}
			
			RadialArea bottomArea = (RadialArea)keys.get(FunctionKey.bottom).getArea();
			float bottomAngle;
			
			if (handType.equals(HandType.left)) {
				bottomAngle = bottomArea.getStartAngle();
			} else {
				bottomAngle = bottomArea.getEndAngle();
			}
			
			RectF viewRect = new RectF(0.0f, 0.0f, viewWidth, keyboardValues.getViewHeight());
			
			Coordinate topPt = PixelMath.getIntersect(keyCenter, topAngle, viewRect);
			float topDist = PixelMath.getDistance(keyCenter, topPt);
			
			Coordinate bottomPt = PixelMath.getIntersect(keyCenter, bottomAngle, viewRect);
			float bottomDist = PixelMath.getDistance(keyCenter, bottomPt);
			
			if (topDist < bottomDist) {
				functionRadius = topDist - dmin;
			} else {
				functionRadius = bottomDist - dmin;
			}
			
			float x;
			
			if (handType.equals(HandType.left)) {
				x = keyCenter.getX() - dmin;
			} else {
				x = viewWidth - keyCenter.getX() - dmin;
			}
			
			if (x < functionRadius) {
				functionRadius = x;
			}
		} else {
			// Once the hand is tracking, the key sits just outside the pointer, at the pointer
			// radius plus padding.
			functionRadius = keyboardValues.getFunctionKeyEdgePadding();
			functionRadius += keyboardValues.getPointerRadius();
		}
		
		return functionRadius;
	}
	
	/**
	 * Draws shadows only for areas whose active flag equals draw, so the caller passes each group
	 * separately.
	 */
	public void drawShadows(Canvas canvas, StyleSet styleSet, boolean draw) {
		for (FunctionKey key : keys.keySet()) {
			TouchAreaController keyController = keys.get(key);
			TouchArea area = keyController.getArea();
			
			if (area.isAreaActive() != draw) {
				continue;
			}
			
			area.drawShadow(canvas, styleSet.getFunctionStyle());
		}
	}
	
	/**
	 * Draws the function key set. This involves walking the set (enum map) and 
	 * drawing each key in a z-order; from lowest to highest.
	 * <ul>
	 * <li>inactive
	 * <li>active
	 * <li>selected
	 * <li>pressed
	 * </ul>
	 * 
	 * @param canvas
	 * @param keyboardStatus
	 * @param commandLabels
	 * @param showActive
	 */
	public void draw(Canvas canvas, KeyboardStatus keyboardStatus, EnumMap<FunctionKey, CommandLabels> commandLabels, StyleSet styleSet, float textFontSize, int labelMaxHeight, boolean showActive) {
		// A single Rect is reused as scratch space by every label drawn in this pass.
		Rect clipBounds = new Rect();
		
		// draw lowest key states first
		for (FunctionKey key : keys.keySet()) {
			TouchAreaController keyController = keys.get(key);
			TouchArea area = keyController.getArea();
			
			if (area.isAreaActive() != showActive) {
				continue;
			}
			
			if (!area.isAreaPressed() && !area.isAreaSelected()) {
				area.drawArea(canvas, styleSet.getFunctionStyle());
			}
		}
		
		// draw next level
		for (FunctionKey key : keys.keySet()) {
			TouchAreaController keyController = keys.get(key);
			TouchArea area = keyController.getArea();
			
			if (area.isAreaActive() != showActive) {
				continue;
			}
			
			if (!area.isAreaPressed() && area.isAreaSelected()) {
    			area.drawArea(canvas, styleSet.getFunctionStyle());
			}
		}
		
		// now draw the pressed states last
		for (FunctionKey key : keys.keySet()) {
			TouchAreaController keyController = keys.get(key);
			TouchArea area = keyController.getArea();
			
			if (area.isAreaActive() != showActive) {
				continue;
			}
			
			if (area.isAreaPressed()) {
				area.drawArea(canvas, styleSet.getFunctionStyle());
			}
		}
		
		// lastly draw all the labels
		for (FunctionKey key : keys.keySet()) {
			TouchAreaController keyController = keys.get(key);
			TouchArea area = keyController.getArea();
			
			CommandLabels values = commandLabels.get(key);
			
			drawLabel(canvas, area, values, keyboardStatus, styleSet, clipBounds, textFontSize, labelMaxHeight);
		}
	}
		
	/**
	 * This method draws the label on the function key.
	 * 
	 * @param canvas
	 * @param area
	 * @param values
	 * @param keyboardStatus
	 */
	private void drawLabel(Canvas canvas, TouchArea area, CommandLabels values, KeyboardStatus keyboardStatus, StyleSet styleSet, Rect clipBounds, float textFontSize, int labelMaxHeight) {
		// The area's drawable state is passed to the label, so icons and text follow the pressed
		// and selected look.
		int[] state = area.getCurrentState();
		Drawable drawableLabel = values.getDrawableLabel(keyboardStatus);
		
		if (drawableLabel != null) {
			drawableLabel.setState(state);
			area.drawLabel(canvas, clipBounds, labelMaxHeight, drawableLabel, area.getMainLabelOrigin());
		} else {
			String textLabel = values.getTextLabel(keyboardStatus);
			
			if (textLabel != null) {
				styleSet.getFunctionStyle().setupMainText(state, textFontSize);
				area.drawLabel(canvas, clipBounds, styleSet.getFunctionStyle(), textLabel, area.getMainLabelOrigin());
			}
		}
	}

	/**
	 * Returns {text size, drawable size}. Text starts at the maximum and shrinks to the smallest
	 * size that fits any key. Drawable size stays -1 if no drawable gets a positive fit, and
	 * otherwise becomes the smallest fitting size.
	 */
	public float[] getMaxLabelSizes(KeyboardStatus keyboardStatus, EnumMap<FunctionKey, CommandLabels> commandLabels, StyleSet styleSet) {
		float drawableSize = -1.0f;
		
		KeyboardState keyboardState = keyboardStatus.getKeyboardState();
		float textSize = keyboardValues.getMaxFunctionKeyTextSize();
		float padding = keyboardValues.getFunctionKeyTextPadding();
		Rect clipBounds = new Rect();
		
		for (FunctionKey key : keys.keySet()) {
			TouchAreaController keyController = keys.get(key);
			TouchArea area = keyController.getArea();
			Coordinate center = area.getMainLabelOrigin();
			
			CommandLabels labelValues = commandLabels.get(key);
			Drawable drawable = labelValues.getDrawableLabel(keyboardStatus);
			String text = labelValues.getTextLabel(keyboardStatus);
			
			// A drawable label takes precedence over text, matching drawLabel.
			if (drawable != null) {
				int size = drawable.getIntrinsicHeight();
				size = area.maxDrawableSize(keyboardState, clipBounds, size, center, padding);
				
				if (size > 0) {
					if (drawableSize < 0.0f || size < drawableSize) {
						drawableSize = size;
					}
				}
			} else if (text != null) {
				float maxTextSize = area.maxTextSize(keyboardState, clipBounds, text, textSize, padding, styleSet.getFunctionStyle(), center);
				
				if (maxTextSize > 0.0f && maxTextSize < textSize) {
					textSize = maxTextSize;
				}
			}
		}
		
		return new float[] { textSize, drawableSize };
	}
}
