/*
 * Routes each parsed stanza to the client's handlers, branching on ClientState.networkType. With
 * type 0, a terminate type pauses the client and raises an event; otherwise each message, presence
 * or iq child is dispatched in order. With type 1, stream negotiation elements go to connectorA
 * and stanzas go to the receiver or ResponseHandlers.
 */
package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.xml2.XmlLogMasker;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;
import com.ixrarel.mobile.android.xml.listener.ElementListener;
import com.talrabex.agent.StatAgent;

final class StreamPacketHandler implements ElementListener {

	private MucMessageHelper owner = null;

	public StreamPacketHandler(MucMessageHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onPacket(Element2 elt, Object data) {
		// Any exception from dispatch is logged together with the stanza instead of propagating to
		// the caller.
		try {
			dispatch(elt, data);
		} catch (Exception e) {
			Logger.logException(e);
			Logger.logWithTag("Exception", e.toString());
			XmlLogMasker.logStanza(elt);
		}
	}

	private void dispatch(Element2 elt, Object data) {
		XmlLogMasker.logStanza(elt);
		if (ClientState.networkType == 0) {
		    String error = XmlUtils.getAttribute(elt, "type");
            if (error != null && error.equalsIgnoreCase("terminate")) {
                // Skipped when state is 5, so a terminate in that state neither pauses the client
                // nor raises the event.
                if (ClientState.state != 5) {
                    ClientState.pause();
                    if (ClientState.listener != null) {
                        ClientState.listener.onEvent((short) 265, null, 1, 2, null);
                    }
                }
            } else {
    			// Children are handled in document order; tags other than message, presence and iq
    			// are skipped.
    			int cc = elt.childCount;
    			for (int i = 0; i < cc; ++i) {
    				Element2 child = elt.children.get(i);
    				if (child.tag.compareTo("message") == 0) {
    					ClientState.receiver.onMessage(child, data);
    				} else if (child.tag.compareTo("presence") == 0) {
    					ClientState.receiver.onPresence(child, data);
    				} else if (child.tag.compareTo("iq") == 0) {
    					ResponseHandlers.dispatchIq(child, data);
    				}
    			}
            }
		} else {
			// Any networkType other than 0 or 1 matches no branch, so the element is only logged.
			if (ClientState.networkType == 1) {
				if (elt.tag.compareTo("features") == 0 || elt.tag.compareTo("stream:features") == 0) {
					// 认证流程
				    Logger.logElement(elt);

                    // Closes the stream timing point and measures the time since
                    // ClientState.lastPingTime. For example, 120 ms appends "120," to the
                    // comma-separated streamTimes and adds 120 to streamTotalTime.
                    StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.PackStream, true);
                    long time = (System.currentTimeMillis() - ClientState.lastPingTime);
                    Logger.info("stream:stream 包耗时: " + time + "毫秒");
                    ClientState.statusB.streamTimes += (time + ",");
                    ClientState.statusB.streamTotalTime = time+ClientState.statusB.streamTotalTime;
                    
                    // paused is cleared only when the features offer no compression child;
                    // otherwise it keeps its value.
                    if (XmlUtils.findFirstChild(elt, "compression") == null) {
                        ClientState.paused = false;
                    }
                    
					ClientState.connectorA.onFeatures(elt, data);
				} else if (elt.tag.compareTo("compressed") == 0) {
				} else if (elt.tag.compareTo("message") == 0) {
					ClientState.receiver.onMessage(elt, data);
				} else if (elt.tag.compareTo("presence") == 0) {
					ClientState.receiver.onPresence(elt, data);
				} else if (elt.tag.compareTo("iq") == 0) {
					ResponseHandlers.dispatchIq(elt, data);
				} else if (elt.tag.compareTo("proceed") == 0) {
					Logger.info("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/> 包耗时: "
							+ (System.currentTimeMillis() - ClientState.lastPingTime)
							+ "毫秒");
					// proceed, challenge and success each drop the pending login request before
					// handing over, while failure and stream:error leave it in place.
					ClientState.requestSender.removeById(ClientState.loginRequestId);
					ClientState.connectorA.onStartTls(elt, data);
				} else if (elt.tag.compareTo("challenge") == 0) {
					ClientState.requestSender.removeById(ClientState.loginRequestId);
					ClientState.connectorA.onSaslChallenge(elt, data);
				} else if (elt.tag.compareTo("success") == 0) {
					ClientState.requestSender.removeById(ClientState.loginRequestId);
					ClientState.connectorA.onSaslSuccess(elt, data);
				} else if (elt.tag.compareTo("failure") == 0) {
					ClientState.connectorA.onUnsupportedVersion(elt, data);
				} else if (elt.tag.compareTo("stream:error") == 0) {
					ClientState.connectorA.onStreamError(elt, data);
				}
			}
		}
	}
}
