package com.c.a.d;

import java.io.Reader;

/** Gson's JsonReader under the obfuscated package: the real com.google.gson.stream.JsonReader. */
public class JsonReader extends a_2 {
    public JsonReader(Reader in) {
        super(in);
    }
}
