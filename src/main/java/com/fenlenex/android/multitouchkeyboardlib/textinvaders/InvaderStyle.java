package com.fenlenex.android.multitouchkeyboardlib.textinvaders;

/**
 * The looks of the invaders and the spaceship: a 10 wide pixel map whose cells are frame bit
 * masks (1 lit in frame 0, 2 in frame 1, 3 in both), and where the label sits on it, in map
 * pixels: its center column and its baseline row. Each map is one plain solid shape, lit in both
 * frames, so that the label drawn over it stays readable.
 */
public enum InvaderStyle {
	/* A square. */
	A(new int[][]{
		new int[]{0,0,0,0,0,0,0,0,0,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,0,0,0,0,0,0,0,0,0},
	}, 5, 7),
	/* A diamond. */
	B(new int[][]{
		new int[]{0,0,0,0,3,3,0,0,0,0},
		new int[]{0,0,0,3,3,3,3,0,0,0},
		new int[]{0,0,3,3,3,3,3,3,0,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,0,3,3,3,3,3,3,0,0},
		new int[]{0,0,0,3,3,3,3,0,0,0},
		new int[]{0,0,0,0,3,3,0,0,0,0},
	}, 5, 7),
	/* A circle. */
	C(new int[][]{
		new int[]{0,0,0,3,3,3,3,0,0,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,3,3,3,3,3,3,3,3,0},
		new int[]{0,0,0,3,3,3,3,0,0,0},
	}, 5, 7),
	/* A flat bar. */
	SPACESHIP(new int[][]{
		new int[]{0,0,0,0,0,0,0,0,0,0},
		new int[]{0,0,0,0,0,0,0,0,0,0},
		new int[]{0,0,0,0,0,0,0,0,0,0},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{3,3,3,3,3,3,3,3,3,3},
		new int[]{0,0,0,0,0,0,0,0,0,0},
		new int[]{0,0,0,0,0,0,0,0,0,0},
	}, 0, 7);

	private final int[][] pixelMap;
	private final float textCenterX;
	private final float textBaseline;

	InvaderStyle(int[][] pixelMap, float textCenterX, float textBaseline){
		this.pixelMap = pixelMap;
		this.textCenterX = textCenterX;
		this.textBaseline = textBaseline;
	}

	public int[][] getPixelMap() {
		return pixelMap;
	}

	/**
	 * The label's horizontal position from the left edge of the map, in map pixels.
	 */
	public float getTextCenterX() {
		return textCenterX;
	}

	/**
	 * The label's baseline from the top of the map, in map pixels.
	 */
	public float getTextBaseline() {
		return textBaseline;
	}
}
