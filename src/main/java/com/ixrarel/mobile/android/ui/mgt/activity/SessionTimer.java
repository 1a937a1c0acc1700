/*
 * Keeps one Timer which, after each restartTimer call, checks every 10 seconds (the first check
 * after 1 second) whether the session has run past its limit, and if so clears
 * ChannelEventHandler.channelsLoaded. The limit is the account's pswdEncrypted minus
 * reserveMinutes, floored at 0; when no account is set, the previous limit is kept.
 */
package com.ixrarel.mobile.android.ui.mgt.activity;

import cn.dalderel.nuwa.Hack;

import app.data.GlobalConfig;

import java.util.Timer;
import java.util.TimerTask;

public class SessionTimer {
	private Timer timer = null;
	/**
	 * Starts at 30 and is recomputed on every tick.
	 */
	private int timeoutMinutes = 30;
	private int reserveMinutes = 10; //从会话时长中扣除的分钟数
	
	static SessionTimer instance = null; 
	public static SessionTimer getInstance(){
		if(instance == null){
			instance = new SessionTimer();
		}
		return instance;
	}
	
	private SessionTimer(){
		timer = new Timer();
		if(false){
			System.out.println(Hack.class);
		}
	}
	
	public synchronized void restartTimer(){
		final long startTime = System.currentTimeMillis();
		if(timer != null){
			// Cancelling stops the old checks, and a cancelled Timer cannot schedule again, so a
			// new one is created.
			timer.cancel();
			timer.purge();
			timer = null;
			timer = new Timer();
			timer.schedule(new TimerTask() {
				{
					if(false){
						System.out.println(Hack.class);
					}
				}

				@Override
				public void run() {
					timeoutMinutes = (GlobalConfig.account == null) ? timeoutMinutes :
						(GlobalConfig.account.pswdEncrypted - reserveMinutes);
					timeoutMinutes = (timeoutMinutes >= 0) ? timeoutMinutes : 0;
					// Integer division floors the elapsed minutes. For example, pswdEncrypted 40
					// gives a limit of 30; after 31 minutes, 31 >= 30, so channelsLoaded is
					// cleared again on every tick until the next restart.
					if(((System.currentTimeMillis() - startTime) / (60 * 1000)) >= timeoutMinutes){
						ChannelEventHandler.channelsLoaded = false;
					}
				}
			}, 1 * 1000, 10 * 1000);
		}
	}
}
