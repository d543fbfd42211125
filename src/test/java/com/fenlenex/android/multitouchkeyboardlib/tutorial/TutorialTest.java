/*
 * Robolectric tests, on a large landscape configuration, that walk TutorialActivity from its intro
 * fragment through its slides. Each step is driven through the tutorial's SliceKeyboardView with
 * KeyboardDriver, and the tests assert the title or text shown after it and whether next and prev
 * are enabled. Before every test, keyboard animations are switched off in the default shared
 * preferences, ahead of activity setup. The driver exists only after startSlides. Helpers run a
 * few driver frames after each menu click or touch so the keyboard can react, and the after-method
 * stops any driver still running.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardDriver;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardState;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.keys.FunctionKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/** The tutorial, from its intro through the slides, each step as a person takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TutorialTest {

    /**
     * Kept so a test can pause, stop and destroy the first activity before building a second one.
     */
    private ActivityController<TutorialActivity> controller;
    private TutorialActivity activity;
    /**
     * Null until startSlides runs. Tests that stop it early set it back to null so stopKeyboard
     * does not stop it a second time.
     */
    private KeyboardDriver keyboard;

    @Before
    public void openTutorial() {
        // commit writes synchronously, so the value is stored before setup builds the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("keyboard_animations_enabled", false).commit();
        controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopKeyboard() {
        if (keyboard != null) {
            keyboard.stop();
        }
    }

    @Test
    public void theIntroLeadsToTheSlidesAndPrevOnTheFirstLeadsBack() {
        assertTrue(shown() instanceof TutorialIntroFrag);
        assertEquals(activity.getString(R.string.tutorialIntroFragTitle), text(R.id.tutorial_title));
        // On the intro only next is enabled.
        assertEquals("next enabled, prev disabled", menuState());

        startSlides();
        assertTrue(shown() instanceof TutorialFragment);
        assertEquals(activity.getString(R.string.tutorialHandIntroTitle), text(R.id.tutorial_title));
        // On the first slide it is the other way round: next is disabled and prev is enabled.
        assertEquals("next disabled, prev enabled", menuState());

        menu(R.id.menu_prev);
        // prev leaves the slides, so the driver is stopped and cleared here rather than in the
        // after-method.
        keyboard.stop();
        keyboard = null;
        assertTrue(shown() instanceof TutorialIntroFrag);
    }

    @Test
    public void leavingAndComingBackResumesAtTheSameSlide() {
        startSlides();
        activateHand();
        assertEquals(activity.getString(R.string.tutorialHandTypingTitle), text(R.id.tutorial_title));
        keyboard.stop();
        keyboard = null;
        // The first activity is torn down through its whole lifecycle. The freshly built one must
        // still show the typing slide, so the slide position has to outlive the activity instance.
        controller.pause().stop().destroy();

        activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertTrue(shown() instanceof TutorialFragment);
        // A new driver is attached to the new activity's keyboard view and started.
        keyboard = new KeyboardDriver((SliceKeyboardView) activity.findViewById(R.id.tutorial_keyboard)).start();
        keyboard.frames(3);

        assertEquals(activity.getString(R.string.tutorialHandTypingTitle), text(R.id.tutorial_title));
    }

    @Test
    public void typingIntoTheBoxThenTheActionKeyGoesOn() {
        startSlides();
        activateHand();

        // Chording the left hand's centre and left pointers on key three types "a" into the
        // tutorial's edit box.
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
        assertEquals("a", ((EditText) activity.findViewById(R.id.tutorial_edit)).getText().toString());
        // The right hand's middle function key acts as the action key and moves on to the cap
        // gesture slide.
        keyboard.tap(0, keyboard.functionKey(HandType.right, FunctionKey.middle));
        keyboard.frames(3);

        assertEquals(activity.getString(R.string.tutorialCapGestureTitle), text(R.id.tutorial_title));
    }

    @Test
    public void centreFlingsMoveTheGestureSlidesOn() {
        startSlides();
        activateHand();
        next();
        next();
        // Two next clicks after the typing slide reach the space gesture slide.
        assertEquals(activity.getString(R.string.tutorialSpaceGestureTitle), text(R.id.tutorial_title));
        Coordinate center = keyboard.center(HandType.left, PointerType.center);

        // A 90-unit fling right from the left centre circle is the space gesture. A fling left is
        // delete, and an upward fling (negative y) is the hand switch, each moving the tutorial on
        // one slide.
        keyboard.fling(0, center, 90, 0);
        keyboard.frames(3);
        assertEquals(activity.getString(R.string.tutorialDeleteGestureTitle), text(R.id.tutorial_title));
        keyboard.fling(0, center, -90, 0);
        keyboard.frames(3);
        assertEquals(activity.getString(R.string.tutorialHandSwitchGestureTitle), text(R.id.tutorial_title));
        keyboard.fling(0, center, 0, -90);
        keyboard.frames(3);
        // The upward fling leaves the hands swapped rather than advancing, so next is clicked
        // afterwards to reach the function slide.
        assertTrue(keyboard.runnable().getKeyboardStatus().isSwapHand());
        next();

        assertEquals(activity.getString(R.string.tutorialFunctionTitle), text(R.id.tutorial_title));
    }

    @Test
    public void edgeFlingsOpenThenCloseThePreviewAndTheTutorialCompletes() {
        startSlides();
        activateHand();
        String open = activity.getString(R.string.tutorialPreviewModeOpen);
        // Clicks next at most 12 times until the text asks for the preview to be opened. The
        // assert after the loop fails if that text never appears.
        for (int i = 0; i < 12 && !open.equals(text(R.id.tutorial_text)); i++) {
            next();
        }
        assertEquals(open, text(R.id.tutorial_text));

        // A 120-unit rightward fling starting 4 units from the left edge at mid height.
        // waitUntilOpen and ten frames let the keyboard settle into its new state.
        keyboard.fling(0, new Coordinate(4, KeyboardDriver.HEIGHT / 2), 120, 0);
        keyboard.waitUntilOpen();
        keyboard.frames(10);
        assertEquals(KeyboardState.PREVIEW_OPEN, keyboard.state());
        assertEquals(activity.getString(R.string.tutorialPreviewModeClose), text(R.id.tutorial_text));

        // The same edge fling again closes the preview, back to KEYBOARD_OPEN, which completes the
        // tutorial.
        keyboard.fling(0, new Coordinate(4, KeyboardDriver.HEIGHT / 2), 120, 0);
        keyboard.waitUntilOpen();
        keyboard.frames(10);
        assertEquals(KeyboardState.KEYBOARD_OPEN, keyboard.state());
        assertEquals(activity.getString(R.string.tutorialCompleteTitle), text(R.id.tutorial_title));
        assertEquals("next disabled, prev enabled", menuState());

        // Restarting from the last slide returns to the first hand slide, not to the intro.
        menu(R.id.menu_restart_tutorial);
        keyboard.frames(3);
        assertEquals(activity.getString(R.string.tutorialHandIntroTitle), text(R.id.tutorial_title));
    }

    @Test
    public void theTouchTesterOpensFromTheMenu() {
        menu(R.id.menu_touch_tester);

        // getNextStartedActivity returns the intent the activity started, here naming the touch
        // tester.
        assertEquals(TouchTesterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void startSlides() {
        // next leaves the intro. Only then is a started driver attached to the tutorial keyboard,
        // followed by three frames.
        menu(R.id.menu_next);
        keyboard = new KeyboardDriver((SliceKeyboardView) activity.findViewById(R.id.tutorial_keyboard)).start();
        keyboard.frames(3);
    }

    /** Holds a centre circle, which makes its hand active. */
    private void activateHand() {
        // Pointer 0 goes down on the left centre circle and lifts again, with frames between so
        // each touch is processed.
        keyboard.down(0, keyboard.center(HandType.left, PointerType.center));
        keyboard.frames(3);
        keyboard.up(0);
        keyboard.frames(3);
    }

    private void next() {
        menu(R.id.menu_next);
        keyboard.frames(3);
    }

    private void menu(int id) {
        // Clicks through Robolectric's shadow and then drains the main looper so fragment changes
        // apply. When a driver exists, it then runs three frames.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
        if (keyboard != null) {
            keyboard.frames(3);
        }
    }

    private String menuState() {
        // A fresh menu is created and prepared as the options panel would be, so its enabled flags
        // reflect the current slide.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return "next " + (menu.findItem(R.id.menu_next).isEnabled() ? "enabled" : "disabled")
                + ", prev " + (menu.findItem(R.id.menu_prev).isEnabled() ? "enabled" : "disabled");
    }

    private Fragment shown() {
        // tutorial_frag is the container that holds the intro or the slide fragment.
        return activity.getFragmentManager().findFragmentById(R.id.tutorial_frag);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
