package com.ixrarel.mobile.android.iq;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.xml.Attribute2;
import com.ixrarel.mobile.android.xml.Element2;

import java.util.ArrayList;

/**
 * Writes the app's stanzas through the connector (XmppConnector's queue). A packet sent with a
 * flag other than 0 (101 closes the stream) is kept while its request's handler waits and is sent
 * again by resend and after a reset; packets sent while paused or before the login's session is up
 * (state 4) wait for the reset or a flush.
 */
public final class MessageSender {
    private final ArrayList<RequestParam> kept = new ArrayList<RequestParam>();
    private final ArrayList<RequestParam> waiting = new ArrayList<RequestParam>();
    private boolean paused = false;
    private LogContext logCtx = null;

    public void start(LogContext logCtx) {
        this.logCtx = logCtx;
        paused = false;
    }

    public void send(String packet, int id) {
        send(packet, id, (byte) 0, true);
    }

    public void send(String packet, int id, byte flag) {
        send(packet, id, flag, true);
    }

    public void send(String packet, int id, boolean enabled) {
        send(packet, id, (byte) 0, enabled);
    }

    public synchronized void send(String packet, int id, byte flag, boolean enabled) {
        RequestParam param = new RequestParam(packet, id, flag, enabled);
        if (flag != 0 && flag != 101 && id >= 0) {
            kept.add(param);
        }
        if (paused || ClientState.connectorA == null || ClientState.state != 4) {
            waiting.add(param);
        } else {
            ClientState.connectorA.enqueue(packet, id);
        }
    }

    /** Sends an element built in code, written as XML. */
    public void send(Element2 packet, int id) {
        StringBuilder xml = new StringBuilder();
        write(packet, xml);
        send(xml.toString(), id);
    }

    private static void write(Element2 e, StringBuilder xml) {
        xml.append('<').append(e.tag);
        if (e.attributes != null) {
            for (Attribute2 a : e.attributes) {
                xml.append(' ').append(a.name).append("='").append(StringUtils.escape(a.value)).append('\'');
            }
        }
        xml.append('>');
        if (e.text != null) xml.append(StringUtils.escape(e.text));
        if (e.children != null) {
            for (Element2 child : e.children) write(child, xml);
        }
        xml.append("</").append(e.tag).append('>');
    }

    /** Sends at once, ahead of the connector's queue. */
    public void sendPriority(String packet, int id) {
        if (ClientState.connectorA != null && !paused && ClientState.state == 4) {
            ClientState.connectorA.sendPacket(packet, id, true);
        } else {
            send(packet, id);
        }
    }

    /** Sends the packets that wait. */
    public synchronized void flush() {
        if (paused || ClientState.connectorA == null || ClientState.state != 4) return;
        for (RequestParam param : waiting) {
            ClientState.connectorA.enqueue(param.name, param.code);
        }
        waiting.clear();
    }

    /** The network changed: what waits goes out when the connection allows it. */
    public void refresh() {
        flush();
    }

    /** Sends again the kept packets whose requests still wait for an answer. */
    public synchronized void resend() {
        waiting.removeAll(kept);
        for (int i = kept.size() - 1; i >= 0; i--) {
            if (ResponseHandlers.getHandler(kept.get(i).code) == null) kept.remove(i);
        }
        waiting.addAll(0, kept);
        flush();
    }

    /** After a reconnect: sending goes on, the kept requests first. */
    public void reset() {
        paused = false;
        resend();
    }

    public void pause() {
        paused = true;
    }

    /** Closes the connection (no answer to the pings). */
    public void disconnect() {
        if (ClientState.reconnector != null) {
            ClientState.reconnector.stop();
        }
    }

    public synchronized void stop() {
        paused = true;
        kept.clear();
        waiting.clear();
    }
}
