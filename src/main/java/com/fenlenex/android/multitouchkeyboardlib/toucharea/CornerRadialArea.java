package com.fenlenex.android.multitouchkeyboardlib.toucharea;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

/**
 * Describes a radial area, the arc of which extends to the left or right edges of the keyboard.
 */
public class CornerRadialArea extends RadialArea {

	/**
	 * Direction, in degrees, of the straight edge that runs from the arc's end to the view
	 * boundary.
	 */
	private float edgeAngle = 0.0f;
	
    public CornerRadialArea(
    		KeyboardValues i_keyboardValues, 
    		KeyboardSettings i_keyboardSettings, 
    		Coordinate center, 
    		float startAngle,
    		float endAngle, 
    		float edgeAngle, 
    		float radius) {
    	
    	super(i_keyboardValues, i_keyboardSettings, center, startAngle, endAngle, radius);
		
    	this.edgeAngle = edgeAngle;
	}
    
    public CornerRadialArea(KeyboardValues i_keyboardValues, KeyboardSettings i_keyboardSettings, float edgeAngle) {
    	this(i_keyboardValues, i_keyboardSettings, 90.0f, edgeAngle);
    }

    public CornerRadialArea(KeyboardValues i_keyboardValues, KeyboardSettings i_keyboardSettings, float endAngle, float edgeAngle) {
    	// A start angle of -1 means undetermined: the arc then starts where the circle meets the
    	// side edge of the view.
    	this(i_keyboardValues, i_keyboardSettings, null, -1.0f, endAngle, edgeAngle, 0.0f);
    }
    
    // Accessor methods for: edgeAngle
    
	public float getEdgeAngle() {
		return edgeAngle;
	}
	public void setEdgeAngle(float edgeAngle) {
		this.edgeAngle = edgeAngle;
	}

	@Override
	protected void updatePath(float offset, Path path) {
        path.rewind();
        
        float viewWidth = keyboardValues.getViewWidth();
        float viewHeight = keyboardValues.getViewHeight();
        
        // Create a bounding rectangle using the view's dimentions minus the offset
        RectF boundingRect = new RectF(offset, offset, viewWidth - offset, viewHeight - offset);

        // When startAngle is negative, the arc starts on the left or right edge of the bounding rectangle.
        // Find out the angle from the center to that starting point.
        Coordinate arcStartPoint = getStartPoint(boundingRect);
        float arcStartAngle = PixelMath.getAngle(center, arcStartPoint);
        
        // Start at the starting point
        path.moveTo(arcStartPoint.getX(), arcStartPoint.getY());

        // Draw an arc using the angles calculated above and the radius of the arc
        RectF ovalArcBoundingRectF = new RectF(center.getX() - this.radius, center.getY() - this.radius, 
        									   center.getX() + this.radius, center.getY() + this.radius);

        // Sweep runs from the computed start angle to endAngle; its sign decides the drawing
        // direction.
        path.arcTo(ovalArcBoundingRectF, arcStartAngle, this.endAngle-arcStartAngle);

        // From the end of the arc, follow the edge angle to where it meets the bounding rectangle
        Coordinate arcEndPoint = PixelMath.getPoint(center, radius, this.endAngle);

        Coordinate intersectCoord = PixelMath.getIntersect(arcEndPoint, this.edgeAngle, boundingRect);
        path.lineTo(intersectCoord.getX(), intersectCoord.getY());
        
        float nearSideX;
        // Compares against half of right, not half of width, so with a nonzero offset the split
        // point is shifted by offset/2.
        if (center.getX() < boundingRect.right/2) {
        	nearSideX = boundingRect.left;
        } else {
        	nearSideX = boundingRect.right;
        }
        
        // Go down the near side of the boundary to the bottom
        path.lineTo(nearSideX, boundingRect.bottom);

        // Go back up the same side to the height of the starting point
        path.lineTo(nearSideX, arcStartPoint.getY());

        // Close the path by drawing to the starting point. This might not be necessary if the arc radius
        // happens to end exactly at point where the path was moved before drawing the arc.
        if ( nearSideX != arcStartPoint.getX() ) {
            path.lineTo(arcStartPoint.getX(), arcStartPoint.getY());
        }
        
	}

    private Coordinate getStartPoint(RectF boundingRect){
        Coordinate arcStartPoint;
        // Any non-negative startAngle is used as given; only negative values mean a start on the
        // side edge.
        if (this.startAngle >= 0) {
        	// Starting angle is determined, so we can get the location of the arc's start point
        	arcStartPoint = PixelMath.getPoint(center, radius, this.startAngle);
        } else {
        
        	// Starting angle is not determined. The arc starts where the circle crosses the
        	// left or right edge of the bounding rectangle, below the center.
        	
        	arcStartPoint = new Coordinate();
        	
        	// Check to see if the center of the arc is on the left half of the keyboard
        	if (center.getX() < boundingRect.width()/2) {
        		// The center of the arc in on the left half of the keyboard
        		arcStartPoint.setX(boundingRect.left);
        	} else {
        		// The center of the arc in on the right half of the keyboard
        		arcStartPoint.setX(boundingRect.right);
        	}
        	
        	float xDistFromCenterToBoundry = Math.abs(arcStartPoint.getX() - center.getX());
        	
        	float radiusSquare = this.radius * this.radius;
        	float xDistSquare = xDistFromCenterToBoundry * xDistFromCenterToBoundry;
        	// Pythagoras: vertical distance where the circle meets the side edge. If radius is
        	// smaller than the horizontal distance, the root of a negative gives NaN.
        	float yDistFromCenterToBoundry = (float)Math.sqrt(radiusSquare - xDistSquare);
        	
        	// Adding the distance picks the crossing below the centre.
        	arcStartPoint.setY(center.getY() + yDistFromCenterToBoundry);
        }
        return arcStartPoint;
    }

	@Override
	public boolean isInArea(KeyboardState i_keyboardState, Coordinate coord) {
        float viewWidth = keyboardValues.getViewWidth();
        float viewHeight = keyboardValues.getViewHeight();
        
        RectF boundingRectangle = new RectF(0, 0, viewWidth, viewHeight);
        
        boolean inArea = false;
        // Hit testing uses the full view with no offset, unlike the drawn path.
        if (boundingRectangle.contains(coord.getX(), coord.getY()) == true) {
        	// Check if it is outside the arc
        	
            Coordinate arcStartPoint = getStartPoint(boundingRectangle);
        	
	        float arcStartAngle;
	        // A negative start angle means the arc starts at either the left or the
	        // right edge. In that case, find the angle from the center of the oval
	        // to the starting point of the arc
	        if (startAngle >= 0) {
	        	arcStartAngle = startAngle;
	        } else {
	        	arcStartAngle = PixelMath.getAngle(center, arcStartPoint);
	        }
	        
	        float angle = PixelMath.getAngle(center, coord);
	
	        float distance = PixelMath.getDistance(center, coord);
	        
	        // Use the left limit or the right limit (depending on x-coord of the oval's center) as
	        // the max and min range for the angle search 
	        float lowerLimit;
	        float upperLimit;
	        // Areas anchored on the left sweep from endAngle up to the start angle; on the right
	        // the order flips so withinArc gets the range in its expected direction.
	        if (center.getX() < viewWidth/2) {
	        	lowerLimit = endAngle;
	        	upperLimit = arcStartAngle;
	        } else {
	        	lowerLimit = arcStartAngle;
	        	upperLimit = endAngle;
	        }
	        
	        // If the angle is determined to be within the required range, now check if the distance
	        // of the point from the center of the oval is equal or greater than the radius of the oval.
	        // If so, the point is within the arc.
	        if ((distance >= this.radius) && (PixelMath.withinArc(angle, lowerLimit, upperLimit))) {
	        	
	        	// Check if the point is within the edge
	        	
	        	Coordinate arcEndPoint = PixelMath.getPoint(center, this.radius, this.endAngle);
	        	
	        	// Second test: the point must lie between the straight edge line and the direction
	        	// back to the arc start, both seen from the arc's end point.
	        	float edgeStartAngle = PixelMath.getAngle(arcEndPoint, arcStartPoint);
	        	
	            float pointAngle = PixelMath.getAngle(arcEndPoint, coord);
		        
		        // Use the left limit or the right limit (depending on x-coord of the oval's center) as
		        // the max and min range for the angle search 
		        if (center.getX() < viewWidth/2) {
		        	lowerLimit = edgeAngle;
		        	upperLimit = edgeStartAngle;
		        } else {
		        	lowerLimit = edgeStartAngle;
		        	upperLimit = edgeAngle;
		        }
	        	
	        	if (PixelMath.withinArc(pointAngle, lowerLimit, upperLimit)) {
	        		inArea = true;
	        	}
	        }
        }
        
        return inArea;
	}
	
	@Override
	protected Paint.Align getTextAlignment() {
		return Paint.Align.CENTER;
	}
	
	@Override
    protected float getLabelVerticalOffset(final Coordinate mainLabelCoord) {
    	// Fixed value; the label coordinate is not used here.
    	return 0.5f;
    }
    
	// The main text label is expected to be aligned such that its center vertical line passes
	// through the returned coordinate, which lies in the curved part of the area.
    @Override
    public Coordinate getMainLabelOrigin() {
    	float viewWidth = keyboardValues.getViewWidth();
        float viewHeight = keyboardValues.getViewHeight();
        
        RectF boundingRectangle = new RectF(0, 0, viewWidth, viewHeight);
        
    	// The text distance from the center is the radius plus half of the space between
    	// the bottom of the arc and the bottom of the view.
    	float verticalSpace = viewHeight - center.getY() - this.radius;
    	float textVerticalDistance = this.radius + (verticalSpace*0.5f);

    	// Use the start point to find the angle from the center of the arc to the intersect point
    	// on the bounding rectangle. If startAngle is already determined, use that as the intersect
    	// angle.
        Coordinate arcStartPoint = getStartPoint(boundingRectangle);    	
    	float arcStartAngleToIntersect;
        if (startAngle >= 0) {
        	arcStartAngleToIntersect = startAngle;
        } else {
        	arcStartAngleToIntersect = PixelMath.getAngle(center, arcStartPoint);
        }
            
        // Use the left limit or the right limit (depending on x-coord of the oval's center) as
        // the max and min range for the angle search 
        float lowerLimit;
        float upperLimit;
        if (center.getX() < viewWidth/2) {
        	lowerLimit = endAngle;
        	upperLimit = arcStartAngleToIntersect;
        } else {
        	lowerLimit = arcStartAngleToIntersect;
        	upperLimit = endAngle;
        }
        float angleDist = PixelMath.angleDifference(lowerLimit, upperLimit);
        
        float textAngleToIntersect;
        if (center.getX() < viewWidth/2) {
        	// Text is placed 40% of the arc's angular span away from endAngle, toward the start.
        	textAngleToIntersect = endAngle + (0.4f * angleDist);
        } else {
        	textAngleToIntersect = endAngle - (0.4f * angleDist);
        }
        
        // calculate the text origin location from the text angle and the calculated distance
        Coordinate textOrgCoord = PixelMath.getPoint(center, textVerticalDistance, textAngleToIntersect);

        return textOrgCoord;        
    }
    
}
