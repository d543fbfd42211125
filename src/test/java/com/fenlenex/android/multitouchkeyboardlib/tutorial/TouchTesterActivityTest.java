/*
 * Robolectric test for TouchTesterActivity, run with native graphics so that drawing produces real
 * pixels. It sends synthetic two-finger touch events to the touch_test view and checks the current
 * and maximum finger counts shown in two text views. It also draws the view into a bitmap to check
 * that paint appears under each finger, and checks that the home item finishes the activity. touch
 * places fingers at fixed spots, so the pixel checks depend on those positions.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenlenex.android.multitouchkeyboardlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTesterActivityTest {

    @Test
    public void fingersAreCountedAndEachGetsACircle() {
        TouchTesterActivity activity = Robolectric.buildActivity(TouchTesterActivity.class).setup().get();
        View tester = activity.findViewById(R.id.touch_test);
        TextView current = (TextView) activity.findViewById(R.id.pointer_current_count);
        TextView max = (TextView) activity.findViewById(R.id.pointer_max_count);
        // The view gets its 400 by 300 size from an explicit measure and layout. Without a size,
        // the touch coordinates and the 400x300 bitmap drawn below would not line up with it.
        tester.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        tester.layout(0, 0, 400, 300);

        touch(tester, MotionEvent.ACTION_DOWN, 1);
        // Pointer index 1 is shifted into the action bits, so this ACTION_POINTER_DOWN adds the
        // second finger. The event carries both pointers.
        touch(tester, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);
        assertEquals("2", current.getText().toString());
        // Drawing happens while both fingers are still down, before the second one lifts.
        Bitmap screen = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        tester.draw(new Canvas(screen));
        // Lifting pointer index 1 leaves one finger. The current count drops to 1 while the
        // maximum stays at 2.
        touch(tester, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2);

        assertEquals("1", current.getText().toString());
        assertEquals("2", max.getText().toString());
        // Pixels under both fingers must be painted. A point near the top edge, away from both,
        // must stay fully transparent (0).
        assertNotEquals(0, screen.getPixel(100, 150));
        assertNotEquals(0, screen.getPixel(300, 150));
        assertEquals(0, screen.getPixel(200, 20));

        // android.R.id.home is the up button. It must be handled and must start finishing the
        // activity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    /** Fingers at (100, 150) and (300, 150). */
    private static void touch(View view, int action, int count) {
        // Pointer ids equal their index, so the second finger keeps id 1 in every event. Its x is
        // 200 past the first finger's x.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 200 * i;
            coords[i].y = 150;
            coords[i].pressure = 1;
        }
        // Down time and event time are the same. The trailing arguments set meta state and button
        // state to 0, both precisions to 1, and device id, edge flags, source and flags to 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }
}
