/*
 * Models a key shaped as a slice of the ellipse inscribed in rectArea, bounded by startAngle and
 * endAngle and closed through the ellipse's centre. updateShapes rebuilds the single path that
 * drawShadow fills for the shadow and that drawArea both fills and strokes. It must therefore run
 * after the rectangle or the angles change. isInArea first applies the RectArea test, then checks
 * the touch's angle, then compares its distance with the ellipse's radius at that angle.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

/**
 * Describes an elliptical area.
 */
public class OvalArea extends RectArea {

	/**
	 * Angles are in degrees, and the path's sweep is 0 when the two are equal, as with the
	 * two-argument constructor's defaults.
	 */
	private float startAngle = 0.0f;
	private float endAngle = 0.0f;
	
	private Path shapePath = null;
	
    public OvalArea(KeyboardValues i_keyboardValues, KeyboardSettings i_keyboardSettings, RectF rectArea, float startAngle, float endAngle) {
		super(i_keyboardValues, i_keyboardSettings, rectArea);
		
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		
		shapePath = new Path();
	}
    
    public OvalArea(KeyboardValues i_keyboardValues, KeyboardSettings i_keyboardSettings) {
    	this(i_keyboardValues, i_keyboardSettings, 0, 0);
    }
    
    public OvalArea(KeyboardValues i_keyboardValues, KeyboardSettings i_keyboardSettings, float startAngle, float endAngle) {
    	this(i_keyboardValues, i_keyboardSettings, null, startAngle, endAngle);
    }
    
	@Override
	public void updateShapes() {
    	if ( !state.equals(TouchAreaState.closed) ) {
    		updatePath(shapePath);
    	}
	}
	
	@Override
	public void drawShadow(Canvas canvas, AreaStyle areaStyle) {
    	if ( !state.equals(TouchAreaState.closed) ) {
            int[] drawState = getCurrentState();
            
            float shadowRadius = borderWidth * 2;
            if ( shadowRadius < 1 ) shadowRadius = 1;
            areaStyle.setupShadow(drawState, shadowRadius);
            canvas.drawPath(shapePath, areaStyle.getPaint());
    	}
	}
	
    public void drawArea(Canvas canvas, AreaStyle areaStyle) {

    	if ( !state.equals(TouchAreaState.closed) ) {
        	
    		int[] drawState = getCurrentState();
            areaStyle.setupBackground(drawState);
            canvas.drawPath(shapePath, areaStyle.getPaint());
    		
            areaStyle.setupBorder(drawState, borderWidth);
            // Fill and border share one path, so the border also traces both straight sides that
            // run to the centre.
            canvas.drawPath(shapePath, areaStyle.getPaint());
    	}
    		
    }

    private void updatePath(Path path) {
        path.rewind();

        Coordinate center = getCenter();
        float radius = rectArea.width()/2;
        Coordinate arcStartPoint = PixelMath.getPoint(center, radius, startAngle);
        // Android's arcTo sweeps clockwise for positive values, so the arc runs clockwise from
        // startAngle to endAngle. For example, start 180 and end 0 give a sweep of 180 through
        // 270, which is the top half of the oval on a y-down canvas. When start is below end, the
        // sweep is negative and runs counter-clockwise.
        float sweepAngle = startAngle-endAngle;

        path.moveTo(arcStartPoint.getX(), arcStartPoint.getY());
        path.arcTo(rectArea, startAngle, sweepAngle);
        // Two straight lines back through the centre close the slice into a wedge.
        path.lineTo(center.getX(), center.getY());
        path.lineTo(arcStartPoint.getX(), arcStartPoint.getY());
	}
	
	@Override
	public boolean isInArea(KeyboardState i_keyboardState, Coordinate point) {
        boolean inArea = false;
        
        // Points that RectArea rejects are turned away before any angle math.
        if ( super.isInArea(i_keyboardState, point)) {
            Coordinate center = getCenter();
            float angle = PixelMath.getAngle(center, point);
        	
        	if (PixelMath.withinArc(angle, startAngle, endAngle)) {
        		
        		// Compare the touch distance with the ellipse radius at that angle
                float angleInRadians = PixelMath.toRadians(angle);
	            float outsideRadiusX = rectArea.width()/2;
	            float outsideRadiusY = rectArea.height()/2;
                // The axes are crossed for the formula below. For example, with width 200 and
                // height 100 at 90 degrees, outsideX is 0 and outsideY is 100, so the radius is
                // 100 times 50 over 100, which is 50, half the height.
                float outsideX = outsideRadiusY * (float)Math.cos(angleInRadians);
                float outsideY = outsideRadiusX * (float)Math.sin(angleInRadians);
	            // Distance from the centre to the ellipse along this angle, ab / |(b cos, a sin)|;
	            // e.g. at 0 degrees it equals half the width.
	            float outsideRadius = outsideRadiusX * outsideRadiusY / PixelMath.getDistance(new Coordinate(), new Coordinate(outsideX , outsideY));
	            float touchRadius = PixelMath.getDistance(center, point);
        		// Points exactly on the ellipse count as inside.
        		inArea = (touchRadius <= outsideRadius);
        	}

        }

        return inArea;
	}
    
	@Override
    public Coordinate getMainLabelOrigin() {
    	Coordinate origin = getCenter();
    	// The label sits halfway between the centre and the rectangle's top, so top 0 and centre y
    	// 100 give y 50, while x stays at the centre.
    	float y = origin.getY() + rectArea.top;
    	y *= 0.5f;
    	origin.setY(y);
    	return origin;
    }

    // Accessor methods for: startAngle
    
	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}
	
    // Accessor methods for: endAngle
    
	public float getEndAngle() {
		return endAngle;
	}

	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}
	
}
