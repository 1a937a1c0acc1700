package com.ixrarel.mobile.android.config;

import cn.dalderel.nuwa.Hack;

/**
 * A mutable key/value holder. Both fields start out null.
 */
public class StringPair {
    public String key = null;
    public String value = null;

    public StringPair() {
        // Never runs; only references the hotfix Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
