package com.ixrarel.mobile.android.config;

import java.io.Reader;

/**
 * Reads the configuration files (the URL settings) as JSON, through the app's Gson
 * (MapClientHolder). A file that is no such JSON comes out as com.c.a.p_2.
 */
public final class Connector {

    private static final Connector instance = new Connector();

    private Connector() {
    }

    public static Connector getInstance() {
        return instance;
    }

    public <T> T fromJson(Reader json, Class<T> classOfT) {
        return MapClientHolder.getInstance().a(json, classOfT);
    }

    public <T> T fromJson(com.c.a.d.a_2 reader, Class<T> classOfT) {
        try {
            return MapClientHolder.getInstance().real.fromJson(reader, classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new com.c.a.p_2(e);
        }
    }
}
