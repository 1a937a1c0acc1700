package com.c.a;

import java.io.Reader;

/** Obfuscated name of Gson's JsonStreamParser: next() is a(). */
public final class u {
    private final com.google.gson.JsonStreamParser real;

    public u(Reader reader) {
        real = new com.google.gson.JsonStreamParser(reader);
    }

    public u(String json) {
        real = new com.google.gson.JsonStreamParser(json);
    }

    /** next() */
    public l_2 a() {
        try {
            return l_2.of(real.next());
        } catch (com.google.gson.JsonParseException e) {
            throw new p_2(e);
        }
    }

    /** hasNext() */
    public boolean hasNext() {
        return real.hasNext();
    }

    /** hasNext() */
    public boolean b() {
        return real.hasNext();
    }
}
