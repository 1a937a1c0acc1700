package org.b.f;

import java.nio.charset.StandardCharsets;

/** Obfuscated name of Java-WebSocket's Charsetfunctions. */
public final class b_2 {

    private b_2() {
    }

    /** utf8Bytes(text) */
    public static byte[] a(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
