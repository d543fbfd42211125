/*
 * Robolectric tests, with native graphics on a large landscape configuration, that open Text
 * Invaders from SliceActivity's options menu and play it through the main keyboard with
 * KeyboardDriver. Before each test, preferences clear the first-launch flag, turn off keyboard
 * animations and choose EASY; after it, the game's surface is destroyed and the driver stopped.
 * The game runs on its own thread, so tests press keys and then poll with waitFor, which also
 * drains the main looper. InvaderThread's internal state is read through reflection by field name,
 * and savedGame builds a restore Bundle so a test can start from a chosen grid, offset and move
 * counter.
 */
package com.fenlenex.android.multitouchkeyboardlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardDriver;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.keys.FunctionKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.InvaderSettingsFragment;
import com.fenlenex.android.multitouchkeyboardlib.settings.SettingsActivity;
import com.fenlenex.android.multitouchkeyboardlib.textinvaders.Invader;
import com.fenlenex.android.multitouchkeyboardlib.textinvaders.InvaderThread;
import com.fenlenex.android.multitouchkeyboardlib.textinvaders.InvaderThread.GameState;
import com.fenlenex.android.multitouchkeyboardlib.textinvaders.InvaderView;
import com.fenlenex.android.multitouchkeyboardlib.textinvaders.MenuItem;
import com.fenlenex.android.multitouchkeyboardlib.textinvaders.MenuManager;
import com.fenlenex.android.multitouchkeyboardlib.utils.Coordinate;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** Text Invaders, opened from SliceActivity's menu and played with the keyboard. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvaderGameTest {

    /**
     * The invader grid size these tests assume: savedGame's arrays hold ROWS * COLUMNS = 40
     * entries, and invaders()[ROWS - 1][COLUMNS - 1] is the last invader.
     */
    private static final int ROWS = 5;
    private static final int COLUMNS = 8;

    private SliceActivity activity;
    private KeyboardDriver keyboard;
    /**
     * Set by openGame. A test that has already left the game sets it to null, so stop skips
     * surfaceDestroyed.
     */
    private InvaderView game;

    @Before
    public void openEditor() {
        prefs().edit()
                .putBoolean("PrefInitialLaunchVersion2", false)
                .putBoolean("keyboard_animations_enabled", false)
                .putString("invaders_default_difficulty", "EASY")
                .commit();
        activity = Robolectric.buildActivity(SliceActivity.class).setup().get();
        keyboard = new KeyboardDriver((SliceKeyboardView) activity.findViewById(R.id.keyboard)).start();
    }

    @After
    public void stop() {
        if (game != null) {
            // The view is told its surface is gone before the keyboard driver stops.
            game.surfaceDestroyed(game.getHolder());
        }
        keyboard.stop();
    }

    @Test
    public void theGameOpensPausedAndItsMenuStartsAndLeavesGames() throws Exception {
        openGame(null);
        // A fresh game opens paused, and the action key's label reads Resume.
        assertEquals(GameState.PAUSED, thread().getGameState());
        assertEquals("Resume", actionLabel());

        // Each action press toggles between PAUSED and RUNNING. While running, the label reads
        // Pause.
        pressAction();
        assertEquals(GameState.RUNNING, thread().getGameState());
        assertEquals("Pause", actionLabel());
        pressAction();
        assertEquals(GameState.PAUSED, thread().getGameState());

        // The in-game menu: New Game opens the difficulty choice, and HARD starts a hard game,
        // which reflection confirms through gameDifficulty.
        tapMenu("New Game");
        tapMenu("HARD");
        assertEquals(InvaderThread.GameDifficulty.HARD, field(thread(), "gameDifficulty"));
        // The regex needs at least one label character that is neither a lowercase letter nor a
        // comma.
        assertTrue("a hard game has labels beyond letters", labels().matches(".*[^a-z,].*"));

        tapMenu("Exit");
        // Exit puts the edit fragment back in main_frag. game is cleared so stop skips
        // surfaceDestroyed for it.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.main_frag) instanceof EditFragment);
        game = null;
    }

    @Test
    public void typingALabelFiresAtThatInvaderWithSoundAndScores() throws Exception {
        openGame(null);
        pressAction();
        Invader target = invaders()[0][0];

        // Typing the first invader's label fires at it, and a hit raises the score to 10.
        type(target.getLabel());
        waitFor(() -> ((Long) field(thread(), "gameScore")) == 10);

        assertEquals(Invader.Status.DYING, target.getStatus());
        // The SoundPool shadow records played resources, so the laser sound must appear among
        // them.
        assertTrue(shadowOf((SoundPool) field(thread(), "soundPool")).wasResourcePlayed(R.raw.laser));
        pressAction();
        // Pausing first, then calling the fragment's onPause, must store the score of 10 as the
        // high score under InvaderHighScoreKey.
        activity.getFragmentManager().findFragmentById(R.id.main_frag).onPause();
        assertEquals(10, prefs().getLong("InvaderHighScoreKey", 0));
    }

    @Test
    public void clearingTheLastInvaderStartsTheNextLevel() throws Exception {
        // Only the first invader is alive, the grid sits at offset (0, 0), the move counter is 0
        // and no ship flies.
        boolean[] alive = new boolean[ROWS * COLUMNS];
        alive[0] = true;
        openGame(savedGame(alive, new Coordinate(0, 0), 0, false));
        pressAction();

        type(invaders()[0][0].getLabel());
        // Clearing the one live invader must raise gameLevel to 2 and refill the grid, so the
        // bottom-right invader, dead in the saved game, comes back alive.
        waitFor(() -> ((Long) field(thread(), "gameLevel")) == 2);

        assertEquals(Invader.Status.ALIVE, invaders()[ROWS - 1][COLUMNS - 1].getStatus());
    }

    @Test
    public void theTankAimsWhereALoneInvaderWillBeAfterItTurnsAtTheEdge() throws Exception {
        boolean[] alive = new boolean[ROWS * COLUMNS];
        // Only the last invader of the first row is alive, the grid sits 10 invader sides across,
        // and the level is 5.
        alive[COLUMNS - 1] = true;
        Bundle saved = savedGame(alive, new Coordinate(10, 0), 0, false);
        saved.putLong("InvadersGameCurrentLevel", 5);
        openGame(saved);
        pressAction();

        // Every saved label is "a", so typing "a" targets the one live invader. A score of 10
        // means the shot hit it.
        type("a");
        waitFor(() -> ((Long) field(thread(), "gameScore")) == 10);
    }

    @Test
    public void aKeyboardSetWhileTheGameShowsOutlastsAPause() throws Exception {
        openGame(null);
        InvaderFragment fragment = (InvaderFragment) activity.getFragmentManager().findFragmentById(R.id.main_frag);
        // While the game is showing, the fragment is handed the NUMBER keyboard from the asset
        // keyboard set.
        fragment.setKeyboard(KeyboardEncoding.loadAssetKeyboardSet(activity, "default_keyboard.txt")
                .get(KeyboardEncoding.KeyboardType.NUMBER));

        // A pause and resume must keep that keyboard, so the thread's lowercase main set must
        // still lack "a".
        fragment.onPause();
        fragment.onResume();

        assertFalse(((java.util.List<?>) field(thread(), "mainSetLowerCase")).contains("a"));
    }

    @Test
    public void spaceFiresAtTheFlyingSpaceship() throws Exception {
        boolean[] alive = new boolean[ROWS * COLUMNS];
        Arrays.fill(alive, true);
        // Every invader is alive and the ship flag is set, so the spaceship is flying when play
        // starts.
        openGame(savedGame(alive, new Coordinate(0, 0), 0, true));
        pressAction();

        // A rightward fling from the left centre circle sends a space. A score of at least 100
        // means the ship was hit.
        keyboard.fling(0, keyboard.center(HandType.left, PointerType.center), 90, 0);
        waitFor(() -> ((Long) field(thread(), "gameScore")) >= 100);
    }

    @Test
    public void invadersReachingTheTankEndTheGame() throws Exception {
        boolean[] alive = new boolean[ROWS * COLUMNS];
        Arrays.fill(alive, true);
        // The grid starts 12 sides across and 7 down with the move counter at 2990, and running on
        // from there must end in GAMEOVER.
        openGame(savedGame(alive, new Coordinate(20 - COLUMNS, 8 - 1), 2990, false));
        // Taken before the game runs, to compare against once it ends.
        Coordinate start = new Coordinate(invaders()[0][0].getPosition());

        pressAction();
        waitFor(() -> thread().getGameState() == GameState.GAMEOVER);

        // After game over, the first invader must still be where it was restored.
        assertEquals(start, invaders()[0][0].getPosition());
    }

    @Test
    public void theClearHighScoreSettingZeroesTheHighScore() throws Exception {
        // A stored high score of 500 must be loaded into the thread as the game opens.
        prefs().edit().putLong("InvaderHighScoreKey", 500).commit();
        openGame(null);
        assertEquals(500L, field(thread(), "highGameScore"));

        prefs().edit().putBoolean("invaders_clear_highscore", true).commit();
        // With the clear flag set, onResume must zero highGameScore.
        activity.getFragmentManager().findFragmentById(R.id.main_frag).onResume();

        assertEquals(0L, field(thread(), "highGameScore"));
        // The flag must also be written back as false. Reading it with a default of true makes a
        // missing key fail this check.
        assertFalse(prefs().getBoolean("invaders_clear_highscore", true));
    }

    @Test
    public void theSettingsKeyOpensTheGameSettingsAndSoundsCanBeTurnedOff() throws Exception {
        // With game sounds off, a hit must still score, but the laser sound must never play.
        prefs().edit().putBoolean("invaders_sound", false).commit();
        openGame(null);
        pressAction();
        type(invaders()[0][0].getLabel());
        waitFor(() -> ((Long) field(thread(), "gameScore")) == 10);
        assertFalse(shadowOf((SoundPool) field(thread(), "soundPool")).wasResourcePlayed(R.raw.laser));
        pressAction();

        // The left hand's top function key must start SettingsActivity with EXTRA_SHOW_FRAGMENT
        // naming the game's settings fragment.
        keyboard.tap(0, keyboard.functionKey(HandType.left, FunctionKey.top));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(InvaderSettingsFragment.class.getName(),
                started.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
    }

    /** Opens the game from the menu, restores a saved game if given, and starts its surface. */
    private void openGame(Bundle saved) {
        // menu_invaders must be handled. Draining the looper applies the fragment change, so
        // invader_view can be found.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_invaders)));
        shadowOf(Looper.getMainLooper()).idle();
        game = (InvaderView) activity.findViewById(R.id.invader_view);
        if (saved != null) {
            // The saved state is restored before surfaceCreated, so the thread starts from it
            // rather than from a new game.
            game.getThread().restoreState(saved);
        }
        game.surfaceCreated(game.getHolder());
        game.surfaceChanged(game.getHolder(), PixelFormat.RGBA_8888, 1280, 588);
        // The surface is 1280 by 588, and the wait lasts until the thread leaves UNINITILIZED
        // (spelled as in the enum).
        waitFor(() -> thread().getGameState() != GameState.UNINITILIZED);
    }

    /** A game as InvaderThread.saveState keeps it: the invader grid's offset is in invader sides. */
    private Bundle savedGame(boolean[] alive, Coordinate invaderOffset, long moveCounter, boolean ship) {
        // Every label is "a", no lasers are in flight, and the ship display counter is 60000. The
        // keys, including InvadersStatues for the alive flags, are the names restoreState reads.
        String[] labels = new String[ROWS * COLUMNS];
        Arrays.fill(labels, "a");
        Bundle state = new Bundle();
        state.putSerializable("InvadersStartPosition", invaderOffset);
        state.putStringArray("InvadersLabels", labels);
        state.putBooleanArray("InvadersStatues", alive);
        state.putBoolean("InvadersSpaceShipStatus", ship);
        state.putFloatArray("InvadersLaserPositionsX", new float[0]);
        state.putFloatArray("InvadersLaserPositionsY", new float[0]);
        state.putStringArray("InvadersLaserLabels", new String[0]);
        state.putString("InvadersGameDifficulty", "EASY");
        state.putLong("InvadersInvaderMoveCounter", moveCounter);
        state.putLong("InvadersSpaceShipDisplayCounter", 60000);
        return state;
    }

    private InvaderThread thread() {
        return game.getThread();
    }

    private Invader[][] invaders() throws Exception {
        return (Invader[][]) field(thread(), "invaders");
    }

    private String labels() throws Exception {
        // All labels are concatenated row by row with no separator.
        StringBuilder labels = new StringBuilder();
        for (Invader[] row : invaders()) {
            for (Invader invader : row) {
                labels.append(invader.getLabel());
            }
        }
        return labels.toString();
    }

    private String actionLabel() {
        // The command manager gives the ACTION command's label for the keyboard's current status.
        return keyboard.keys().getCommandManager().getCommandLabels().get(Command.ACTION)
                .getTextLabel(keyboard.runnable().getKeyboardStatus());
    }

    private void pressAction() {
        // Taps the right hand's middle function key, waits for the game state to change from its
        // value before the tap, then runs two frames.
        GameState before = thread().getGameState();
        keyboard.tap(0, keyboard.functionKey(HandType.right, FunctionKey.middle));
        waitFor(() -> thread().getGameState() != before);
        keyboard.frames(2);
    }

    /** Types a label with the chord of the slice that holds it. */
    private void type(String label) {
        // Searches hands, fingers and keys in enum order and chords the first key whose value
        // equals the label. The companion finger is left when the key belongs to the centre
        // finger, otherwise centre. Fails if no key types the label.
        KeyboardEncoding encoding = keyboard.keys().getKeyboardEncoding();
        for (HandType hand : HandType.values()) {
            for (PointerType finger : PointerType.values()) {
                for (PointerKey key : encoding.getKeyValues(hand, finger, true).keySet()) {
                    if (label.equals(encoding.getKeyValue(hand, true, false, finger, key))) {
                        keyboard.chord(hand, finger == PointerType.center ? PointerType.left
                                : PointerType.center, finger, key);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no key types " + label);
    }

    private void tapMenu(String text) throws Exception {
        MenuManager menus = (MenuManager) field(thread(), "menuManager");
        // Searches the open submenu if there is one, otherwise the root menu. A tap is a down and
        // then an up 20 ms later at the item's centre, and the looper is drained so the work it
        // posts runs.
        for (MenuItem item : menus.getCurrentMenu() != null ? menus.getCurrentMenu() : menus.getRootMenu()) {
            if (text.equals(item.getText(null))) {
                Rect bounds = item.getBounds();
                long now = SystemClock.uptimeMillis();
                game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                        bounds.centerX(), bounds.centerY(), 0));
                game.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP,
                        bounds.centerX(), bounds.centerY(), 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** The game runs on its own thread in real time; its messages go through the main looper. */
    private static void waitFor(Condition condition) {
        // Polls up to 200 times, sleeping 25 ms each time (about five seconds) and draining the
        // main looper. It then sleeps, drains and checks once more. Exceptions thrown by the
        // condition, such as reflection failures, are rethrown as AssertionError.
        try {
            for (int i = 0; i < 200 && !condition.holds(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(condition.holds());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class. setAccessible lets
        // a private field be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static SharedPreferences prefs() {
        // The test application's default shared preferences, used both to seed settings and to
        // read results back.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
