package com.c.a;

/** Obfuscated name of Gson's JsonParseException; com.c.a.f_2 throws it for every parse failure. */
public class p_2 extends com.google.gson.JsonParseException {
    public p_2(String msg) {
        super(msg);
    }

    public p_2(Throwable cause) {
        super(cause);
    }
}
