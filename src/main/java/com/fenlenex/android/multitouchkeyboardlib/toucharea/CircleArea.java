/*
 * Models a pointer's circular area: a marker dot while closed, and once open a disc of radius
 * surrounded by an edge ring of edgeWidth. When slicesOpen is set, the ring is drawn as separate
 * arc segments instead of a whole circle. The constructor reads sizes from KeyboardValues and arc
 * angles from the PointerType, and allocates one Path per start/end angle pair. updateShapes turns
 * those pairs into ring-segment paths for drawShadow and drawArea, so it must run after radius,
 * edgeWidth or the arcs change. Hit tests use only the distance from center.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.PointerStyle;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

/**
 * Describes a circular area used by a pointer.
 */
public class CircleArea extends TouchArea {

	/**
	 * isInExtendedArea accepts points up to this many radii from the centre, so radius 40 gives
	 * 80.
	 */
	private static final float EXTENDED_AREA_RADIUS_MULTIPLIER = 2;
	
	private float radius = 0;
	
	private boolean slicesOpen	= false;
	
	/**
	 * A flat list of angles in degrees, read in (start, end) pairs. An odd trailing value gets no
	 * path, because arcCount uses integer division.
	 */
	private float[] borderArcs = null;
	private Path[] borderPaths = null;
	
	/**
	 * The width of the ring, centred on radius, so the ring spans from radius minus half of it to
	 * radius plus half of it.
	 */
	private float edgeWidth = 0.0f;
	
	public CircleArea(KeyboardValues i_keyboardValues, KeyboardSettings i_keyboardSettings, final Coordinate markerCenter, PointerType pointerType) {
		super(i_keyboardValues, i_keyboardSettings, markerCenter);
		
	    radius = keyboardValues.getMarkerRadius();
	    borderWidth = keyboardValues.getKeyBorderWidth();
	    edgeWidth = keyboardValues.getPointerBorderWidth();
	    borderArcs = pointerType.getBorderArcs();
	    
    	int arcCount = borderArcs.length / 2;
    	borderPaths = new Path[arcCount];
    	for ( int i = 0; i < borderPaths.length; i++ ) borderPaths[i] = new Path();  
	    
	}
	
	@Override
	public boolean isInArea(KeyboardState i_keyboardState, Coordinate point) {
        if( !state.equals(TouchAreaState.closed) && !state.equals(TouchAreaState.closing) ) {
            float distanceToCenter = PixelMath.getDistance(center, point);
            // The limit is the outer rim of the edge ring, so radius 40 and edgeWidth 10 accept
            // distances up to 45.
            return (distanceToCenter <= (radius + edgeWidth/2) );
        } else return false;
    }
	
	@Override
	public boolean isInExtendedArea(KeyboardState i_keyboardState, Coordinate point) {
        // Unlike isInArea, this also requires areaActive and uses the wider limit, which ignores
        // the edge width.
        if( !state.equals(TouchAreaState.closed) && !state.equals(TouchAreaState.closing) && areaActive ) {
        	float distanceToCenter = PixelMath.getDistance(center, point);
            return (distanceToCenter <= (radius * EXTENDED_AREA_RADIUS_MULTIPLIER) );
        } else return false;
    }
	
	@Override
	public void updateShapes() {
    	if ( !state.equals(TouchAreaState.closed) ) {

        	// Path i is built from borderArcs[2i] and borderArcs[2i+1]. A closed area keeps its
        	// previous paths.
        	for ( int i = 0; i < borderPaths.length; i++ ) {
        		int arcCoordIndex = i*2;
        		float startAngle = borderArcs[arcCoordIndex];
        		float endAngle = borderArcs[arcCoordIndex+1];
        		updateArc(startAngle, endAngle, borderPaths[i]);
        	}
        	
    	}
	}
	
	@Override
	public void drawShadow(Canvas canvas, AreaStyle areaStyle) {
		
		PointerStyle pointerStyle = (PointerStyle)areaStyle;
		
		int[] drawState = getCurrentState();
		
        float shadowRadius = borderWidth * 2;
        if ( shadowRadius < 1 ) shadowRadius = 1;

        // The shadow follows what drawArea shows: the marker circle when closed, the arc segments
        // when slices are open, and otherwise the disc including its edge ring.
        if ( state.equals(TouchAreaState.closed) ) {

        	pointerStyle.setupShadow(drawState, shadowRadius);
        	// Setting the colour after setupShadow makes the marker colour win over any colour
        	// that call put on the paint.
        	pointerStyle.getPaint().setColor(pointerStyle.getMarkerColor());
            canvas.drawCircle(center.getX(), center.getY(), keyboardValues.getMarkerRadius(), pointerStyle.getPaint());
        
        } else if (slicesOpen) {

        	pointerStyle.setupShadow(drawState, shadowRadius);
        	drawArcs(canvas, pointerStyle);
            
        } else {
        	
        	areaStyle.setupShadow(drawState, shadowRadius);
            canvas.drawCircle(center.getX(), center.getY(), radius + edgeWidth/2, pointerStyle.getPaint());
            
        }
        
	}
	
    public void drawArea(Canvas canvas, AreaStyle areaStyle) {

    	PointerStyle pointerStyle = (PointerStyle)areaStyle;

    	int[] drawState = getCurrentState();
    	
        if ( state.equals(TouchAreaState.closed) ) {

            pointerStyle.setupMarker(drawState);
            
            canvas.drawCircle(center.getX(), center.getY(), keyboardValues.getMarkerRadius(), pointerStyle.getPaint());

        } else {
        	
        	areaStyle.setupBackground(drawState);

        	// With slices open, the disc itself casts a shadow whose radius is half the edge
        	// width, rounded, so edgeWidth 9 gives 5.
        	if ( slicesOpen && keyboardSettings.isShadowsEnabled() ) {
        		int shadowColor = pointerStyle.getColor(pointerStyle.getShadowColorList(), drawState);
        		pointerStyle.getPaint().setShadowLayer(Math.round(edgeWidth / 2.0f), 0, 0, shadowColor);
        	}
        	
            canvas.drawCircle(center.getX(), center.getY(), radius, pointerStyle.getPaint());

            if ( slicesOpen ) {
                
                // With slices open, the whole circle first gets the key border width, and then the
                // arc segments are filled on top with the edge paint.
                pointerStyle.setupBorder(drawState, borderWidth);
                canvas.drawCircle(center.getX(), center.getY(), radius, pointerStyle.getPaint());
                
                pointerStyle.setupEdge(drawState, edgeWidth);
                // Each border path is a closed ring segment, so filling it paints the segment's
                // full band, whereas stroking would only outline it.
                pointerStyle.getPaint().setStyle(Paint.Style.FILL);
                drawArcs(canvas, pointerStyle);
                
            } else {
            	
                // With slices closed, the whole edge is one circle at radius drawn with the edge
                // setup.
                pointerStyle.setupEdge(drawState, edgeWidth);
                canvas.drawCircle(center.getX(), center.getY(), radius, pointerStyle.getPaint());
                
            }
        }
        
    }

    public void drawGuide(Canvas canvas, AreaStyle areaStyle) {
    	if ( !state.equals(TouchAreaState.closed) ) {
            PointerStyle pointerStyle = (PointerStyle)areaStyle;
    		pointerStyle.setupGuide(getCurrentState());
    		// The guide radius is twice the sum of pointer radius and minimum separation, so
    		// pointerRadius 30 and separation 10 give 80.
    		float guideRadius = 2 * (keyboardValues.getPointerRadius() + keyboardValues.getPointerMinSeparation());
    		canvas.drawCircle(center.getX(), center.getY(), guideRadius, pointerStyle.getPaint());
    	}
    }
    
    private void drawArcs(Canvas canvas, AreaStyle areaStyle) {
    	for ( int i = 0; i < borderPaths.length; i++ ) {
            canvas.drawPath(borderPaths[i], areaStyle.getPaint());
    	}
    }

    private void updateArc(float startAngle, float endAngle, Path path) {
    	path.rewind();

    	// The arc wraps through 0/360 when it ends below its start angle
    	float sweepAngle;
    	if ( endAngle < startAngle ) {
    		// For example, start 300 and end 30 give 60 + 30 = 90, start 30 and end 120 also give
    		// 90, and equal angles give 0.
    		sweepAngle = (360 - startAngle) + endAngle;
    	} else {
    		sweepAngle = endAngle - startAngle;
    	}
        
        // Radius 40 and edgeWidth 10 put the outer rim at 45 and the inner rim at 35.
        float outerRadius = radius + edgeWidth/2;  
        float innerRadius = radius - edgeWidth/2;  
    	
        Coordinate start = PixelMath.getPoint(center, outerRadius, startAngle);
        Coordinate end = PixelMath.getPoint(center, innerRadius, endAngle);
        
        path.moveTo(start.getX(), start.getY());
    	RectF outerOval = new RectF( 
            	center.getX() - outerRadius, 
        		center.getY() - outerRadius, 
        		center.getX() + outerRadius, 
        		center.getY() + outerRadius);
        // The outer rim runs from startAngle through the sweep, and then a straight line crosses
        // the ring to the inner rim at endAngle.
        path.arcTo(outerOval, startAngle, sweepAngle);
        
        path.lineTo(end.getX(), end.getY());
        
    	RectF innerOval = new RectF( 
            	center.getX() - innerRadius, 
        		center.getY() - innerRadius, 
        		center.getX() + innerRadius, 
        		center.getY() + innerRadius);
        
        // The negative sweep runs the inner rim back from endAngle to startAngle, and the final
        // line closes the band at its start.
        path.arcTo(innerOval, endAngle, -sweepAngle);
        path.lineTo(start.getX(), start.getY());

    }
	
    @Override
    public Coordinate getMainLabelOrigin() {
    	return new Coordinate(center);
    }

    // Accessor methods for: slicesOpen
    
	public boolean areSlicesOpen() {
		return slicesOpen;
	}

	public void setSlicesOpen(boolean slicesOpen) {
		this.slicesOpen = slicesOpen;
	}
	
    // Accessor methods for: borderArcs
    
	public float[] getBorderArcs() {
		return borderArcs;
	}
	/**
	 * The new paths stay empty until updateShapes fills them from the new angles, so drawArcs
	 * draws nothing for them before that.
	 */
	public void setBorderArcs(float[] borderArcs) {
		this.borderArcs = borderArcs;
		// One path per pair of angles, as in the constructor.
		borderPaths = new Path[borderArcs.length / 2];
		for ( int i = 0; i < borderPaths.length; i++ ) borderPaths[i] = new Path();
	}
    
    // Accessor methods for: radius
    
	public float getRadius() {
		return radius;
	}
	public void setRadius(float radius) {
		this.radius = radius;
	}
    
    // Accessor methods for: edgeWidth
    
	public float getEdgeWidth() {
		return edgeWidth;
	}
	public void setEdgeWidth(float edgeWidth) {
		this.edgeWidth = edgeWidth;
	}
	
}
