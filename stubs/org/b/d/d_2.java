package org.b.d;

import org.java_websocket.enums.Opcode;

/** Obfuscated name of Java-WebSocket's Framedata (a frame), with its Opcode (a_2). */
public interface d_2 {

    /** Opcode */
    enum a_2 {
        PING(Opcode.PING);

        final Opcode real;

        a_2(Opcode real) {
            this.real = real;
        }
    }
}
