/*
 * Broadcasts a CommandElement as an intent whose action is the element's service string, with the
 * command string in the "command" extra.
 */
package com.pridalio.nextsong;

import android.content.Context;
import android.content.Intent;

public class Command {
	public final static String COMMAND = "command";
	
	public static void exec(Context context, CommandElement command){
		Intent intent = new Intent(command.getService());
		
		// A command containing "spotify" in any case also becomes the intent action, replacing the
		// service string.
		if (command.getCommand().toLowerCase().contains("spotify")) {
			intent.setAction(command.getCommand());
		}
		intent.putExtra(COMMAND, command.getCommand());
		context.sendBroadcast(intent);
	}

}
