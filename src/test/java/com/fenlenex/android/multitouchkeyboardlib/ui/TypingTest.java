/*
 * Robolectric tests that type into the SliceActivity demo editor by driving its SliceKeyboardView
 * with KeyboardDriver gestures, then read the editor's text. They cover chords, single slices, the
 * slice that crosses zero degrees, the edge-fling preview, shift and caps lock, centre flings, the
 * swap-gesture setting, the function keys, the settings key, and key repeat with sound and
 * vibration. startKeyboard writes preferences, launches the activity and starts the driver before
 * each test, and stopKeyboard stops it afterwards. The soundPool and field helpers reach private
 * keyboard state by reflection.
 */
package com.fenlenex.android.multitouchkeyboardlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardDriver;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.keys.FunctionKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.SettingsActivity;
import com.fenlenex.android.multitouchkeyboardlib.settings.keyboard.KeyboardSettingsFragment;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The demo editor typed with the slice keyboard, each job through SliceActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TypingTest {

    private SliceActivity activity;
    private EditText editor;
    private KeyboardDriver keyboard;

    @Before
    public void startKeyboard() {
        // Both preferences are written before the activity is built, so that its launch already
        // sees them.
        prefs().edit()
                .putBoolean("PrefInitialLaunchVersion2", false)
                .putBoolean("keyboard_animations_enabled", false)
                .commit();
        activity = Robolectric.buildActivity(SliceActivity.class).setup().get();
        editor = (EditText) activity.findViewById(R.id.edit_text);
        keyboard = new KeyboardDriver((SliceKeyboardView) activity.findViewById(R.id.keyboard)).start();
    }

    @After
    public void stopKeyboard() {
        keyboard.stop();
    }

    @Test
    public void aChordTypesTheSliceLetterOverTheSelectionOrAtTheCursor() {
        editor.setText("xyz");
        editor.setSelection(1, 3);

        // With "yz" selected, the left chord replaces it with "a", and the right chord then types
        // "q" at the cursor, giving "xaq".
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
        keyboard.chord(HandType.right, PointerType.center, PointerType.left, PointerKey.three);

        assertEquals("xaq", text());
    }

    @Test
    public void eachSliceOfAPointerTypesItsOwnValue() {
        // Slices one and five are left out; the six slices listed type f through k, one letter
        // each.
        for (PointerKey key : new PointerKey[] {PointerKey.two, PointerKey.three, PointerKey.four,
                PointerKey.six, PointerKey.seven, PointerKey.eight}) {
            keyboard.chord(HandType.left, PointerType.left, PointerType.center, key);
        }

        assertEquals("fghijk", text());
    }

    @Test
    public void theSliceAcrossZeroDegreesTakesTouchesOnBothSidesOfIt() {
        Coordinate center = keyboard.center(HandType.right, PointerType.right);
        // One touch is made just below and one just above zero degrees, at 350 and 10. The radius
        // is the distance from the right pointer's centre to slice one's point, so each touch lies
        // as far out as that slice. Both must type the comma.
        for (float angle : new float[] {350, 10}) {
            keyboard.down(0, keyboard.center(HandType.right, PointerType.center));
            keyboard.frames(3);
            float radius = PixelMath.getDistance(center,
                    keyboard.slice(HandType.right, PointerType.right, PointerKey.one));
            keyboard.tap(1, PixelMath.getPoint(center, radius, angle));
            keyboard.up(0);
        }

        assertEquals(",,", text());
    }

    @Test
    public void anEdgeFlingOpensThePreviewWhereOneTapTypes() {
        // Starts 4 pixels from the left edge at half height and flings 120 to the right.
        keyboard.fling(0, new Coordinate(4, KeyboardDriver.HEIGHT / 2), 120, 0);
        keyboard.waitUntilOpen();
        assertEquals(KeyboardState.PREVIEW_OPEN, keyboard.state());

        // Once the preview is open, a single tap on a slice types its letter without a chord.
        keyboard.tap(0, keyboard.slice(HandType.left, PointerType.left, PointerKey.three));

        assertEquals("a", text());
    }

    @Test
    public void shiftASliceFlingAndCapsLockTypeCapitals() {
        Coordinate shift = keyboard.functionKey(HandType.left, FunctionKey.bottom);
        // Pointer 2 holds shift while the right chord types, so slice three gives "Q" instead of
        // "q".
        keyboard.down(2, shift);
        keyboard.chord(HandType.right, PointerType.center, PointerType.left, PointerKey.three);
        keyboard.up(2);

        keyboard.down(0, keyboard.center(HandType.right, PointerType.center));
        keyboard.frames(3);
        Coordinate pointer = keyboard.center(HandType.right, PointerType.left);
        Coordinate slice = keyboard.slice(HandType.right, PointerType.left, PointerKey.three);
        // Flings from the slice outward, along the line from the pointer's centre to the slice,
        // while the right centre is held; this types the capital again.
        keyboard.fling(1, slice, slice.getX() - pointer.getX(), slice.getY() - pointer.getY());
        keyboard.up(0);
        assertEquals("QQ", text());

        // Two shift taps 200 ms apart lock capitals for both following chords ("AA"). After a 500
        // ms pause one more tap ends the lock, so the last chord types "a".
        keyboard.tap(2, shift);
        keyboard.pause(200);
        keyboard.tap(2, shift);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
        keyboard.pause(500);
        keyboard.tap(2, shift);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);

        assertEquals("QQAAa", text());
    }

    @Test
    public void centreFlingsTypeSpaceDeleteAndSwapHands() {
        Coordinate center = keyboard.center(HandType.left, PointerType.center);
        editor.setText("ab");
        editor.setSelection(2);

        // Two rightward flings add two spaces, and the leftward fling deletes one, leaving "ab ".
        keyboard.fling(0, center, 90, 0);
        keyboard.fling(0, center, 90, 0);
        keyboard.fling(0, center, -90, 0);
        assertEquals("ab ", text());

        // An upward fling swaps the hands, so the left chord now types "q", the letter the
        // right-hand chord gives in the first test.
        keyboard.fling(0, center, 0, -90);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
        assertEquals("ab q", text());
    }

    @Test
    public void theSwapGestureSettingMakesSouthSwapTheKeySet() {
        prefs().edit().putBoolean("keyboard_swap_keyset_gesture", true).commit();
        // The driver is restarted after the preference is written and before the south fling is
        // made.
        keyboard.stop();
        keyboard.start();

        // With the setting on, a downward fling switches the key set, and the chord types "1"
        // instead of "a".
        keyboard.fling(0, keyboard.center(HandType.left, PointerType.center), 0, 90);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);

        assertEquals("1", text());
    }

    @Test
    public void functionKeysDeleteReturnTabAndSwitchTheKeySet() {
        Coordinate delete = keyboard.functionKey(HandType.right, FunctionKey.top);
        editor.setText("abc");
        editor.setSelection(2);
        // Delete at cursor 2 removes "b". With a selection it removes only the selection, and at
        // cursor 0 it changes nothing, so "c" stays.
        keyboard.tap(0, delete);
        assertEquals("ac", text());
        editor.setSelection(0, 1);
        keyboard.tap(0, delete);
        assertEquals("c", text());
        editor.setSelection(0);
        keyboard.tap(0, delete);
        assertEquals("c", text());

        editor.setSelection(1);
        // Return types "\n". Holding the right centre turns the left top key into tab instead of
        // settings. The left middle key then switches the key set, so the chord types "1".
        keyboard.tap(0, keyboard.functionKey(HandType.right, FunctionKey.middle));
        keyboard.down(0, keyboard.center(HandType.right, PointerType.center));
        keyboard.frames(3);
        keyboard.tap(1, keyboard.functionKey(HandType.left, FunctionKey.top));
        keyboard.up(0);
        keyboard.tap(0, keyboard.functionKey(HandType.left, FunctionKey.middle));
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);

        assertEquals("c\n\t1", text());
    }

    @Test
    public void theSettingsKeyOpensTheKeyboardSettings() {
        keyboard.tap(0, keyboard.functionKey(HandType.left, FunctionKey.top));

        // Here the start is recorded on the activity itself, unlike the service test where it is
        // recorded on the application.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(KeyboardSettingsFragment.class.getName(),
                started.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
    }

    @Test
    public void aHeldKeyRepeatsAfterTheDelayWithClickAndVibration() throws Exception {
        editor.setText("abcdefgh");
        editor.setSelection(8);
        // Touching down on delete removes one character at once, with a 50 ms vibration and the
        // click sound.
        keyboard.down(0, keyboard.functionKey(HandType.right, FunctionKey.top));
        assertEquals("abcdefg", text());
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds());
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.robot_eye_clicks_open));

        // No repeat has happened after 400 ms. Idling 100 ms and then 42 ms twice, advancing
        // frames each time, gives three repeats. One immediate delete plus three repeats removes
        // four of the eight letters, leaving "abcd".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        keyboard.frames(3);
        assertEquals("abcdefg", text());
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 100 : 42));
            keyboard.frames(3);
        }
        keyboard.up(0);

        assertEquals("abcd", text());
    }

    private SoundPool soundPool() throws Exception {
        // Follows the private chain touchManager, then soundVibrateManager, then soundPool, to the
        // SoundPool the click was played on.
        Object touchManager = field(keyboard.runnable(), "touchManager");
        return (SoundPool) field(field(touchManager, "soundVibrateManager"), "soundPool");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so each name must be declared on that
        // exact class and not on a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private String text() {
        return editor.getText().toString();
    }

    private static android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
