/*
 * Models one invader drawn on a 10 by 10 grid of pixelSize-wide pixels, with an optional label and
 * an ALIVE, DYING or DEAD status. While it is DYING, advanceDeathFrame takes elapsed milliseconds
 * and steps a five-frame death animation, one frame per 100 ms, then marks it DEAD. drawDyingFrame
 * and drawInvaderLabel paint the current state at the shared position.
 */
package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

public class Invader {
	//Each invader unit is defined by a basic square pixel grid 10x10 
	public static final int PIXELS_TO_A_SIDE = 10;
	/**
	 * InvaderConstants sets the grid pixel size to the invader text size divided by this.
	 */
	public static final int PIXELS_FOR_TEXT = 5;
	
	/**
	 * Worked example: gridSize 4 and padding 2 give 4 * 10 + 2 = 42. The shift methods move the
	 * invader by this step.
	 */
	public static float InvaderSidePixels(float gridSize, float padding){
		return gridSize * PIXELS_TO_A_SIDE + padding;
	}

	private static final int DYING_FRAME_COUNT = 5;
	private static final long MAX_DYING_FRAME_DURATION = 100l; // 100ms

	public static final int dyingPixelMap[][] = new int[][]{
		new int[]{6,0,0,3,0,0,3,0,0,6},
		new int[]{0,6,0,0,2,2,0,0,6,0},
		new int[]{0,0,3,0,1,0,0,3,0,0},
		new int[]{6,0,0,3,1,1,3,0,0,6},
		new int[]{0,2,0,1,1,1,1,1,2,0},
		new int[]{0,2,1,1,1,1,1,0,2,0},
		new int[]{6,0,0,3,1,1,3,0,0,6},
		new int[]{0,0,3,0,0,1,0,3,0,0},
		new int[]{0,6,0,0,2,2,0,0,6,0},
		new int[]{6,0,0,6,0,0,6,0,0,6},
	};
	
	public enum Status{
		ALIVE,
		DYING,
		DEAD
	}
	
	private InvaderStyle style = null;
	private Status status = Status.DEAD;
	private Coordinate position = null; //the position of the upper left corner of the grid for the unit
	private float padding = 0f; //number of pixels to pad each side of the unit
	private float pixelSize = 0f; //pixel size;
	private String label = null; //text drawn by drawInvaderLabel when set
	private int currentDyingFrame = 0;
	private long dyingFrameCounter = 0l;
	private long pointTotal = 0l;
	
	public Invader(InvaderStyle style){
		this(style, 0f, 0f);
	}
	
	public Invader(InvaderStyle style, float padding, float gridSize){
		this(style,null, padding, gridSize);
	}
	
	public Invader(InvaderStyle style, Coordinate position, float padding, float gridSize){
		this.style = style;
		this.position = new Coordinate(position);
		this.padding = padding;
		this.pixelSize = gridSize;
	}
	
	public InvaderStyle getStyle() {
		return style;
	}

	public float getGridSize() {
		return pixelSize;
	}

	public void setGridSize(float gridSize) {
		this.pixelSize = gridSize;
	}

	public Coordinate getPosition() {
		// Returns the invader's own Coordinate, not a copy, so changing it moves the invader.
		return position;
	}
	
	public void setPosition(Coordinate position) {
		this.position.set(position);
	}
	
	public void shiftPositionRight(){
		if(this.position != null){
			this.position.setX(this.position.getX() + getInvaderSideWithPadding());
		}
	}
	
	public void shiftPositionLeft(){
		if(this.position != null){
			this.position.setX(this.position.getX() - getInvaderSideWithPadding());
		}
	}
	
	public void shiftPositionDown(){
		if(this.position != null){
			this.position.setY(this.position.getY() + getInvaderSideWithPadding());
		}
	}

	public float getPadding() {
		return padding;
	}

	public void setPadding(float padding) {
		this.padding = padding;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * The status must be non-null, because equals is called on it. The animation counters start at
	 * zero and go back to zero only on DEAD.
	 */
	public void setStatus(Status status) {
		this.status = status;
		if(this.status.equals(Status.DEAD)){
			this.currentDyingFrame = 0;
			this.dyingFrameCounter = 0;
		}
	}
	
	public long getPointTotal() {
		return pointTotal;
	}
	
	public void setPointTotal(long pointTotal) {
		this.pointTotal = pointTotal;
	}

	public float getInvaderSideWithPadding(){
		return InvaderSidePixels(this.pixelSize,this.padding);
	}
	
	public float getInvaderSide(){
		return InvaderSidePixels(pixelSize, 0f);
	}
	
	public void drawInvaderLabel(Canvas canvas, Paint textPaint, float shadowRadius){
		drawInvaderLabel(canvas, textPaint, label, shadowRadius);
	}
	
	/**
	 * The style gives the center and baseline in grid pixels, and pixelSize scales them. A shadow
	 * layer stays on the Paint, so it is cleared for draws that are not dying.
	 */
	private void drawInvaderLabel(Canvas canvas, Paint textPaint, String text, float shadowRadius){
		if(text != null){
			float x = this.position.getX() + pixelSize * style.getTextCenterX();
			float y = this.position.getY() + pixelSize * style.getTextBaseline();
			if(status.equals(Status.DYING)){
				textPaint.setShadowLayer(shadowRadius, 1f, 1f, Color.BLACK);
			} else {
				textPaint.clearShadowLayer();
			}
			canvas.drawText(text, x, y, textPaint);
		}
	}
	
	/**
	 * Frames 0 to 2 draw their bitmap, so frames needs at least three entries. From frame 1 on,
	 * the point total is drawn, so frames 3 and 4 show only the score.
	 */
	public void drawDyingFrame(Canvas canvas, Bitmap[] frames, Paint paintKey, float shadowRadius){
		if(status.equals(Status.DYING)){
			if(currentDyingFrame < DYING_FRAME_COUNT - 2){
				canvas.drawBitmap(frames[currentDyingFrame], position.getX(), position.getY(), null);
			}
			if(currentDyingFrame >= 1){
				drawInvaderLabel(canvas, paintKey, String.valueOf(pointTotal), shadowRadius);
			}
		}
	}

	public Rect getBoundaries(){
		Rect boundary = new Rect();
		boundary.left = (int)position.getX();
		// pixelSize is truncated before scaling, and padding is excluded. For example, 4.6 gives a
		// 40-pixel box.
		boundary.right = (int)position.getX() + ((int)pixelSize) * PIXELS_TO_A_SIDE;
		boundary.top = (int) position.getY();
		boundary.bottom = (int)position.getY() + ((int)pixelSize) * PIXELS_TO_A_SIDE;
		return boundary;
	}
	
	/**
	 * At most one frame advances per call. Worked example: a counter of 0 plus 250 ms advances one
	 * frame and leaves 150. That remainder is still at least 100, so it is dropped to 0.
	 */
	public void advanceDeathFrame(long msElasped){
		if(status.equals(Status.DYING)){
			dyingFrameCounter += msElasped;
			
			if(dyingFrameCounter >= MAX_DYING_FRAME_DURATION){
				currentDyingFrame += 1;
				dyingFrameCounter -= MAX_DYING_FRAME_DURATION;
				
				//discard the remainder
				if(dyingFrameCounter >= MAX_DYING_FRAME_DURATION){
					dyingFrameCounter = 0l;
				}
			}
			
			// setStatus(DEAD) ends the animation and zeroes the frame index and the counter.
			if(currentDyingFrame >= DYING_FRAME_COUNT){
				setStatus(Status.DEAD);
			}
		}
	}
	
}
