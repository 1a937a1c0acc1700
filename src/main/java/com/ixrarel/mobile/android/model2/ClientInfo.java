package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public class ClientInfo {
    public String clientId;

    public String clientOs;

    public String clientVersion;

    /**
     * channel defaults to "mga", the same text used in the ping ids.
     */
    public String channel = "mga";

    public ClientInfo() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
