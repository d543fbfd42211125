/*
 * Tests build it on a view, call start() to run the surface callbacks at 1280 by 400 and wait
 * until the keyboard is open, then look up key positions and feed touches. Each touch becomes one
 * MotionEvent holding every finger that is down, and is followed by two keyboard cycles and an
 * idle main looper, so assertions see its effects. Event times come from uptime plus a running
 * offset, so time advances without sleeping. stop() ends with surfaceDestroyed.
 */
package com.fenlenex.android.multitouchkeyboardlib.keyboardview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keys.FunctionKey;
import com.fenlenex.android.multitouchkeyboardlib.keys.KeyManager;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the part of the host that Robolectric lacks for a SliceKeyboardView: the surface
 * callbacks. Then it touches the keys at their own positions with MotionEvents, and waits for the
 * keyboard's thread and the main looper to deliver what follows.
 */
public class KeyboardDriver {

    /**
     * The size given to surfaceChanged, which the keyboard lays its keys out in.
     */
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 400;

    private final SliceKeyboardView view;
    /**
     * Insertion order fixes each finger's pointer index in the events: its position among the
     * fingers still down.
     */
    private final Map<Integer, Coordinate> fingers = new LinkedHashMap<Integer, Coordinate>();
    /**
     * Set when the first finger goes down and shared by every event of that gesture, as
     * MotionEvent expects.
     */
    private long downTime;
    /**
     * Milliseconds added to uptime for event times; up, move and pause add to it and nothing
     * resets it, so event times only increase.
     */
    private long time;

    public KeyboardDriver(SliceKeyboardView view) {
        this.view = view;
    }

    public KeyboardDriver start() {
        SurfaceHolder holder = view.getHolder();
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        waitUntilOpen();
        return this;
    }

    public void stop() {
        view.surfaceDestroyed(view.getHolder());
    }

    public KeyboardRunnable runnable() {
        return view.keyboardRunnable;
    }

    public KeyManager keys() {
        return view.keyboardRunnable.getKeyManager();
    }

    public KeyboardState state() {
        return view.keyboardRunnable.getKeyboardStatus().getKeyboardState();
    }

    public void waitUntilOpen() {
        // Up to 500 cycles; if the keyboard is still not open, the failure message names its
        // state.
        for (int i = 0; i < 500 && !isOpen(); i++) {
            frames(1);
        }
        assertTrue("the keyboard opens, now " + state(), isOpen());
    }

    private boolean isOpen() {
        // An open preview also counts as open.
        return state() == KeyboardState.KEYBOARD_OPEN || state() == KeyboardState.PREVIEW_OPEN;
    }

    public Coordinate center(HandType hand, PointerType finger) {
        // Returns a copy, so a caller that changes it does not move the key's area.
        return new Coordinate(keys().getHands().get(hand).getPointer(finger)
                .getKey(PointerKey.zero).getArea().getCenter());
    }

    /**
     * The slice's main label origin is used as its touch point.
     */
    public Coordinate slice(HandType hand, PointerType finger, PointerKey key) {
        return keys().getHands().get(hand).getPointer(finger).getKey(key).getArea()
                .getMainLabelOrigin();
    }

    public Coordinate functionKey(HandType hand, FunctionKey key) {
        return keys().getFunctionKeyManager().getFunctionKeys(hand).get(key).getArea()
                .getMainLabelOrigin();
    }

    /** Holds a centre circle, taps a slice of another finger of the same hand, lets go. */
    public void chord(HandType hand, PointerType held, PointerType tapped, PointerKey key) {
        // Finger 0 holds the centre for three cycles before finger 1 taps, so the hold is in place
        // when the tap arrives.
        down(0, center(hand, held));
        frames(3);
        tap(1, slice(hand, tapped, key));
        up(0);
    }

    public void tap(int id, Coordinate at) {
        down(id, at);
        up(id);
    }

    public void down(int id, Coordinate at) {
        if (fingers.isEmpty()) {
            // Only the first finger starts a new gesture time.
            downTime = SystemClock.uptimeMillis() + time;
        }
        // Stored as a copy, so move() changing it leaves the caller's coordinate alone.
        fingers.put(id, new Coordinate(at));
        // Only the first finger down is ACTION_DOWN; each later one is ACTION_POINTER_DOWN.
        send(fingers.size() == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, id);
    }

    public void move(int id, Coordinate to, long dt) {
        time += dt;
        fingers.get(id).set(to);
        send(MotionEvent.ACTION_MOVE, id);
    }

    public void up(int id) {
        // The lifting finger is still in this event and removed only after it is sent, as Android
        // includes the lifted pointer in its up event.
        time += 20;
        send(fingers.size() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, id);
        fingers.remove(id);
    }

    /** Lets the given time pass between touches, in event time. */
    public void pause(long ms) {
        time += ms;
    }

    /** Moves one finger from its place by (dx, dy) in steps, then lifts it. */
    public void fling(int id, Coordinate from, float dx, float dy) {
        down(id, from);
        // Six moves 10 ms apart: a dx of 120 moves 20 px a step, and the fling lasts 60 ms before
        // the lift.
        int steps = 6;
        for (int i = 1; i <= steps; i++) {
            move(id, new Coordinate(from.getX() + dx * i / steps, from.getY() + dy * i / steps), 10);
        }
        up(id);
    }

    private void send(int action, int id) {
        int count = fingers.size();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        int index = 0;
        int actionIndex = 0;
        for (Map.Entry<Integer, Coordinate> finger : fingers.entrySet()) {
            properties[index] = new MotionEvent.PointerProperties();
            properties[index].id = finger.getKey();
            coords[index] = new MotionEvent.PointerCoords();
            coords[index].x = finger.getValue().getX();
            coords[index].y = finger.getValue().getY();
            coords[index].pressure = 1f;
            coords[index].size = 1f;
            // The acting finger's index is its position in the map's order.
            if (finger.getKey() == id) {
                actionIndex = index;
            }
            index++;
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The pointer index goes into the action's high bits: the second finger down gives
            // ACTION_POINTER_DOWN | 1 << 8.
            action |= actionIndex << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis() + time, action, count,
                properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        // The view must take every event, or the test fails here.
        assertTrue("the keyboard takes touches", view.onTouchEvent(event));
        event.recycle();
        // Two keyboard cycles after each event let the keyboard act on it before the next one.
        frames(2);
    }

    /** Lets the keyboard's thread run the given number of its cycles, then the main looper. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            // The posted runnable runs only after everything posted before it on the keyboard's
            // thread; the latch proves that happened within 5 seconds.
            view.keyboardRunnable.getUpdateHandler().post(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            });
            try {
                assertTrue(latch.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Then runs anything the keyboard posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
