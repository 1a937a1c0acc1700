package org.b.d;

import java.nio.ByteBuffer;

/** Obfuscated name of Java-WebSocket's FrameBuilder: a frame being built. */
public interface c_2 extends d_2 {

    /** setFin(fin) */
    void a(boolean fin);

    /** setOptcode(opcode) */
    void a(d_2.a_2 opcode);

    /** setTransferemasked(masked) */
    void b(boolean masked);

    /** setPayload(payload) */
    void a(ByteBuffer payload);
}
