package com.ixrarel.mobile.android.ui.im.model;

import android.graphics.drawable.Drawable;

import cn.dalderel.nuwa.Hack;

/**
 * Plain data holder for one list entry; fields are public and set by callers.
 */
public class ListItem {

    public int type;

    public String text;

    public Drawable icon;

    public boolean selected;

    public Object data;

    public byte flag;

    /** Position of the entry in the array it was built from. */
    public int index;

    public String label;

    /** Whether the row can be picked (the vcard's action sheets grey out the others). */
    public boolean enabled;

    public ListItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
