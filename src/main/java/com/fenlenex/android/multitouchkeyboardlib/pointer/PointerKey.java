package com.fenlenex.android.multitouchkeyboardlib.pointer;

/**
 * Indicates what type of key something is for pointer related events.
 * Zero is the center key; the keys one to eight are the slices around it.
 * 360 degrees are divided up into zones, with each zone having a range of 45 degrees surrounding a
 * direction that runs straight out of an imaginary center point.
 */
public enum PointerKey {
    /**
     * The center key, which has a starting angle and an ending angle of zero.
     */
    zero,
    /**
     * The right slice.
     */
    one,
    /**
     * The top right slice.
     */
    two,
    /**
     * The top slice.
     */
    three,
    /**
     * The top left slice.
     */
    four,
    /**
     * The left slice.
     */
    five,
    /**
     * The lower left slice.
     */
    six,
    /**
     * The bottom slice.
     */
    seven,
    /**
     * The lower right slice.
     */
    eight;
    
	/**
	 * Get the starting angle for the specified key.
	 * @return The angle of the starting point for the key.
	 */
	public float getStartAngle() {
	    float result = 0f;
		// Each slice spans 45 degrees centered on its direction; for example three covers 67.5 to
		// 112.5 around 90 degrees.
		switch(this) {
			case two:
				result = 22.5f;
				break;
			case one:
				// The right slice wraps past zero, starting at 337.5 and ending at 22.5, so its
				// start angle is larger than its end angle.
				result = 337.5f;
				break;
			case three:
				result = 67.5f;
				break;
			case four:
				result = 112.5f;
				break;
			case five:
				result = 157.5f;
				break;
			case six:
				result = 202.5f;
				break;
			case seven:
				result = 247.5f;
				break;
			case eight:
				result = 292.5f;
				break;
			case zero:
				result = 0f;
				break;
		}
		
		return result;
	}
	
	/**
	 * Get the ending angle for the specified key.
	 * @return The angle of the ending point for the key.
	 */
	public float getEndAngle() {
	    float result = 0f;
		switch(this) {
			case two:
				result = 67.5f;
				break;
			case one:
				result = 22.5f;
				break;
			case three:
				result = 112.5f;
				break;
			case four:
				result = 157.5f;
				break;
			case five:
				result = 202.5f;
				break;
			case six:
				result = 247.5f;
				break;
			case seven:
				result = 292.5f;
				break;
			case eight:
				result = 337.5f;
				break;
			case zero:
				result = 0f;
				break;
		}
		
		return result;
	}
}
