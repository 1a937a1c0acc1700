package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

/**
 * Holds login data as plain public fields. Each one starts null.
 */
public class Credentials {
    public String username = null;

    public String password = null;

    public String token = null;

    public String deviceId = null;

    public Credentials() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
