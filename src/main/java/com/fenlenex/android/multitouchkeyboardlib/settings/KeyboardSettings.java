/*
 * Holds the keyboard's user options in plain fields. Callers get an instance from create and call
 * loadSettings with a Context to fill the fields from the default SharedPreferences, then read
 * them through the getters. Before any load, every getter returns the same built-in defaults that
 * a load uses for missing keys. Anything that writes these preferences has to use the public key
 * strings.
 */
package com.fenlenex.android.multitouchkeyboardlib.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class KeyboardSettings {
	
	public static final String SETTING_LOGGING_ENABLED = "keyboard_setting_logging_enabled";
	public static final String PREF_PREVIEW_OPEN_KEY = "keyboard_preview_start_open";
	public static final String PREF_ANIMATIONS_ENABLED_KEY = "keyboard_animations_enabled";
	public static final String PREF_STATIC_MODE = "keyboard_static_mode_enabled";
	public static final String PREF_KEY_REPEAT_KEY = "keyboard_key_repeat_enabled";
	public static final String PREF_KEY_REPEAT_DELAY_KEY = "keyboard_key_repeat_delay";
	public static final String PREF_KEY_REPEAT_RATE_KEY = "keyboard_key_repeat_rate";
	public static final String PREF_SWAP_KEYSET_GESTURE = "keyboard_swap_keyset_gesture";
	public static final String PREF_SHADOWS_ENABLED = "keyboard_shadows_enabled";
	
	/**
	 * Fallbacks for the two repeat values. They also seed the fields below, so the results are the
	 * same before a load and after a load that finds no stored value.
	 */
	private static final int DEFAULT_REPEAT_RATE = 24;
	private static final int DEFAULT_REPEAT_DELAY = 500;

	/**
	 * Each initial value equals the default passed in loadSettings. Change both together, or
	 * results will depend on whether a load has happened.
	 */
	private boolean openPreviewModeOnKeyboardOpen = false;
	private boolean animationsEnabled = true;	
	private boolean keyRepeatEnabled = true;
	private boolean swapKeySetGesture = false;
	private boolean staticModeEnabled = true;
	/**
	 * Not read from preferences. previewOpenOnKBOpen ORs it with the stored start-open flag.
	 */
	private boolean layoutPreviewModeOpen = false;
	private boolean shadowsEnabled = false;
	
	private long repeatDelay = DEFAULT_REPEAT_DELAY;
	private long repeatRate = DEFAULT_REPEAT_RATE;
	
	private boolean loggingEnabled = false;
	
	public static KeyboardSettings create(){
		return new KeyboardSettings();
	}
	
	private KeyboardSettings(){
		
	}
	
	/**
	 * Synchronized like most getters, so they never see a half-finished reload. The delay and rate
	 * are stored as ints and widened to long here. getInt throws if a value stored under those
	 * keys has another type.
	 */
	public synchronized void loadSettings(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		openPreviewModeOnKeyboardOpen = prefs.getBoolean(PREF_PREVIEW_OPEN_KEY, false);
		animationsEnabled = prefs.getBoolean(PREF_ANIMATIONS_ENABLED_KEY, true);
		keyRepeatEnabled = prefs.getBoolean(PREF_KEY_REPEAT_KEY, true);
		repeatDelay = prefs.getInt(PREF_KEY_REPEAT_DELAY_KEY, DEFAULT_REPEAT_DELAY);
		repeatRate = prefs.getInt(PREF_KEY_REPEAT_RATE_KEY, DEFAULT_REPEAT_RATE);
		swapKeySetGesture = prefs.getBoolean(PREF_SWAP_KEYSET_GESTURE, false);
		staticModeEnabled = prefs.getBoolean(PREF_STATIC_MODE, true);
		shadowsEnabled = prefs.getBoolean(PREF_SHADOWS_ENABLED, false);
		loggingEnabled = prefs.getBoolean(SETTING_LOGGING_ENABLED, false);
	}
	
	public boolean previewOpenOnKBOpen(){
		return openPreviewModeOnKeyboardOpen || layoutPreviewModeOpen;
	}

	public synchronized boolean isOpenPreviewModeOnKeyboardOpen() {
		return openPreviewModeOnKeyboardOpen;
	}

	public synchronized boolean isAnimationsEnabled() {
		return animationsEnabled;
	}

	public synchronized boolean isKeyRepeatEnabled() {
		return keyRepeatEnabled;
	}

	public synchronized boolean isSwapKeySetGestureEnabled() {
		return swapKeySetGesture;
	}

	public synchronized boolean isStaticModeEnabled() {
		return staticModeEnabled;
	}

	public synchronized boolean isLayoutPreviewModeOpen() {
		return layoutPreviewModeOpen;
	}
	
	public boolean isShadowsEnabled() {
		return shadowsEnabled;
	}

	public synchronized long getRepeatDelay() {
		return repeatDelay;
	}

	public synchronized long getRepeatRate() {
		return repeatRate;
	}

	public boolean isLoggingEnabled() {
		return loggingEnabled;
	}
}
