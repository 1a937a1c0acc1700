/*
 * Data model for a list item: a type code, name, description, a free payload, a selection flag and
 * optional display metadata. Equality and hashing depend only on the name. Copying uses
 * Object.clone, so the copy shares payload and metadata references.
 */
package com.ixrarel.android.uiframwork.g.model;

import android.text.TextUtils;

import java.util.Arrays;

public class BaseItem implements Cloneable {
    protected int type;
    protected String name;
    protected String description;
    protected Object data;
    protected boolean selected;
    protected ItemMeta meta;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public ItemMeta getMeta() {
        return meta;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BaseItem copy() {
        BaseItem item = null;
        try {
            // The class implements Cloneable, so this clone succeeds and returns the runtime
            // subclass with every field shallow-copied.
            item = (BaseItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, matching equals; a null name gives 31.
        return Arrays.hashCode(new String[]{getName()});
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;

        if (other != null && other instanceof BaseItem) {
            BaseItem baseItem = (BaseItem) other;
            String name = getName();
            String otherName = baseItem.getName();

            // Items with a null or empty name never compare equal, so adapter lookups such as
            // indexOf cannot find them by equality.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(otherName)) {
                result = false;
            } else if (name.equals(otherName)) {
                result = true;
            }
        }
        return result;
    }

}
