/*
 * Logs the incoming element and, when a socket is open, sets ClientState.state to 1 and closes and
 * clears the socket, ignoring failures; with no socket it only logs.
 */
package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.xml2.XmlLogMasker;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.listener.ElementListener;

final class StreamCloseHandler implements ElementListener {

	StreamCloseHandler() {
	}

	@Override
	public void onPacket(Element2 elt, Object data) {
		XmlLogMasker.logStanza(elt);
		if (ClientState.socket != null) {
			try {
				ClientState.state = 1;
				if (ClientState.socket != null) {
					ClientState.socket.close();
					ClientState.socket = null;
				}
			} catch (Exception exception) {
			}
		}
	}
}
