/*
 * Draws an open three-sided outline along its rect with the open side facing orientation, so LEFT
 * leaves the left edge unjoined. updateShapes rebuilds the cached path from rect and orientation;
 * drawShadow strokes it with a widened border and drawArea strokes it at thickness, both skipped
 * while the area is closed. isInArea always returns false, so the bracket never takes touches.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.AreaStyle;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

public class Bracket extends Decoration {
	private float thickness = 0;
	private Path bracketPath = null;
	
	public Bracket(KeyboardSettings settings, final Rect rect, final float thickness) {
		super(settings, rect);
		setThickness(thickness);
		bracketPath = new Path();
	}
	
	public float getThickness() {return thickness;}
	public void setThickness(float width) {this.thickness = width;}
	
	@Override
	public boolean isInArea(KeyboardState keyboardStatus, Coordinate position) {
		return false;
	}

	@Override
	public void updateShapes() {
		int[][] points = null;
		// Each case lists four corners that start and end on the open side, e.g. TOP runs
		// top-left, bottom-left, bottom-right, top-right.
		switch (orientation) {
		case LEFT:
			points = new int[][] {
					{rect.left,rect.top}, {rect.right, rect.top}, {rect.right, rect.bottom}, {rect.left, rect.bottom}
			};
			break;
		case TOP:
			points = new int[][] {
					{rect.left,rect.top}, {rect.left, rect.bottom}, {rect.right, rect.bottom}, {rect.right, rect.top}
			};
			break;
		case RIGHT:
			points = new int[][] {
					{rect.right,rect.top}, {rect.left, rect.top}, {rect.left, rect.bottom}, {rect.right, rect.bottom}
			};
			break;
		case BOTTOM:
			points = new int[][] {
					{rect.left,rect.bottom}, {rect.left, rect.top}, {rect.right, rect.top}, {rect.right, rect.bottom}
			};
			break;
		}
		
		// rewind clears the previous shape, and the path is left unclosed so the open side stays
		// undrawn.
		bracketPath.rewind();
		bracketPath.moveTo(points[0][0], points[0][1]);
		for(int i = 1, size = points.length; i < size; i++) {
			bracketPath.lineTo(points[i][0], points[i][1]);
		}
	}

	@Override
	public void drawShadow(Canvas canvas, AreaStyle style) {
		if (!state.equals(TouchAreaState.closed)){
			int[] areaState = getCurrentState();
			// Shadow width is twice the border width with a floor of 1.
			float border = (borderWidth * 2);
			if (border < 1) border = 1;
			style.setupShadow(areaState, border);
			canvas.drawPath(bracketPath, style.getPaint());
		}
	}

	@Override
	public void drawArea(Canvas canvas, AreaStyle style) {
		if (!state.equals(TouchAreaState.closed)){
			int[] areaState = getCurrentState();
			style.setupBorder(areaState, thickness);
			canvas.drawPath(bracketPath, style.getPaint());
		}
	}

}
