package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class Flag extends DeepCopyable {

    public String key = null;

    public String value = null;

    /**
     * A flag starts disabled, with its key and value both null.
     */
    public boolean enabled = false;

    public Flag() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
