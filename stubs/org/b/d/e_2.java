package org.b.d;

import org.java_websocket.framing.FramedataImpl1;

import java.nio.ByteBuffer;

/** Obfuscated name of Java-WebSocket's FramedataImpl1: a frame's settings, made into the real frame by toReal(). */
public class e_2 implements c_2 {

    private boolean fin;
    private d_2.a_2 opcode;
    private boolean masked;
    private ByteBuffer payload = ByteBuffer.allocate(0);

    public e_2(d_2.a_2 opcode) {
        this.opcode = opcode;
    }

    /** A copy of another frame. */
    public e_2(c_2 frame) {
        if (frame instanceof e_2) {
            e_2 f = (e_2) frame;
            fin = f.fin;
            opcode = f.opcode;
            masked = f.masked;
            payload = f.payload.duplicate();
        }
    }

    @Override
    public void a(boolean fin) {
        this.fin = fin;
    }

    @Override
    public void a(d_2.a_2 opcode) {
        this.opcode = opcode;
    }

    @Override
    public void b(boolean masked) {
        this.masked = masked;
    }

    @Override
    public void a(ByteBuffer payload) {
        this.payload = payload;
    }

    /** The real frame to send. */
    public FramedataImpl1 toReal() {
        FramedataImpl1 real = FramedataImpl1.get(opcode.real);
        real.setFin(fin);
        real.setTransferemasked(masked);
        real.setPayload(payload.duplicate());
        return real;
    }
}
