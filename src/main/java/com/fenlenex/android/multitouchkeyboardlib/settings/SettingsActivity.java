/*
 * Fills the preference activity's header list from the settings_headers XML resource whenever
 * Android asks for headers.
 */
package com.fenlenex.android.multitouchkeyboardlib.settings;

import android.preference.PreferenceActivity;

import com.fenlenex.android.multitouchkeyboardlib.R;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {

	@Override
	public void onBuildHeaders(List<Header> target) {
		loadHeadersFromResource(R.xml.settings_headers, target);
	}	
}
