/*
 * Leaf list item with type 0 that may point to its GroupItem. Copying and cloning build a new
 * ChildItem field by field instead of using the shallow base clone. Equality matches only other
 * ChildItem instances by non-empty name.
 */
package com.ixrarel.android.uiframwork.g.model;

import android.text.TextUtils;

import java.util.Arrays;

public class ChildItem extends BaseItem {
    GroupItem group = null;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    @Override
    public BaseItem copy() {
        return deepCopy();
    }

    public ChildItem() {
        // Type 0 marks a leaf; GroupItem uses 1.
        this.type = 0;
    }

    public GroupItem getGroup() {
        return group;
    }

    public void setGroup(GroupItem group) {
        this.group = group;
    }

    /**
     * Data is shared with the original, while meta and group are copied; a null meta stays
     * null in the copy.
     */
    public ChildItem deepCopy() {
        ChildItem newItem = new ChildItem();
        newItem.setSelected(isSelected());
        newItem.setDescription(getDescription());
        newItem.setName(getName());
        newItem.setData(getData());
        if (getMeta() != null) {
            newItem.setMeta(getMeta().copy());
        }
        if (getGroup() != null) {
            // GroupItem has no copy of its own, so this is the base shallow clone: the copied
            // group still shares its lists, actions and parent. The cast holds because clone keeps
            // the runtime class.
            newItem.setGroup((GroupItem) getGroup().copy());
        }

        return newItem;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new String[]{getName()});
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;

        // Only ChildItem instances qualify, so a GroupItem with the same name is never equal here.
        if (other != null && other instanceof ChildItem) {
            ChildItem baseItem = (ChildItem) other;
            String name = getName();
            String otherName = baseItem.getName();

            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(otherName)) {
                result = false;
            } else if (name.equals(otherName)) {
                result = true;
            }
        }
        return result;
    }
}
