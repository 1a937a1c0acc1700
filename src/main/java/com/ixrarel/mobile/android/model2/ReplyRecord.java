package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class ReplyRecord extends TypedRecord {

    /**
     * Both the parent id and the reply text stay null until set.
     */
    public String parentId = null;

    public String replyText = null;

    public ReplyRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
