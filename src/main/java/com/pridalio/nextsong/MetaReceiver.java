/*
 * Handles track-metadata broadcasts. Any arrival confirms the pending WaitReply check, and the
 * volume baseline is seeded if it is still -1. The "track" extra then becomes KeyManager's
 * previousTrackName. onReceive sends later skips back to the default player before doing this,
 * while SpotifyReceiver reuses metaUpdated with the other routing.
 */
package com.pridalio.nextsong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class MetaReceiver extends BroadcastReceiver {

	public static void metaUpdated(Context context, Intent intent) {
		String name;
		// Any metadata answers the check that the last skip to the default player started.
		WaitReply check = KeyManager.currentCheck;
		if (check != null)
			check.changeDone();
		if (KeyReceiver.previousVolume == -1) {
			AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			KeyReceiver.previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		// A missing intent or track extra still counts as a reply to the check, because changeDone
		// has already run.
		if (intent == null || intent.getStringExtra("track") == null) {
			Log.d("TOAST", "MetaReceiver null");
			return;
		}

		name = intent.getStringExtra("track");
		if (name == null)
			Log.d("TOAST", "name empty..");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// "Previous" only restarted the same track: skip back once more
		if (KeyReceiver.keyManager.getLastCommand() == CommandElement.PREVIOUS_MUSIC && prefs.getBoolean("" + 0, false)) {
			if (name.equals(KeyReceiver.keyManager.getPreviousTrackName())) {
				KeyReceiver.keyManager.setLastCommand(null);
				KeyReceiver.keyManager.setPreviousTrackName(name);
				KeyReceiver.keyManager.previousMusic(context);
			} else {
				KeyReceiver.keyManager.setPreviousTrackName(name);
			}
		} else {
			KeyReceiver.keyManager.setPreviousTrackName(name);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		KeyManager.useDefaultPlayer = true;
		KeyManager.useSpotify = false;
		metaUpdated(context, intent);
	}

}
