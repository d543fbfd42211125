/*
 * Base for shapes positioned by a rect, holding the orientation subclasses draw toward and an
 * optional text label placed outside the rect. setCenter and setRect move or replace the rect, and
 * subclasses rebuild their paths from it in updateShapes. getMainLabelOrigin and the two offset
 * overrides together place the label on the labelPosition side.
 */
package com.fenlenex.android.multitouchkeyboardlib.toucharea.shapes;

import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

public abstract class Decoration extends TouchArea {
	protected Position orientation = Position.BOTTOM;
	protected Position labelPosition = Position.TOP;
	protected Rect rect = null;
	protected String textLabel = null;
	protected int labelPadding = 0;
	
	public Decoration(KeyboardSettings settings, final Rect rect) {
		super(null, settings, null);
		setRect(rect);
	}
	
	@Override
	public void setCenter(final Coordinate center) {
		// Keeps the size and moves the rect so its centre lands on center; e.g. a 100x40 rect
		// centred on (200,100) becomes left 150, top 80.
		final int top = (int)center.getY() - rect.height() / 2;
		final int left = (int)center.getX() - rect.width() / 2;
		final Rect tempRect = new Rect(rect);
		tempRect.offsetTo(left, top);
		setRect(tempRect);
	}
	
	@Override
	public Coordinate getCenter() {
		return new Coordinate(rect.centerX(), rect.centerY());
	}

	public Position getOrientation() {return orientation;}
	public void setOrientation(Position orientation) {this.orientation = orientation;}

	public Position getLabelPosition() {return labelPosition;}
	public void setLabelPosition(Position position) {this.labelPosition = position;}

	public Rect getRect() {return rect;}
	public void setRect(final Rect rect) {
		// The rect is always copied, so later changes to the caller's Rect do not move the shape;
		// null resets it to an empty rect.
		if (rect == null) {
			this.rect = new Rect();
		} else if (this.rect == null) {
			this.rect = new Rect(rect); 
		} else {
			this.rect.set(rect);
		}
	}

	public String getTextLabel() {return textLabel;}
	public void setTextLabel(String label) {this.textLabel = label;}

	public int getLabelPadding() {return labelPadding;}
	public void setLabelPadding(int padding) {this.labelPadding = padding;}
	
	@Override
	public Coordinate getMainLabelOrigin() {
		int labelX = rect.left;
		int labelY = rect.top;
		// The origin lies labelPadding outside the chosen edge, centred along it; e.g. rect
		// 0,0,100,40 with padding 5 and TOP gives (50,-5).
		switch (labelPosition) {
		case LEFT:
			labelX = rect.left - labelPadding;
			labelY = rect.centerY();
			break;
		case TOP:
			labelX = rect.centerX();
			labelY = rect.top - labelPadding;
			break;
		case RIGHT:
			labelX = rect.right + labelPadding;
			labelY = rect.centerY();
			break;
		case BOTTOM:
			labelX = rect.centerX();
			labelY = rect.bottom + labelPadding;
			break;
		}
		return new Coordinate(labelX, labelY);
	}


	@Override
	protected float getLabelVerticalOffset(Coordinate labelOrigin) {
		float offset;
		// TOP 0 and BOTTOM 1 here, mirrored by LEFT -1 and RIGHT 0 horizontally, pair with the
		// origin set just outside that edge in getMainLabelOrigin.
		switch (labelPosition) {
		case LEFT:
		case RIGHT:
			offset = 0.5f;
			break;
		case TOP:
			offset = 0;
			break;
		case BOTTOM:
			offset = 1f;
			break;
		default:
			offset = super.getLabelVerticalOffset(labelOrigin);
		}
		return offset;
	}

	@Override
	protected float getLabelHorizontalOffset(Coordinate labelOrigin) {
		float offset;
		switch (labelPosition) {
		case LEFT:
			offset = -1f;
			break;
		case TOP:
		case BOTTOM:
			offset = -.5f;
			break;
		case RIGHT:
			offset = 0;
			break;
		default:
			offset = super.getLabelHorizontalOffset(labelOrigin);
		}
		return offset;
	}
}
