package org.b.a;

import org.b.d.e_2;
import org.java_websocket.client.WebSocketClient;

import java.net.URI;

/** Obfuscated name of Java-WebSocket's WebSocketClient: the real client, with the members the app calls. */
public abstract class a_2 extends WebSocketClient {

    protected a_2(URI serverUri) {
        super(serverUri);
    }

    /** getConnection(): the client is its own connection. */
    public a_2 h() {
        return this;
    }

    /** sendFrame(frame) */
    public void b(e_2 frame) {
        sendFrame(frame.toReal());
    }
}
