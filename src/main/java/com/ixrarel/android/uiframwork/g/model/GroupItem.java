/*
 * Group list item with type 1 that can nest under a parent group and hold child lists, two action
 * maps, a depth level and an expanded flag. It keeps the base name-only equality, limited to
 * GroupItem instances. Copying falls back to the base shallow clone, so a copy shares its lists,
 * actions and parent.
 */
package com.ixrarel.android.uiframwork.g.model;

import android.text.TextUtils;

import com.ixrarel.mobile.android.model.OrderedMap;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupItem extends BaseItem {
    int level;
    boolean expanded;

    /**
     * Raw lists with no declared element type; children is replaced wholesale by setChildren.
     */
    ArrayList items = null;
    ArrayList children = null;
    OrderedMap primaryAction = null;
    OrderedMap secondaryAction = null;

    GroupItem parent = null;

    public GroupItem() {
        // New groups start at level 1 and collapsed.
        this.type = 1;
        level = 1;
        expanded = false;
    }

    public GroupItem getParent() {
        return parent;
    }

    public void setParent(GroupItem parent) {
        this.parent = parent;
    }

    public void setChildren(ArrayList children) {
        this.children = children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public OrderedMap getPrimaryAction() {
        return primaryAction;
    }

    public void setPrimaryAction(OrderedMap primaryAction) {
        this.primaryAction = primaryAction;
    }

    public OrderedMap getSecondaryAction() {
        return secondaryAction;
    }

    public void setSecondaryAction(OrderedMap secondaryAction) {
        this.secondaryAction = secondaryAction;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new String[]{getName()});
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;

        // Only GroupItem instances qualify, so a ChildItem with the same name is never equal here.
        if (other != null && other instanceof GroupItem) {
            GroupItem baseItem = (GroupItem) other;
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
