/*
 * Plain BaseEntity holder for a key, a value and an extra string, each null until set.
 */
package com.ixrarel.cache.model;

import cn.dalderel.nuwa.Hack;

public class KeyValueRecord extends BaseEntity {
    public String key = null;
    public String value = null;
    public String extra = null;

    public KeyValueRecord() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
