/*
 * Runs SliceKeyboardService under Robolectric as the input method for an EditText in a throwaway
 * activity. The tests drive its keyboard view with KeyboardDriver gestures and check the typed
 * text, editor actions, the key set chosen per input type, composing and completions, the
 * candidate strip, action labels and the settings key. createService builds the service once per
 * test, gives its window a token and creates the single input view. Each startInput call then
 * attaches a fresh field and starts a new driver over that view. Framework methods that only the
 * system may call are reached by reflection in invoke.
 */
package com.fenlenex.android.multitouchkeyboardlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.candidateview.CandidateView;
import com.fenlenex.android.multitouchkeyboardlib.hand.HandType;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardDriver;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.keys.FunctionKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerType;
import com.fenlenex.android.multitouchkeyboardlib.settings.SettingsActivity;
import com.fenlenex.android.multitouchkeyboardlib.settings.keyboard.KeyboardSettingsFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The keyboard as the system's input method, typing into another app's text field. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SliceKeyboardServiceTest {

    private SliceKeyboardService service;
    private CompletionField field;
    private View inputView;
    /**
     * The driver for the current field. A test that stops each driver itself sets this to null, so
     * that stopKeyboard does not stop one twice.
     */
    private KeyboardDriver keyboard;
    /**
     * The action ids the field's listener has received, in order, across every field in the test.
     */
    private final List<Integer> editorActions = new ArrayList<Integer>();

    /** A text field that records the completion the input method commits into it. */
    static class CompletionField extends EditText {
        /**
         * Null until the input method commits a completion.
         */
        CompletionInfo committed;

        CompletionField(Activity activity) {
            super(activity);
        }

        @Override
        public void onCommitCompletion(CompletionInfo completion) {
            // Only records the completion, so a test can check which CompletionInfo object the
            // input method chose.
            committed = completion;
        }
    }

    @Before
    public void createService() {
        // Written before the service and its view are created, so that they start with keyboard
        // animations off.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("keyboard_animations_enabled", false).commit();
        service = Robolectric.buildService(SliceKeyboardService.class).create().get();
        // The system hands the input method its window token when it binds it.
        invoke(service.getWindow(), "setToken", IBinder.class, new Binder());
        // This one input view is reused by every startInput call in the test; each call wraps its
        // keyboard in a new driver.
        inputView = service.onCreateInputView();
    }

    @After
    public void stopKeyboard() {
        if (keyboard != null) {
            keyboard.stop();
        }
    }

    @Test
    public void lettersSpaceAndDeleteGoIntoTheField() {
        startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);

        // Left-hand chords on slices three and four type "a" and "b", and a rightward fling from
        // the left centre types a space. The right-hand chord then types "q", and the right top
        // function key deletes it, which leaves "ab ".
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.four);
        keyboard.fling(0, keyboard.center(HandType.left, PointerType.center), 90, 0);
        keyboard.chord(HandType.right, PointerType.center, PointerType.left, PointerKey.three);
        keyboard.tap(0, keyboard.functionKey(HandType.right, FunctionKey.top));
        assertEquals("ab ", text());
        field.setSelection(0, 2);
        // With "ab" selected, delete removes the selection rather than one character, so only the
        // space is left.
        keyboard.tap(0, keyboard.functionKey(HandType.right, FunctionKey.top));

        assertEquals(" ", text());
    }

    @Test
    public void returnIsANewlineInAMultiLineFieldAndTheEditorActionInAnother() {
        startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND);
        // The action key's label follows the field's IME_ACTION_SEND option.
        assertEquals("Send", keyboard.keys().getCommandManager().getCommandLabels()
                .get(Command.ACTION).getTextLabel(keyboard.runnable().getKeyboardStatus()));
        // In this single-line field the right middle key runs the editor action, so the listener
        // records SEND exactly once.
        keyboard.tap(0, keyboard.functionKey(HandType.right, FunctionKey.middle));
        assertEquals("[" + EditorInfo.IME_ACTION_SEND + "]", editorActions.toString());
        // Stopped before the restart because startInput builds a new driver over the same view.
        keyboard.stop();

        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, EditorInfo.IME_ACTION_SEND);
        // Pointer 0 holds the right hand's left pointer centre for three frames while the right
        // middle key is tapped; in the multi-line field this types a newline and sends nothing.
        keyboard.down(0, keyboard.center(HandType.right, PointerType.left));
        keyboard.frames(3);
        keyboard.tap(1, keyboard.functionKey(HandType.right, FunctionKey.middle));
        keyboard.up(0);

        assertEquals("\n", text());
    }

    @Test
    public void theFieldsTypePicksTheKeyboard() {
        int[] types = {InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_PHONE,
                InputType.TYPE_CLASS_DATETIME, InputType.TYPE_CLASS_TEXT,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI};
        StringBuilder typed = new StringBuilder();
        for (int type : types) {
            // The same left chord on slice three types "1" for the number, phone and datetime
            // fields and "a" for plain text, email and URI fields, giving "111aaa".
            startInput(type, EditorInfo.IME_ACTION_DONE);
            keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
            typed.append(text());
            keyboard.stop();
        }
        // Each driver has already been stopped in the loop, so the field is cleared to keep
        // stopKeyboard from stopping the last one again.
        keyboard = null;

        assertEquals("111aaa", typed.toString());
    }

    @Test
    @Config(qualifiers = "w640dp-h300dp-land")
    public void completionsComposeAWordAndATouchedSuggestionIsCommitted() {
        // The candidate strip is created before input starts, so that completions have a view to
        // show in.
        CandidateView candidates = (CandidateView) service.onCreateCandidatesView();
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, EditorInfo.IME_ACTION_DONE);
        CompletionInfo[] completions = {new CompletionInfo(1, 0, "able"), new CompletionInfo(2, 1, "baker")};
        service.onDisplayCompletions(completions);
        // Puts existing text after the cursor, so that the typed word is composed in front of
        // "yz".
        field.setText("yz");
        field.setSelection(0);

        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.four);
        InputConnection connection = service.getCurrentInputConnection();
        // With auto-complete on, "ab" sits before the cursor as a composing word whose span starts
        // at 0.
        assertEquals("ab", connection.getTextBeforeCursor(10, 0).toString());
        assertEquals(0, BaseInputConnection.getComposingSpanStart(field.getText()));
        keyboard.fling(0, keyboard.center(HandType.left, PointerType.center), 90, 0);
        // The space fling ends composing (span start -1) and commits the word with a space. This
        // gives "ab yz" with the cursor at 3, just after the space.
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
        assertEquals("ab yz", text());
        assertEquals(3, field.getSelectionStart());

        // Shows the completions again before the strip is laid out and one is tapped.
        service.onDisplayCompletions(completions);
        tapSuggestion(candidates, 0);
        // The field receives the very CompletionInfo object at index 0, not a copy made from its
        // text.
        assertEquals(completions[0], field.committed);
    }

    @Test
    @Config(qualifiers = "w640dp-h300dp-land")
    public void leavingTheFieldCommitsTheWordStillComposing() {
        service.onCreateCandidatesView();
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, EditorInfo.IME_ACTION_DONE);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);

        // Finishing input keeps the composed "a" in the field and removes its composing span.
        service.onFinishInput();

        assertEquals("a", text());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
    }

    @Test
    @Config(qualifiers = "w640dp-h300dp-land")
    public void movingTheCursorAwayKeepsTheWordStillComposingAndTheNewCursor() {
        service.onCreateCandidatesView();
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, EditorInfo.IME_ACTION_DONE);
        field.setText("yz");
        field.setSelection(0);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.three);
        keyboard.chord(HandType.left, PointerType.center, PointerType.left, PointerKey.four);

        field.setSelection(4);
        // Reports the cursor moving from 2 to 4 while the composing span is still 0 to 2. The word
        // stays as typed ("abyz"), the cursor stays at 4, and no composing span remains.
        service.onUpdateSelection(2, 2, 4, 4, 0, 2);

        assertEquals("abyz", text());
        assertEquals(4, field.getSelectionStart());
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(field.getText()));
    }

    @Test
    public void anEditorsOwnStyledActionLabelIsShownOnTheActionKey() {
        startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);
        // A separate EditorInfo whose label is a styled SpannableString with action id 7. Passing
        // true restarts the input view on it.
        EditorInfo info = new EditorInfo();
        info.actionLabel = new SpannableString("Go");
        info.actionId = 7;

        service.onStartInputView(info, true);

        // The styled label is shown on the action key as the plain text "Go".
        assertEquals("Go", keyboard.keys().getCommandManager().getCommandLabels()
                .get(Command.ACTION).getTextLabel(keyboard.runnable().getKeyboardStatus()));
    }

    @Test
    public void theSettingsKeyOpensKeyboardSettingsInANewTask() {
        startInput(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_DONE);

        // The left top function key is the settings key when no centre is held.
        keyboard.tap(0, keyboard.functionKey(HandType.left, FunctionKey.top));

        // A service has no activity, so the start is recorded on the application. Starting an
        // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which the last
        // assertion checks.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(KeyboardSettingsFragment.class.getName(),
                started.getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    @Config(qualifiers = "w640dp-h300dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlyTheSuggestionsShownNowCanBeTouchedAndAllOfThemReached() {
        CandidateView candidates = (CandidateView) service.onCreateCandidatesView();
        startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, EditorInfo.IME_ACTION_DONE);
        service.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(1, 0, "able"),
                new CompletionInfo(2, 1, "baker"), new CompletionInfo(3, 2, "charlie")});
        show(candidates);
        // Scans leftward from the strip's right edge (x = 599) for a position that hits item 2,
        // "charlie"; x stops at 0 if none does.
        int x = 599;
        while (x > 0 && candidates.getSelectedItem(x) != 2) {
            x--;
        }

        service.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(4, 0, "dog")});
        show(candidates);
        // After the list is replaced by the single word "dog", the position where "charlie" was
        // maps to no item, so a word no longer shown cannot be touched.
        assertEquals(-1, candidates.getSelectedItem(x));

        service.onDisplayCompletions(new CompletionInfo[] {new CompletionInfo(1, 0, "a"),
                new CompletionInfo(2, 1, "b"), new CompletionInfo(3, 2, "abcdefghijklmnopqrstuvwxyzabcdefghijklmnop")});
        show(candidates);
        assertTrue(candidates.computeHorizontalScrollRange() > 0);
    }

    /** Starts input on a new field the way the system does, then the keyboard's surface. */
    private void startInput(int inputType, int action) {
        // Each call builds a fresh activity to host a new field, so no text or listener carries
        // over from an earlier field.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new CompletionField(activity);
        field.setInputType(inputType);
        field.setImeOptions(action);
        // List.add returns true, so the listener reports every action as handled.
        field.setOnEditorActionListener((view, actionId, event) -> editorActions.add(actionId));
        activity.setContentView(field);
        EditorInfo info = new EditorInfo();
        // The field fills in the EditorInfo from its input type and IME options while it creates
        // the connection the service will write through.
        InputConnection connection = field.onCreateInputConnection(info);
        // Passes false as the restarting flag, as for a field that has just gained focus.
        invoke(service, "doStartInput", InputConnection.class, EditorInfo.class, boolean.class,
                connection, info, false);
        service.onStartInputView(info, false);
        // The keyboard is looked up inside the input view the service created, not in the host
        // activity.
        keyboard = new KeyboardDriver((SliceKeyboardView) inputView.findViewById(R.id.keyboard)).start();
    }

    /** Calls a method of the framework's that only the system may call. */
    private static void invoke(Object target, String name, Object... typesThenArguments) {
        // The varargs hold all parameter types first and then all argument values. For example,
        // ("setToken", IBinder.class, binder) gives count 1, and doStartInput's six entries give
        // three types at indices 0 to 2 and their values at 3 to 5.
        int count = typesThenArguments.length / 2;
        Class<?>[] types = new Class<?>[count];
        Object[] arguments = new Object[count];
        for (int i = 0; i < count; i++) {
            types[i] = (Class<?>) typesThenArguments[i];
            arguments[i] = typesThenArguments[count + i];
        }
        try {
            Class<?> type = target.getClass();
            // getDeclaredMethod sees only the class it is called on, so the loop climbs
            // superclasses until one declares the method. If none does, type becomes null and the
            // loop throws NullPointerException.
            while (!hasMethod(type, name, types)) {
                type = type.getSuperclass();
            }
            Method method = type.getDeclaredMethod(name, types);
            // The target methods are not public, so access checks are turned off before the call.
            method.setAccessible(true);
            method.invoke(target, arguments);
        } catch (ReflectiveOperationException e) {
            // Covers lookup and access failures, and also exceptions thrown by the invoked method
            // (InvocationTargetException); each fails the test as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static boolean hasMethod(Class<?> type, String name, Class<?>[] types) {
        try {
            type.getDeclaredMethod(name, types);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Lays the suggestion strip out 600 wide and draws it, which places its words. */
    private static void show(CandidateView candidates) {
        // Uses the same 600 by 60 size that tapSuggestion and the scan loops assume when they
        // search x from 0 to 599.
        candidates.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        candidates.layout(0, 0, 600, 60);
        candidates.draw(new Canvas(Bitmap.createBitmap(600, 60, Bitmap.Config.ARGB_8888)));
    }

    private void tapSuggestion(CandidateView candidates, int index) {
        show(candidates);
        // Finds the leftmost x that hits the wanted item. The assertion fails the test if no x
        // below 600 does.
        int x = 0;
        while (x < 600 && candidates.getSelectedItem(x) != index) {
            x++;
        }
        assertTrue(x < 600);
        long now = SystemClock.uptimeMillis();
        // Touches down and lifts 50 ms later at the same point, at y = 30, half the strip's
        // height.
        candidates.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 30, 0));
        candidates.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 30, 0));
    }

    private String text() {
        return field.getText().toString();
    }
}
