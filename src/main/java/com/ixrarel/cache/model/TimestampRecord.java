/*
 * Plain BaseEntity holder pairing a long timestamp with a text string, null until set.
 */
package com.ixrarel.cache.model;

import cn.dalderel.nuwa.Hack;

public class TimestampRecord extends BaseEntity {
    public long timestamp;
    public String text = null;

    public TimestampRecord() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
