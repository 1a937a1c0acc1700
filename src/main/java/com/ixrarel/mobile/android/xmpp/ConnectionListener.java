/*
 * Implements f_2 and logs each of its callbacks. a() and a(Exception) call b() on the client's
 * connection when it is non-null and passes its h() check, and a(Exception) then asks the
 * ConnectionClient to reconnect. b(Exception), which ReconnectThread posts when it is interrupted,
 * only logs.
 */
package com.ixrarel.mobile.android.xmpp;

import com.ixrarel.mobile.android.pn.push.ConnectionClient;
import com.ixrarel.mobile.android.util.log.Logger;

/** 链接服务器监听器 */
public class ConnectionListener implements org.c.a.f_2 {

	private final ConnectionClient xmppManager;

	public ConnectionListener(ConnectionClient xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void a() {
		Logger.log("connectionClosed()...服务器返回关闭请求......................");
		if (xmppManager.getConnection() != null && xmppManager.getConnection().h()) {
			xmppManager.getConnection().b();
		}
		Logger.log("xmppManager = " + xmppManager);
	}

	@Override
	public void a(Exception e) {
		Logger.log("connectionClosedOnError()... " + e.getLocalizedMessage() + "  "+ e.getMessage());
		if (xmppManager.getConnection() != null && xmppManager.getConnection().h()) {
			xmppManager.getConnection().b();
		}
		xmppManager.reconnect();
	}

	@Override
	public void b(Exception e) {
		Logger.log("reconnectionFailed()...");
	}

	@Override
	public void b() {
		Logger.log("reconnectionSuccessful()...");
	}

}
