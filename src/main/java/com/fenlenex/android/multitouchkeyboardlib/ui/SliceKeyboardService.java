/*
 * An input method that turns key presses on the keyboard view into edits on the focused field
 * through an InputConnection. onStartInput chooses an encoding from the set loaded in onCreate by
 * the field's input class and variation, and decides whether completions and word composing are
 * on; onStartInputView then binds the keyboard view and captures the connection. Key presses
 * either commit text directly or, with completions on, build a word in composingText that is
 * committed at a word separator, on a completion pick, when the selection moves off it or when
 * input finishes. Editor completions are shown in the candidate view and picked by index.
 */
package com.fenlenex.android.multitouchkeyboardlib.ui;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.candidateview.CandidateView;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardInterface;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.settings.SettingsActivity;
import com.fenlenex.android.multitouchkeyboardlib.settings.keyboard.KeyboardSettingsFragment;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.regex.Pattern;

public class SliceKeyboardService extends InputMethodService
		implements KeyboardInterface, CandidateView.CandidateListener {

	/**
	 * Encodings by type, loaded once; a lookup returns null for a type the set lacks, hence the
	 * fallbacks in onStartInput.
	 */
	private EnumMap<KeyboardEncoding.KeyboardType, KeyboardEncoding> keyboardSet = null;
	private KeyboardEncoding activeKeyboard = null;

	private View entireView = null;
	private SliceKeyboardView keyboard = null;
	private CandidateView candidateView = null;

	private InputConnection inputConnection = null;
	/**
	 * The word being composed, mirroring the editor's composing region; it grows only while
	 * completionsOn is true.
	 */
	private StringBuilder composingText = null;
	private boolean completionsOn = false;
	/**
	 * Completions from the editor; completetionLabels holds one entry per completion at the same
	 * index, so a candidate index maps back here.
	 */
	private CompletionInfo[] completions = null;
	private ArrayList<String> completetionLabels = null;
	/**
	 * \W+ finds any non-word character, which ends the composed word.
	 */
	private Pattern wordSeperatorPattern = null;

	/**
	 * Set from the field's multi-line flag and read by onEvaluateFullscreenMode.
	 */
	private boolean textMultiline = false;

	@Override
	public void onCreate() {
		super.onCreate();
		keyboardSet = KeyboardEncoding.loadAssetKeyboardSet(
				getApplicationContext(), "default_keyboard.txt");
		composingText = new StringBuilder();
		completetionLabels = new ArrayList<String>();
		wordSeperatorPattern = Pattern.compile("\\W+");
	}

	@Override
	public View onCreateInputView() {
		// The keyboard view inside this layout is looked up later, in onStartInputView.
		entireView = getLayoutInflater().inflate(R.layout.ime_layout, null);
		return entireView;
	}

	@Override
	public View onCreateCandidatesView() {
		View view = getLayoutInflater()
				.inflate(R.layout.candidate_layout, null);
		candidateView = (CandidateView) view.findViewById(R.id.candidates);
		candidateView.setListener(this);
		return view;
	}

	@Override
	public void onDisplayCompletions(CompletionInfo[] completions) {
		// Completions are ignored unless onStartInput turned them on; each label falls back to the
		// completion text, and a null is kept as a placeholder so positions stay aligned with
		// completions.
		if (completionsOn) {
			clearSuggestions();
			this.completions = completions;
			if (completions != null) {
				CharSequence sequence = null;
				for (CompletionInfo completion : completions) {
					sequence = completion.getLabel();
					if (sequence == null) {
						sequence = completion.getText();
					}
					if (sequence == null) {
						completetionLabels.add(null);
					} else {
						completetionLabels.add(sequence.toString());
					}
				}
			}
			candidateView.setSuggestions(completetionLabels);
			setCandidatesViewShown(true);
		}
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		// Per-field state is reset first so nothing carries over from the previous field.
		completionsOn = false;
		clearSuggestions();
		composingText.setLength(0);
		textMultiline = false;
		if (keyboard != null) {
			// keyboard is still null before the first onStartInputView.
			keyboard.setIMEAction(attribute);
			keyboard.setKeyboardListener(this);

		}
		// Only the class bits choose the encoding; flags such as signed numbers lie outside
		// TYPE_MASK_CLASS and leave a number field on NUMBER.
		switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
		case InputType.TYPE_CLASS_NUMBER:
			activeKeyboard = keyboardSet.get(KeyboardEncoding.KeyboardType.NUMBER);
			break;
		case InputType.TYPE_CLASS_PHONE:
			activeKeyboard = keyboardSet.get(KeyboardEncoding.KeyboardType.PHONE);
			// Phone and datetime fields fall back to NUMBER, and any still-null result falls back
			// to DEFAULT after the switch.
			if (activeKeyboard == null) {
				activeKeyboard = keyboardSet.get(KeyboardEncoding.KeyboardType.NUMBER);
			}
			break;
		case InputType.TYPE_CLASS_TEXT:
			switch (attribute.inputType & InputType.TYPE_MASK_VARIATION) {
			case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				activeKeyboard = keyboardSet.get(KeyboardEncoding.KeyboardType.TEXT_EMAIL);
				break;
			case InputType.TYPE_TEXT_VARIATION_URI:
				activeKeyboard = keyboardSet.get(KeyboardEncoding.KeyboardType.TEXT_URI);
				break;
			default:
				activeKeyboard = keyboardSet.get(KeyboardEncoding.KeyboardType.DEFAULT);
				break;
			}
			// Set before onEvaluateFullscreenMode is called below, which reads it.
			textMultiline = ((attribute.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
			if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
				// Completions, and with them word composing, are on only for auto-complete fields
				// that would run fullscreen.
				completionsOn = this.onEvaluateFullscreenMode();
			}
			break;
		case InputType.TYPE_CLASS_DATETIME:
			activeKeyboard = keyboardSet.get(KeyboardEncoding.KeyboardType.DATETIME);
			if (activeKeyboard == null) {
				activeKeyboard = keyboardSet.get(KeyboardEncoding.KeyboardType.NUMBER);
			}
			break;
		default:
			activeKeyboard = null;
			break;
		}
		if (activeKeyboard == null) {
			activeKeyboard = keyboardSet.get(KeyboardEncoding.KeyboardType.DEFAULT);
		}
		// Fullscreen is re-evaluated now that textMultiline reflects the new field.
		updateFullscreenMode();
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		// Looked up on each view start; the encoding chosen in onStartInput is applied here.
		keyboard = (SliceKeyboardView) entireView.findViewById(R.id.keyboard);
		if (keyboard != null) {
			keyboard.setKeyboardListener(this);
			keyboard.setKeyboardEncoding(activeKeyboard);
			keyboard.setIMEAction(attribute);
		}
		// Cached for every later edit made by the key handlers.
		inputConnection = getCurrentInputConnection();
	}

	@Override
	public void onFinishInput() {
		clearSuggestions();

		if (inputConnection != null) {
			if (composingText.length() > 0) {
				// A word still being composed is committed so that leaving the field keeps it,
				// before the framework finishes the composing text, which would keep it twice.
				inputConnection.commitText(composingText, 1);
			}
		}
		super.onFinishInput();
		// Cleared after the commit so the next field starts with no composing word.
		composingText.setLength(0);
		setCandidatesViewShown(false);
		if (keyboard != null) {
			keyboard.setKeyboardListener(null);
		}
	}

	@Override
	public boolean onEvaluateFullscreenMode() {
		// Fullscreen when half the screen height is under 180 dp, or under 200 dp for a multi-line
		// field; at density 2 and 760 px, half is 380 px, which is under 400 but not 360, so only
		// multi-line fields go fullscreen.
		float height = getResources().getDisplayMetrics().heightPixels;
		float density = getResources().getDisplayMetrics().density;
		return (((height)/2f) < (200f * density) &&
				(textMultiline)) ||
				height/2f < 180f * density;
	}

	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
								  int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);
		// If the cursor leaves the end of the composing region, the word is kept as it stands so it
		// does not follow the cursor, and the user's selection stays.
		if (composingText.length() > 0 &&
				(newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
			inputConnection.finishComposingText();
			clearSuggestions();
			composingText.setLength(0);
		}
	}

	/**
	 * Clears the displayed candidates and their labels; completions stays until the next
	 * onDisplayCompletions.
	 */
	private void clearSuggestions() {
		if (candidateView != null) {
			candidateView.setSuggestions(null);
		}
		completetionLabels.clear();
	}

	// KeyboardInterface methods
	@Override
	public void keyPressed(KeySelect keySelect, Command keyCommand, String text) {
		// A null command means an ordinary character key, whose text is inserted.
		if (keyCommand == null) {
			addText(text);
		} else {
			switch (keyCommand) {
			case ACTION:
				// When the view reports sendNewline the key inserts its text; otherwise the editor
				// action id from the view is performed.
				if (keyboard != null && keyboard.sendNewline()) {
					addText(text);
				} else {
					inputConnection.performEditorAction(keyboard.getIMEActionID());
				}
				break;
			case DELETE:
				deleteText();
				break;
			case SETTINGS:
				Intent i = new Intent(this, SettingsActivity.class);
		        // A service has no activity task, so a new task is required; the extra is the same
		        // key as PreferenceActivity.EXTRA_SHOW_FRAGMENT and opens the keyboard settings
		        // fragment.
		        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		        i.putExtra( ":android:show_fragment", KeyboardSettingsFragment.class.getName() );
				startActivity(i);
				break;
			default:
				addText(text);
				break;
			}
		}
	}

	@Override
	public void keyLifted(KeySelect keySelect, Command keyCommand) {
		// not handled
	}

	@Override
	public void keyboardMessage(String tag, String message) {
		// not handled
	}

	@Override
	public void activeHandsChanged(ActiveHands active) {
		// not handled
	}

	/**
	 * With completions on, composing "ca" plus "t" sets "cat" as composing text; then " " gives
	 * "cat ", which contains a separator, so "cat " is committed and the buffer emptied.
	 */
	private void addText(String text) {
		if (text != null) {
			clearSuggestions();
			if (! completionsOn) {
				inputConnection.commitText(text, 1);
			} else {
				composingText.append(text);
				if (this.isWordSeperator(text)) {
					inputConnection.commitText(composingText, 1);
					composingText.setLength(0);
				} else {
					inputConnection.setComposingText(composingText, 1);
				}
			}
		}
	}

	private boolean isWordSeperator(String text) {
		return wordSeperatorPattern.matcher(text).find();
	}

	private void deleteText() {
		clearSuggestions();
		// A composed word longer than one character loses its last character and is re-sent; a
		// single character is cleared by committing an empty string over the composing region;
		// otherwise a selection is replaced by nothing or one character before the cursor is
		// deleted.
		if (completionsOn && composingText.length() > 1) {
			int length = composingText.length();
			composingText.delete(length - 1, length);
			inputConnection.setComposingText(composingText, 1);
		} else if (completionsOn && composingText.length() > 0) {
			composingText.setLength(0);
			inputConnection.commitText("", 0);
		} else {
			CharSequence seq = inputConnection.getSelectedText(0);
			if (seq != null && ! seq.equals("")) {
				inputConnection.commitText("", 1);
			} else {
				inputConnection.deleteSurroundingText(1, 0);
			}
			composingText.setLength(0);
		}
	}

	// CandidateListener Methods
	@Override
	public void suggestionSelected(int selection) {
		// The index into completions matches the label position shown in the candidate view.
		inputConnection.commitCompletion(completions[selection]);
		clearSuggestions();
		composingText.setLength(0);
	}

}
