package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.model2.VoteInfo;
import com.ixrarel.mobile.android.xml.Element2;
import com.ixrarel.mobile.android.xml.XmlUtils;
import com.ixrarel.mobile.android.xml.listener.ElementListener;

import java.util.Iterator;
import java.util.Set;

/**
 * Receives the stanzas of the connection: messages (chat and room messages, receipts, also
 * those of the cloud messages' answer) go to the message parser (ClientState.sender), presence is kept in
 * ClientState.presenceMap by bare jid and resource; a presence that answers a request (a room's join) completes it.
 */
public class MucMessageHelper {
    private final StreamPacketHandler listener = new StreamPacketHandler(this);

    /** The listener of the stream's stanzas. */
    public ElementListener getListener() {
        return listener;
    }

    public void onMessage(Element2 elt, Object data) {
        if (ClientState.sender != null) {
            ClientState.sender.handleMessage(elt);
        }
    }

    /** The cloud messages' answer: each item's message, as if it had come on the stream. */
    public void onItems(Element2 elt, Object data) {
        for (int i = 0; ClientState.sender != null && i < elt.childCount; i++) {
            Element2 item = elt.children.get(i);
            Element2 message = "message".equals(item.tag) ? item : XmlUtils.findFirstChild(item, "message");
            if (message != null) ClientState.sender.handleMessage(message);
        }
    }

    /** A user's presence (bare jid, resource, status id; unavailable is 0) replaces that resource's. */
    public void onPresence(Element2 elt, Object data) {
        String id = XmlUtils.getAttribute(elt, "id");
        if (id != null && id.startsWith("mga_") && ClientState.requestSender != null) {
            // the answer to a presence the client sent under a request's id (a room's join, 96): that request is done
            ClientState.requestSender.complete(Integer.parseInt(id.substring(4)), true,
                    (byte) ("error".equals(XmlUtils.getAttribute(elt, "type")) ? 1 : 0), 0, null);
        }
        String from = XmlUtils.getAttribute(elt, "from");
        if (from == null || ClientState.presenceMap == null) return;
        int pos = from.indexOf("/");
        VoteInfo presence = new VoteInfo();
        presence.userId = pos > -1 ? from.substring(0, pos) : from;
        presence.resource = pos > -1 ? from.substring(pos + 1) : null;
        String status = XmlUtils.getAttribute(XmlUtils.findFirstChild(elt, "status"), "id");
        if (!"unavailable".equals(XmlUtils.getAttribute(elt, "type")) && status != null) {
            presence.status = Short.parseShort(status);
        }
        Set<VoteInfo> known = ClientState.presenceMap.get(presence.userId);
        if (known != null) {
            Iterator<VoteInfo> it = known.iterator();
            while (it.hasNext()) {
                VoteInfo old = it.next();
                if (old.resource == null || old.resource.equals(presence.resource)) it.remove();
            }
        }
        if (presence.status != 0) ClientState.presenceMap.put(presence.userId, presence);
    }
}
