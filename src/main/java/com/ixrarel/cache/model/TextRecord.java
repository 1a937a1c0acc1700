/*
 * Plain BaseEntity holder with title, summary and content strings; CacheManager submits and
 * deletes these.
 */
package com.ixrarel.cache.model;

import cn.dalderel.nuwa.Hack;

public class TextRecord extends BaseEntity {
    public String title = null;
    public String summary = null;
    public String content = null;

    public TextRecord() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
