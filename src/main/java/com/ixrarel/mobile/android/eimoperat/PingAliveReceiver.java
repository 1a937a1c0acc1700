/*
 * Keeps a server connection alive from a periodic broadcast by sending XMPP-style iq pings. Each
 * onReceive compares the time since the previous tick with the server's ping interval. A gap at
 * least 70 seconds past that interval resets the retry count, posts a status message and
 * reconnects. Otherwise it records the tick and, when logged in with pings enabled, sends a ping.
 * Too many unanswered pings start a repeating check task. All of this state is shared through
 * static EimState fields.
 */
package com.ixrarel.mobile.android.eimoperat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrarel.mobile.android.eimoperat.config.PingSettings;
import com.ixrarel.mobile.android.pubdata.PubDataState;
import com.ixrarel.mobile.android.ac.codec.FileHashUtil;
import com.ixrarel.mobile.android.util.log.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

public class PingAliveReceiver extends BroadcastReceiver {
	
	private Context context = null;

	ConnectionManager connection = null;

	public PingAliveReceiver(Context context) {
		this.context = context;
		connection = ConnectionManager.getInstance(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// lastCheckTime stays 0 until the first tick is recorded, so the first broadcast never
		// triggers a reconnect.
		boolean bHasPing = EimState.lastCheckTime > 0;
		long now = System.currentTimeMillis();

		// Alarm came too late after the previous one: reset and reconnect
		if (bHasPing && EimState.serverConfig != null
				&& now - EimState.lastCheckTime >= EimState.serverConfig.Ping_Interval + 70 * 1000) {

			// For example, with Ping_Interval 60000 ms, a tick arriving 130 s or more after the
			// last recorded one takes this branch.
			PubDataState.retryCount = 0;
			EimState.messageHandler.sendMessage((short) 290, null, 0, 0, null);

			connection.reconnect();
		} else {
			// This method records the tick time only on this path.
			EimState.lastCheckTime = now;
			if (EimState.loggedIn) {
				if (null != EimState.serverConfig && EimState.serverConfig.Ping_Enabled) {
					DebugLog.debug("间隔时间60秒 发送Ping包");
					EimState.pingStartTime = now;
					sendPing();

					// pendingPingCount is raised by sendPing. Once it reaches the limit, any
					// running check is cancelled and a new PingCheckTask is started: it first runs
					// after 1 s, then every 500 ms.
					if (EimState.pendingPingCount >= PingSettings.maxPendingPings) {
						cancelTimers();
						if (pingTimer == null) {
							pingTimer = new Timer();
							if (pingTask == null) {
								pingTask = new PingCheckTask(this);
							}
							pingTimer.schedule(pingTask, 1000, 500);
						}
					}
				}
			}
		}
	}

	private Timer pingTimer = null;
	private TimerTask pingTask = null;

	/**
	 * Formats a ping stanza with the user's JID and resource, the server domain and an id prefixed
	 * with mga_. It registers a callback under that id, sends the stanza and counts it as pending.
	 * If a step throws, the counters after that step are not updated.
	 */
	public static void sendPing() {
		try {
			int msgId = PingIdSource.nextId();
			String strPingFmt = "<iq type='set' from='%S/%S' to='%S' id='%S%d'><query xmlns='eicms:ping'/></iq>";
			String strPing = FileHashUtil.format(strPingFmt,
					new Object[] { EimState.userInfo.JID, EimState.userInfo.Resource,
							EimState.serverDomain, "mga_", String.valueOf(msgId) });
			PingIdSource.register(msgId, new PingIdSource().new PingCallback());
			
			EimState.sender.send(strPing,msgId);
			
			EimState.pendingPingCount++;
			EimState.lastPingTime = System.currentTimeMillis();
		} catch (Exception ex) {
		}
	}

	/**
	 * Sends the end-of-session marker for the active transport: a terminate body in mode 0 or the
	 * stream close tag in mode 1. Returns -1 if sending throws, and otherwise 0, including when
	 * neither transport applies.
	 */
	public static int stopStream() {
		int iRet = 0;
		try {
			if ( EimState.connectionMode == 0 && EimState.httpBinding != null) {
				 EimState.httpBinding.send("<body type='terminate'/>",
						false);
			} else if (EimState.connectionMode == 1 && EimState.socketStream != null) {
				 EimState.socketStream.send("</stream:stream>");
			}
		} catch (Exception ex) {
			iRet = -1;
		}
		return iRet;
	}

	/**
	 * Both references are nulled, so that onReceive can create a fresh timer and task.
	 */
	public final void cancelTimers() {
		if (pingTimer != null) {
			pingTimer.cancel();
			pingTimer = null;
		}
		if (pingTask != null) {
			pingTask.cancel();
			pingTask = null;
		}
	}
}
