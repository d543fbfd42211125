package com.fenlenex.android.multitouchkeyboardlib.pointer;

import java.util.EnumSet;
import java.util.Set;

/**
 * The type of a pointer.  Each type has its own set of keys and their positions.
 * The positions are determined by the angle of the key.  Zero degrees puts
 * the slice on the right, 90 degrees puts the slice on the top, etc.
 */
public enum PointerType {
	
	/**
	 * The slices of a left type pointer are only radiating to the left side.
	 */
	left("center", null, new float[] {PointerKey.seven.getEndAngle(), PointerKey.three.getStartAngle()}, PointerKey.three, PointerKey.four, PointerKey.five, PointerKey.six, PointerKey.seven),
	/**
	 * A center type pointer has slices on the top, the bottom and the four diagonals.
	 */
	center("right", "left", new float[] {PointerKey.eight.getEndAngle(), PointerKey.two.getStartAngle(), PointerKey.four.getEndAngle(), PointerKey.six.getStartAngle()}, PointerKey.two, PointerKey.three, PointerKey.four, PointerKey.six, PointerKey.seven, PointerKey.eight ),
	/**
	 * The slices of a right type pointer are only radiating to the right side.
	 */
	right(null, "center", new float[] {PointerKey.three.getEndAngle(), PointerKey.seven.getStartAngle()}, PointerKey.one, PointerKey.two, PointerKey.three, PointerKey.seven, PointerKey.eight );
	
	/**
	 * The type of a pointer that is to the right of this one.
	 */
	private final String toRight;

	/**
	 * The type of a pointer that is to the left of this one.
	 */
	private final String toLeft;
	
	/**
	 * The defined slice positions for each pointer type.
	 */
	private final Set<PointerKey> positions;

	/**
	 * The defined border arcs (represented as starting/ending angles) for each pointer type.
	 */
	private final float[] borderArcs;

	/**
	 * Enum for representing the different pointer types.
	 * @param toRight The type of a pointer that is to the right of this one.
	 * @param toLeft The type of a pointer that is to the left of this one.
	 * @param borderArcs The defined border arcs (represented as starting/ending angles) for this pointer type.
	 * @param positions Extra keys to add besides the center key.
	 */
	PointerType(String toRight, String toLeft, float[] borderArcs, PointerKey... positions) {
		this.toRight = toRight;
		this.toLeft = toLeft;
		// The center key is always added to the positions, so every type includes zero in addition
		// to its listed slices.
		this.positions = EnumSet.of(PointerKey.zero, positions);
		this.borderArcs = borderArcs;
	}

	/**
	 * Gets the type that is to the right of this one.
	 * @return The type of a pointer that is to the right of this one.
	 */
	public PointerType toRight() {
		// Neighbours are stored as names and resolved with valueOf on each call, since an enum
		// constant cannot refer to one declared after it in its own constructor arguments.
		return toRight == null ? null : valueOf(toRight);
	}

	/**
	 * Gets the type that is to the left of this one.
	 * @return The type of a pointer that is to the left of this one.
	 */
	public PointerType toLeft() {
		return toLeft == null ? null : valueOf(toLeft);
	}
	
	/**
	 * Get the slices for this pointer type.
	 * @return the slices for this pointer type.
	 */
	public Set<PointerKey> getPositions() {
		return positions;
	}

	/**
	 * Get the border arcs (represented as starting/ending angles) for this pointer type.
	 * @return The border arcs (represented as starting/ending angles) for this pointer type.
	 */
	public float[] getBorderArcs() {
		return borderArcs;
	}
}
