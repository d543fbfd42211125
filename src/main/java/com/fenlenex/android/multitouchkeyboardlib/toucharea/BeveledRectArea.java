/*
 * Models a key shaped as a trapezoid: a flat top edge of length topEdge is centred over the
 * bounding rectangle inherited from RectArea, and straight sides run down to both bottom corners.
 * updateShapes rebuilds the fill and border paths that drawShadow and drawArea use, so it must run
 * before those draw. isInArea tests touches against the same trapezoid by working on rectArea
 * directly, without using the paths.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

/**
 * Describes a rectangular area with beveled top edge.
 */
public class BeveledRectArea extends RectArea {

	/**
	 * Width in pixels of the flat top side. A value of 0 gives a triangle with its apex at the
	 * rectangle's centre x. A value equal to the rectangle's width gives the full rectangle.
	 */
	private float topEdge = 0.0f;
	
	/**
	 * shapePath is filled and casts the shadow, and borderPath is stroked with its bottom edge
	 * raised (see updateShapes).
	 */
	private Path shapePath = null;
	private Path borderPath = null;
	
    public BeveledRectArea(KeyboardValues i_keyboardValues, KeyboardSettings i_keyboardSettings) {
		super(i_keyboardValues, i_keyboardSettings);
		
		shapePath = new Path();
		borderPath = new Path();
	}

	public float getTopEdge() {
		return topEdge;
	}
	public void setTopEdge(float topEdge) {
		this.topEdge = topEdge;
	}

	@Override
	public boolean isInArea(KeyboardState i_keyboardState, Coordinate point) {
		boolean inside = false;
		
		// Its not enough if a touch point is within a rectangular area that encloses the shape.
		// Left and right of the top edge, the point must also lie below the slanted line that
		// goes from the end of the top edge down to the bottom corner on that side.
        if( areaActive && !state.equals(TouchAreaState.closed) && rectArea.contains(point.getX(), point.getY()) ) {
        	if ( point.getX() < rectArea.centerX() - topEdge/2 ) {
        		Coordinate p2 = new Coordinate( rectArea.centerX() - topEdge/2 , rectArea.top);
        		Coordinate p1 = new Coordinate( rectArea.left , rectArea.bottom );
        		float s = PixelMath.getSlope(p1, p2);
        		// The intercept is chosen so the side line passes through p2, the end of the top
        		// edge, and yvalue is then the side's y at the touch x.
        		float b = p2.getY() - (p2.getX() * s);
        		float yvalue = (point.getX() * s) + b;
        		// Screen y grows downward, so lying below the slant means y is at least yvalue,
        		// and points exactly on the line count as inside.
        		inside = (point.getY() >= yvalue);
        	} else if ( point.getX() > rectArea.centerX() + topEdge/2 ) {
        		Coordinate p2 = new Coordinate( rectArea.centerX() + topEdge/2 , rectArea.top);
        		Coordinate p1 = new Coordinate( rectArea.right , rectArea.bottom );
        		float s = PixelMath.getSlope(p2, p1);
        		float b = p2.getY() - (p2.getX() * s);
        		float yvalue = (point.getX() * s) + b;
        		inside = (point.getY() >= yvalue);
        	} else {
        		// Between the two ends of the top edge, the rectangle test already decides the
        		// result.
        		inside = true;
        	}
        }
        
		return inside;
	}
	
	@Override
	public void updateShapes() {
    	if ( !state.equals(TouchAreaState.closed) ) {
    		updatePath(0, shapePath);
    		
    		// The border path's bottom edge is lifted by half the border width, at least 1 pixel,
    		// and updatePath rounds it. For example, borderWidth 3 gives 1.5, which is drawn as 2,
    		// and borderWidth 0.5 gives 1.
    		float offset = borderWidth / 2;
            if ( offset < 1 ) offset = 1;
    		updatePath(offset, borderPath);
    	}
	}
	
	@Override
	public void drawShadow(Canvas canvas, AreaStyle areaStyle) {
        int[] drawState = getCurrentState();
        
        // The shadow blur is twice the border width, with a floor of 1.
        float shadowRadius = borderWidth * 2;
        if ( shadowRadius < 1 ) shadowRadius = 1;
        areaStyle.setupShadow(drawState, shadowRadius);
        canvas.drawPath(shapePath, areaStyle.getPaint());
	}
	
    public void drawArea(Canvas canvas, AreaStyle areaStyle) {

    	if ( !state.equals(TouchAreaState.closed) ) {

    		int[] drawState = getCurrentState();
            // The background is filled first and the border is stroked over it, so the border
            // stays visible along the shape's edge.
            areaStyle.setupBackground(drawState);
            canvas.drawPath(shapePath, areaStyle.getPaint());

            areaStyle.setupBorder(drawState, borderWidth);
            canvas.drawPath(borderPath, areaStyle.getPaint());
            
    	}
    		
    }

	private void updatePath(float offset, Path path) {
		path.rewind();
    	float intOffset = Math.round(offset);

    	Rect intRectArea = new Rect();
    	// The vertices use the rectangle rounded to whole pixels, but endx adds the unrounded
    	// topEdge. For example, left 0, right 101 and topEdge 41 give centre 50, half 21 (20.5
    	// rounded), startx 29 and endx 70.
    	rectArea.round(intRectArea);

    	int rectCenter = intRectArea.centerX();
    	int halfTopEdge = Math.round(topEdge / 2);
    	
    	float startx = rectCenter - halfTopEdge;
    	float topy = intRectArea.top;
    	float endx = startx + topEdge;
    	
        path.moveTo(startx, topy);
        path.lineTo(endx, topy);
        // Only the bottom corners move by the offset, and the top edge stays at the rectangle's
        // top.
        path.lineTo(intRectArea.right, intRectArea.bottom - intOffset);
        path.lineTo(intRectArea.left, intRectArea.bottom - intOffset);
        path.close();
        
	}
	
}
