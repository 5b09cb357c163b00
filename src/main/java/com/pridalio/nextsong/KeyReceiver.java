/*
 * Turns each received broadcast into an up or down press while music is playing. It compares the
 * music-stream volume with the value saved from the previous call.
 */
package com.pridalio.nextsong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class KeyReceiver extends BroadcastReceiver {

	public static int previousVolume = -1;

	public static KeyManager keyManager = new KeyManager();

	@Override
	public void onReceive(Context context, Intent intent) {

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (audioManager.isMusicActive()) {
			int nowVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// An unchanged volume at the max or at zero still counts as a press
			if (previousVolume + 1 == nowVolume || (previousVolume == nowVolume && nowVolume == streamMaxVolume)) {
				keyManager.next(context, AudioManager.STREAM_MUSIC, Action.UP);
			} else if (previousVolume - 1 == nowVolume || (nowVolume == previousVolume && nowVolume == 0)) {
				keyManager.next(context, AudioManager.STREAM_MUSIC, Action.DOWN);
			}
			// The baseline is updated even when no press matched, so the next comparison starts
			// from the current level.
			previousVolume = nowVolume;
		}
	}
}
