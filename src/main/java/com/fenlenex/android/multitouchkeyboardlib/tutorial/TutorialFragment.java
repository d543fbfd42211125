/*
 * Runs a tutorial screen made of a title, explanatory text, a typing box and a SliceKeyboardView
 * that steps through the slides. The fragment sets itself as the keyboard's listener when the
 * activity is created and on resume, and removes itself on pause. On start it loads the default
 * keyboard encoding from an asset file. Key events come in through keyPressed and edit the typing
 * box. Slide updates come in through slideChanged, which fills the views and stores the
 * next/previous flags that onPrepareOptionsMenu applies to the menu items, which in turn call the
 * keyboard's navigation methods.
 */
package com.fenlenex.android.multitouchkeyboardlib.tutorial;

import java.util.Map;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.TutorialKeyboardInterface;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;

public class TutorialFragment extends Fragment implements TutorialKeyboardInterface {

    private TextView tutorialTitle = null;
    private TextView tutorialText = null;
    private EditText typingBox = null;
    private SliceKeyboardView keyboard = null;
    
    /**
     * Set from the slide info in slideChanged and read by onPrepareOptionsMenu and by the ACTION
     * key; both stay false until the first slide arrives, so navigation starts disabled.
     */
    private boolean nextEnabled = false;
    private boolean prevEnabled = false;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without this the fragment's onPrepareOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View tutRoot = inflater.inflate(R.layout.tutorial_frag, container, false);
        
        tutorialTitle = (TextView) tutRoot.findViewById(R.id.tutorial_title);
        tutorialText = (TextView) tutRoot.findViewById(R.id.tutorial_text);
        
        typingBox = (EditText) tutRoot.findViewById(R.id.tutorial_edit);
        keyboard = (SliceKeyboardView) tutRoot.findViewById(R.id.tutorial_keyboard);
        
        // Keeps the system soft keyboard hidden so that the SliceKeyboardView is the only input
        // shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // TYPE_NULL stops the box from asking for an input method, while a visible cursor and
        // selectable text keep the selection positions that keyPressed and deletePressed edit
        // around.
        typingBox.setInputType(InputType.TYPE_NULL);
        typingBox.setCursorVisible(true);
        typingBox.setTextIsSelectable(true);
        
        return tutRoot;
    }
    
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        if(keyboard != null) {
            keyboard.setKeyboardListener(this);
            keyboard.setMultiLine(false);
        }
        
        loadState();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if(keyboard != null) {
            // The set is reloaded on every start; if the map has no DEFAULT entry, get returns
            // null and that null is handed to the keyboard.
            Map<KeyboardEncoding.KeyboardType, KeyboardEncoding> keyboards = KeyboardEncoding.loadAssetKeyboardSet(getActivity().getApplicationContext(), "default_keyboard.txt");
            KeyboardEncoding activeKeyboard = keyboards.get(KeyboardEncoding.KeyboardType.DEFAULT);
            keyboard.setKeyboardEncoding(activeKeyboard);
        }
    }
    
    public void onPause() {
        super.onPause();
        
        if(keyboard != null) {
            // Detached while paused so keyboard callbacks do not reach a paused fragment; onResume
            // attaches it again.
            keyboard.setKeyboardListener(null);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();

        loadState();
        
        if(keyboard != null) {
            keyboard.setKeyboardListener(this);
            // Called after the listener is set, so any reply sent through the listener reaches
            // this fragment.
            keyboard.requestSlideInfo();
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        MenuItem mi = menu.findItem(R.id.menu_next);
        mi.setEnabled(nextEnabled);
        
        mi = menu.findItem(R.id.menu_prev);
        mi.setEnabled(prevEnabled);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        
        // The three tutorial items are reported as handled even when keyboard is null; any other
        // id goes to the superclass.
        boolean itemSelected = true;
        
        int i = item.getItemId();
        if (i == R.id.menu_next) {
            if(keyboard != null)
                keyboard.nextSlide();
        } 
        else if (i == R.id.menu_prev) {
            if(keyboard != null)
                keyboard.prevSlide();
        }
        else if (i == R.id.menu_restart_tutorial) {
            if(keyboard != null)
                keyboard.restartTutorial();
        } 
        else {
            itemSelected = super.onOptionsItemSelected(item);
        }
        
        return itemSelected;
    }

    /**
     * Clears only the body text; invalidateOptionsMenu makes onPrepareOptionsMenu run again with
     * the current flags.
     */
    private void loadState() {
        //Clear the tutorial text
        tutorialText.setText(null);
        
        //update the state of the option menu item
        getActivity().invalidateOptionsMenu();
        
    }
    
    //*****************************************************
    //Keyboard input handler
    //*****************************************************
    public void keyPressed(KeySelect key, Command command, String keyLabel) {
        // DELETE is checked first, then ACTION; any other command with a non-null label falls
        // through and types the label.
        if(command != null && command.equals(Command.DELETE)) {
            deletePressed(key);
        }
        else if(command != null && command.equals(Command.ACTION)) {
            // Uses the same nextEnabled gate as the Next menu item.
            if(keyboard != null && nextEnabled) {
                keyboard.nextSlide();
            }
        }
        else if(keyLabel != null) {
            Editable text = typingBox.getText();
            
            int cursorStart = typingBox.getSelectionStart();
            int cursorEnd = typingBox.getSelectionEnd();
            // A start of -1 means the box has no cursor, so the label goes at the end.
            if(cursorStart == -1) {
                text.append(keyLabel);
            }
            else if(cursorEnd != -1){
                //replace selected text
                text.replace(cursorStart, cursorEnd, keyLabel);
            }
            else if(cursorEnd == -1){
                // Reached only when start is set and end is -1.
                text.insert(cursorStart, keyLabel);
            }
        }
    }

    public void keyLifted(KeySelect key, Command command) {
    }

    private void deletePressed(KeySelect key) {
        Editable text = typingBox.getText();
        int size = text.length();
        
        int cursorStart = typingBox.getSelectionStart();
        int cursorEnd = typingBox.getSelectionEnd();
        // No cursor: removes the last character, or does nothing on empty text.
        if(cursorStart == -1) {
            if(size > 0)
                text.delete(size-1, size);
        }
        else if(cursorEnd == cursorStart && cursorStart != 0){
            //delete 1 character
            text.delete(cursorStart-1, cursorStart);
        }
        else if(cursorEnd != cursorStart){
            //delete selected text
            text.delete(cursorStart, cursorEnd);
        }
    }
    
    public void keyboardMessage(String title, String message) {
    }

    //*****************************************************
    //Keyboard TutorialKeyboardInterface
    //*****************************************************
    public void activeHandsChanged(ActiveHands hands) {
    }

    public void slideChanged(Bundle slideInfo) {
        if(keyboard != null) {
            // Missing keys give null text and false flags through the Bundle defaults.
            tutorialTitle.setText(slideInfo.getString(SLIDE_TITLE));
            tutorialText.setText(slideInfo.getString(SLIDE_INFO));
            keyboard.setupTutorialIME();
            
            nextEnabled = slideInfo.getBoolean(SLIDE_NEXT_ENABLED, false);
            prevEnabled = slideInfo.getBoolean(SLIDE_PREV_ENABLED, false);
            // Makes onPrepareOptionsMenu apply the new flags to the menu items.
            getActivity().invalidateOptionsMenu();
            
            if(slideInfo.getBoolean(SLIDE_DISPLAY_TEXT_FIELD, false)) {
                typingBox.setVisibility(View.VISIBLE);
            }
            else {
                // GONE also frees the box's space in the layout, which INVISIBLE would keep.
                typingBox.setVisibility(View.GONE);
            }
        }
    }

    public void closeTutorial() {
        // The cast requires the host activity to be a TutorialActivity; any other host throws
        // ClassCastException.
        TutorialActivity activity = (TutorialActivity) getActivity();
        activity.loadTutorialIntroFragment();
    }

}
