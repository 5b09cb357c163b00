/*
 * Runs the app once under Robolectric as a manual demo that asserts nothing and resets no static
 * state. Each volume step is handled before the next. When the background check has settled, every
 * broadcast the app made apart from the volume changes is printed with its extras.
 */
package com.pridalio.nextsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays the phone. With music playing, sets the music volume to each step
 * of -Dvolumes (default 5,4,5), sends the volume change after each, and prints what the app sent.
 * Run with: mvn test -Dtest=StartExample -Dvolumes=5,4,5
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private static final String VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";

	@Test
	public void run() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setIsMusicActive(true);
		// Spaces around each step are trimmed, and a step that is not an integer makes parseInt
		// throw, ending the run.
		for (String step : System.getProperty("volumes", "5,4,5").split(",")) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, Integer.parseInt(step.trim()), 0);
			app.sendBroadcast(new Intent(VOLUME_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Waits until the running WaitReply has given up on the player or heard from it.
		while (KeyManager.currentCheck != null)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// The demo's own volume broadcasts are skipped, so only what the app sent is printed.
			if (VOLUME_CHANGED.equals(intent.getAction()))
				continue;
			StringBuilder line = new StringBuilder("sent ").append(intent.getAction());
			Bundle extras = intent.getExtras();
			if (extras != null)
				for (String key : extras.keySet())
					line.append(' ').append(key).append('=').append(extras.get(key));
			System.out.println(line);
		}
	}
}
