/*
 * Builds a one-item preference screen in code: a checkbox for skipping back again, stored under
 * key "0", which the tests show makes a repeated "previous" get sent once more when the same track
 * name comes back.
 */
package com.pridalio.nextsong;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

/**
 * The launcher: turns on the preference keyed "0" that MetaReceiver reads.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		CheckBoxPreference skipBackAgain = new CheckBoxPreference(this);
		// The key is the string "0" made by concatenation, so whatever reads this setting must
		// look it up by that exact string.
		skipBackAgain.setKey("" + 0);
		skipBackAgain.setTitle("Skip back again");
		skipBackAgain.setSummary("When \"previous\" only restarts the track, send it once more");
		screen.addPreference(skipBackAgain);
		setPreferenceScreen(screen);
	}
}
