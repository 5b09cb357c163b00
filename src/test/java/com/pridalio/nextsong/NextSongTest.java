/*
 * Drives the app under Robolectric by setting the music volume and broadcasting a volume change
 * after each step, then checks which skip commands the app broadcast. A one-step move down then up
 * is expected to send "next", and up then down "previous". setUp resets the static state in
 * KeyReceiver and KeyManager that every test shares, and awaitCheck waits for
 * KeyManager.currentCheck to clear so a background check cannot leak into the next test. Further
 * tests cover Spotify routing, the media-button fallback, the settings checkbox and boot.
 */
package com.pridalio.nextsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NextSongTest {

	private static final String MUSIC = "com.android.music.musicservicecommand";
	private Application app;
	private AudioManager audio;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Music must report as active: pressesThatDoNotPairSendNothing shows that a change made
		// while music is inactive is ignored entirely.
		shadowOf(audio).setIsMusicActive(true);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Matches the stream volume set just above, so the first change in each test reads as a
		// one-step move from 5.
		KeyReceiver.previousVolume = 5;
		// A fresh KeyManager keeps a recorded track name from carrying over between tests, and the
		// two flags start every test routed to the default player.
		KeyReceiver.keyManager = new KeyManager();
		KeyManager.useDefaultPlayer = true;
		KeyManager.useSpotify = false;
	}

	/** Waits until the running WaitReply has told KeyManager, then delivers what that sent. */
	@After
	public void awaitCheck() throws InterruptedException {
		while (KeyManager.currentCheck != null)
			Thread.sleep(10);
		// Robolectric queues broadcasts on the main looper, so whatever the finished check sent is
		// only dispatched once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Idling runs the receivers before the next step, so volume changes are handled one at a
		// time and in order.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void volumes(int... steps) {
		for (int step : steps) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, step, 0);
			// The broadcast carries no extras, so the level just set on the stream is the only
			// volume information available.
			send(new Intent("android.media.VOLUME_CHANGED_ACTION"));
		}
	}

	private void meta(String track) {
		send(new Intent("com.android.music.metachanged").putExtra("track", track));
	}

	/** The "command" extras of the broadcasts sent with this action. */
	private List<String> sent(String action) {
		List<String> commands = new ArrayList<>();
		// The list holds every broadcast the app sent during the test, including the test's own
		// volume and metadata broadcasts, so filtering by action leaves only the commands.
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				commands.add(intent.getStringExtra(Command.COMMAND));
		return commands;
	}

	@Test
	public void downThenUpSkipsForward() {
		// 5 to 4 is one step down, and 4 to 5 is one step up that pairs with it into "next".
		volumes(4, 5);
		assertEquals(List.of("next"), sent(MUSIC));
	}

	@Test
	public void upThenDownSkipsBack() {
		// 5 to 6 is one step up, and 6 to 5 the down that pairs with it into "previous".
		volumes(6, 5);
		assertEquals(List.of("previous"), sent(MUSIC));
	}

	@Test
	public void unchangedVolumeAtTheEndsCountsAsAPress() {
		// At the ends the level cannot move: setting max while already at max counts as an up, so
		// max-1 gives "previous"; setting 0 at 0 counts as a down, so 1 gives "next".
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		KeyReceiver.previousVolume = max;
		volumes(max, max - 1);
		KeyReceiver.previousVolume = 0;
		volumes(0, 1);
		assertEquals(List.of("previous", "next"), sent(MUSIC));
	}

	@Test
	public void pressesThatDoNotPairSendNothing() throws InterruptedException {
		// A jump of two steps only resyncs, so the up that follows has nothing to pair with.
		volumes(3, 4);
		Thread.sleep(800);
		volumes(3);
		// With music inactive the move from 3 to 4 is dropped: previousVolume stays 3 and nothing
		// pairs with the earlier down.
		shadowOf(audio).setIsMusicActive(false);
		volumes(4);
		assertEquals(3, KeyReceiver.previousVolume);
		assertEquals(List.of(), sent(MUSIC));
	}

	@Test
	public void aPairIsNotReusedByTheNextPress() {
		// Gives two "next" and no "previous": the down at the third step starts a new press
		// instead of pairing with the up before it.
		volumes(4, 5, 4, 5);
		assertEquals(List.of("next", "next"), sent(MUSIC));
	}

	@Test
	public void spotifyBroadcastsRouteSkipsToSpotify() {
		for (String action : new String[] { SpotifyReceiver.BroadcastTypes.METADATA_CHANGED,
				SpotifyReceiver.BroadcastTypes.PLAYBACK_STATE_CHANGED, SpotifyReceiver.BroadcastTypes.QUEUE_CHANGED }) {
			// The flags are reset on every pass, so each Spotify action is shown to switch routing
			// on its own.
			KeyManager.useDefaultPlayer = true;
			KeyManager.useSpotify = false;
			send(new Intent(action));
			assertTrue(action, KeyManager.useSpotify && !KeyManager.useDefaultPlayer);
		}
		// Both skips then go out as Spotify widget actions whose command extra repeats the action
		// name, and none go to the default music command.
		volumes(4, 5, 6, 5);
		assertEquals(List.of("com.spotify.mobile.android.ui.widget.NEXT"), sent("com.spotify.mobile.android.ui.widget.NEXT"));
		assertEquals(List.of("com.spotify.mobile.android.ui.widget.PREVIOUS"), sent("com.spotify.mobile.android.ui.widget.PREVIOUS"));
		assertEquals(List.of(), sent(MUSIC));
	}

	@Test
	public void metadataRoutesBackToTheDefaultPlayerAndRecordsTheTrack() {
		KeyManager.useDefaultPlayer = false;
		KeyManager.useSpotify = true;
		// Starting from -1 shows that metadata reseeds previousVolume from the stream volume,
		// which is 5.
		KeyReceiver.previousVolume = -1;
		meta("First");
		assertTrue(KeyManager.useDefaultPlayer);
		assertFalse(KeyManager.useSpotify);
		assertEquals(5, KeyReceiver.previousVolume);
		assertEquals("First", KeyReceiver.keyManager.getPreviousTrackName());

		KeyReceiver.previousVolume = 3;
		// A metadata broadcast without a "track" extra changes neither the volume nor the recorded
		// track.
		send(new Intent("com.android.music.metachanged"));
		assertEquals(3, KeyReceiver.previousVolume);
		assertEquals("First", KeyReceiver.keyManager.getPreviousTrackName());
	}

	@Test
	public void withoutAReplySkipsFallBackToMediaButtons() throws InterruptedException {
		List<android.view.KeyEvent> pressed = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only ordered media-button broadcasts are recorded, which are the fallback key
				// presses.
				if (isOrderedBroadcast())
					pressed.add(intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT));
			}
		}, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
		volumes(4, 5);
		// No metadata reply arrives, so the check gives up and sends a NEXT key-down. The second
		// pair then goes out only as a PREVIOUS key, since the music list still holds just one
		// "next".
		awaitCheck();
		volumes(6, 5);
		assertEquals(List.of("next"), sent(MUSIC));
		assertEquals(2, pressed.size());
		assertEquals(android.view.KeyEvent.ACTION_DOWN, pressed.get(0).getAction());
		assertEquals(android.view.KeyEvent.KEYCODE_MEDIA_NEXT, pressed.get(0).getKeyCode());
		assertEquals(android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS, pressed.get(1).getKeyCode());
	}

	@Test
	public void aReplyInTimeSendsNothingMore() throws InterruptedException {
		volumes(4, 5);
		// Metadata arriving before the check ends counts as a reply: no media button is sent and
		// routing stays on the default player.
		meta("Second");
		awaitCheck();
		assertEquals(List.of("next"), sent(MUSIC));
		assertEquals(List.of(), sent(Intent.ACTION_MEDIA_BUTTON));
		assertTrue(KeyManager.useDefaultPlayer);
	}

	@Test
	public void skipBackAgainOnceTurnedOnInSettings() {
		// With the setting off, a "previous" followed by the same track name sends nothing more.
		meta("Same");
		volumes(6, 5);
		meta("Same");
		assertEquals(List.of("previous"), sent(MUSIC));

		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		ListView list = settings.getListView();
		// Clicking row 0 toggles the screen's only checkbox on.
		list.performItemClick(list.getChildAt(0), 0, 0);
		volumes(6, 5);
		meta("Same");
		// The second repeat of the same name sends nothing, so the list grows by one extra
		// "previous", to three.
		meta("Same");
		assertEquals(List.of("previous", "previous", "previous"), sent(MUSIC));
	}

	@Test
	public void bootSeedsTheVolumeAndStartsKeyReceiver() {
		KeyReceiver.previousVolume = -1;
		// Boot seeds previousVolume from the stream volume, 5, and starts KeyReceiver with the
		// action checked below.
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(5, KeyReceiver.previousVolume);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("example.nextsong.KeyReceiver", started.getAction());
		assertEquals(KeyReceiver.class.getName(), started.getComponent().getClassName());
	}
}
