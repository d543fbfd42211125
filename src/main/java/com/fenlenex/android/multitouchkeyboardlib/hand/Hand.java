package com.fenlenex.android.multitouchkeyboardlib.hand;

import android.graphics.Canvas;

import com.fenlenex.android.multitouchkeyboardlib.encoding.HandEncoding;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyValues;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.pointer.Pointer;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.CircleArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

import java.util.EnumMap;

/**
 * A hand is made up of a set of pointers. The pointers are uninitialized, are
 * initialized with the current touch points or are inactive.
 *
 */
public class Hand {

    /**
     * A set of pointers used to track touch positions
     */
    private EnumMap<PointerType, Pointer> pointers      = null;

    /**
     * The hand current state: uninitialized, initialized, active or inactive
     */
    private HandState                     state         = HandState.UNINITIALIZED;

    /**
     * Contains the values that are shared by all hands in the keyboard.
     */
    private KeyboardValues                keyboardValues = null;

    /**
     * Contains the keyboard settings that can be changed by the user.
     */
    private KeyboardSettings              keyboardSettings = null;

    /**
     * The type of hand represented
     */
    private final HandType                type;

    /**
     * A timer used to make both hands inactive at the same time
     */
    private long                          inactiveTimer  = 0;

    /**
     * Creates a new hand of the given type (right or left)
     *
     * @param kKeyboardValues Contains values that are shared by all hands in
     *        the keyboard.
     *
     * @param kKeyboardSettings Contains the keyboard settings that can be
     *            changed by the user.
     *
     * @param kType Type of hand to instantiate
     */
    public Hand(final KeyboardValues kKeyboardValues, final KeyboardSettings kKeyboardSettings,
            final HandType kType) {

        type = kType;
        keyboardSettings = kKeyboardSettings;
        keyboardValues = kKeyboardValues;

        // Create a new pointer set for each finger
        pointers = new EnumMap<PointerType, Pointer>(PointerType.class);
        // One pointer exists for every PointerType constant, so pointers.get never returns null
        // for a PointerType and EnumMap iteration follows the enum's declaration order.
        for (final PointerType kPointerType : PointerType.values()) {
            pointers.put(kPointerType, new Pointer(kKeyboardValues, kKeyboardSettings, kPointerType));
        }

    }

    /**
     * Assigns the touch point to one of the hand's pointers
     *
     * @param kCoordinate coordinate of the touch event
     *
     * @return key select structure based on the pointer assignment process
     */
    public KeySelect assignPointer(final Coordinate kCoordinate) {

        // Stays null once the hand has left UNINITIALIZED, so new touches are only assigned while
        // the hand is still collecting fingers.
        KeySelect keySelect = null;

        // Finds the pointer closest to the touch event
        if (state.equals(HandState.UNINITIALIZED)) {

            // This can be null when every distance was -1, and pointers.get(null) then fails, so
            // callers must not reach here before positions are set.
            final PointerType kClosestPointer = closestPointer(kCoordinate);
            final Pointer kPointer = pointers.get(kClosestPointer);

            // If the pointer is not currently in use, make it the new pointer
            if (!kPointer.isDown()) {

                // Associate the pointer to the touch coordinates of the event
                keySelect = initializePointer(kClosestPointer, kCoordinate);
            } else {

                // If the pointer is in use, check if adjacent pointers can be
                // assigned. If all the pointers are in use, the function will
                // return with no action
                boolean outsidePointer = false;
                PointerType centerPointer = null;
                PointerType edgePointer = null;
                if (type.equals(HandType.left)) {
                    // For a left hand the centre of the keyboard lies to the right, so a touch
                    // left of the closest pointer is outside it, toward the edge; the right hand
                    // mirrors this.
                    outsidePointer = kPointer.toRightOf(kCoordinate);
                    centerPointer = kClosestPointer.toRight();
                    edgePointer = kClosestPointer.toLeft();

                } else if (type.equals(HandType.right)) {
                    outsidePointer = kPointer.toLeftOf(kCoordinate);
                    centerPointer = kClosestPointer.toLeft();
                    edgePointer = kClosestPointer.toRight();

                }

                // If the new touch event is initializing a neighboring pointer,
                // the pointers in between will be shifted automatically
                keySelect = shiftPointers(outsidePointer, kClosestPointer, centerPointer, edgePointer, kCoordinate);
            }
        }

        return keySelect;
    }

    /**
     * Gets the pointer that is closest to a touch point
     *
     * @param kTouchCoordinate The coordinates of the touch point
     *
     * @return the pointer that is closest to the touch point
     */
    private PointerType closestPointer(final Coordinate kTouchCoordinate) {

        // -1 means no candidate yet; if every pointer or the touch sits at (0,0), no distance is
        // valid and the method returns null.
        float shortestDistance = -1;
        PointerType closestPointer = null;
        for (final PointerType kPointerType : pointers.keySet()) {

            // Calculate the distance from the pointer to the touch point
            final Pointer kPointer = pointers.get(kPointerType);
            final Coordinate kPointerPosition = kPointer.getPosition();
            final float kDistance = pointerDistance(kTouchCoordinate.getX(), kTouchCoordinate.getY(),
                    kPointerPosition.getX(), kPointerPosition.getY());

            // If the distance is better than the current shortest distance,
            // save the pointer data
            if (kDistance != -1) {
                if (shortestDistance == -1) {
                    shortestDistance = kDistance;
                    closestPointer = kPointerType;
                } else if (kDistance < shortestDistance) {
                    shortestDistance = kDistance;
                    closestPointer = kPointerType;
                }
            }
        }

        return closestPointer;
    }

    /**
     * Gets the pointer requested
     *
     * @param kPointerType The type of pointer requested (right, center or left)
     *
     * @return the pointer requested
     */
    public Pointer getPointer(final PointerType kPointerType) {

        return pointers.get(kPointerType);
    }

    /**
     * Gets the coordinates of a given pointer
     *
     * @param kPointerType The type of pointer requested (right, center or left)
     *
     * @return the coordinates fo the requested pointer
     */
    public Coordinate getPointerPosition(final PointerType kPointerType) {

        final Pointer kPointer = pointers.get(kPointerType);
        if (kPointer == null) {
            return new Coordinate();
        }
        return kPointer.getPosition();
    }

    /**
     * Gets the map of pointers for the hand
     *
     * @return the map of pointers for the hand
     */
    public EnumMap<PointerType, Pointer> getPointers() {

        return pointers;
    }

    /**
     * Returns the number of hand pointers that are currently in use
     *
     * @return the number of hand pointers that are currently in use.
     */
    public int pointersDown() {

        int downPointers = 0;
        for (final PointerType kPointerType : pointers.keySet()) {
            if (pointers.get(kPointerType).isDown()) {
                ++downPointers;
            }
        }

        return downPointers;
    }

    /**
     * Returns the current hand state (uninitialized, initialized, etc.)
     *
     * @return the current hand state
     */
    public HandState getState() {

        return state;
    }

    /**
     * Returns the hand type (right or left)
     *
     * @return the hand type
     */
    public HandType getType() {

        return type;
    }

    /**
     * Initializes a pointer to the coordinates of the touch event
     *
     * @param kPointerType The type of pointer to initialize (right, center or
     *        left)
     *
     * @param kCoordinate The touch event's coordinates
     */
    private KeySelect initializePointer(final PointerType kPointerType, final Coordinate kCoordinate) {

        KeySelect keySelect = null;

        // Check neighboring pointers to make sure the new pointer is not too
        // close If one of them are too close, return with no action.
        if (kPointerType.toLeft() != null) {
            final Pointer kPointerLeft = pointers.get(kPointerType.toLeft());
            if (kPointerLeft != null && isPointerTooClose(kPointerLeft, kCoordinate)) {
                // Rejecting the touch leaves the pointer untouched; the caller receives null and
                // no key is selected.
                return keySelect;
            }
        }
        if (kPointerType.toRight() != null) {
            final Pointer kPointerRight = pointers.get(kPointerType.toRight());
            if (kPointerRight != null && isPointerTooClose(kPointerRight, kCoordinate)) {
                return keySelect;
            }
        }

        // Get the pointer to initialize, set its current position to the given
        // coordinates, and press the pointer's zero key
        final Pointer kPointer = pointers.get(kPointerType);
        kPointer.setCurrentPosition(kCoordinate);
        // Pressing key zero is what makes this pointer count as down for later assignment and
        // state checks.
        kPointer.getKey(PointerKey.zero).getArea().setAreaPressed(true);

        // Create a key select object for the new pointer
        keySelect = new KeySelect();
        keySelect.setHand(type);
        keySelect.setPointer(kPointerType);
        keySelect.setPointerKey(PointerKey.zero);

        return keySelect;
    }

    /**
     * Checks if a neighboring pointer is too close to the touch event
     *
     * @param kPointer The neighboring pointer
     *
     * @param kTouchCoordinate The touch point coordinates
     *
     * @return true if the neighboring pointer is in use and too close to the
     *         touch point
     */
    private boolean isPointerTooClose(final Pointer kPointer, final Coordinate kTouchCoordinate) {

        boolean isPointerTooClose = false;
        if (kPointer.isDown()) {

            // Get the pointer coordinates and calculate the horizontal distance
            // to the touch point
            final Coordinate kPointerPosition = kPointer.getPosition();
            // Only the horizontal distance counts, so a touch directly above or below a down
            // neighbour is still too close.
            final float kDiference = Math.abs(kPointerPosition.getX() - kTouchCoordinate.getX());

            // Calculate the minimum horizontal distance allowed
            final float kMaxDiference = (2 * keyboardValues.getPointerRadius())
                    + keyboardValues.getPointerDynamicSeparation();

            // If the difference is below the minimum distance, the pointer is
            // too close.
            if (kDiference < kMaxDiference) {
                isPointerTooClose = true;
            }

        }

        return isPointerTooClose;
    }

    /**
     * Calculates the distance between two points
     *
     * @param kX0 X coordinate of the first point
     * @param kY0 Y coordinate of the first point
     * @param kX1 X coordinate of the second point
     * @param kY1 Y coordinate of the second point
     *
     * @return the distance between the two points. -1 if any point is
     *         uninitialized (coordinates 0,0)
     */
    private float pointerDistance(final float kX0, final float kY0, final float kX1, final float kY1) {

        float distance = -1;
        // A coordinate of exactly (0,0) marks a pointer that has no position yet, so a real touch
        // at the origin is also treated as uninitialized and yields -1.
        if (!((kX0 == 0 && kY0 == 0) || (kX1 == 0 && kY1 == 0))) {
            final float kDiferenceX = kX0 - kX1;
            final float kDiferenceY = kY0 - kY1;
            distance = (float) Math.sqrt((kDiferenceX * kDiferenceX) + (kDiferenceY * kDiferenceY));
        }

        return distance;
    }

    /**
     * Resets the hand state after a touch release
     */
    public void resetHand() {

        // Reset all pointers
        for (final PointerType kPointerType : pointers.keySet()) {
            pointers.get(kPointerType).reset();
        }

        state = HandState.UNINITIALIZED;
    }

    /**
     * Resets a specific pointer after an individual touch release event
     *
     * @param kPointer The pointer to reset
     */
    public void resetPointer(final Pointer kPointer) {

        kPointer.reset();
    }

    /**
     * Sets the positions for the pointers based on the current screen
     * resolution and keyboard dimensions
     *
     * @param kKeyboardHeight The height of the keyboard
     * @param kKeyboardWidth The width of the keyboard
     */
    public void setPosition(final int kKeyboardHeight, final int kKeyboardWidth) {

        // Precalculate keyboard dimension effects on pointer position
        final float kKeyboardVerticalPosition = kKeyboardHeight * keyboardValues.getPointerVerticalPosition();
        float centerPointerPoisition = kKeyboardWidth * keyboardValues.getPointerCenterPosition();
        final float kKeyboardPadding = keyboardValues.getKeyboardPadding();
        final float kMaxPointerSeparation = keyboardValues.getPointerMaxSeparation();
        float pointerSeparation = kMaxPointerSeparation;
        final float kPointerMinSeparation = keyboardValues.getPointerMinSeparation();
        final float kPointerRadius = keyboardValues.getPointerRadius();
        final float kSliceSize = keyboardValues.getSliceSize();
        final float kPointerBorderWidth = keyboardValues.getPointerBorderWidth();

        // Find the pointer position closest to the center bar
        float kHandBarrierPosition = keyboardValues.getHandBarrier() * kKeyboardWidth;
        if (keyboardValues.isSingleHandLayout()) {
            // In single-hand layout the barrier is pulled in by one slice plus padding and half
            // the border so the outer pointer's slices fit.
            kHandBarrierPosition -= kSliceSize + kKeyboardPadding + (kPointerBorderWidth / 2);
        }

        // Calculate horizontal position for the right pointer
        // If adding the separation would move the right pointer outside
        // its tracking area, then the separation was set to large and needs
        // to
        // be reduced.
        if (centerPointerPoisition + pointerSeparation + (3 * kPointerRadius) > kHandBarrierPosition) {
            pointerSeparation = kHandBarrierPosition - centerPointerPoisition - (3 * kPointerRadius);
        }

        // Check left bar position
        float kMinPointerPosition = kSliceSize + kKeyboardPadding + (kPointerBorderWidth / 2);
        final float kMinFunctionKeyWidth = keyboardValues.getMinFunctionKeyWidth();
        final float kFunctionKeyPadding = keyboardValues.getFunctionKeyEdgePadding();
        final float kFunctionKeyBorderWidth = kPointerBorderWidth / 2;
        float kMinFunctionKeyPosition = kMinFunctionKeyWidth + kFunctionKeyPadding + kFunctionKeyBorderWidth;
        // Function keys take the left margin unless the layout is minimal, so the pointer bound is
        // the wider of the two margins.
        if ((kMinFunctionKeyPosition > kMinPointerPosition) && !keyboardValues.isMinimalLayout()) {
            kMinPointerPosition = kMinFunctionKeyPosition;
        }

        // If subtracting the separation would move the left pointer outside its
        // tracking area, then the separation will be set to the maximum
        // possible
        if (centerPointerPoisition - pointerSeparation - (3 * kPointerRadius) < kMinPointerPosition) {
            // This can come out negative or below the minimum; the clamp below brings it back
            // within the min and max separation.
            pointerSeparation = centerPointerPoisition - kMinPointerPosition - (3 * kPointerRadius);
        }

        // Make sure the pointer separation will not be smaller or
        // larger than the allowed values
        if (pointerSeparation < kPointerMinSeparation) {
            pointerSeparation = kPointerMinSeparation;
        } else if (pointerSeparation > kMaxPointerSeparation) {
            pointerSeparation = kMaxPointerSeparation;
        }

        // Calculate the center of the keyboard considering the hand orientation
        if (type.equals(HandType.right)) {

            // Make center position relative to the right side of the keyboard
            centerPointerPoisition = kKeyboardWidth - centerPointerPoisition;
        }

        // Separate pointers to precalculated separations
        final float kRightPointerPosition = centerPointerPoisition + pointerSeparation + (2 * kPointerRadius);
        final float kLeftPointerPosition = centerPointerPoisition - pointerSeparation - (2 * kPointerRadius);

        // Get pointer objects and update their default positions
        final Pointer kRightPointer = pointers.get(PointerType.right);
        // One Coordinate is reused for all three pointers, which relies on setDefaultPosition not
        // keeping this instance.
        Coordinate pointerPosition = new Coordinate(kRightPointerPosition, kKeyboardVerticalPosition);
        kRightPointer.setDefaultPosition(pointerPosition);
        final Pointer kLeftPointer = pointers.get(PointerType.left);
        pointerPosition.setX(kLeftPointerPosition);
        kLeftPointer.setDefaultPosition(pointerPosition);
        final Pointer kCenterPointer = pointers.get(PointerType.center);
        pointerPosition.setX(centerPointerPoisition);
        kCenterPointer.setDefaultPosition(pointerPosition);

        // Calculate keyboard dimensions for the keyboard preview
        final float kFunctionKeyScaleFraction = keyboardValues.getFunctionKeyScaleFraction();
        final float kFunctionBorderWidth = keyboardValues.getFunctionKeyBorderWidth();
        final float kFunctionKeyHeight = (kMinFunctionKeyWidth + kFunctionBorderWidth + kFunctionKeyPadding)
                * kFunctionKeyScaleFraction;
        final float kSpacebarHeight = (keyboardValues.getSpacebarHeight() + kFunctionBorderWidth)
                * kFunctionKeyScaleFraction;
        final float kPreviewRadius = (keyboardValues.getSliceOuterRadius() + (keyboardValues.getPointerBorderWidth() / 2))
                * keyboardValues.getPreviewScaleFraction();

        // Hand the function key width to be fixed based on single, minimal or
        // full width layout
        float functionKeyWidth = kKeyboardWidth / 2 - kFunctionKeyHeight;
        if (keyboardValues.isSingleHandLayout()) {
            functionKeyWidth = kKeyboardWidth / 2;
        } else if (keyboardValues.isMinimalLayout()) {
            functionKeyWidth = kKeyboardWidth / 4;
        } else {

            // Make the key width relative to the center of the keyboard to
            // maximize space
            functionKeyWidth = (functionKeyWidth / 2) + kFunctionKeyHeight;
        }

        // Calculate the center of the preview keyboard based on orientation
        if (type.equals(HandType.right)) {
            functionKeyWidth = kKeyboardWidth - functionKeyWidth;
        }

        // Calculate the vertical offset for the keyboard preview
        float previewVerticalOffset = (kKeyboardHeight - kSpacebarHeight) / 2;
        if (keyboardValues.isMinimalLayout()) {
            previewVerticalOffset = (kKeyboardHeight - kFunctionKeyHeight) / 2;
        }

        // Calculate the separation for the preview keys based on the preview
        // radius instead of the keys radius
        final float kPreviewPointerSeparation = PixelMath.getDistanceBetweenPointers(
                PointerKey.eight.getEndAngle(), PointerKey.seven.getStartAngle(),
                kPreviewRadius, keyboardValues.getPreviewKeyPadding());

        // Set the previwe pointer positions
        final Pointer kPreviewRightPointer = pointers.get(PointerType.right);
        // The same Coordinate is reused for the three preview positions, as with the default
        // positions above.
        Coordinate previewCoordinate = new Coordinate(functionKeyWidth + kPreviewPointerSeparation,
                previewVerticalOffset);
        kPreviewRightPointer.setPreviewPosition(previewCoordinate);
        final Pointer kPreviewLeftPointer = pointers.get(PointerType.left);
        previewCoordinate.setX(functionKeyWidth - kPreviewPointerSeparation);
        kPreviewLeftPointer.setPreviewPosition(previewCoordinate);
        final Pointer kPreviewCenterPointer = pointers.get(PointerType.center);
        previewCoordinate.setX(functionKeyWidth);
        kPreviewCenterPointer.setPreviewPosition(previewCoordinate);

    }

    /**
     * Sets the hand to a specific state
     *
     * @param kHandState the state to set the hand to
     */
    public void setState(final HandState kHandState) {

        state = kHandState;
    }

    /**
     * Moves the pointer to a new position, shifting the key slices as needed
     *
     * @param kShiftCenter the direction the the pointer is being moved. Center
     *        means it's being shifted to the center's position, edge means it's
     *        being shifted left or right.
     *
     * @param kPointerType the pointer being asked to shift.
     *
     * @param kTouchCoordinate the coordinates to move the pointer to.
     *
     * @return the key select data resulting from the new pointer position
     */
    private KeySelect shiftPointer(final boolean kShiftCenter, final PointerType kPointerType,
            final Coordinate kTouchCoordinate) {

        KeySelect keySelect = null;

        final Pointer kPointer = pointers.get(kPointerType);

        // If the pointer is currently not in use, initialize it with the given
        // touch coordinates
        if (!kPointer.isDown()) {

            keySelect = initializePointer(kPointerType, kTouchCoordinate);
        } else {

            PointerType centerPointer = null;
            PointerType edgePointer = null;

            // Setup a shift into the center
            if (kShiftCenter) {
                if (type.equals(HandType.left)) {
                    centerPointer = kPointerType.toRight();
                    edgePointer = kPointerType.toLeft();
                } else if (type.equals(HandType.right)) {
                    centerPointer = kPointerType.toLeft();
                    edgePointer = kPointerType.toRight();
                }

                // Setup a shift away from the center
            } else {
                if (type.equals(HandType.left)) {
                    centerPointer = kPointerType.toLeft();
                    edgePointer = kPointerType.toRight();
                } else if (type.equals(HandType.right)) {
                    centerPointer = kPointerType.toRight();
                    edgePointer = kPointerType.toLeft();
                }
            }

            // Store the position of the current pointer for the pointer shift
            final TouchArea kPointerArea = kPointer.getKey(PointerKey.zero).getArea();
            final Coordinate kPointerPosition = kPointerArea.getCenter();

            // Perform the new pointer initialization; a rejected touch leaves the pointers as
            // they are
            if (initializePointer(kPointerType, kTouchCoordinate) == null) {
                return keySelect;
            }

            // If the shift cannot be executed due to edge configurations,
            // attempt to reverse the shift to create the new finger position
            if (centerPointer == null) {

                keySelect = shiftPointer(!kShiftCenter, edgePointer, kPointerPosition);

            } else {

                // Execute the new pointer positioning as requested
                keySelect = shiftPointer(kShiftCenter, centerPointer, kPointerPosition);
            }
        }

        return keySelect;
    }

    /**
     * Shift the pointers to accommodate a new finger position
     *
     * @param kOutsidePointer if the new pointer is being added outside the
     *        closest pointer
     * @param kPointer the closest pointer
     * @param kCenterPointer the adjacent pointer to the center of the keyboard
     * @param kEdgePointer the adjacent pointer to the edge of the keyboard
     * @param kTouchCoordinate the new touch coordinates of the last finger
     * 
     * @return the key select data resulting from the new touch initialization
     *         sequence
     */
    private KeySelect shiftPointers(final boolean kOutsidePointer, final PointerType kPointer,
            final PointerType kCenterPointer, final PointerType kEdgePointer, final Coordinate kTouchCoordinate) {

        KeySelect keySelect = null;

        // New pointer being added is outside of the current allocated pointer
        if (kOutsidePointer) {

            // We have no where to shift our finger to as the edge pointer is
            // not available so execute a center shift (right finger goes to
            // left side of keyboard)
            if (kEdgePointer == null) {
                // The closest pointer is already outermost, so its finger is pushed inward and the
                // new touch takes its place.
                keySelect = shiftPointer(true, kPointer, kTouchCoordinate);

                // If the edge's adjacent pointer is unused, initialize it with
                // the new touch point and leave the closest pointer where it is
            } else if (!pointers.get(kEdgePointer).isDown()) {

                keySelect = initializePointer(kEdgePointer, kTouchCoordinate);
            } else {

                // Shift the closest pointer to the center (right finger goes to
                // right side of the keyboard)
                keySelect = shiftPointer(true, kPointer, kTouchCoordinate);
            }

            // New pointer being added between current pointers
        } else {

            // If a center pointer is available, shift it towards the center
            // to free up space for the new finger
            if (kCenterPointer != null) {
                // The centre-side neighbour receives the touch and its old finger cascades further
                // toward the centre.
                keySelect = shiftPointer(true, kCenterPointer, kTouchCoordinate);

                // Center and edge pointers cannot be scaled so we simply shift
                // the closest pointer towards the edge
            } else {
                keySelect = shiftPointer(false, kPointer, kTouchCoordinate);
            }
        }

        return keySelect;
    }

    /**
     * Checks if the given touch point is inside any keyboard are in the hand
     *
     * @param kKeyboardStatus The keyboard status containing editable text and
     *        function key status
     * @param kTouchCoordinate The coordinate of the touch point
     *
     * @return the key selected by the touch point in the hand. Null if there's
     *         no selection
     */
    public KeySelect isInArea(final KeyboardStatus kKeyboardStatus, final Coordinate kTouchCoordinate) {

        KeySelect keySelect = null;

        // Check all the hand's pointers
        for (final PointerType kPointerType : pointers.keySet()) {
            final Pointer kPointer = pointers.get(kPointerType);

            // Check each pointer areas to see if they are being touched
            final KeySelect kPointerKeySelect = kPointer.isInArea(kKeyboardStatus, kTouchCoordinate);

            // Tag the selection with the pointer that produced it
            if (kPointerKeySelect != null) {

                kPointerKeySelect.setPointer(kPointerType);
            }
            // Selections of key zero outside an extended area win at once and end the search;
            // slices and extended areas are weighed against one another.
            if (kPointerKeySelect == null) {

                // No keys were pressed

            } else {

                // If two keys are available for selection, check their key
                // type and priority. We give priority to center keys vs. an
                // extended slice
                if (kPointerKeySelect.isExtendedArea()
                        || !kPointerKeySelect.getPointerKey().equals(PointerKey.zero)) {

                    // If there is no selection, store the current one...
                    if (keySelect == null) {

                        keySelect = kPointerKeySelect;
                    } else {

                        // The current selection is an external area and the
                        // temporary selection isn't, choose the temporary
                        if (keySelect.isExtendedArea() && !kPointerKeySelect.isExtendedArea()) {
                            keySelect = kPointerKeySelect;
                        } else if (keySelect.isExtendedArea() && kPointerKeySelect.isExtendedArea()) {

                            // Both selections are external areas, find the
                            // closest key to the center
                            final float kCurrentDistance = distanceToAreaCenter(keySelect, kTouchCoordinate);
                            final float kTempDistance = distanceToAreaCenter(kPointerKeySelect,
                                    kTouchCoordinate);

                            if (kTempDistance < kCurrentDistance) {
                                keySelect = kPointerKeySelect;
                            }

                        }

                    }
                } else {
                    keySelect = kPointerKeySelect;
                    break;
                }
            }

        }

        // Update the hand type of the selection
        if (keySelect != null) {
            keySelect.setHand(type);
        }

        return keySelect;
    }

    /**
     * Finds the distance a point has with the center of an area.
     *
     * @param kKeySelect The id of the key that asked for the distance.
     * @param kTouchCoordinate The position of the point.
     *
     * @return The distance between the point and the center of the area.
     */
    public float distanceToAreaCenter(final KeySelect kKeySelect, final Coordinate kTouchCoordinate) {

        final Pointer kPointer = pointers.get(kKeySelect.getPointer());
        return kPointer.distanceToAreaCenter(kKeySelect, kTouchCoordinate);
    }

    /**
     * Returns if the area has been marked active
     *
     * @param kKeySelect The id of the key being check
     *
     * @return true if the area is active
     */
    public boolean isKeyActive(final KeySelect kKeySelect) {

        final Pointer kPointer = pointers.get(kKeySelect.getPointer());
        return kPointer.getKey(kKeySelect.getPointerKey()).getArea().isAreaActive();
    }

    /**
     * Returns if the area has been pressed by the user
     *
     * @param kKeySelect The id of the key being check
     *
     * @return true if the key has been pressed
     */
    public boolean isKeyPressed(final KeySelect kKeySelect) {

        final Pointer kPointer = pointers.get(kKeySelect.getPointer());
        return kPointer.getKey(kKeySelect.getPointerKey()).getArea().isAreaPressed();
    }

    /**
     * Returns if the area has been selected by the user
     *
     * @param kKeySelect The id of the key being check
     *
     * @return true if the key has been selected
     */
    public boolean isKeySelected(final KeySelect kKeySelect) {

        final Pointer kPointer = pointers.get(kKeySelect.getPointer());
        return kPointer.getKey(kKeySelect.getPointerKey()).getArea().isAreaSelected();
    }

    /**
     * Marks an area has having been pressed. An area with pressed status means
     * the finger is still in contact with the screen but it might've left the
     * area.
     *
     * @param kKeySelect The id of the key being set to be pressed or not
     *        pressed
     * @param kPressed Whether the key is pressed or not
     */
    public void setKeyPressed(final KeySelect kKeySelect, final boolean kPressed) {

        if (kKeySelect != null && kKeySelect.isPointerKey()) {
            final Pointer kPointer = pointers.get(kKeySelect.getPointer());
            kPointer.setKeyPressed(kKeySelect, kPressed);
        }
    }

    /**
     * Calculates new pointer positions based on touch events
     *
     * @param kKeyboardStatus multiple selection states
     * @param kHandEncoding current hand encoding
     * @param kKeyboardModeChange if the keyboard mode has changed
     * @param kElapsedTime the time elapsed between the last hand update.
     *
     * @return Returns true if the slices have no more animations
     */
    public boolean update(final KeyboardStatus kKeyboardStatus, final HandEncoding kHandEncoding,
            final boolean kKeyboardModeChange, final long kElapsedTime) {

        boolean slicesStable = true;

        // Get the state of the keyboard encoding mode
        final boolean kStaticMode = keyboardSettings.isStaticModeEnabled();

        // Based on the touch events update the hand state to: inactive,
        // initialized, etc
        updateState(kStaticMode);

        // If staticMode is currently active, reset the inactive timers and
        // enable the slices for both hands
        if (kStaticMode) {
            inactiveTimer = 0;

            // If the hand is currently inactive, count down until it becomes
            // uninitialized and available for touch events again.
        } else if (state.equals(HandState.INACTIVE)) {

            // The countdown begins from the delay set while the hand was active, so both hands
            // reopen after the same delay.
            inactiveTimer -= kElapsedTime;

            if (inactiveTimer <= 0) {
                state = HandState.UNINITIALIZED;
                // The timer is rearmed here so the next inactive period counts down again from the
                // full delay.
                inactiveTimer = keyboardValues.getInactiveDelay();
            }

            // Set the inactive timer for the case where the user stops using
            // only one hand and that hand closes it slices. Then, if for
            // example, the other hand is dragged behind, the hand that has
            // closed its slices will also have its slices closed.
        } else {
            inactiveTimer = keyboardValues.getInactiveDelay();
        }

        // If the center pointer is up, we need all open slices to close
        final Pointer kCenterPointer = pointers.get(PointerType.center);
        final boolean kCenterPress = kCenterPointer.isDown();
        // Only an active hand whose centre finger lifted forces its side slices closed; the centre
        // pointer is never forced.
        final boolean kForceCloseSlices = (!kCenterPress && state.equals(HandState.ACTIVE));

        // Transform positions using details such as scale, translation
        // and affine position
        for (final PointerType kPointerType : pointers.keySet()) {

            // Make new slices and close or open existing ones to adjust to the
            // new finger count
            final EnumMap<PointerKey, String> kKeyContentMap = kHandEncoding.getKeyValues(kPointerType,
                    kKeyboardStatus.isUpperCase());
            Pointer kPointer = pointers.get(kPointerType);
            // All pointers are updated even after one reports unstable, so every animation
            // advances each frame.
            boolean kupdateStable = kPointer.update(kKeyboardStatus, state, kKeyContentMap,
                    kKeyboardModeChange, kPointerType.equals(PointerType.center) ? false : kForceCloseSlices,
                    kElapsedTime);
            if (!kupdateStable) {
                slicesStable = false;
            }
        }

        return slicesStable;
    }

    /**
     * Draws keyboard dynamic shadows.
     *
     * @param kCanvas The canvas to draw to.
     * @param kStyleSet The visual properties of keys.
     * @param kActiveKeys Whether to draw the shadows of active keys
     */
    public void drawShadows(final Canvas kCanvas, final StyleSet kStyleSet, final boolean kActiveKeys) {

        // Draw all the pointer shadows, all at once
        for (final PointerType kPointerType : pointers.keySet()) {
            final Pointer kPointer = pointers.get(kPointerType);
            kPointer.drawShadows(kCanvas, kStyleSet, kActiveKeys);
        }
    }

    /**
     * Draws keyboard dynamic keys.
     *
     * @param kCanvas The canvas to draw to.
     * @param kKeyboardStatus The keyboard status containing which function keys
     *        are active and which keys are editable.
     * @param kStyleSet The visual properties of keys.
     * @param kHandEncoding Contains the labels inside of all the keys.
     * @param kMainTextSize Text size for the center keys
     * @param kSecondaryTextSize The text size used for secondary labels
     * @param kDrawActiveKeys Whether to draw active keys
     */
    public void drawPointerKeys(final Canvas kCanvas, final KeyboardStatus kKeyboardStatus,
            final StyleSet kStyleSet, final HandEncoding kHandEncoding, final float kMainTextSize,
            final float kSecondaryTextSize, final boolean kDrawActiveKeys) {

        // Draw slices
        final PointerType[] kPointerTypes = {PointerType.center, PointerType.left, PointerType.right};
        for (final PointerType kPointerType : kPointerTypes) {

            // Get the contents of the key
            final EnumMap<PointerKey, KeyValues> kKeyContentMap = kHandEncoding.getKeyValues(kPointerType);
            final Pointer kPointer = pointers.get(kPointerType);
            kPointer.drawSlices(kCanvas, kKeyContentMap, kStyleSet, kMainTextSize, kSecondaryTextSize,
                    kKeyboardStatus.isUpperCase(), kDrawActiveKeys);
        }

        // Draw center (so that other pointers never draw over the center)
        for (final PointerType kPointerType : kPointerTypes) {

            // Get the contents of the key
            final EnumMap<PointerKey, KeyValues> kKeyContentMap = kHandEncoding.getKeyValues(kPointerType);
            final Pointer kPointer = pointers.get(kPointerType);
            kPointer.drawCenter(kCanvas, kKeyContentMap, kStyleSet, kMainTextSize, kSecondaryTextSize,
                    kKeyboardStatus.isUpperCase(), kDrawActiveKeys);
        }

        // Draw a guide to mark where the pointer that is currently not being
        // used is located
        drawPointerGuides(kCanvas, kKeyboardStatus, kStyleSet);
    }

    /**
     * Draws circular guides to mark where unused pointers are going to be
     * activated
     *
     * @param kCanvas The canvas to draw to
     * @param kKeyboardStatus Contains keyboard state and statuses
     * @param kStyleSet The set of styles being used for drawing the keyboard
     */
    private void drawPointerGuides(final Canvas kCanvas, final KeyboardStatus kKeyboardStatus,
            final StyleSet kStyleSet) {

        if (!keyboardSettings.isStaticModeEnabled() && !kKeyboardStatus.getKeyboardState().isPreviewEnabled()) {

            // Loop through all the hand pointers, and if there are open pointers
            // draw their initialization guide
            final boolean kHandUninitialized = state.equals(HandState.UNINITIALIZED);
            for (final PointerType kPointerType : pointers.keySet()) {

                final Pointer kPointer = pointers.get(kPointerType);
                // Relies on key zero's area being a CircleArea; another area type would throw
                // ClassCastException.
                final CircleArea kInitializer = (CircleArea) kPointer.getKey(PointerKey.zero).getArea();

                // If the pointer is pressed
                if (kPointer.isDown()) {

                    // If the hand is uninitialized, find if adjacent pointers
                    // are being used
                    if (kHandUninitialized) {

                        // Check if adjacent pointers are being used
                        final PointerType kRightPointerType = kPointerType.toRight();
                        final PointerType kLeftPointerType = kPointerType.toLeft();

                        // If the pointer to the right or left is not down,
                        // draw its initialization guide
                        if (kRightPointerType != null && !pointers.get(kRightPointerType).isDown()) {
                            kInitializer.drawGuide(kCanvas, kStyleSet.getPointerStyle());
                        } else if (kLeftPointerType != null && !pointers.get(kLeftPointerType).isDown()) {
                            kInitializer.drawGuide(kCanvas, kStyleSet.getPointerStyle());
                        }

                    }
                }
            }
        }
    }

    /**
     * Gets the smallest maximum text size among all the pointers
     *
     * @param kKeyboardStatus The keyboard status (use upper case or not, current
     *        function states)
     * @param kHandEncoding The current encoding for the keys.
     * @param kStyleSet The style set to be used.
     * @param kMainLabels Get labels main or secondary size
     * @return the maximum text size that the pointers can accommodate
     */
    public float getMaxTextSize(final KeyboardStatus kKeyboardStatus, final HandEncoding kHandEncoding,
            final StyleSet kStyleSet, final boolean kMainLabels) {

        float maxTextSize = 0;

        // Loop through all the pointers and find the smallest maximum text size
        // among all of them. That is the size that the text used for all keys
        // will have to be.
        for (final PointerType kPointerType : pointers.keySet()) {

            final EnumMap<PointerKey, KeyValues> kKeyContentMap = kHandEncoding.getKeyValues(kPointerType);
            final Pointer kPointer = pointers.get(kPointerType);
            final float kMaxTextSize = kPointer.getMaxTextSize(kKeyboardStatus, kKeyContentMap, kStyleSet,
                    kMainLabels);

            // If a maximun text size was found
            if (!(kMaxTextSize == 0)) {

                // If no smallest text size has been stored, save the current
                // one. Otherwise, compare it to the stored test
                if (((maxTextSize == 0)) || (kMaxTextSize < maxTextSize)) {
                    maxTextSize = kMaxTextSize;
                }
            }
        }
        return maxTextSize;
    }

    /**
     * Checks if the inner finger slices are closed
     *
     * @return true if the inner finger slices are closed
     */
    public boolean innerPointerSlicesClosed() {

        final PointerType kInnerPointer = HandUtils.getInnerPointer(type);
        Pointer pointer = pointers.get(kInnerPointer);
        return (!pointer.areSlicesOpen());

    }

    /**
     * Updates the state of the hand: uninitialized, trying to initialize,
     * active or inactive.
     *
     * @param kStaticMode Whether swype mode is currently in use and not
     *        typing mode.
     * @return the state of the hand
     */
    public HandState updateState(final boolean kStaticMode) {

        // Loop through all the pointers for the keyboard
        int fingerCount = 0;

        // If static mode is on, check all pointers and make hand state
        // active if any pointer is active and inactive if none are active
        if (kStaticMode) {
            // Static mode clears the timer so the hand never waits in the countdown before
            // accepting touches.
            inactiveTimer = 0;

            // Count how many fingers are pressed
            for (final PointerType kPointerType : pointers.keySet()) {
                final Pointer kPointer = pointers.get(kPointerType);
                if (kPointer.isDown()) {

                    ++fingerCount;
                }
            }

            // If no pointers are active, make the hand inactive
            if (fingerCount <= 0) {
                state = HandState.INACTIVE;

                // If there is a pointer keep the hand active
            } else {
                state = HandState.ACTIVE;
            }

            // If static mode is not in use, count the used pointers to
            // establish the hand state
        } else {

            final int kPointerCount = pointers.size();

            // Keep the hand uninitialized until all its pointers have been
            // assigned touch points
            if (state.equals(HandState.UNINITIALIZED)) {

                for (final PointerType kPointerType : pointers.keySet()) {
                    final Pointer kPointer = pointers.get(kPointerType);
                    if (!kPointer.isDown()) {
                        // The hand stays UNINITIALIZED until every pointer is down, so
                        // assignPointer keeps accepting touches until then.
                        return state;
                    }
                }
                state = HandState.INITIALIZED;

                // If the hand is initialized or active we need to check the
                // number of used pointers to figure out hand state
            } else {

                // Let's check how many pointers are free
                for (final PointerType kPointerType : pointers.keySet()) {
                    final Pointer kPointer = pointers.get(kPointerType);
                    if (!kPointer.isDown()) {
                        ++fingerCount;
                    }
                }

                // If no pointers are active, make the hand inactive
                if (fingerCount == kPointerCount) {
                    state = HandState.INACTIVE;

                    // If there are pointers still free, we're waiting for more
                    // touch points
                } else if (fingerCount > 0 && fingerCount < kPointerCount) {
                    state = HandState.ACTIVE;

                    // All the pointers are in use
                } else {
                    state = HandState.INITIALIZED;
                }
            }
        }

        return state;
    }

    /**
     * Returns if the hand is currently active and using touch points
     *
     * @return true if the hand is active and using touch points
     */
    public boolean isHandActive() {

        // A hand can be in use if it is not currently uninitialized or inactive
        return !(state.equals(HandState.UNINITIALIZED) || state.equals(HandState.INACTIVE));
    }
}
