/*
 * Holds a volume-key direction stamped with its wall-clock creation time, which KeyManager uses to
 * time pairs of presses.
 */
package com.pridalio.nextsong;

public class KeyEvent {

	private Action action;
	private long time;
	
	public KeyEvent(Action action){
		this.action = action;
		this.time = System.currentTimeMillis();
	}

	public long getTime() {
		return time;
	}
	
	public Action getAction(){
		return this.action;
	}
}
