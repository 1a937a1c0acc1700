/*
 * A MessageBase entry with a level, a sort index and an application link; the constructor presets
 * version 11.
 */
package com.ixrarel.mobile.android.model;

public class ExtendedEntry extends MessageBase {
    public ExtendedEntry() {
        version = 11;
    }

    private int level = 1;
    public short sortIndex = 0;

    public int getLevel() {
        return level;
    }

    public void setLevel(int i) {
        // Level 3 also sets kind to 2. Moving to another level later leaves kind at 2; for
        // example, setLevel(3) then setLevel(1) ends with level 1 and kind 2.
        if (i == 3) {
            kind = 2;
        }
        level = i;
    }

    public ApplicationEntry application;
    public String remark;
    public String sortKey;
}
