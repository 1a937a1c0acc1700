package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class MessageRecord extends TypedRecord {

    public String from = null;

    public String to = null;

    /**
     * This hides the inherited title-like fields with its own subject and body, which start empty.
     */
    public String subject = "";

    public String body = "";

    public String link = null;

    public MessageRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
