/*
 * Robolectric tests that build SettingsActivity and check three things: its two preference
 * headers, the preferences each settings fragment shows, and that moving the repeat-rate seek bar
 * changes what KeyboardSettings loads. Screens come from open, which launches the activity already
 * showing one fragment class and then fetches that fragment from the activity's fragment manager.
 * The repeat-rate test loads settings twice from the same activity, so the stored preference is
 * the only link between the seek bar and KeyboardSettings.
 */
package com.fenlenex.android.multitouchkeyboardlib.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.settings.keyboard.KeyboardSettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void theHeadersAreTheKeyboardAndTheGame() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // The list adapter holds the headers. Exactly two are expected, keyboard first and game
        // second, and each is matched by the fragment class name it opens.
        assertEquals(2, activity.getListAdapter().getCount());
        assertEquals(KeyboardSettingsFragment.class.getName(),
                ((PreferenceActivity.Header) activity.getListAdapter().getItem(0)).fragment);
        assertEquals(InvaderSettingsFragment.class.getName(),
                ((PreferenceActivity.Header) activity.getListAdapter().getItem(1)).fragment);
    }

    @Test
    public void theKeyboardScreenHoldsEveryKeyboardSetting() {
        PreferenceFragment screen = open(KeyboardSettingsFragment.class);

        // Each of these keys must map to a CheckBoxPreference. The key is the assert message, so a
        // failure names the offending preference.
        for (String key : new String[] {"keyboard_preview_start_open", "keyboard_animations_enabled",
                "keyboard_shadows_enabled", "keyboard_key_repeat_enabled",
                "keyboard_static_mode_enabled", "keyboard_swap_keyset_gesture", "keyboard_vibrate",
                "keyboard_sound"}) {
            assertTrue(key, screen.findPreference(key) instanceof CheckBoxPreference);
        }
        assertTrue(screen.findPreference("keyboard_key_repeat_delay") instanceof SeekPreference);
        assertTrue(screen.findPreference("keyboard_key_repeat_rate") instanceof SeekPreference);
        // The logging setting must be absent from this screen, so findPreference has to return
        // null for its key.
        assertEquals(null, screen.findPreference("keyboard_setting_logging_enabled"));
    }

    @Test
    public void theGameScreenHoldsSoundDifficultyAndClearHighScore() {
        PreferenceFragment screen = open(InvaderSettingsFragment.class);

        assertTrue(screen.findPreference("invaders_sound") instanceof CheckBoxPreference);
        assertTrue(screen.findPreference("invaders_clear_highscore") instanceof CheckBoxPreference);
        ListPreference difficulty = (ListPreference) screen.findPreference("invaders_default_difficulty");
        // The stored values are the names EASY, MEDIUM and HARD, and their order is part of the
        // check.
        assertArrayEquals(new CharSequence[] {"EASY", "MEDIUM", "HARD"}, difficulty.getEntryValues());
    }

    @Test
    public void aRepeatRateSetWithItsSeekBarReachesTheKeyboardSettings() {
        PreferenceFragment screen = open(KeyboardSettingsFragment.class);
        KeyboardSettings settings = KeyboardSettings.create();
        settings.loadSettings(screen.getActivity());
        // These are the values loaded before the seek bar moves: a rate of 24 and a delay of 500.
        assertEquals(24, settings.getRepeatRate());
        assertEquals(500, settings.getRepeatDelay());

        SeekPreference rate = (SeekPreference) screen.findPreference("keyboard_key_repeat_rate");
        // getView inflates the preference's layout into a throwaway FrameLayout parent, so a real
        // SeekBar with id seek_preference exists to hand to the listener.
        SeekBar bar = (SeekBar) rate.getView(null, new FrameLayout(screen.getActivity()))
                .findViewById(R.id.seek_preference);
        // Progress 9 is reported as coming from the user. The assertions below expect a rate of
        // 10, so the stored value sits one above the bar's progress.
        rate.onProgressChanged(bar, 9, true);
        // Reloading picks up the preference that the progress change wrote.
        settings.loadSettings(screen.getActivity());

        assertEquals(10, settings.getRepeatRate());
        // The summary must show the new rate as text.
        assertEquals("10", rate.getSummary());
    }

    /**
     * Launching with EXTRA_SHOW_FRAGMENT makes the activity show the named fragment instead of the
     * header list. The first shown fragment of that class is returned, and the test fails if none
     * is shown.
     */
    private static PreferenceFragment open(Class<? extends PreferenceFragment> fragment) {
        Intent intent = new Intent().putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        for (android.app.Fragment shown : activity.getFragmentManager().getFragments()) {
            if (fragment.isInstance(shown)) {
                return (PreferenceFragment) shown;
            }
        }
        throw new AssertionError(fragment + " is not shown");
    }
}
