/*
 * Holds one share-list entry: a title, a drawable resource id for its icon and a description, all
 * fixed at construction and read through getters. ShareAdapter2 displays the title and icon.
 */
package com.ixrarel.android.uiframwork.model;

import cn.dalderel.nuwa.Hack;

public class ShareItem {
    private String title;
    private int iconResId;
    private String description;

    /**
     * Leaves both strings null and the icon id at 0.
     */
    public ShareItem() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ShareItem(String title, int iconResId, String description) {
        this.title = title;
        this.iconResId = iconResId;
        this.description = description;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTitle() {
        return this.title;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public String getDescription() {
        return this.description;
    }
}
