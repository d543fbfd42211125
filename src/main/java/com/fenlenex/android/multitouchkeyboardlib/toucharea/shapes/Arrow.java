/*
 * Builds a solid seven-point arrow polygon inside its rect and paints it. updateShapes rebuilds
 * the cached path from rect, orientation, tail thickness and tail length, and drawShadow and
 * drawArea render that path unless the area is closed. The tip sits on the rect edge named by
 * orientation, so LEFT points left, and the tail runs to the opposite edge. The path starts empty,
 * so updateShapes must run after the rect or orientation changes and before drawing.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

public class Arrow extends Decoration {
	private int tailThickness = 0;
	private int tailLength = 0;

	private Path arrowPath = null;
	
	public Arrow(KeyboardSettings settings, int tailThickness, int tailLength, Rect rect) {
		super(settings, rect);
		this.tailThickness = tailThickness;
		this.tailLength = tailLength;
		this.arrowPath = new Path();
	}
	
	public float getTailThickness() {return tailThickness;}
	public void setTailThickness(int tailThickness) {this.tailThickness = tailThickness;}
	
	public int getTailLength() {return tailLength;}
	public void setTailLength(int tailLength) {this.tailLength = tailLength;}

	@Override
	public boolean isInArea(KeyboardState keyboardStatus, Coordinate position) {
		return false;
	}

	@Override
	public void updateShapes() {
		// RIGHT and BOTTOM pass the edges reversed, so axisStart is always the tip edge and
		// generateArrow steps the head back toward smaller coordinates; the boolean picks whether
		// axis means x or y.
		switch(orientation) {
		case LEFT:
			generateArrow(arrowPath, rect.left, rect.right, rect.top, rect.bottom, tailThickness, tailLength, true);
			break;
		case TOP:
			generateArrow(arrowPath, rect.top, rect.bottom, rect.left, rect.right, tailThickness, tailLength, false);
			break;
		case RIGHT:
			generateArrow(arrowPath, rect.right, rect.left, rect.top, rect.bottom, tailThickness, tailLength, true);
			break;
		case BOTTOM:
			generateArrow(arrowPath, rect.bottom, rect.top, rect.left, rect.right, tailThickness, tailLength, false);
			break;
		}
	}

	// Points are built as (axis, alt) pairs; for vertical arrows they are swapped into (x, y).
	private void generateArrow(Path path, final int axisStart, final int axisEnd, final int altStart, final int altEnd, final int tailThickness, final int tailLength, boolean horizontal) {
		// Example, horizontal with axis 0 to 100, alt 0 to 40, tailLength 60 and thickness 10:
		// headLength is 40, giving (0,20), (40,0), (40,15), (100,15), (100,25), (40,25), (40,40).
		int[][] points = new int[7][2];
		
		int altCenter = ((altStart + altEnd) / 2);
		final int headLength = Math.abs(axisEnd - axisStart) - tailLength;
		
		points[0][0] = axisStart;
		points[0][1] = altCenter;

		points[1][0] = axisEnd > axisStart? axisStart + headLength : axisStart - headLength;
		points[1][1] = altStart;
		
		points[2][0] = points[1][0];
		// Integer halving truncates, so an odd thickness of 5 gives a tail 4 wide.
		points[2][1] = altCenter - (tailThickness / 2);
		
		points[3][0] = axisEnd;
		points[3][1] = points[2][1];

		points[4][0] = points[3][0];
		points[4][1] = altCenter + (tailThickness / 2);
		
		points[5][0] = points[1][0];
		points[5][1] = points[4][1];

		points[6][0] = points[5][0];
		points[6][1] = altEnd;

		// rewind clears the previous outline so repeated updates replace the arrow instead of
		// adding to it.
		path.rewind();
		path.moveTo(horizontal? points[0][0] : points[0][1], horizontal? points[0][1] : points[0][0]);
		
		for(int i = 1, size = points.length; i < size; i++) {
			path.lineTo(horizontal? points[i][0] : points[i][1], horizontal? points[i][1] : points[i][0]);
		}
		path.close();
	}
	
	@Override
	public void drawShadow(Canvas canvas, AreaStyle style) {
		if (!state.equals(TouchAreaState.closed)){
			int[] areaState = getCurrentState();
			// The shadow stroke is twice the border width, floored at 1.
			float border = (borderWidth * 2);
			if (border < 1) border = 1;
			style.setupShadow(areaState, border);
			canvas.drawPath(arrowPath, style.getPaint());
		}
	}

	@Override
	public void drawArea(Canvas canvas, AreaStyle style) {
		if (!state.equals(TouchAreaState.closed)){
			int[] areaState = getCurrentState();
			style.setupBorder(areaState, 0);
			// Forced to FILL after setupBorder so the polygon is painted solid rather than
			// outlined.
			style.getPaint().setStyle(Paint.Style.FILL);
			canvas.drawPath(arrowPath, style.getPaint());
		}
	}

}
