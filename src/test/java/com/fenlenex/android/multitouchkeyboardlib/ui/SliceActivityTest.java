/*
 * Robolectric tests that launch SliceActivity on a large landscape screen. They check three
 * things: the first screen holds the editor fragment and the keyboard view, the tutorial opens
 * only on the first launch, and the options menu swaps the game and editor fragments and starts
 * the tutorial, touch tester and settings activities. The select helper feeds a menu item to the
 * activity and runs pending main-looper work. The nextStarted helper pops the next recorded intent
 * and returns its target class name.
 */
package com.fenlenex.android.multitouchkeyboardlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.settings.SettingsActivity;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.TouchTesterActivity;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SliceActivityTest {

    @Test
    public void startsFromTheManifestWithEditorAndKeyboard() {
        SliceActivity activity = Robolectric.buildActivity(SliceActivity.class).setup().get();

        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_frag) instanceof EditFragment);
        assertNotNull(activity.findViewById(R.id.edit_text));
        SliceKeyboardView keyboard = (SliceKeyboardView) activity.findViewById(R.id.keyboard);
        assertNotNull(keyboard.getKeyboardEncoding());
        assertEquals(18, activity.getApplicationInfo().targetSdkVersion);
    }

    @Test
    public void onlyTheFirstLaunchOpensTheTutorial() {
        Activity first = Robolectric.buildActivity(SliceActivity.class).setup().get();
        assertEquals(TutorialActivity.class.getName(), nextStarted(first));

        Activity second = Robolectric.buildActivity(SliceActivity.class).setup().get();
        // The second launch in the same test starts no activity, which shows that the first launch
        // left behind what it needs to skip the tutorial.
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void theMenuSwapsTheGameAndEditorAndOpensTheOtherScreens() {
        SliceActivity activity = Robolectric.buildActivity(SliceActivity.class).setup().get();
        // Discards the tutorial intent from this first launch, so that later nextStarted calls
        // read only what the menu starts.
        shadowOf(activity).getNextStartedActivity();

        select(activity, R.id.menu_invaders);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_frag) instanceof InvaderFragment);
        // Switching to the game hides the action bar, and switching back to the editor shows it
        // again.
        assertFalse(activity.getActionBar().isShowing());
        select(activity, R.id.menu_edit);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_frag) instanceof EditFragment);
        assertTrue(activity.getActionBar().isShowing());

        select(activity, R.id.menu_tutorial);
        assertEquals(TutorialActivity.class.getName(), nextStarted(activity));
        select(activity, R.id.menu_touch_tester);
        assertEquals(TouchTesterActivity.class.getName(), nextStarted(activity));
        select(activity, R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity));
    }

    /**
     * Asserts that the activity reports the item as handled by returning true. It then idles the
     * main looper so that posted work, such as a committed fragment transaction, runs before the
     * caller checks the fragment.
     */
    private static void select(Activity activity, int id) {
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(id)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class of the oldest intent not yet read. If nothing was started,
     * getNextStartedActivity gives null and the next line throws NullPointerException, which fails
     * the test.
     */
    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
