package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class ShareRecord extends TypedRecord {

    public String uid;

    /**
     * title5, summary and author start empty. uid, url and tag start null.
     */
    public String title5 = "";

    public String summary = "";

    public String url;

    public String tag = null;

    public String author = "";

    public ShareRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
