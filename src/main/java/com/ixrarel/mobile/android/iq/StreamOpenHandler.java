/*
 * Logs each incoming element and, unless ClientState.state is 0, expects the stream:stream opening
 * element. If that element carries an id, the pending login request is dropped, the id is stored
 * as serverAddress, and a request is sent under a fresh id. A missing id or a different tag sets
 * state to 1 and completes the login request with code 2 or 1.
 */
package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.xml2.XmlLogMasker;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;
import com.ixrarel.mobile.android.xml.listener.ElementListener;

final class StreamOpenHandler implements ElementListener {

	StreamOpenHandler() {
	}

	@Override
	public void onPacket(Element2 elt, Object data) {
		XmlLogMasker.logStanza(elt);
		if (ClientState.state != 0) {
			if (elt.tag != null
					&& elt.tag.compareToIgnoreCase("stream:stream") == 0) {
				// The check above ignores case, but this extra log runs only for the exact
				// lowercase tag.
				if (elt.tag != null && elt.tag.compareTo("stream:stream") == 0) {
					Logger.logElement(elt);
				}
				String streamId = XmlUtils.getAttribute(elt, "id");
				if (streamId != null) {
					ClientState.requestSender.removeById(ClientState.loginRequestId);
					ClientState.serverAddress = streamId;
					ClientState.pingRequestId = ResponseHandlers.nextId();
					ClientState.requestSender.send(ClientState.pingRequestId,
							(short) 898, null);
				} else {
					ClientState.state = 1;
					ClientState.requestSender.complete(ClientState.loginRequestId,
							true, (byte) 1,
							2, null);
				}
			} else {
				ClientState.state = 1;
				ClientState.requestSender.complete(ClientState.loginRequestId, true,
						(byte) 1,
						1, null);
			}
		}
	}
}
