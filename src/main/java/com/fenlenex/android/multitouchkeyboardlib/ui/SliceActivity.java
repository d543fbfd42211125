/*
 * Hosts a content fragment above an on-screen keyboard view and forwards each keyboard callback to
 * whichever fragment is current, so the fragment on screen decides what key presses do. The field
 * fragment is the shared state: onCreate restores or adds an edit fragment, the options menu and
 * closeInvaderFragment swap it between edit and invader fragments, and onResume and onPause attach
 * and detach listeners for it. The keyboard encoding is loaded in onStart and handed to each new
 * invader fragment. The menu also launches the tutorial, touch tester and settings screens.
 */
package com.fenlenex.android.multitouchkeyboardlib.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardInterface;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.SliceKeyboardView;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.settings.InvaderSettingsFragment;
import com.fenlenex.android.multitouchkeyboardlib.settings.SettingsActivity;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.TouchTesterActivity;
import com.fenlenex.android.multitouchkeyboardlib.tutorial.TutorialActivity;

public class SliceActivity extends Activity implements KeyboardInterface, InvaderFragment.InvaderFragmentListener {
    /**
     * Preference key for the first-launch flag; it is read with a default of true, so a missing
     * key counts as a first launch.
     */
    protected final static String PREF_INITIAL_LAUNCH_VERSION_2 = "PrefInitialLaunchVersion2";

    /**
     * Keyboard view from the layout; every use checks it for null, so a layout without it leaves
     * key forwarding inactive.
     */
    protected SliceKeyboardView keyboard = null;
    protected KeyboardEncoding activeKeyboard = null;

    /**
     * The fragment in main_frag; key callbacks go only to it, and its type decides whether the
     * action bar is shown.
     */
    protected Fragment fragment = null;
    protected FragmentManager fragmentManager = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        keyboard = (SliceKeyboardView) findViewById(R.id.keyboard);
        if (keyboard != null) {
            keyboard.setKeyboardListener(this);
            keyboard.setMultiLine(true);
        }

        fragmentManager = getFragmentManager();
        // After a configuration change the framework restores the fragment, so it is looked up
        // first and a new EditFragment is added only when the container is empty, which keeps two
        // fragments from stacking in it.
        fragment = fragmentManager.findFragmentById(R.id.main_frag);
        if (fragment == null) {
            fragment = new EditFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_frag, fragment);
            transaction.commit();
        }
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        boolean initialLaunch = prefs.getBoolean(PREF_INITIAL_LAUNCH_VERSION_2, true);

        // The flag is cleared and committed before the tutorial starts, so later launches skip it
        // even if the tutorial is left early.
        if (initialLaunch) {
			SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(PREF_INITIAL_LAUNCH_VERSION_2, false);
			editor.commit();
			Intent intent = new Intent(this, TutorialActivity.class);
			startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (keyboard != null) {
            // The encoding is reloaded from the asset on each start and only its DEFAULT entry is
            // used; activeKeyboard stays null when there is no keyboard view.
            activeKeyboard = KeyboardEncoding
                    .loadAssetKeyboardSet(getApplicationContext(),
                            "default_keyboard.txt")
                    .get(KeyboardEncoding.KeyboardType.DEFAULT);
            keyboard.setKeyboardEncoding(activeKeyboard);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (keyboard != null) {
            // Re-attached here because onPause clears it, so no key callbacks arrive while the
            // activity is paused.
            keyboard.setKeyboardListener(this);
            keyboard.setIMEDefault();
        }

        // The invader fragment runs with the action bar hidden; any other fragment shows it.
        if (fragment != null && fragment instanceof InvaderFragment) {
            ((InvaderFragment) fragment).setListener(this);
            hideActionBar();
        } else {
            showActionBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyboard != null) {
            keyboard.setKeyboardListener(null);
        }

        // Clearing the listener keeps the paused invader fragment from calling back into this
        // activity.
        if (fragment instanceof InvaderFragment) {
            ((InvaderFragment)fragment).setListener(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean changed = false;
        int id = item.getItemId();
        Fragment tempFrag = null;
        // In both fragment branches tempFrag tells whether the container holds anything, choosing
        // add or replace; the swap is skipped when the current fragment is already the requested
        // type, yet the item is still reported as handled.
        if (id == R.id.menu_edit) {
            tempFrag = fragmentManager.findFragmentById(R.id.main_frag);
            if (tempFrag == null || !(fragment instanceof EditFragment)) {
                fragment = new EditFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (tempFrag == null) {
                    transaction.add(R.id.main_frag, fragment);
                } else {
                    transaction.replace(R.id.main_frag, fragment);
                }
                transaction.commit();
                showActionBar();
            }
            changed = true;
        } else if (id == R.id.menu_invaders) {
            tempFrag = fragmentManager.findFragmentById(R.id.main_frag);
            if (tempFrag == null || !(fragment instanceof InvaderFragment)) {
                // The new invader fragment receives the encoding loaded in onStart and this
                // activity as listener before the transaction commits.
                fragment = new InvaderFragment();
                ((InvaderFragment) fragment).setKeyboard(activeKeyboard);
                ((InvaderFragment) fragment).setListener(this);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (tempFrag == null) {
                    transaction.add(R.id.main_frag, fragment);
                } else {
                    transaction.replace(R.id.main_frag, fragment);
                }
                transaction.commit();
                hideActionBar();
            }
            changed = true;
        } else if (id == R.id.menu_tutorial) {
            Intent startTutInt = new Intent(this, TutorialActivity.class);
            startActivity(startTutInt);
            changed = true;
        } else if (id == R.id.menu_touch_tester) {
            Intent startTestActivity = new Intent(this, TouchTesterActivity.class);
            startActivity(startTestActivity);
            changed = true;
        } else if (id == R.id.menu_settings) {
            Intent startSettingsInt = new Intent(this, SettingsActivity.class);
            startActivity(startSettingsInt);
            changed = true;
        } else {
            // Items not handled here go to the superclass, whose result is returned.
            changed = super.onOptionsItemSelected(item);
        }
        return changed;
    }

    // KeyboardInterface methods
    @Override
    public void keyPressed(KeySelect keySelect, Command keyCommand, String text) {
        // Callbacks are forwarded only when the current fragment implements KeyboardInterface;
        // instanceof is false for null, so they are dropped when there is none.
        if (fragment instanceof KeyboardInterface) {
            ((KeyboardInterface) fragment).keyPressed(keySelect, keyCommand, text);
        }
    }

    @Override
    public void keyLifted(KeySelect keySelect, Command keyCommand) {
        if (fragment instanceof KeyboardInterface) {
            ((KeyboardInterface) fragment).keyLifted(keySelect, keyCommand);
        }
    }

    @Override
    public void keyboardMessage(String tag, String message) {
        if (fragment instanceof KeyboardInterface) {
            KeyboardInterface kbFrag = (KeyboardInterface)fragment;
            kbFrag.keyboardMessage(tag, message);
        }
    }

    @Override
    public void activeHandsChanged(ActiveHands active) {
        if (fragment != null && fragment instanceof KeyboardInterface)
            ((KeyboardInterface) fragment).activeHandsChanged(active);

    }

    // InvaderFragmentListener methods
    @Override
    public void closeInvaderFragment() {
        // Acts only while the invader fragment is current: its listener is detached and an
        // EditFragment takes its place, then the action bar comes back.
        if (fragment != null && fragment instanceof InvaderFragment) {
            ((InvaderFragment) fragment).setListener(null);
            Fragment tempFrag = fragmentManager.findFragmentById(R.id.main_frag);
            // Inside this branch fragment is an InvaderFragment, so this test always passes and a
            // new EditFragment always goes in.
            if (tempFrag == null || !(fragment instanceof EditFragment)) {
                fragment = new EditFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (tempFrag == null) {
                    transaction.add(R.id.main_frag, fragment);
                } else {
                    transaction.replace(R.id.main_frag, fragment);
                }
                transaction.commit();
            }

            showActionBar();
        }

        // Runs whether or not the invader fragment was current, removing the label set by
        // changeKeyboardActionLabel and restoring the default IME action.
        if (keyboard != null) {
            keyboard.setActionLabel(null);
            keyboard.setIMEDefault();
        }
    }

    @Override
    public void openInvaderOptions() {
        Intent startInvaderOptions = new Intent(this, SettingsActivity.class);
        // EXTRA_SHOW_FRAGMENT names the fragment a PreferenceActivity should open directly, here
        // the invader settings.
        startInvaderOptions.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, InvaderSettingsFragment.class.getName());
        startActivity(startInvaderOptions);
    }

    @Override
    public void changeKeyboardActionLabel(String label) {
        if (keyboard != null) {
            // The action key takes the given label and the keyboard becomes single-line, so the
            // key does not fall back to a newline.
            keyboard.setActionLabel(label);
            keyboard.setMultiLine(false);
            keyboard.setDisableActionWhenActive(false);
        }
    }

    protected void showActionBar() {
        ActionBar action = getActionBar();
        // Shown only when hidden, so repeated calls do nothing.
        if (! action.isShowing()) {
           action.show();
        }
   }

    protected void hideActionBar() {
        ActionBar action = getActionBar();
        // Hidden only when showing, so repeated calls do nothing.
        if (action.isShowing()) {
            action.hide();
        }
   }
}
