/*
 * Pairs each player command with the broadcast action that Command.exec sends it on and the
 * command string it carries.
 */
package com.pridalio.nextsong;

public enum CommandElement {

	NEXT_MUSIC("com.android.music.musicservicecommand", "next"), 
	/**
	 * For these entries the command string doubles as the intent action, because Command.exec
	 * finds "spotify" in it.
	 */
	NEXT_MUSIC_SPOTIFY("com.spotify.music", "com.spotify.mobile.android.ui.widget.NEXT"),
	PREVIOUS_MUSIC("com.android.music.musicservicecommand", "previous"), 
	PREVIOUS_MUSIC_SPOTIFY("com.spotify.music", "com.spotify.mobile.android.ui.widget.PREVIOUS"),
	/**
	 * PAUSE_MUSIC and PLAY_MUSIC use the same service and command path as NEXT_MUSIC.
	 */
	PAUSE_MUSIC("com.android.music.musicservicecommand", "pause"), 
	PLAY_MUSIC("com.android.music.musicservicecommand", "play");
	private String service;
	private String command;
	
	CommandElement(String service, String command) {
		this.service = service;
		this.command = command;
	}
	
	public String getService(){
		return service;
	}
	
	public String getCommand(){
		return command;
	}

}
