package com.c.a;

import java.io.IOException;

/** Obfuscated name of Gson's TypeAdapter: a holder of the real com.google.gson.TypeAdapter. */
public final class x<T> {
    public final com.google.gson.TypeAdapter<T> real;

    public x(com.google.gson.TypeAdapter<T> real) {
        this.real = real;
    }

    /** read(reader) */
    public T b(com.google.gson.stream.JsonReader reader) throws IOException {
        try {
            return real.read(reader);
        } catch (com.google.gson.JsonParseException e) {
            throw new p_2(e);
        }
    }
}
