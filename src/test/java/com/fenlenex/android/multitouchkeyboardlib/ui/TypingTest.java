package com.fenlenex.android.multitouchkeyboardlib.ui;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardDriver;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;
import com.fenlenex.android.multitouchkeyboardlib.utils.PixelMath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TypingTest {

    private SliceActivity activity;
    private EditText editor;
    private KeyboardDriver keyboard;

    @Before
    public void startKeyboard() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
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
    public void aChordTypesTheSliceLetterAtTheCursor() {
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
        keyboard.chord(HandType.right, PointerType.center, PointerType.left, PointerKey.three);

        assertEquals("aq", editor.getText().toString());
    }

    @Test
    public void eachSliceOfAPointerTypesItsOwnValue() {
        for (PointerKey key : new PointerKey[] {PointerKey.two, PointerKey.three, PointerKey.four,
                PointerKey.six, PointerKey.seven, PointerKey.eight}) {
            keyboard.chord(HandType.left, PointerType.left, PointerType.center, key);
        }

        assertEquals("fghijk", editor.getText().toString());
    }

    @Test
    public void theSliceAcrossZeroDegreesTakesTouchesOnBothSidesOfIt() {
        Coordinate center = keyboard.center(HandType.right, PointerType.right);
        for (float angle : new float[] {350, 10}) {
            keyboard.down(0, keyboard.center(HandType.right, PointerType.center));
            keyboard.frames(3);
            float radius = PixelMath.getDistance(center,
                    keyboard.slice(HandType.right, PointerType.right, PointerKey.one));
            keyboard.tap(1, PixelMath.getPoint(center, radius, angle));
            keyboard.up(0);
        }

        assertEquals(",,", editor.getText().toString());
    }
}
