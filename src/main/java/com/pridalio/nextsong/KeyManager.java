/*
 * KeyReceiver passes each music-volume press to next, which keeps a list of unpaired presses. When
 * two opposite presses arrive within 777 ms, it records lastCommand and calls nextMusic or
 * previousMusic. These send the skip to the default player, as the NEXT/PREVIOUS_MUSIC_SPOTIFY
 * commands, or as a media-button broadcast, depending on the static flags that MetaReceiver and
 * SpotifyReceiver set. A default-player skip also starts a WaitReply thread, held in the static
 * currentCheck. If that thread times out without metadata, notifyChange turns useDefaultPlayer off
 * and resends the last skip by another route.
 */
package com.pridalio.nextsong;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * Turns paired volume presses into track skips, sent to the default player, as Spotify
 * commands, or as media button broadcasts.
 */
public class KeyManager {

	/**
	 * Only the last entry is ever compared; the list is cleared after each skip.
	 */
	private ArrayList<KeyEvent> events;
	private boolean playerDefined = false;
	private String previousTrackName;
	private long previousTrackId;
	private CommandElement lastCommand;
	private int countCheck = 0;

	public static boolean useDefaultPlayer = true;
	/**
	 * At most one check runs at a time: startCheckChange starts no thread while this is set, and
	 * notifyChange resets it to null.
	 */
	public static WaitReply currentCheck = null;

	public static boolean useSpotify = false;

	public KeyManager() {
		Log.d("TOAST", "KEYMANAGER");
		events = new ArrayList<KeyEvent>();
	}

	// Two opposite volume presses within 777 ms skip forward (down, up) or back (up, down)
	public void next(Context c, int streamType, Action action) {
		if (streamType == AudioManager.STREAM_MUSIC) {
			KeyEvent ke = new KeyEvent(action);
			boolean clear = false;
			if (events.size() > 0) {
				KeyEvent last = events.get(events.size() - 1);
				// Example: DOWN at t=1000 and UP at t=1500 are 500 ms apart and skip forward; an
				// UP at t=1800 is 800 ms later and is only queued.
				if (ke.getTime() - last.getTime() < 777) {
					if (last.getAction() == Action.DOWN && action == Action.UP) {
						lastCommand = CommandElement.NEXT_MUSIC;
						nextMusic(c);
						events.clear();
						clear = true;
					} else if (last.getAction() == Action.UP && action == Action.DOWN) {
						lastCommand = CommandElement.PREVIOUS_MUSIC;
						previousMusic(c);
						events.clear();
						clear = true;
					}
				}
			}
			// A non-matching or late press becomes the new last entry, so it can pair with the
			// next press.
			if (!clear)
				events.add(ke);
		}
	}

	private void startCheckChange(Context c) {
		WaitReply wr = new WaitReply(c);
		if (currentCheck != null)
			Log.d("TOAST","no null thread..");
		else {
			currentCheck = wr;
			Thread t = new Thread(wr);
			t.start();
		}
	}

	public void nextMusic(final Context c) {
			if (useDefaultPlayer) {
				Command.exec(c, CommandElement.NEXT_MUSIC);
				startCheckChange(c);
			}
			else if (useSpotify) {
				Command.exec(c, CommandElement.NEXT_MUSIC_SPOTIFY);
			}
			else{
				Intent playintent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				android.view.KeyEvent eve = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_NEXT);
				playintent.putExtra(Intent.EXTRA_KEY_EVENT, eve);
				c.sendOrderedBroadcast(playintent, null);
			}
	}

	public void previousMusic(final Context c) {
		
			if (useDefaultPlayer) {
				Command.exec(c, CommandElement.PREVIOUS_MUSIC);
				startCheckChange(c);
			}
			else if (useSpotify) {
				Command.exec(c, CommandElement.PREVIOUS_MUSIC_SPOTIFY);
			}
			else{
				Intent playintent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
				android.view.KeyEvent eve = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_PREVIOUS);
				playintent.putExtra(Intent.EXTRA_KEY_EVENT, eve);
				c.sendOrderedBroadcast(playintent, null);
			}
	}

	// Without a reply from the default player, fall back to media buttons and resend the last command
	public synchronized void notifyChange(Context c, boolean change) {
		// A failed check clears useDefaultPlayer before resending, so the retry takes the other
		// route and does not start another check.
		if (!change) {
			if (useDefaultPlayer)
				useDefaultPlayer = false;
			if (lastCommand == CommandElement.NEXT_MUSIC)
				nextMusic(c);
			else if (lastCommand == CommandElement.PREVIOUS_MUSIC)
				previousMusic(c);
		}
		// currentCheck is cleared only after the resend, which frees startCheckChange for the next
		// skip.
		this.playerDefined = !change;
		currentCheck = null;
	}

	public void setPreviousTrackName(String s) {
		previousTrackName = s;
	}

	public String getPreviousTrackName() {
		return previousTrackName;
	}

	public CommandElement getLastCommand() {
		return lastCommand;
	}

	public long getPreviousTrackId() {
		return previousTrackId;
	}

	public void setLastCommand(CommandElement lastCommand) {
		this.lastCommand = lastCommand;
	}

}
