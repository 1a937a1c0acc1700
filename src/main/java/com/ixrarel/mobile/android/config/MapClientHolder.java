package com.ixrarel.mobile.android.config;

public final class MapClientHolder {

    private static com.c.a.f_2 instance;

    public static synchronized com.c.a.f_2 getInstance() {
        if (instance == null) {
            instance = new com.c.a.g_2().a().b().c();
        }

        return instance;
    }
}
