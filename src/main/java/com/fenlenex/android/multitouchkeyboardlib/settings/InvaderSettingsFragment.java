/*
 * Builds this preference screen from the invader_settings XML resource once the base fragment has
 * been created.
 */
package com.fenlenex.android.multitouchkeyboardlib.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.fenlenex.android.multitouchkeyboardlib.R;

public class InvaderSettingsFragment extends PreferenceFragment {
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.invader_settings);
	}
}
