package com.fenlenex.android.multitouchkeyboardlib.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.ActiveHands;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeyboardEncoding;
import com.fenlenex.android.multitouchkeyboardlib.keyboardview.KeyboardInterface;
import com.fenlenex.android.multitouchkeyboardlib.keys.Command;
import com.fenlenex.android.multitouchkeyboardlib.settings.InvaderSettingsFragment;
import com.fenlenex.android.multitouchkeyboardlib.settings.SettingsActivity;
import com.fenlenex.android.multitouchkeyboardlib.textinvaders.InvaderThread;
import com.fenlenex.android.multitouchkeyboardlib.textinvaders.InvaderView;

/**
 * Fragment used to manage letter invader text input by drawing letters are
 * dropped on safe keys from the top of the screen.
 */
public class InvaderFragment extends Fragment implements KeyboardInterface, Handler.Callback {

    //=========================================================
    // public constant(s)
    //=========================================================

    public static final int MESSAGE_EXIT = 0;
    /**
     * Message codes sent to handleMessage; they must stay distinct.
     */
    public static final int MESSAGE_OPTIONS = 1;
    public static final int MESSAGE_UPDATE_ACTION_LABEL = 2;

    //=========================================================
    // internal data member(s)
    //=========================================================

    /** Application's view that dynamically manages the invader play */
    private InvaderView invadersView = null;

    /** Stored KeyboardEncoding to be assigned to the InvaderThread. */
    private KeyboardEncoding keyboardEncoding = null;

    // =========================================================
    // inner class(es)
    // =========================================================

    /**
     * Listener for handling InvaderFragment messages required by its context.
     */
    public interface InvaderFragmentListener {

        public void closeInvaderFragment();

        public void openInvaderOptions();

        public void changeKeyboardActionLabel(String label);
    }

    // =========================================================
    // data member(s)
    // =========================================================

    /** Activity handler for processing InvaderView fragment messages */
    private Handler handler = new Handler(this);

    /** Listener notified of switching back to the keyboard */
    private InvaderFragmentListener listener = null;

    //=========================================================
    // life cycle method(s)
    //=========================================================

    /**
     * Fragment creation methods
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not retained, so game state goes through onSaveInstanceState and the
        // Bundle.
        setRetainInstance(false);
    }

    /**
     * Creates the InvaderView. Its state is restored later in
     * onActivityCreated from the passed Bundle.
     *
     * @param savedInstanceState
     *            Bundle containing the state data of the InvaderView. Null if
     *            the activity is being started without any stored state
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework adds the view itself.
        final View view = inflater.inflate(R.layout.invader_frag, container, false);

        invadersView = (InvaderView) view.findViewById(R.id.invader_view);

        return view;
    }

    /**
     * Activity state initialization methods - e.g. View layout and Loader.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Setting the keyboard first hands over any encoding stored before the view existed.
        super.onActivityCreated(savedInstanceState);

        // update to InvaderView with stored keyboard encoding, if we do not have one do not change the layout
        setKeyboard(keyboardEncoding);

        final InvaderThread thread = invadersView.getThread();
        // The handler is attached before restoring state, so messages sent during the restore have
        // a target.
        thread.setFragmentHandler(handler);
        if (savedInstanceState != null) {
            thread.restoreState(savedInstanceState);
        }

        invadersView.activityCreated();
    }

    @Override
    public void onPause() {
        // The game is paused and its preferences saved before the handler is detached, so no later
        // messages reach a paused fragment.
        super.onPause();

        if (invadersView != null) {

            final InvaderThread thread = invadersView.getThread();

            // Pause the game along with the activity
            thread.setGameState(InvaderThread.GameState.PAUSED);
            thread.storePreferences(getActivity());

            invadersView.setFragmentHandler(null);
        }
    }

    /**
     * Updates based on settings as needed when returned from the settings screen
     */
    @Override
    public void onResume() {
        super.onResume();

        // Preferences are reloaded here to pick up changes made on the settings screen.
        if (invadersView != null) {

            final InvaderThread thread = invadersView.getThread();

            thread.loadPreferences(getActivity());
            invadersView.setFragmentHandler(handler);
            if (keyboardEncoding != null) {
                thread.setKeyboard(keyboardEncoding);
            }
        }
    }

    /**
     * Saves the state of the InvaderView. Stores the state data in the passed
     * Bundle.
     *
     * @param outState
     *            Bundle to hold the state data
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called only after onCreateView; invadersView is not null-checked here.
        invadersView.getThread().saveState(outState);
    }

    //=========================================================
    // accessor(s)
    //=========================================================

    public InvaderFragmentListener getListener() {
        return listener;
    }

    public void setListener(final InvaderFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * A null keyboard never replaces a stored one; a non-null keyboard is stored for onResume and
     * also goes straight to the view once it exists.
     */
    public void setKeyboard(final KeyboardEncoding keyboard) {

        if (invadersView != null && keyboard != null) {
            keyboardEncoding = keyboard;
            invadersView.setKeyboardEncoding(keyboard);
        } else if (keyboard != null) {
            // store for later use until the invadersView created
            keyboardEncoding = keyboard;
        }
    }

    //=========================================================
    // Handler.CallBack method(s)
    //=========================================================

    /**
     * Used to review messages and respond accordingly.
     * @return true if the message was handled
     */
    @Override
    public boolean handleMessage(final Message msg) {
        boolean handled = true;
        switch(msg.what) {

            // Options falls through to MESSAGE_EXIT, so opening options also closes the invader
            // fragment.
            case MESSAGE_OPTIONS:
                if (listener != null) {
                    listener.openInvaderOptions();
                }

                // fall through to close the invader fragment after opening options

            case MESSAGE_EXIT:
                if (listener != null) {
                    listener.closeInvaderFragment();
                }
                break;

            // After the label update this falls into default, so the message is still reported as
            // not handled.
            case MESSAGE_UPDATE_ACTION_LABEL:
                if (listener != null) {
                    listener.changeKeyboardActionLabel((String) msg.obj);
                }

                // fall through, the label update is reported as not handled

            default:
                handled = false;
                break;
        }

        return handled;
    }

    //=========================================================
    // KeyboardInterface method(s)
    //=========================================================

    @Override
    public void activeHandsChanged(final ActiveHands activeHands) {
        if (invadersView != null) {

            final InvaderThread thread = invadersView.getThread();
            final Handler threadHandler = thread.getHandler();
            // The ActiveHands value travels as msg.obj.
            final Message m = Message.obtain(null, InvaderThread.MESSAGE_ACTIVE_HANDS_CHANGED, activeHands);
            threadHandler.sendMessage(m);
        }
    }

    @Override
    public void keyPressed(final KeySelect key, final Command function, final String text) {
        if (invadersView != null) {

            if (function != null && function.equals(Command.SETTINGS)) {

                final Intent i = new Intent(getActivity(), SettingsActivity.class);
                i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, InvaderSettingsFragment.class.getName());
                startActivity(i);

            } else {

                // Sent with arg1 set to the command ordinal, or -1 when there is no command; the
                // key text goes in the data Bundle.
                final Message msg = Message.obtain(invadersView.getThread().getHandler(), InvaderThread.MESSAGE_KEY_PRESSED, key);
                if (function == null) {
                    msg.arg1 = -1;
                } else {
                    msg.arg1 = function.ordinal();
                }
                msg.getData().putString(InvaderThread.MESSAGE_KEY_PRESSED_TEXT, text);
                msg.sendToTarget();
            }
        }
    }

    @Override
    public void keyLifted(final KeySelect key, final Command function) {}

    @Override
    public void keyboardMessage(final String tag, final String message) {}
}
