package com.ixrarel.mobile.android.session;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * List of session informations
 *
 */
public class SessionBatch {
    /**
     * total is kept apart from the list size and is not updated when sessions change.
     */
    public long total = 0L;
    public ArrayList<SessionInfo> sessions = null;

    public SessionBatch() {
        // The list starts empty and non-null, so callers can add entries without checking for
        // null.
        sessions = new ArrayList<SessionInfo>();
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
