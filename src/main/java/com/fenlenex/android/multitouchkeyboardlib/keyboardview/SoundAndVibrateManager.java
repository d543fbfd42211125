/*
 * Plays feedback for key input: a click or swipe sound from a SoundPool, and a vibration whose
 * length depends on the kind of key. loadSettings reads both switches from the default shared
 * preferences, each defaulting to true, and builds or drops the vibrator and the sound pool to
 * match. It must run before any play or vibrate call.
 */
package com.fenlenex.android.multitouchkeyboardlib.keyboardview;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.fenlenex.android.multitouchkeyboardlib.R;
import com.fenlenex.android.multitouchkeyboardlib.encoding.KeySelect;
import com.fenlenex.android.multitouchkeyboardlib.pointer.PointerKey;

public class SoundAndVibrateManager {

    public static final String PREF_VIBRATE = "keyboard_vibrate";
    public static final String PREF_SOUND = "keyboard_sound";

    /**
     * Vibration lengths in milliseconds: 25 for ordinary keys, 75 for the center key and 50 for
     * function and global keys.
     */
    private static final long VIBRATE_KEY = 25L;
    private static final long VIBRATE_CENTER_KEY = 75L;
    private static final long VIBRATE_FUNCTION_KEY = 50L;

    private Vibrator vibrator = null;
    private boolean vibrateEnabled = false;
    private boolean soundEnabled = false;

    private SoundPool soundPool = null;
    private float volume = 0.6f;
    private int clickId = 0;
    private int swipeId = 0;
    private int gestureId = 0;

    public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void loadSettings(Context c){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        vibrateEnabled = preferences.getBoolean(PREF_VIBRATE, true);
        if (vibrateEnabled){
            vibrator = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE);
        }else{
            vibrator = null;
        }
    
        soundEnabled = preferences.getBoolean(PREF_SOUND, true);
        // A reload replaces the earlier pool, so that one is released first.
        if (soundPool != null){
            soundPool.release();
        }
        if (soundEnabled){
            // At most two streams play at once on the system stream; the last argument is the
            // sample-rate quality, 0 here.
            soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
            loadSounds(c);
        }else{
            soundPool = null;
        }
    }

    private void loadSounds( Context c ) {
        // Each load returns the sound id later passed to play, at load priority 1.
        clickId = soundPool.load(c, R.raw.robot_eye_clicks_open, 1);
        swipeId = soundPool.load(c, R.raw.robot_triple_swipe, 1);
        gestureId = soundPool.load(c, R.raw.robot_double_swipe, 1);
    }

    public void playSoundAndVibrate(final KeySelect k, boolean isSwipe){
            // Play key pressed noise
        if (isSwipe){
            playSwipeSound();
        }else{
            playKeyPressSound();
        }

        // Vibrate phone
        vibrate(k);
    }

    public void playKeyPressSound(){
        if (soundEnabled || (soundPool != null)){
            // Plays at equal left and right volume, with priority 0, no looping (0) and the normal
            // rate of 1.0.
            soundPool.play(clickId, volume, volume, 0, 0, 1.0f);
        }
    }

    public void playSwipeSound(){
        if (soundEnabled || (soundPool != null)){
            soundPool.play(swipeId, volume, volume, 0, 0, 1.0f);
        }
    }

    public void playGestureSound(){
        if (soundEnabled || (soundPool != null)){
            soundPool.play(gestureId, volume, volume, 0, 0, 1.0f);
        }
    }

    public void vibrate(final KeySelect k){
        if (vibrateEnabled && vibrator != null){
            // A null key gets 25 ms, and a key on pointer zero that is neither a function nor a
            // global key gets 75 ms; any function or global key gets 50 ms.
            if (k == null){
                vibrator.vibrate(VIBRATE_KEY);
            }else if (!k.isFunctionKey() && !k.isGlobalKey()){
                if (k.isPointerKey(PointerKey.zero)){
                    vibrator.vibrate(VIBRATE_CENTER_KEY);
                }else{
                    vibrator.vibrate(VIBRATE_KEY);
                }
            }else{
                vibrator.vibrate(VIBRATE_FUNCTION_KEY);
            }
        }
    }
}
