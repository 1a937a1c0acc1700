package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class TodoRecord extends TypedRecord {

    public String tag = null;

    /**
     * level starts at 0. All text fields start null.
     */
    public int level;

    public String title4;

    public String detail;

    public TodoRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
