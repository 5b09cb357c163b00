/*
 * Seeds KeyReceiver.previousVolume with the current music-stream volume, then starts KeyReceiver
 * through startService with an explicit class.
 */
package com.pridalio.nextsong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class BootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Without this seed, previousVolume stays -1 and the first press is compared against -1.
		KeyReceiver.previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Intent myIntent = new Intent("example.nextsong.KeyReceiver");
		myIntent.setClass(context, KeyReceiver.class);
		context.startService(myIntent);

	}
}
