/*
 * Turns Android MotionEvents into per-finger TouchPointer objects and turns their callbacks into
 * keyboard actions. touchEvent splits each event by action: downs start a TouchPointer stored
 * under the pointer id in pointerList, ups and cancels end and remove pointers, and moves are
 * grouped one time step at a time for actionMove. actionMove may exchange the TouchPointers stored
 * under two ids, so a pressed key and its hand reference stay with the finger that ends up on that
 * key. The TouchPointers call back through the PointerListener methods, which update KeyManager
 * and KeyboardStatus and post key-pressed and key-lifted Messages to the UI handler. Key repeat
 * runs as delayed MESSAGE_KEY_REPEAT messages on the update handler; sendKeyRepeatMessage
 * reschedules them and cancelKeyRepeat clears them all.
 */
package com.fenlenex.android.multitouchkeyboardlib.input;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.CenterKeyFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.EdgeFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.KeyboardGesture;
import com.fenlenex.android.multitouchkeyboardlib.keyboardgestures.SliceFling;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardRunnable;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardValues;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SoundAndVibrateManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.keys.CommandManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyboardStatus;
import com.fenlenex.android.multitouchkeyboardlib.keys.TutorialManager;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.KeyboardSettings;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.ArrayList;

public class TouchManager implements TouchPointer.PointerListener {

    private KeyboardValues keyboardValues = null;
    private KeyboardSettings keyboardSettings = null;
    private KeyboardRunnable keyboardRunnable = null;
    private KeyboardStatus keyboardStatus = null;

    private KeyManager keyManager = null;
    private CommandManager commandManager = null;

    private ViewConfiguration viewConfig = null;
    /**
     * Created with the manager; its settings are loaded in the constructor and loaded again by
     * loadState.
     */
    private SoundAndVibrateManager soundVibrateManager = new SoundAndVibrateManager();

    /**
     * Live pointers keyed by Android pointer id. An entry lives from a down until its up, cancel
     * or all-up, and actionMove may exchange the TouchPointers stored under two ids.
     */
    private SparseArray<TouchPointer> pointerList = new SparseArray<TouchPointer>();

    public TouchManager(KeyboardRunnable keyboardRunnable, Context context,
            KeyboardValues keyboardValues, KeyboardSettings keyboardSettings) {

        this.keyboardRunnable = keyboardRunnable;
        // KeyManager, KeyboardStatus and CommandManager all come from the runnable, so it must
        // already hold a KeyManager when this manager is built.
        this.keyManager = this.keyboardRunnable.getKeyManager();
        this.keyboardStatus = this.keyboardRunnable.getKeyboardStatus();
        this.commandManager = this.keyManager.getCommandManager();
        this.viewConfig = ViewConfiguration.get(context);
        this.keyboardSettings = keyboardSettings;
        this.keyboardValues = keyboardValues;
        this.soundVibrateManager.loadSettings(context);
    }

    public void loadState(Context context) {
        this.soundVibrateManager.loadSettings(context);
    }

    public void touchEvent(MotionEvent event) {

        int action = event.getActionMasked();
        // For down and up actions index and id name the pointer that changed; for MOVE they are
        // worked out again for each pointer below, because a move carries every pointer.
        int index = event.getActionIndex();
        int id = event.getPointerId(index);

        // This sample is used by the down, up and cancel branches only.
        TouchEvent te = new TouchEvent(
                event.getX(index), event.getY(index), event.getEventTime(),
                event.getPressure(index));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                actionDown(id, te);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                actionUp(id, te);
                break;
            // ACTION_UP is the last finger leaving: it is lifted with its own coordinate, then
            // actionAllUp lifts and clears any pointer still tracked.
            case MotionEvent.ACTION_UP:
                actionUp(id, te);
                actionAllUp(te);
                break;
            // On cancel no pointer gets an up coordinate; every pointer is lifted with a null
            // event, so no key under a finger is looked up.
            case MotionEvent.ACTION_CANCEL:
                actionAllUp(te);
                break;
            case MotionEvent.ACTION_MOVE:
                int count = event.getPointerCount();
                int historySize = event.getHistorySize();

                // One map is reused and cleared for each sample, so every actionMove call sees
                // exactly the pointers of one time step.
                SparseArray<TouchEvent> moveEvents = new SparseArray<TouchEvent>();
                // Historical samples are replayed oldest first, each with its own time, before the
                // current sample. For example, with a history size of 3 and two fingers,
                // actionMove runs four times, each with two entries.
                if (historySize > 0) {
                    for (int i = 0; i < historySize; i++) {
                        long time = event.getHistoricalEventTime(i);

                        moveEvents.clear();
                        for (int j = 0; j < count; j++) {
                            id = event.getPointerId(j);
                            te = new TouchEvent(event.getHistoricalX(j, i),
                                    event.getHistoricalY(j, i),
                                    time, event.getHistoricalPressure(j, i));
                            moveEvents.put(id, te);
                        }
                        actionMove(moveEvents);

                    }
                }
                // The current sample goes last, after all history.
                moveEvents.clear();
                for (int i = 0; i < count; i++) {
                    id = event.getPointerId(i);
                    te = new TouchEvent(
                            event.getX(i), event.getY(i), event.getEventTime(),
                            event.getPressure(i));
                    moveEvents.put(id, te);
                }
                actionMove(moveEvents);
                break;

        }
        // Need to recycle events for good practice.
        event.recycle();

    }

    /**
     * A touch outside every key gets a key from assignPointer only when it lies inside the view
     * and preview is not enabled; otherwise ks stays null.
     */
    protected void actionDown(int id, TouchEvent event) {
        KeySelect ks = keyManager.isInKey(event.getCoordinate());
        KeyboardState kbs = this.keyboardStatus.getKeyboardState();
        if (ks == null && validCoord(event.getCoordinate())
                && !kbs.isPreviewEnabled()) {
            ks = this.keyManager.assignPointer(event.getCoordinate());
        }

        // If another live finger already holds the same key, the new pointer is started with a
        // null key, so one key is never held by two pointers.
        int size = pointerList.size();
        for (int i = 0; i < size; i++) {
            TouchPointer tp = pointerList.valueAt(i);
            KeySelect key = tp.getKeyPressed();
            if (key != null && key.equals(ks)) {
                ks = null;
                break;
            }
        }

        TouchPointer pointer = new TouchPointer(this.viewConfig,
                this.keyboardValues, this);
        pointer.down(ks, event);
        pointerList.append(id, pointer);
    }

    /**
     * Looks up the key under the lift point (none when event is null), ends the pointer with it,
     * then forgets the id; an unknown id is ignored.
     */
    private void actionUp(int id, TouchEvent event) {
        TouchPointer tp = pointerList.get(id);
        if (tp != null) {
            KeySelect ks = null;
            if (event != null) {
                ks = keyManager.isInKey(event.getCoordinate());
            }
            tp.up(ks, event);
            pointerList.remove(id);
        }
    }

    public void actionAllUp(TouchEvent event) {

        // The ids are copied first because actionUp removes entries from pointerList, which would
        // shift indexes in a loop over pointerList itself.
        SparseArray<TouchPointer> tpArray = new SparseArray<TouchPointer>();
        for (int i = 0, size = pointerList.size(); i < size; i++) {
            int pointerId = pointerList.keyAt(i);
            tpArray.put(pointerId, pointerList.get(pointerId));
        }

        for (int i = 0, size = tpArray.size(); i < size; i++) {
            int pointerId = tpArray.keyAt(i);
            actionUp(pointerId, null);
        }
        // Clearing afterwards drops any entry left behind by the ups.
        pointerList.clear();
    }

    /**
     * Works in four passes: find each pointer's original and candidate key, exchange TouchPointers
     * when a finger has moved onto the key another pointer holds, block some moves off pointer key
     * zero, then move each TouchPointer.
     */
    private void actionMove(SparseArray<TouchEvent> events) {

        // moveKeys maps an id to the key its finger may move to (null means no change); origKeys
        // maps an id to the key its TouchPointer held; currentKeys gathers keys still under their
        // own finger this step.
        SparseArray<KeySelect> moveKeys = new SparseArray<KeySelect>();
        SparseArray<KeySelect> origKeys = new SparseArray<KeySelect>();
        ArrayList<KeySelect> currentKeys = new ArrayList<KeySelect>();

        for (int i = 0, size = pointerList.size(); i < size; i++) {
            int id = pointerList.keyAt(i);
            KeySelect origKey = pointerList.get(id).getKeyPressed();
            Coordinate currentCoord = events.get(id).getCoordinate();
            KeySelect newKey = null;
            if (currentCoord != null) {
                newKey = keyManager.isInKey(currentCoord);
            }
            if (origKey != null && newKey != null && newKey.equals(origKey)) {
                /*
                 * This is for the special case where two fingers drag from
                 * one key to another. If a finger causes the pointer key to
                 * switch hands, and then another finger starts touching that
                 * new key, then pointer might erroneously be reassigned. If
                 * this case occurs, the first finger should keep its hand
                 * reference, and the second finger should be reassigned. This
                 * is different from the normal case. If two fingers touch the
                 * new hand pointer and move in different directions, then the
                 * fingers should switch normal rules.
                 */
                currentKeys.add(newKey);
                // Any earlier finger already given this key loses it, so the finger that stayed
                // keeps it. With the currentKeys check below, the result does not depend on
                // iteration order: whichever of the two fingers is seen first, the one that moved
                // onto the key ends up with null.
                int index = moveKeys.indexOfValue(newKey);
                while (index >= 0) {
                    int k = moveKeys.keyAt(index);
                    moveKeys.put(k, null);
                    index = moveKeys.indexOfValue(newKey);
                }
                origKeys.put(id, origKey);
                moveKeys.put(id, newKey);
            } else {
                origKeys.put(id, origKey);
                // If currentKeys contains the newKey, then the
                // newKey is already being held down by the other finger
                // and should never change to this one since the first
                // finger should keep its hand reference.
                if (currentKeys.contains(newKey)) {
                    moveKeys.put(id, null);
                } else {
                    moveKeys.put(id, newKey);
                }
            }
        }

        // When finger id now sits on the key another finger oid held, the two TouchPointers are
        // exchanged, so the TouchPointer holding that key follows the finger now on it. For
        // example, finger 0 held A and finger 1 held B; if finger 1 slides onto A while finger 0
        // leaves it, id 1 takes A's TouchPointer and id 0 takes B's.
        for (int i = 0, size = moveKeys.size(); i < size; i++) {
            int id = moveKeys.keyAt(i);
            KeySelect key = moveKeys.get(id);
            for (int j = 0, jsize = origKeys.size(); j < jsize; j++) {
                int oid = origKeys.keyAt(j);
                if (id != oid) {
                    KeySelect oKey = origKeys.get(oid);
                    if (oKey != null && key != null && oKey.equals(key)) {
                        TouchPointer tp1 = pointerList.get(oid);
                        TouchPointer tp2 = pointerList.get(id);

                        pointerList.put(id, tp1);
                        pointerList.put(oid, tp2);
                        // Clearing the partner's original key stops a later id from swapping with
                        // it again in this pass.
                        origKeys.put(oid, null);
                        break;
                    }
                }
            }

        }

        for (int i = 0, size = origKeys.size(); i < size; i++) {
            int id = origKeys.keyAt(i);

            KeySelect oldKey = origKeys.get(id);
            KeySelect newKey = moveKeys.get(id);
            // Check the special case where a finger is moved from the
            // center key to a side hand. But also check that there are
            // other fingers touching keys on that side. If not, then the
            // pointer key zero has the hand reference and the touch site
            // should not be allowed to move.
            if (oldKey != null && oldKey.isPointerKey()
                    && oldKey.getPointerKey().equals(PointerKey.zero)
                    && newKey != null && newKey.isPointerKey()
                    && !newKey.getPointerKey().equals(PointerKey.zero)) {
                // numDown counts pointers down on the old key's hand. For example, with one finger
                // on the hand sliding from key zero onto another pointer key, the move is vetoed
                // and the pointer keeps its old key.
                int numDown = keyManager.pointersDown(oldKey.getHand());
                if (numDown <= 1) {
                    moveKeys.put(id, null);
                } else if ((newKey.getPointer().equals(PointerType.left) || newKey
                        .getPointer().equals(PointerType.right))
                        && oldKey.getPointer().equals(PointerType.center)) {
                    moveKeys.put(id, null);
                }
            }
        }

        // Final pass: each TouchPointer moves with its allowed new key, else its original key,
        // else null; after a swap the partner's original key is null, so its fallback is null.
        int size = pointerList.size();
        for (int i = 0; i < size; i++) {
            int id = pointerList.keyAt(i);
            TouchPointer tp = pointerList.get(id);
            KeySelect oldKey = origKeys.get(id);
            KeySelect newKey = moveKeys.get(id);
            if (newKey != null) {
                tp.move(newKey, events.get(id));
            } else if (oldKey != null) {
                tp.move(oldKey, events.get(id));
            } else {
                tp.move(null, events.get(id));
            }
        }

    }

    private boolean validCoord(Coordinate coord) {
        return this.validCoord(coord.getX(), coord.getY());
    }

    private boolean validCoord(float x, float y) {
        // Bounds are inclusive on every side; for example, in a view 1080 wide, x = 1080 is valid
        // and x = 1080.5 is not.
        return x >= 0 && x <= this.keyboardValues.getViewWidth() && y >= 0
                && y <= this.keyboardValues.getViewHeight();
    }

    // PointerListener Interface Implementations: *********

    @Override
    public void keyPressed(TouchPointer tp, KeySelect key) {
        // A null key, a finger on no key, sends no message and changes no key state; the view
        // message is built before KeyManager records the press.
        if (key != null) {
            this.sendKeyPressed(key);
            this.keyManager.setKeyPressed(key, this.keyboardStatus, true);
        }
    }

    @Override
    public void keyLifted(TouchPointer tp, KeySelect key) {
        // Lifting also cancels every pending repeat, through sendKeyLifted, before KeyManager
        // clears the press.
        if (key != null) {
            this.sendKeyLifted(key);
            this.keyManager.setKeyPressed(key, this.keyboardStatus, false);
        }
    }

    @Override
    public void keyTapped(TouchPointer tp, KeySelect key, long time) {
        // Forwarded as is, with the tap time from the pointer; a null key is not filtered here.
        this.keyManager.keyTapped(key, this.keyboardStatus, time);
    }

    @Override
    public void gestureComplete(TouchPointer tp, KeyboardGesture gesture,
            KeySelect startKey) {

        // The tutorial manager gets the gesture first; when it returns true, no gesture action
        // below runs.
        TutorialManager tm = this.keyManager.getTutorialManager();
        if (tm != null && tm.gestureComplete(tp, gesture, startKey)) {
            return; // return if tutorial manager handles this gesture
        }

        // OUTPUT GESTURE ACTION
        if (gesture instanceof EdgeFling) {
            // An edge fling clears double-tap tracking and switches the runnable to preview mode.
            this.keyManager.resetDoubleTap();
            this.keyboardRunnable.previewMode();

        } else if (gesture instanceof SliceFling) {
            // A slice fling sends DELETE and then the start key's command and value, in that
            // order; both pass false, so neither plays sound nor schedules a repeat.
            this.keyManager.resetDoubleTap();
            this.sendKeyPressed(startKey, false, Command.DELETE,
                    this.keyManager.getKeyValue(Command.DELETE));
            this.sendKeyPressed(startKey, false,
                    this.commandManager.getCommand(startKey,
                            this.keyboardStatus),
                    this.keyManager.getKeyValue(startKey, true));

        } else if (gesture instanceof CenterKeyFling) {
            CenterKeyFling cgesture = (CenterKeyFling) gesture;
            // Any real direction resets double-tap tracking; NONE keeps it and only resets the
            // swap-hand state.
            if (!cgesture.getGestureDirection()
                    .equals(CenterKeyFling.CenterFlingDirection.NONE)) {
                this.keyManager.resetDoubleTap();
            }
            switch (cgesture.getGestureDirection()) {
                case NONE:
                    this.keyboardStatus.resetSwapHand();
                    break;
                case EAST:
                    sendKeyPressed(startKey, false, Command.SPACE,
                            this.keyManager.getKeyValue(Command.SPACE));
                    this.soundVibrateManager.playGestureSound();
                    break;
                case WEST:
                    sendKeyPressed(startKey, false, Command.DELETE,
                            this.keyManager.getKeyValue(Command.DELETE));
                    this.soundVibrateManager.playGestureSound();
                    break;
                case NORTH:
                    // NORTH prefers a hand swap and falls back to a key-set swap when that gesture
                    // is enabled; SOUTH tries them the other way round. When neither applies,
                    // nothing changes and no sound plays.
                    if (shouldSwapHand(this.keyboardStatus)) {
                        this.keyboardStatus.swapHand();
                        this.soundVibrateManager.playSoundAndVibrate(startKey,
                                true);
                    } else if (this.keyboardSettings
                            .isSwapKeySetGestureEnabled()) {
                        this.keyboardStatus.swapKeySet();
                        this.soundVibrateManager.playSoundAndVibrate(startKey,
                                true);
                    }
                    break;
                case SOUTH:
                    if (this.keyboardSettings.isSwapKeySetGestureEnabled()) {
                        this.keyboardStatus.swapKeySet();
                        this.soundVibrateManager.playSoundAndVibrate(startKey,
                                true);
                    } else if (shouldSwapHand(this.keyboardStatus)) {
                        this.keyboardStatus.swapHand();
                        this.soundVibrateManager.playSoundAndVibrate(startKey,
                                true);
                    }
                    break;
                default:
                    break;
            }
            // For every direction the start key is lifted at the end, through keyLifted, which
            // ignores a null key.
            this.keyLifted(tp, startKey);
        }
    }

    /*
     * Determine if hand distribution should allow key press or fling to switch
     * hands.
     */
    private boolean shouldSwapHand(KeyboardStatus status) {
        // True only when the active hands are not both and either preview is not open or the
        // layout is single-hand; for example, one active hand with preview open in a two-hand
        // layout gives false.
        return !status.getActiveHands().equals(ActiveHands.both)
                && (!status.getKeyboardState().isPreviewOpen() || this.keyboardValues
                        .isSingleHandLayout());
    }

    private void sendKeyPressed(KeySelect key) {
        // Ordinary press path: plays sound and vibration and may start key repeat.
        this.sendKeyPressed(key, true);
    }

    private void sendKeyPressed(KeySelect key, boolean useDelayMessage) {

        // Command and value are read from the current keyboard status at the time of the press.
        Command command = this.commandManager.getCommand(key, keyboardStatus);
        String value = this.keyboardRunnable.getKeyManager().getKeyValue(key);

        this.sendKeyPressed(key, useDelayMessage, command, value);
    }

    private void sendKeyPressed(KeySelect key, boolean useDelayMessage,
            Command command, String value) {

        // The key goes in the message's obj; the command and value go in a Bundle.
        Bundle b = new Bundle();
        b.putSerializable(SliceKeyboardView.MESSAGE_DATA_COMMAND, command);
        b.putString(SliceKeyboardView.MESSAGE_DATA_KEY_VALUE, value);
        // 2: key down message for the UI handler
        this.sendMessageToView(SliceKeyboardView.MESSAGE_KEY_PRESSED, key, b);

        if (useDelayMessage) {
            // Sound plays before the command check below, so a SHIFT or switch press still sounds
            // even though it then gets no repeat.
            this.soundVibrateManager.playSoundAndVibrate(key, false);
        }

        if (command != null) {
            // SETTINGS, CAPS, SHIFT, HAND_SWITCH and KEYSET_SWITCH cancel any repeat and never
            // repeat themselves; the two switch commands also change the keyboard status, after
            // the press message is posted.
            switch (command) {
                case SETTINGS:
                case CAPS:
                case SHIFT:
                    this.cancelKeyRepeat();
                    useDelayMessage = false;
                    break;
                case HAND_SWITCH:
                    this.keyboardStatus.swapSelectedHand();
                    this.cancelKeyRepeat();
                    useDelayMessage = false;
                    break;
                case KEYSET_SWITCH:
                    this.keyboardStatus.swapKeySet();
                    this.cancelKeyRepeat();
                    useDelayMessage = false;
                    break;
                default:
                    // ignore all other key commands
            }
        }

        // Any other repeating press first cancels the queued repeats of every key, so only the
        // newest key repeats; a repeat is then scheduled only when the key has a value or a
        // command.
        if (useDelayMessage) {
            this.cancelKeyRepeat();
        }
        if (useDelayMessage && (value != null || command != null)) {
            this.sendDelayMessage(key);
        }

    }

    private void sendKeyLifted(KeySelect key) {
        this.cancelKeyRepeat();
        // Every lift cancels all queued repeats before the lift message is posted.
        Command command = this.commandManager.getCommand(key, keyboardStatus);
        this.sendKeyLifted(key, command);
    }

    private void sendKeyLifted(KeySelect key, Command command) {
        Bundle b = new Bundle();
        // A lift carries only the command; no key value is sent.
        b.putSerializable(SliceKeyboardView.MESSAGE_DATA_COMMAND, command);
        // 3: key up message for the UI handler
        this.sendMessageToView(SliceKeyboardView.MESSAGE_KEY_LIFTED, key, b);
    }

    private void sendDelayMessage(KeySelect key) {
        // The first repeat fires after getRepeatDelay milliseconds; if the key is not active,
        // queued repeats are cancelled instead. With key repeat disabled nothing happens.
        if (this.keyboardSettings.isKeyRepeatEnabled()) {
            if (keyManager.isKeyActive(key)) {
                Message m = Message.obtain(null, KeyboardRunnable.MESSAGE_KEY_REPEAT, key);
                this.keyboardRunnable.getUpdateHandler().sendMessageDelayed(m,
                        this.keyboardSettings.getRepeatDelay());
            } else {
                this.cancelKeyRepeat();
            }
        }
    }

    public void sendKeyRepeatMessage(KeySelect key) {
        if (this.keyboardSettings.isKeyRepeatEnabled()) {
            if (keyManager.isKeyActive(key)) {
                Message m = Message.obtain(null, KeyboardRunnable.MESSAGE_KEY_REPEAT, key);
                // Later repeats come every 1000 / rate milliseconds, in long division; for
                // example, a rate of 20 gives 50 ms and a rate of 3 gives 333 ms.
                long delay = 1000L / this.keyboardSettings.getRepeatRate();
                this.keyboardRunnable.getUpdateHandler().sendMessageDelayed(m,
                        delay);
                // The next repeat is queued before the press is sent again without sound or a new
                // delay; for SETTINGS, CAPS, SHIFT and the two switch commands, that press cancels
                // the message just queued.
                this.sendKeyPressed(key, false);
            } else {
                this.cancelKeyRepeat();
            }
        }
    }

    private void sendMessageToView(int identifier, Object key, Bundle data) {
        // The message targets the UI handler, while repeat messages go to the update handler;
        // sendToTarget posts it to that handler's queue.
        Message v = Message.obtain(this.keyboardRunnable.getUIHandler(),
                identifier);
        v.obj = key;
        v.setData(data);
        v.sendToTarget();
    }

    private void cancelKeyRepeat() {
        // Removes every queued repeat message, for every key.
        this.keyboardRunnable.getUpdateHandler().removeMessages(KeyboardRunnable.MESSAGE_KEY_REPEAT);
    }

}
