package com.ixrarel.worklog.db.entity;

import cn.dalderel.nuwa.Hack;

/**
 * Plain holder with public fields; title and description start null and code starts at zero until
 * a caller sets them.
 */
public class SimpleItem {
    public String description = null;
    public short code = 0;
    public String title = null;

    public SimpleItem() {
        // Never runs; only keeps a reference to Hack in this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
