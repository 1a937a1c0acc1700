package com.c.a.d;

import java.io.Reader;

/** Obfuscated name of Gson's JsonReader: the real com.google.gson.stream.JsonReader. */
public class a_2 extends com.google.gson.stream.JsonReader {
    public a_2(Reader in) {
        super(in);
    }
}
