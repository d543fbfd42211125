/*
 * Hosts a single text field and edits it directly from the keyboard callbacks, keeping the system
 * soft keyboard hidden. Key text replaces the current selection or is inserted at the cursor. A
 * delete command removes one character or the selection, and the settings command opens the
 * keyboard settings screen. editText is assigned in onCreateView and used by onResume and by every
 * edit, so those work only after the view exists.
 */
package com.fenlenex.android.multitouchkeyboardlib.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardInterface;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.settings.SettingsActivity;
import com.fenlenex.android.multitouchkeyboardlib.settings.keyboard.KeyboardSettingsFragment;

/**
 * Fragment holding a text field that is edited through the keyboard's key
 * presses.
 */
public class EditFragment extends Fragment implements KeyboardInterface {

    //=========================================================
    // internal data member(s)
    //=========================================================

    EditText editText = null;

    //=========================================================
    // life cycle method(s)
    //=========================================================

    /**
     * Inflates the edit layout and sets up its text field.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.edit_frag, container, false);

        // prevent the keyboard from displaying when this view is gained focus
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // get the edittext field and keep its cursor visible
        editText = (EditText) view.findViewById(R.id.edit_text);
        // The cursor and selection stay usable even with no soft keyboard, which the edit logic
        // below relies on to find where text goes.
        editText.setCursorVisible(true);
        editText.setTextIsSelectable(true);

        return view;
    }

    /**
     * Activity state initialization methods - e.g. View layout and Loader.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Gives the text field focus again
     */
    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on every resume, including a return from the settings screen.
        editText.requestFocus();
    }

    //=========================================================
    // public method(s)
    //=========================================================

    public void delete() {
        final Editable edit = editText.getText();
        final int len = edit.length();
        final int start = editText.getSelectionStart();
        final int end = editText.getSelectionEnd();

        // A start of -1 means the field has no selection, so the last character is removed; with
        // empty text nothing happens.
        if (start == -1) {
            if (len > 0) {
                edit.delete(len - 1,  len);
            }
        } else if (end == start && start != 0) {
            // A bare cursor deletes the character before it: with "abc" and the cursor at 2, range
            // 1 to 2 is removed and "ac" remains. At position 0 no branch matches and nothing is
            // deleted.
            edit.delete(start - 1,  start);
        } else if (end != start){
            // A real selection is removed whole: selecting 1 to 3 in "abcd" leaves "ad".
            edit.delete(start, end);
        }
    }

    //=========================================================
    // KeyboardInterface method(s)
    //=========================================================

    @Override
    public void activeHandsChanged(final ActiveHands activeHands) {}

    @Override
    public void keyPressed(final KeySelect key, final Command function, final String text) {

        // Commands other than settings and delete fall through to the text branch, so they take
        // effect only if text is non-null.
        if (function != null && function.equals(Command.SETTINGS)) {

            final Intent i = new Intent(getActivity(), SettingsActivity.class);
            // EXTRA_SHOW_FRAGMENT makes the preference activity open straight on the keyboard
            // settings fragment.
            i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, KeyboardSettingsFragment.class.getName());
            startActivity(i);

        } else if (function != null && function.equals(Command.DELETE)) {
            delete();
        } else if (text != null) {
            final Editable edit = editText.getText();
            final int start = editText.getSelectionStart();
            final int end = editText.getSelectionEnd();

            // Without a selection, the text goes to the end of the field.
            if (start == -1) {
                edit.append(text);
            } else if (end != -1) {
                // Replacing 1 to 3 in "abcd" with "x" gives "axd", and the cursor is then set to
                // 2, just after the inserted text.
                edit.replace(start, end, text);
                // The replaced selection would otherwise stay selected over the new text.
                editText.setSelection(start + text.length());
            } else if (end == -1) {
                edit.insert(start, text);
            }

        }
    }

    /**
     * Lift events and keyboard messages need no action for a plain text field.
     */
    @Override
    public void keyLifted(final KeySelect key, final Command function) {}

    @Override
    public void keyboardMessage(final String tag, final String message) {}
}
