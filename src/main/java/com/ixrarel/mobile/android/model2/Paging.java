package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.DeepCopyable;

/**
 * Paging structure
 *
 */
public class Paging extends DeepCopyable {
    /**
     * Both values start at 0, so a caller must set pageSize before the paging is used.
     */
    public int page = 0;

    public int pageSize = 0;

    public Paging() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
