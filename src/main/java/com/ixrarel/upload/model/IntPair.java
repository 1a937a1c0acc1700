/*
 * Event from sendProgressCount: row takes index 1 and column index 0 of the store's task counts.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class IntPair {
    public int row;
    public int column;

    public IntPair() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
