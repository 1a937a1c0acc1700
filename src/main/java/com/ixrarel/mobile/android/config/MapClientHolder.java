/*
 * Lazily builds one Gson that all callers share; synchronization keeps concurrent first calls from
 * creating two.
 */
package com.ixrarel.mobile.android.config;

public final class MapClientHolder {

    private static com.google.gson.Gson instance;

    public static synchronized com.google.gson.Gson getInstance() {
        if (instance == null) {
            instance = new com.google.gson.GsonBuilder().disableHtmlEscaping().setLenient().create();
        }

        return instance;
    }
}
