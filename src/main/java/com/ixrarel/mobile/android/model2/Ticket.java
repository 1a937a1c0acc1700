package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.LogContext;

public class Ticket {

    public String token;

    public LogContext session;

    /**
     * Both values are stored exactly as given, and no null check is made.
     */
    public Ticket(String token, LogContext session) {
        this.token = token;
        this.session = session;
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
