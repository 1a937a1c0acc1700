package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

/**
 * Range of id.
 *
 */
public class Range {
    /**
     * Both ends start at 1, so a new Range covers the single id 1.
     */
    public int from = 1;

    public int to = 1;

    public Range() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
