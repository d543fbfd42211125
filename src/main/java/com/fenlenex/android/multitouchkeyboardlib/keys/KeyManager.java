package com.fenlenex.android.multitouchkeyboardlib.keys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.ViewConfiguration;

import com.fenlenex.android.multitouchkeyboardlib.encoding.HandEncoding;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding;
import com.fenlenex.android.multitouchkeyboardlib.hand.Hand;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandState;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandUtils;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.pointer.Pointer;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.BeveledRectArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.OvalArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.RadialArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.SliceArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchArea;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.TouchAreaState;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.controllers.TouchAreaController;
import com.fenlenex.android.multitouchkeyboardlib.toucharea.style.StyleSet;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

import java.util.EnumMap;
import java.util.Iterator;

/**
 * The KeyManager is the key/button management subsystem for the View. It
 * maintains all button state, calculated in this class, and updates the
 * TouchAreas based on input from the active pointers on the View.
 */
public class KeyManager {
    /**
     * Sentinel for lastTappedTime meaning no pending first tap; lifted times are expected to be
     * non-negative, so they never equal it.
     */
    static final private long UNSET_VALUE = -1L;
    /**
     * Second lifts under 100 ms after the first are not treated as a double tap.
     */
    static final private long MIN_DOUBLE_TAP_DURATION = 100L;
    /**
     * The upper bound adds the platform double tap timeout and tap timeout, because liftedTime is
     * measured at lift and each tap may be held down before it is released.
     */
    static final private long MAX_DOUBLE_TAP_DURATION = ViewConfiguration.getDoubleTapTimeout() + ViewConfiguration.getTapTimeout();

    private EnumMap<HandType, Hand> hands = null;
    private KeyboardValues keyboardValues = null;
    private KeyboardSettings keyboardSettings = null;
    private KeyboardEncoding keyboardEncoding = null;
    private FunctionKeyManager functionKeyManager = null;
    private GlobalKeyManager globalKeyManager = null;
    private TutorialManager tutorialManager = null;
    private CommandManager commandManager = null;
    private KeyboardStatus keyboardStatus = null;
    protected StyleSet defaultStyle = null;
    private HandType activeHand = null;
    private KeySelect lastTappedKey = null;
    private long lastTappedTime = UNSET_VALUE;
    private boolean resetOnNextTap = false;

    /**
     * The constructor create all of the keys in the buttons panel.
     *
     * @param context The context for the View.
     * @param attributes The typed array from the View.
     * @param keyboardValues The set of values determining key/button layout for
     * KeyboardValues class.
     * @param keyboardSettings The set of values determining keyboard behavior
     * from KeyboardSettings class.
     * @param keyboardStatus The KeyboardStatus object for the View.
     */
    public KeyManager(Context context, TypedArray attributes,
            KeyboardValues keyboardValues, KeyboardSettings keyboardSettings,
            KeyboardStatus keyboardStatus)
    {
        this.keyboardSettings = keyboardSettings;
        this.keyboardValues = keyboardValues;

        this.defaultStyle = StyleSet.createDefaultSet(attributes);
        this.keyboardStatus = keyboardStatus;

        commandManager = new CommandManager(context, keyboardValues);
        functionKeyManager = new FunctionKeyManager(keyboardValues,
                keyboardSettings, commandManager, context);

        boolean singleHand = keyboardValues.isSingleHandLayout();

        hands = new EnumMap<HandType,Hand>(HandType.class);

        if (singleHand) {
            // Create single Hand for single hand layout
            Hand hand = new Hand(keyboardValues, keyboardSettings, HandType.right);
            hands.put(HandType.right, hand);
        } else {
            // Create left and right hand sets
            for (HandType handType : HandType.values()) {
                Hand hand = new Hand(keyboardValues, keyboardSettings, handType);
                hands.put(handType, hand);
            }
        }

        globalKeyManager = new GlobalKeyManager(keyboardValues, keyboardSettings, commandManager);

        if (keyboardValues.isTutorialEnabled()) {
            tutorialManager = new TutorialManager(context, defaultStyle,
                    keyboardValues, keyboardSettings);
            tutorialManager.loadState(context, keyboardValues);
        }
    }

    public KeyboardEncoding getKeyboardEncoding() {
        return keyboardEncoding;
    }

    public void setKeyboardEncoding(KeyboardEncoding keyboardEncoding) {
        this.keyboardEncoding = keyboardEncoding;
    }

    public KeyboardValues getKeyboardValues() {
        return keyboardValues;
    }

    public FunctionKeyManager getFunctionKeyManager() {
        return functionKeyManager;
    }

    public GlobalKeyManager getGlobalKeyManager() {
        return globalKeyManager;
    }

    public KeyboardStatus getKeyboardStatus() {
        return keyboardStatus;
    }

    public void setKeyboardStatus(KeyboardStatus keyboardStatus) {
        this.keyboardStatus = keyboardStatus;
    }

    public StyleSet getDefaultStyle() {
        return defaultStyle;
    }

    public TutorialManager getTutorialManager() {
        return tutorialManager;
    }

    /**
     * Create or remove the tutorial manager, loading or saving its state.
     *
     * @param context The context for the View
     * @param tutorialEnabled True to enable the tutorial
     */
    public void setTutorialEnabled(Context context, boolean tutorialEnabled) {
        // Saving happens before the manager is dropped, so a later enable reloads the tutorial's
        // progress.
        if(tutorialEnabled && tutorialManager == null) {
            tutorialManager = new TutorialManager(context, defaultStyle, keyboardValues, keyboardSettings);
            tutorialManager.loadState(context, keyboardValues);
        }
        else if(!tutorialEnabled && tutorialManager != null) {
            tutorialManager.saveState(context, keyboardValues);
            tutorialManager = null;
        }
    }

    public void setCommandManager(CommandManager commandManager) {
        this.commandManager = commandManager;
    }


    /**
     * Set the height and width of the buttons panel and initialize the
     * individual Button objects.
     *
     * @param keyboardStatus The keyboard status for the activity
     * @param width The width of the view panel.
     * @param height The height of the view panel.
     */
    public void setScreenSize(KeyboardStatus keyboardStatus, int width,
            int height)
    {
        for (HandType handType : hands.keySet()) {

            Hand hand = hands.get(handType);
            hand.setPosition(height, width);
        }
    }

    /**
     * Test all of the hands to see if a screen position is in a key of the
     * hand's primary or alternate panel.
     *
     * @param coord The position on the screen to test
     * @return The KeySelect for the key at the position
     */
    public KeySelect isInKey(Coordinate coord) {
        KeySelect pressedKey = null;
        KeySelect selectInfo = null;

        // Test each Hand for a key in the area
        for (HandType handType : hands.keySet()) {

            Hand hand = hands.get(handType);
            selectInfo = hand.isInArea(keyboardStatus, coord);

            if (selectInfo != null) {
                // The active hands are set on every candidate so that its equals and distance
                // checks see the current state; the final winner is set again at the end because
                // it may have come from the function or global managers.
                selectInfo.setActiveHands(keyboardStatus.getActiveHands());
            }

            // No area found in this hand
            if (selectInfo == null) {
                continue;
            }

            // A non-extended hit on the zero key returns at once and skips all remaining hands,
            // the function keys and the global keys.
            if (!selectInfo.isExtendedArea()
                    && selectInfo.getPointerKey().equals(PointerKey.zero))
            {
                return selectInfo;
            }

            // Found an area, just pick one if no areas previous
            if (pressedKey == null) {
                pressedKey = selectInfo;
            }

            // A shape area prevails over an extended area.
            else if (pressedKey.isExtendedArea()
                    && !selectInfo.isExtendedArea())
            {
                pressedKey = selectInfo;
            }

            // If both are extended areas, use the one with the closest center point
            else if (selectInfo.isExtendedArea() && pressedKey.isExtendedArea())
            {
                float pkDist = distanceToKeyCenter(pressedKey, coord);
                float siDist = distanceToKeyCenter(selectInfo, coord);

                if (siDist < pkDist) {
                    pressedKey = selectInfo;
                }
            }
        }

        // Ignore an extended area if its Hand is uninitialized.
        if (pressedKey != null && pressedKey.isExtendedArea()) {
            Hand hand = hands.get(pressedKey.getHand());

            // An extended hit on an uninitialized hand is dropped, so function and global keys
            // below can still claim the position.
            if (hand.getState() == HandState.UNINITIALIZED) {
                pressedKey = null;
            }
        }

        // Check if not found or only found an extended area.
        if (pressedKey == null || pressedKey.isExtendedArea()) {

            // Now test the function key set for an area
            selectInfo = functionKeyManager.isInArea(keyboardStatus, coord);

            if (selectInfo != null) {
                pressedKey = selectInfo;
            }
        }

        // Check if not found or only found an extended area.
        if (pressedKey == null || pressedKey.isExtendedArea()) {

            // Now test the global keys
            selectInfo = globalKeyManager.isInKey(keyboardStatus, coord);

            if (selectInfo != null) {
                pressedKey = selectInfo;
            }
        }

        // Set active hands for the key select object
        if (pressedKey != null) {
            pressedKey.setActiveHands(keyboardStatus.getActiveHands());
        }

        return pressedKey;
    }

    /**
     * Get the distance between the screen position and the center point of
     * the key.
     *
     * @param keySelect The key to find the center of
     * @param screenPos The position to test for a distance
     * @return The distance in pixels from the position to the center of the key
     */
    public float distanceToKeyCenter(KeySelect keySelect, Coordinate screenPos)
    {
        Hand hand = hands.get(keySelect.getHand());
        return hand.distanceToAreaCenter(keySelect, screenPos);
    }

    /**
     * Set the pressed state for the key that was touched.
     *
     * @param keySelect The key that was touched
     * @param keyboardStatus The keyboardStatus for the keyboard
     * @param pressed The pressed state of the key
     */
    public void setKeyPressed(KeySelect keySelect,
            KeyboardStatus keyboardStatus, boolean pressed)
    {
        // Notify that key was touched while already selected (touch and touch again without lifting)
        if(keySelect != null) {
            // A press on the last tapped key while it is still selected arms resetOnNextTap, so
            // the next tap on that key cancels double tap tracking instead of completing a double
            // tap.
            if(isKeySelected(keySelect) && lastTappedKey != null && lastTappedKey.equals(keySelect)) {
                resetOnNextTap = true;
            }

            // A global key may also be a function key, so this is a separate if and both managers
            // can receive the press; anything that is not a function key goes to its hand.
            if (keySelect.isGlobalKey()) {
                globalKeyManager.setKeyPressed(keySelect, pressed);
            }

            if (keySelect.isFunctionKey()) {
                functionKeyManager.setKeyPressed(keySelect, keyboardStatus, pressed);
            } else {
                Hand hand = hands.get(keySelect.getHand());

                if (hand != null) {
                    hand.setKeyPressed(keySelect, pressed);
                }
            }
        }
    }

    /**
     * Get the drawn state
     *
     * @param keySelect The key select object
     * @return The state is true active, false otherwise
     */
    public boolean isKeyActive(KeySelect keySelect) {
        boolean active = false;

        if (keySelect.isGlobalKey()) {
            active = globalKeyManager.isKeyActive(keySelect);
        } else if (keySelect.isFunctionKey()) {
            active = functionKeyManager.isKeyActive(keySelect);
        } else if (keySelect.isPointerKey()) {
            Hand hand = hands.get(keySelect.getHand());

            if (hand != null) {
                active = hand.isKeyActive(keySelect);
            }
        }

        return active;
    }

    /**
     * Get the depressed state
     *
     * @param keySelect The key select object
     * @return The state is true for depressed, false otherwise
     */
    public boolean isKeyPressed(KeySelect keySelect) {
        boolean pressed = false;

        if (keySelect.isGlobalKey()) {
            pressed = globalKeyManager.isKeyPressed(keySelect);
        } else if (keySelect.isFunctionKey()) {
            pressed = functionKeyManager.isKeyPressed(keySelect);
        } else if (keySelect.isPointerKey()) {
            Hand hand = hands.get(keySelect.getHand());

            if (hand != null) {
                pressed = hand.isKeyPressed(keySelect);
            }
        }

        return pressed;
    }

    /**
     * Get the select state of a key
     *
     * @param keySelect The key select object
     * @return The true if key is selected.
     */
    public boolean isKeySelected(KeySelect keySelect) {
        boolean selected = false;

        if (keySelect.isGlobalKey()) {
            selected = globalKeyManager.isKeySelected(keySelect);
        } else if (keySelect.isFunctionKey()) {
            selected = functionKeyManager.isKeySelected(keySelect);
        } else if (keySelect.isPointerKey()) {
            Hand hand = hands.get(keySelect.getHand());

            if (hand != null) {
                selected = hand.isKeySelected(keySelect);
            }
        }

        return selected;
    }

    /**
     * Assign a Pointer from the hand the TouchEvent is in to the
     * TouchEvent, based on the hand barrier on each side of the view.
     *
     * @param coord The screen position of the TouchEvent
     * @return The Pointer object or null if none found
     */
    public KeySelect assignPointer(Coordinate coord) {
        KeySelect keySelect = null;

        // The hand barrier is a fraction of the view width measured from each edge. With a width
        // of 1000 and a barrier of 0.4, x below 400 goes to the left hand and x above 600 to the
        // right. The middle band gets no pointer, and a single hand layout has no left hand.
        if (coord.getX() < keyboardValues.getViewWidth() * keyboardValues.getHandBarrier()
                && hands.get(HandType.left) != null)
        {
            keySelect = hands.get(HandType.left).assignPointer(coord);
        } else if (coord.getX() > keyboardValues.getViewWidth()
                - keyboardValues.getViewWidth() * keyboardValues.getHandBarrier()
                && hands.get(HandType.right) != null)
        {
            keySelect = hands.get(HandType.right).assignPointer(coord);
        }

        return keySelect;
    }

    /**
     * Update the state of the keys, called before drawing.
     *
     * @param keyboardStatus The current status of the keyboard and cursor
     * @param keyboardModeChange True if the keyboard mode changed
     * @param elapsedTime The elapsed time in milliseconds
     *
     * @return True if all keys are stable.
     */
    public boolean update(KeyboardStatus keyboardStatus,
            boolean keyboardModeChange, long elapsedTime)
    {
        // Update the selected function keys from the previous status
        functionKeyManager.updateSelectedKeys(
                this.keyboardStatus, keyboardStatus);
        this.keyboardStatus = keyboardStatus;

        // The currently selected hand
        HandType selectedHand = keyboardStatus.getSelectedHand();

        boolean stable = true;

        EnumMap<HandType, HandEncoding> handEncodings = getHandEncodings(keyboardStatus);

        // Update each hand and track the hand whose inner slices opened
        for (HandType handType : hands.keySet()) {
            Hand hand = hands.get(handType);

            HandEncoding handEncoding = handEncodings.get(handType);

            // A single hand layout keeps only the right hand, so that hand draws the encoding of
            // the currently selected hand.
            if (keyboardValues.isSingleHandLayout()) {
                handEncoding = handEncodings.get(selectedHand);
            }

            // The active hand is the last hand whose inner slices went from closed to open during
            // this update; innerPointerCollisions later uses it to decide which hand keeps its
            // slices.
            boolean innerStable = hand.innerPointerSlicesClosed();
            boolean stableHand = hand.update(keyboardStatus,
                    handEncoding, keyboardModeChange, elapsedTime);

            if (!stableHand)
                stable = false;

            boolean innerClosed = hand.innerPointerSlicesClosed();

            if (!innerClosed && innerStable)
                activeHand = handType;
        }

        // Update the function key display states
        boolean stableFunction = functionKeyManager.update(hands, keyboardStatus,
                keyboardModeChange, elapsedTime);

        if (!stableFunction)
            stable = false;

        boolean stableGlobal = globalKeyManager.update(keyboardStatus,
                keyboardModeChange, elapsedTime, hands);

        // The tutorial updates after the hands and function keys, so it sees their states for this
        // frame. Its update does not change the stability result.
        if (tutorialManager != null) {
            tutorialManager.update(this, keyboardStatus,
                    keyboardModeChange, elapsedTime);
        }

        if (!stableGlobal)
            stable = false;

        return stable;
    }

    /**
     * Do the complete drawing of the buttons and any tutorial overlays for
     * the View.
     *
     * @param canvas The Android canvas object for the View
     */
    public void draw(Canvas canvas) {
        if (tutorialManager != null) {
            tutorialManager.drawBeforeKeys(canvas);
        }

        HandType selectedHand = keyboardStatus.getSelectedHand();

        EnumMap<HandType, HandEncoding> handEncodings = getHandEncodings(keyboardStatus);

        // The main label size is the smallest positive maximum size reported by any hand, starting
        // from the configured maximum and clamped to the minimum below. A size of 0 is ignored.
        float mainTextSize = keyboardValues.getMaxKeyTextSize();

        // Calculate the keylabel text size for each hand
        for (HandType handType : hands.keySet()) {
            HandEncoding handEncoding = handEncodings.get(handType);

            if (keyboardValues.isSingleHandLayout()) {
                handEncoding = handEncodings.get(selectedHand);
            }

            Hand hand = hands.get(handType);
            float handMainTextSize = hand.getMaxTextSize(keyboardStatus,
                    handEncoding, defaultStyle, false);

            // Save the smallest text size to use in drawing
            if (handMainTextSize > 0f && handMainTextSize < mainTextSize) {
                mainTextSize = handMainTextSize;
            }
        }

        float minTextSize = keyboardValues.getMinTextSize();

        // Don't go beyond the minimum text size for any button
        if (mainTextSize < minTextSize) {
            mainTextSize = minTextSize;
        }

        // Alternate labels are drawn at half the main size; for example, a 40 px main size gives
        // 20 px alternates.
        float layoutRatio = 0.5f;
        float altTextSize = mainTextSize * layoutRatio;

        float[] functionSizeValues = functionKeyManager.getMaxLabelSizes(keyboardStatus, defaultStyle);
        float[] globalSizeValues = globalKeyManager.getMaxLabelSizes(keyboardStatus, defaultStyle);

        // Index 0 is a float text size and index 1 is cast to int. Only the global sizes are
        // lowered to a smaller positive function size; the function sizes are not lowered to
        // match.
        if (globalSizeValues[0] > 0 && functionSizeValues[0] > 0)
        {
            // The smaller size prevails
            if (functionSizeValues[0] < globalSizeValues[0])
                globalSizeValues[0] = functionSizeValues[0];
        }

        if (globalSizeValues[1] > 0 && functionSizeValues[1] > 0)
        {
            // The smaller size prevails
            if (functionSizeValues[1] < globalSizeValues[1])
                globalSizeValues[1] = functionSizeValues[1];
        }

        boolean[] pointerPasses = {
                false, // Draw inactive
                true   // Draw active
        };

        // First pass draw inactive items, then draw active over
        for(boolean active : pointerPasses) {
            if (keyboardSettings.isShadowsEnabled()) {
                globalKeyManager.drawShadows(canvas, defaultStyle, active);
                functionKeyManager.drawShadows(canvas, defaultStyle, active);
            }

            globalKeyManager.draw(canvas, keyboardStatus, defaultStyle,
                    globalSizeValues[0], (int) globalSizeValues[1], active);

            functionKeyManager.draw(canvas, keyboardStatus, defaultStyle,
                    functionSizeValues[0], (int) functionSizeValues[1], active);

            for (HandType hand : hands.keySet()) {
                HandEncoding handEncoding = handEncodings.get(hand);

                if (keyboardValues.isSingleHandLayout()) {
                    handEncoding = handEncodings.get(selectedHand);
                }

                hands.get(hand).drawPointerKeys(canvas, keyboardStatus, defaultStyle,
                        handEncoding, mainTextSize, altTextSize, active);
            }
        }

        if (tutorialManager != null) {
            tutorialManager.drawAfterKeys(canvas);
        }
    }

    /**
     * Get all the Hand encoding set objects.
     *
     * @param keyboardStatus The keyboard status object for the activity view
     * @return The EnumMap of Hand encoding objects for the hands
     */
    private EnumMap<HandType, HandEncoding> getHandEncodings(KeyboardStatus keyboardStatus)
    {
        boolean shouldSwapHand = keyboardStatus.shouldSwapHand();
        boolean mainSet = keyboardStatus.isMainSet();

        // Create a map of the Hand encodings
        EnumMap<HandType, HandEncoding> handEncodings =
                new EnumMap<HandType, HandEncoding>(HandType.class);

        // The hand encoding objects for each hand type
        for (HandType hand : HandType.values()) {

            // The keyboard encoding may not be initialized yet, but
            // it must be valid to run this loop.
            if (keyboardEncoding == null)
                break;

            HandEncoding handEncoding = null;

            if (shouldSwapHand) {
                handEncoding = getSwappedHand(hand, mainSet);

                // In single hand layouts, an empty encoding falls back to the other hand in either
                // direction, so the one drawn hand still has keys.
                if (keyboardValues.isSingleHandLayout() && handEncoding.isEmpty()) {
                    handEncoding = keyboardEncoding.getHandEncoding(hand, mainSet);
                }
            } else {
                handEncoding = keyboardEncoding.getHandEncoding(hand, mainSet);

                if (keyboardValues.isSingleHandLayout() && handEncoding.isEmpty()) {
                    handEncoding = getSwappedHand(hand, mainSet);
                }
            }

            handEncodings.put(hand, handEncoding);
        }

        return handEncodings;
    }

    /**
     * Get the hand encoding for the opposite hand.
     *
     * @param handType The hand to return values for
     * @param keySet The key set to choose
     * @return The hand encoding set object for a hand
     */
    private HandEncoding getSwappedHand(HandType handType, boolean keySet) {
        // Any hand type other than left maps to left.
        HandType swappedHand;
        if (handType.equals(HandType.left)) {
            swappedHand = HandType.right;
        } else {
            swappedHand = HandType.left;
        }

        return keyboardEncoding.getHandEncoding(swappedHand, keySet);
    }

    /**
     * Get the number of pointers down in the hand for the view.
     *
     * @param handType The hand to check
     * @return The number of pointers currently down for the hand
     */
    public int pointersDown(HandType handType) {
        return hands.get(handType).pointersDown();
    }

    /**
     * Get the down state of the Pointer for the hand
     *
     * @param handType The hand of the pointer
     * @param pointerType The pointer to check
     * @return The down state of the Pointer
     */
    public boolean isPointerDown(HandType handType, PointerType pointerType) {
        Hand hand = hands.get(handType);
        Pointer pointer = hand.getPointer(pointerType);

        return pointer.isDown();
    }

    /**
     * Check if any of the button layers have collided and close off one
     * of the button elements.
     *
     * @param keyboardStatus The keyboard status information for the keyboard
     */
    public void checkButtonCollisions(KeyboardStatus keyboardStatus) {
        innerPointerCollisions(keyboardStatus);

        // Check all hands for collisions
        for (HandType handType : hands.keySet()) {
            checkHandCollisions(handType, keyboardStatus);
        }
    }

    /**
     * Check the hand for button collisions.
     *
     * @param handType The hand to check
     * @param keyboardStatus The keyboard status for the activity
     */
    private void checkHandCollisions(HandType handType,
            KeyboardStatus keyboardStatus)
    {
        Hand hand = hands.get(handType);
        HandState state = hand.getState();

        // Uninitialized or inactive hands, and any hand while the preview is enabled, are not
        // checked for collisions.
        if (state.equals(HandState.UNINITIALIZED) || state.equals(HandState.INACTIVE)) {
            return;
        }

        // Skip while the preview is enabled
        if (keyboardStatus.getKeyboardState().isPreviewEnabled()) {
            return;
        }

        // Handle all function keys
        functionKeyCollisions(hand, keyboardStatus);
        centerPointerCollisions(keyboardStatus, hand);

        // The bar check here runs on the inner pointer's slices whether they are open or not;
        // centerPointerCollisions only checks the center pointer when its slices are open.
        PointerType pointerType = HandUtils.getInnerPointer(hand);
        Pointer pointer = hand.getPointer(pointerType);
        EnumMap<PointerKey, TouchAreaController> pointerKeys = pointer.getKeys();

        sliceCollideWithBar(keyboardStatus, hand, pointerKeys);
    }

    /**
     * Test the function keys at the hand for collisions/overlaps with
     * the outer pointer for the Hand.
     *
     * @param hand The Hand to get the function key Pointer for
     * @param keyboardStatus The keyboard status for the keyboard
     */
    private void functionKeyCollisions(Hand hand,
            KeyboardStatus keyboardStatus)
    {
        EnumMap<FunctionKey, TouchAreaController> pointerKeys =
                functionKeyManager.getFunctionKeys(hand.getType());

        PointerType pointerType = HandUtils.getOuterPointer(hand);
        Pointer pointer = hand.getPointer(pointerType);

        functionKeyCollisions(pointerKeys, keyboardStatus, pointer);

        // In a single hand layout that is not minimal, the left function keys are also checked
        // against this hand's inner pointer, because only the right hand exists.
        if (keyboardValues.isSingleHandLayout()
                && !keyboardValues.isMinimalLayout())
        {
            pointerKeys = functionKeyManager.getFunctionKeys(HandType.left);
            pointerType = HandUtils.getInnerPointer(hand);
            pointer = hand.getPointer(pointerType);

            functionKeyCollisions(pointerKeys, keyboardStatus, pointer);
        }
    }

    /**
     * Test the function keys for collisions with the pointer's slices.
     * Do nothing if the Pointer's slices are closing.
     *
     * @param pointerKeys The set of function keys for the hand
     * @param keyboardStatus The keyboard status for the view
     * @param pointer The active function pointer for the key set
     */
    private void functionKeyCollisions(
            EnumMap<FunctionKey, TouchAreaController> pointerKeys,
            KeyboardStatus keyboardStatus, Pointer pointer)
    {
        Iterator<FunctionKey> keyIt;
        FunctionKey key;
        RadialArea area;
        Coordinate originPos;

        // While slices are closing, no function keys are deactivated.
        if (pointer.areSlicesClosing()) {
            return;
        }

        float maxSliceRadius = keyboardValues.getSliceOuterRadius();

        // Scale the slice radius while the preview is open
        if (keyboardStatus.getKeyboardState().isPreviewOpen()) {
            maxSliceRadius *= keyboardValues.getPreviewScaleFraction();
        }

        keyIt = pointerKeys.keySet().iterator();

        while (keyIt.hasNext()) {
            key = keyIt.next();

            // For minimal layout, skip the middle key
            if (keyboardValues.isMinimalLayout()
                    && key.equals(FunctionKey.middle))
            {
                continue;
            }

            area = (RadialArea) pointerKeys.get(key).getArea();

            // Skip missing or closed areas
            if (area == null
                    || area.getState().equals(TouchAreaState.closed))
            {
                continue;
            }

            // A key is deactivated when the slice radius exceeds the key area's radius, not by
            // position. The preview scaling above can keep keys active.
            if (maxSliceRadius > area.getRadius()) {
                area.setAreaActive(false);
            }
        }

        // In a minimal layout, the middle key is a beveled rect, so it is tested with three
        // points: bottom center, and the left and right ends of the top edge. A key within slice
        // radius of the pointer is deactivated. This assumes a middle key exists in minimal
        // layouts.
        if (keyboardValues.isMinimalLayout()) {
            BeveledRectArea areaMin
                    = (BeveledRectArea) pointerKeys.get(FunctionKey.middle).getArea();

            Coordinate pos = pointer.getCurrentPosition();

            originPos = new Coordinate(areaMin.getRectArea().centerX(),
                    areaMin.getRectArea().bottom);

            float dist = PixelMath.getDistance(pos, originPos);

            if (dist <= maxSliceRadius) {
                areaMin.setAreaActive(false);
                return;
            }

            // Test the top edge left and right points for a collision
            originPos.setX(areaMin.getRectArea().centerX()
                    - areaMin.getTopEdge() / 2f);

            dist = PixelMath.getDistance(pos, originPos);

            if (dist <= maxSliceRadius) {
                areaMin.setAreaActive(false);
                return;
            }

            originPos.setX(areaMin.getRectArea().centerX()
                    + areaMin.getTopEdge() / 2f);

            dist = PixelMath.getDistance(pos, originPos);

            if (dist <= maxSliceRadius) {
                areaMin.setAreaActive(false);
                return;
            }
        }
    }

    /**
     * Check the open center pointer slices for collisions with the bar.
     *
     * @param keyboardStatus The keyboard status for the view
     * @param hand The hand to get the center pointer from
     */
    private void centerPointerCollisions(KeyboardStatus keyboardStatus, Hand hand) {
        // No center pointer for single hand or minimal layout
        if (keyboardValues.isSingleHandLayout()
                || keyboardValues.isMinimalLayout()) {
            return;
        }

        // Test the center pointer for a match
        Pointer centerPointer = hand.getPointer(PointerType.center);
        EnumMap<PointerKey, TouchAreaController> pointerKeys = centerPointer.getKeys();

        if (centerPointer.areSlicesOpen()) {
            sliceCollideWithBar(keyboardStatus, hand, pointerKeys);
        }
    }

    /**
     * Deactivate the bar global key if an active slice overlaps it.
     *
     * @param keyboardStatus The keyboard status for the view
     * @param hand The hand of the slices
     * @param pointerKeys The slice keys to test
     */
    private void sliceCollideWithBar(KeyboardStatus keyboardStatus, Hand hand,
            EnumMap<PointerKey, TouchAreaController> pointerKeys)
    {
        // No bar check in minimal layouts
        if (keyboardValues.isMinimalLayout())
            return;

        TouchAreaController barKey
                = globalKeyManager.getGlobalKey(GlobalKey.BAR);

        if (barKey == null)
            return;

        OvalArea barArea = (OvalArea) barKey.getArea();

        // Skip a missing or closed bar area
        if (barArea == null || barArea.getState().equals(TouchAreaState.closed)) {
            return;
        }

        KeyboardState keyboardState = keyboardStatus.getKeyboardState();
        Iterator<PointerKey> keyIt = pointerKeys.keySet().iterator();

        while (keyIt.hasNext()) {
            PointerKey key = keyIt.next();

            // Skipping the zero area
            if (key.equals(PointerKey.zero)) {
                continue;
            }

            // Skip missing, closed or inactive slices
            SliceArea slice =
                    (SliceArea) pointerKeys.get(key).getArea();

            if (slice == null
                    || slice.getState().equals(TouchAreaState.closed)
                    || !slice.isAreaActive())
            {
                continue;
            }

            // Deactivate the bar if one of its top corners is in the slice

            RectF rect = barArea.getRectArea();
            Coordinate leftTop = new Coordinate(rect.left, rect.top);
            Coordinate rightTop = new Coordinate(rect.right, rect.top);

            if (slice.isInArea(keyboardState, leftTop)
                    || slice.isInArea(keyboardState, rightTop))
            {
                barArea.setAreaActive(false);
                return;
            }

            // First slice overlapping the bar prevails. Check if the
            // start and end points of the slice are in the bar.

            float maxSliceRadius = keyboardValues.getSliceOuterRadius();

            // Scale the slice radius while the preview is open
            if (keyboardState.isPreviewOpen()) {
                maxSliceRadius *= keyboardValues.getPreviewScaleFraction();
            }

            Coordinate centerPoint = slice.getCenter();
            Coordinate slicePoint;

            slicePoint = PixelMath.getPoint(centerPoint,
                    maxSliceRadius, key.getStartAngle());

            if (barArea.isInArea(keyboardState, slicePoint)) {
                barArea.setAreaActive(false);
                return;
            }

            slicePoint = PixelMath.getPoint(centerPoint,
                    maxSliceRadius, key.getEndAngle());

            if (barArea.isInArea(keyboardState, slicePoint)) {
                barArea.setAreaActive(false);
                return;
            }
        }
    }

    /**
     * Check the inner pointer slices of both hands for overlaps and
     * deactivate the slices of the hand that is not active.
     *
     * @param keyboardStatus The keyboard status for the view
     */
    private void innerPointerCollisions(KeyboardStatus keyboardStatus) {
        if (keyboardValues.isSingleHandLayout()) {
            return;
        }

        Hand leftHand = hands.get(HandType.left);
        PointerType leftInnerType = HandUtils.getInnerPointer(leftHand);
        Pointer leftPointer = leftHand.getPointer(leftInnerType);

        Hand rightHand = hands.get(HandType.right);
        PointerType rightInnerType = HandUtils.getInnerPointer(rightHand);
        Pointer rightPointer = rightHand.getPointer(rightInnerType);

        // The pointers are looked up before this check, so the left and right hands must both
        // exist even when no hand is active yet.
        if (activeHand == null) {
            return;
        }

        if (rightPointer.isDown() || leftPointer.isDown()) {
            return;
        }

        // Do not check slices that are closing
        if (leftPointer.areSlicesClosing() || rightPointer.areSlicesClosing()) {
            return;
        }

        TouchArea leftArea = leftPointer.getKey(PointerKey.zero).getArea();
        TouchArea rightArea = rightPointer.getKey(PointerKey.zero).getArea();

        float maxSliceRadius = keyboardValues.getSliceOuterRadius();

        // Scale the slice radius while the preview is open
        if (keyboardStatus.getKeyboardState().isPreviewOpen()) {
            maxSliceRadius *= keyboardValues.getPreviewScaleFraction();
        }

        float dist = PixelMath.getDistance(leftArea.getCenter(),
                rightArea.getCenter());

        // If the slices do not touch, then no collision
        if (dist >= 2 * maxSliceRadius) {
            return;
        }

        if (activeHand.equals(leftHand.getType())) {
            setSliceAreasInactive(HandType.right, rightInnerType,
                    rightPointer.getKeys());
        } else {
            setSliceAreasInactive(HandType.left, leftInnerType,
                    leftPointer.getKeys());
        }
    }

    /**
     * Deactivate all swipe slices of the pointer.
     *
     * @param handType The hand to deactivate slices for
     * @param pointerType The pointer to deactivate slices for
     * @param pointerKeys The set of keys for the pointer
     */
    private void setSliceAreasInactive(HandType handType, PointerType pointerType,
            EnumMap<PointerKey, TouchAreaController> pointerKeys)
    {
        Iterator<PointerKey> keyIt;
        PointerKey pointerKey;
        // keySelect is filled in but never read.
        KeySelect keySelect = new KeySelect();

        keySelect.setHand(handType);
        keySelect.setPointer(pointerType);
        keyIt = pointerKeys.keySet().iterator();

        while (keyIt.hasNext()) {
            pointerKey = keyIt.next();

            // Skip the zero area, just do swipe slices
            if (pointerKey.equals(PointerKey.zero)) {
                continue;
            }

            TouchAreaController touchController = pointerKeys.get(pointerKey);
            touchController.getArea().setAreaActive(false);
            keySelect.setPointerKey(pointerKey);
        }
    }

    /**
     * Get the character value for a Button for lowercase or uppercase in
     * the current Layout.
     *
     * @param keySelect The hand and key information for the key
     * @return The value for the button
     */
    public String getKeyValue(KeySelect keySelect) {
        return getKeyValue(keySelect, false);
    }

    /**
     * Get the character value for a Button for lowercase or uppercase in
     * the current Layout.
     *
     * @param keySelect The hand and key information for the key
     * @param reverseCase True to reverse the current case
     * @return The value for the button
     */
    public String getKeyValue(KeySelect keySelect, boolean reverseCase) {
        String keyValue = null;

        // The layout must be initialized before it is used.
        if (keyboardEncoding == null || keySelect == null) {
            return keyValue;
        }

        HandType selectedHand = keyboardStatus.getSelectedHand();

        if (!keySelect.isFunctionKey() && !keySelect.isGlobalKey()) {

            // The lookup works on a copy, so the caller's KeySelect keeps its own hand.
            KeySelect swappedSelect = new KeySelect(keySelect);

            // Set the KeySelect to the currently selected Hand
            if (keyboardValues.isSingleHandLayout()) {
                swappedSelect.setHand(selectedHand);
            }

            // Swapping is applied first, and then an empty hand in a single hand layout swaps
            // again. This can undo the user's swap so that the lookup lands on a hand that has
            // keys.
            if (keyboardStatus.shouldSwapHand()) {
                swapKeySelect(swappedSelect);
            }

            // In single hand layouts, use the other hand if this one is empty
            if (keyboardValues.isSingleHandLayout()) {
                HandType handType = swappedSelect.getHand();
                boolean mainSet = keyboardStatus.isMainSet();
                boolean empty = keyboardEncoding.isHandEmpty(handType, mainSet);

                if (empty) {
                    swapKeySelect(swappedSelect);
                }
            }

            boolean upperCase = keyboardStatus.isUpperCase();

            // Reverse the case if requested
            upperCase = upperCase ^ reverseCase;

            // Get the value for the button based on encoding set
            if (keySelect.isPointerKey()) {
                boolean mainSet = keyboardStatus.isMainSet();
                keyValue = keyboardEncoding.getKeyValue(swappedSelect,
                        mainSet, upperCase);
            }
        }
        else {
            keyValue = commandManager.getKeyValue(keySelect, keyboardStatus);
        }

        return keyValue;
    }

    /**
     * Get the character String for the command.
     *
     * @param keyCommand The command to get the value for
     * @return The value for the command
     */
    public String getKeyValue(Command keyCommand) {
        return commandManager.getKeyValue(keyCommand);
    }

    private void swapKeySelect(KeySelect keySelect) {
        // Only pointer keys change hands; other selects are left as they are.
        if (keySelect.isPointerKey()) {
            keySelect.setHand(keySelect.getHand().equals(HandType.left)
                    ? HandType.right : HandType.left);
        }
    }

    public EnumMap<HandType, Hand> getHands() {
        return hands;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    /**
     * Loads manager state
     */
    public void loadState(KeyboardStatus keyboardStatus, Context context) {
        // The function key state is always loaded, and the tutorial state only when a tutorial
        // exists.
        functionKeyManager.loadState(keyboardStatus);

        if(tutorialManager != null) {
            tutorialManager.loadState(context, keyboardValues);
        }
    }

    /**
     * Save manager state
     */
    public void saveState(Context context) {
        if(tutorialManager != null) {
            tutorialManager.saveState(context, keyboardValues);
        }
    }

    /**
     * Handles the double tap event
     */
    private void doubleTap(KeySelect keySelect, KeyboardStatus keyboardStatus) {
        // Double tap on the zero key resets hand and key set swapping
        if(keySelect.isPointerKey() && keySelect.getPointerKey().equals(PointerKey.zero)) {
            keyboardStatus.resetSwapHand();
            keyboardStatus.resetSwapKeySet();
        }
        else if(keySelect.isFunctionKey()) {
            functionKeyManager.keyDoubleTapped(keySelect, keyboardStatus);
        }
    }

    /**
     * Resets double tap options
     */
    public void resetDoubleTap() {
        lastTappedKey = null;
        lastTappedTime = UNSET_VALUE;
        resetOnNextTap = false;
    }

    /**
     * Fired when an area of the keyboard is tapped
     */
    public void keyTapped(KeySelect keySelect, KeyboardStatus keyboardStatus, long liftedTime) {
        // If the keySelect is null (No key was tapped), reset the variables
        if(keySelect == null) {
            resetDoubleTap();
            return;
        }

        // If tapped on the same key after a touch notify, reset
        if(resetOnNextTap && lastTappedKey != null && lastTappedKey.equals(keySelect)) {
            resetDoubleTap();
            return;
        }

        // If lastTappedTime is set and it's the same key
        if(lastTappedTime != UNSET_VALUE && lastTappedKey != null && lastTappedKey.equals(keySelect)) {
            long diff = liftedTime - lastTappedTime;

            // If diff (time between taps) is between the max and min delay
            if(diff >= MIN_DOUBLE_TAP_DURATION && diff <= MAX_DOUBLE_TAP_DURATION) {
                doubleTap(keySelect, keyboardStatus); // Handle double tap

                // Clearing only the time, not the key, means a third tap on the same key falls to
                // the final else branch and starts a new pair rather than firing again.
                resetOnNextTap = false;
                lastTappedTime = UNSET_VALUE;
            }
            else {
                resetOnNextTap = false;
                lastTappedKey = keySelect;
                lastTappedTime = liftedTime;
            }
        }
        else {
            resetDoubleTap();
            lastTappedKey = keySelect;
            lastTappedTime = liftedTime;
        }
    }
}
