package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class SyncMark extends DeepCopyable {

    /**
     * version and timestamp start at 0, and token starts empty rather than null.
     */
    public long version = 0L;

    public String token = "";

    public long timestamp = 0L;

    public SyncMark() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
