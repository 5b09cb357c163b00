/*
 * Receives player metadata or state broadcasts, switches KeyManager's skip routing to the
 * NEXT/PREVIOUS_MUSIC_SPOTIFY commands, and passes the intent on to MetaReceiver.metaUpdated.
 */
package com.pridalio.nextsong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SpotifyReceiver extends BroadcastReceiver {
	
	/**
	 * These action strings are built from the package name; onReceive does not compare the
	 * incoming action with them.
	 */
	static final class BroadcastTypes {
	    static final String SPOTIFY_PACKAGE = "com.spotify.music";
	    static final String METADATA_CHANGED = SPOTIFY_PACKAGE + ".metadatachanged";
	    static final String PLAYBACK_STATE_CHANGED = SPOTIFY_PACKAGE + ".playbackstatechanged";
	    static final String QUEUE_CHANGED = SPOTIFY_PACKAGE + ".queuechanged";
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		long timeSentInMs = intent.getLongExtra("timeSent", 0L);
		String action = intent.getAction();

		// Routes skips to the Spotify commands until a MetaReceiver broadcast switches them
		// back.
		KeyManager.useDefaultPlayer = false;
		KeyManager.useSpotify = true;
      MetaReceiver.metaUpdated(context, intent);
	
	}

}
