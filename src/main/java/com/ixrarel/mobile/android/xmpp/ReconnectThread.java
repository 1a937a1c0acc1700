/*
 * Calls the ConnectionClient's connect() in a loop, sleeping a growing delay before each try,
 * until the thread is interrupted. An interrupt during the sleep posts b(Exception) of the
 * client's connection listener onto the client's handler; one that arrives during connect() ends
 * the loop at the next check without that post.
 */
package com.ixrarel.mobile.android.xmpp;

import com.ixrarel.mobile.android.pn.push.ConnectionClient;
import com.ixrarel.mobile.android.util.log.Logger;

public class ReconnectThread extends Thread {

	private final ConnectionClient xmppManager;

	private int attempts;

	public ReconnectThread(ConnectionClient xmppManager) {
		this.xmppManager = xmppManager;
		this.attempts = 0;
	}

	@Override
	public void run() {
		Logger.log("ReConect去了");
		try {
			while (!isInterrupted()) {
				Logger.log("Trying to reconnect in " + getReconnectDelay() + " seconds");
				Thread.sleep(getReconnectDelay() * 1000L);
				xmppManager.connect();
				attempts++;
			}
		} catch (final InterruptedException e) {
			xmppManager.getHandler().post(new Runnable() {
				@Override
				public void run() {
					xmppManager.getConnectionListener().b(e);
				}
			});
		}
	}

	/**
	 * attempts 0 to 7 give 10 s, 8 to 13 give 60 s, 14 to 20 give 300 s and above 20 give 600 s;
	 * e.g. the ninth try, with attempts at 8, waits 60 s.
	 */
	private int getReconnectDelay() {
		if (attempts > 20) {
			return 600;
		} else if (attempts > 13) {
			return 300;
		} else if (attempts > 7) {
			return 60;
		}
		return 10;
	}
}
