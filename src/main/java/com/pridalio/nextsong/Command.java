package com.pridalio.nextsong;

import android.content.Context;
import android.content.Intent;

public class Command {
	public final static String COMMAND = "command";
	
	public static void exec(Context context, CommandElement command){
		Intent intent2 = new Intent(command.getService());
		
		// Only commands containing "spotify" replace the intent action; every command also goes in
		// the "command" extra.
		if (command.getCommand().toLowerCase().contains("spotify")) {
			intent2.setAction(command.getCommand());
		}
		intent2.putExtra(COMMAND, command.getCommand());
		context.sendBroadcast(intent2);
	}

}
