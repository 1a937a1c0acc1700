package com.ixrarel.mobile.android.config;

import java.io.Reader;

/**
 * Reads the configuration files (the URL settings) as JSON, through the app's Gson
 * (MapClientHolder). A file that is no such JSON comes out as com.google.gson.JsonParseException.
 */
public final class Connector {

    private static final Connector instance = new Connector();

    private Connector() {
    }

    public static Connector getInstance() {
        return instance;
    }

    public <T> T fromJson(Reader json, Class<T> classOfT) {
        return MapClientHolder.getInstance().fromJson(json, classOfT);
    }

    public <T> T fromJson(com.google.gson.stream.JsonReader reader, Class<T> classOfT) {
        return MapClientHolder.getInstance().fromJson(reader, classOfT);
    }
}
