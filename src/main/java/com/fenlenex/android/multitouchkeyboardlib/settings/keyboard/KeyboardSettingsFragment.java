/*
 * Inflates the keyboard_settings preference XML into this fragment after the base class finishes
 * its own creation.
 */
package com.fenlenex.android.multitouchkeyboardlib.settings.keyboard;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.fenlenex.android.multitouchkeyboardlib.R;

public class KeyboardSettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		addPreferencesFromResource(R.xml.keyboard_settings);
	}
}
