/*
 * Polls every 30 ms for up to 666 ms after construction, then reports to KeyManager.notifyChange
 * whether changeDone was called within that window.
 */
package com.pridalio.nextsong;

import android.content.Context;

public class WaitReply implements Runnable {
	private boolean change = false;
	private long timeStarted;
	private Context context;
	public static final int timeToLong = 666;

	public WaitReply(Context c) {
		this.context = c;
		this.timeStarted = System.currentTimeMillis();
	}

	@Override
	public void run() {
		while (System.currentTimeMillis() < timeStarted + timeToLong && !change) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!change) {
			KeyReceiver.keyManager.notifyChange(context, false);
		} else {
			KeyReceiver.keyManager.notifyChange(context, true);
		}
	}

	public synchronized void changeDone() {
		// A reply after the window is dropped, so late metadata cannot turn a timed-out check into
		// a success.
		if (System.currentTimeMillis() < timeStarted + timeToLong)
			change = true;
	}
}
