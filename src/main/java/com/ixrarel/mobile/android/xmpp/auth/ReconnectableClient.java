/*
 * Extends u with a login that authenticates through SaslAuthenticator, records the resulting JID
 * and sends an available presence. It also adds a b() override that sends an unavailable presence,
 * and a keep-alive that writes one space to i. login needs the h() check to pass and no earlier
 * login on the same instance.
 */
package com.ixrarel.mobile.android.xmpp.auth;

import android.os.Build;
import android.os.Handler;

import com.ixrarel.mobile.android.pn.util.common.SuffixUtils;
import com.ixrarel.mobile.android.util.log.Logger;

import org.c.a.b.f_2;
import org.c.a.d_2;
import org.c.a.m_2;
import org.c.a.u;
import org.c.a.v;

public class ReconnectableClient extends u {
	
	private String authenticatedJid = null;
	private boolean authenticated = false;
	private boolean loginPending = false;
	m_2 roster = null;
	private Handler handler;
	private Runnable keepAliveTask;

	public ReconnectableClient(d_2 configuration) {
		super(configuration);
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	/** A client whose connection has dropped is reset when the device moves to Wi-Fi. */
	public boolean needsResetOnWifi() {
		return !h();
	}

	public synchronized void login(String userName, String password,
			String resource, String apiKey) throws v {
		if (!h()) {
			throw new IllegalStateException(
					"Not connected to server(-1).");
		}
		if (isAuthenticated()) {
			throw new IllegalStateException(
					"Already logged in to server.");
		}
		if ((userName == null) || (userName.length() == 0)) {
			throw new IllegalStateException("UserName can not be Null.");
		}

		// The name is lowercased and trimmed before authenticating, so "Bob " logs in as "bob".
		userName = userName.toLowerCase().trim();
		Logger.log("Loging : " + userName);

		SaslAuthenticator sasAuth = new SaslAuthenticator(this);
		// apiKey goes in as the fourth argument, which SaslAuthenticator sets as the API key of
		// its second request.
		String response = sasAuth.authenticate(userName, password, resource,apiKey);
		Logger.log("Login response = "+response);
		if (response != null) {
			authenticatedJid = response;
			m.a(org.c.a.f.c_2.b(authenticatedJid));
		} else {
			// Without a JID from the server one is built locally; e.g. user bob with resource
			// phone gives "bob@" + e() + "/phone".
			authenticatedJid = userName + "@" + e();
			if (resource != null) {
				authenticatedJid = authenticatedJid + "/" + resource;
			}
		}

		org.c.a.b.h_2 presence = new org.c.a.b.h_2(
				org.c.a.b.h_2.b_2.available);
		presence.i(SuffixUtils.getSuffix());
		a((f_2) presence);

		// Reached only when authenticate and the presence send threw nothing; a thrown v leaves
		// authenticated false, so the check above lets login run again.
		authenticated = true;
		loginPending = false;
	}

	@Override
	public void b() {
		try {
			if (h()) {
				org.c.a.b.h_2 presence = new org.c.a.b.h_2(
						org.c.a.b.h_2.b_2.unavailable);
				String suffix = SuffixUtils.getSuffix();
				// Sends nothing when the suffix is null or empty; this override doesn't call
				// super.b(), and any exception is swallowed.
				if (null != suffix && !"".equals(suffix)) {
					presence.i(suffix);
					super.a(presence);
				}
			}
		} catch (Exception e) {
		}
	}

	public void keepAlive(){
		if(h() && null != i){
			// Below API 14 the space is written on the calling thread; from API 14 up each call
			// starts a new Thread running the one shared KeepAliveTask.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				try{
					i.write(" ");
					i.flush();
					Logger.log("主线程：keepAlive 发送心跳");
				}catch(Exception e){
					Logger.log("Error :主线程" + e.toString());
				}
			}else{
				if(null == handler){
					handler = new Handler();
				}
				if(null  == keepAliveTask){
					keepAliveTask = new KeepAliveTask();
				}
				new Thread(keepAliveTask).start();
			}
		}
	}
	class KeepAliveTask implements Runnable{

		@Override
		public void run() {
			// Checks i again because the task runs later on its own thread; write errors are
			// logged, not thrown.
			if(null != i){
				try{
					i.write(" ");
					i.flush();
					Logger.log("子线程：keepAlive 发送心跳");
				}catch(Exception e){
					Logger.log("Error :子线程" + e.toString());
				}	
			}
		}
	}
}
