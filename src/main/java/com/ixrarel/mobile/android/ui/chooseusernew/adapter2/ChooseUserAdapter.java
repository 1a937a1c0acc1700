/*
 * Recycler adapter for the organisation tree, where level-1 groups are section headers. Each
 * item's section is its top-level ancestor group. When the selection changes, updateItem calls
 * refreshItem, which copies the new selected flag into the matching row and redraws only that
 * position. Subclasses override refreshItem to change how the matching row is found.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter2;

import android.content.Context;

import com.ixrarel.android.uiframwork.g.adapter.BaseRecyclerAdapter;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.ChildItem;
import com.ixrarel.android.uiframwork.g.model.GroupItem;

import java.util.ArrayList;

/**
 * 组织架构的实现
 */
public class ChooseUserAdapter extends BaseRecyclerAdapter<BaseItem> {
    public ChooseUserAdapter(Context context, ArrayList<BaseItem> items) {
        super(context, items);
    }

    /**
     * 刷新子条目
     */
    @Override public void updateItem(BaseItem item) {

        // Selection updates are routed to refreshItem so that subclasses can change the matching
        // rule in one place.
        refreshItem(item);
    }

    /**
     * Only level-1 groups are headers. A negative position returns false.
     */
    @Override public boolean isSectionHeader(int position) {
        if (position < 0) return false;
        BaseItem p_item = data.get(position);
        if (p_item instanceof GroupItem) {
            return ((GroupItem) p_item).getLevel() == 1;
        } else if (p_item instanceof ChildItem) {
            return false;
        }
        return false;
    }

    /**
     * The section is the top-level group found by attachHolder, or null.
     */
    @Override public BaseItem getSectionOf(BaseItem item) {

        return attachHolder(item);
    }

    /**
     * 查找条目所属的顶级组
     *
     * @param item item
     *
     * @return GroupItem
     */
    public GroupItem attachHolder(final BaseItem item) {
        // A child starts from its group, and a group starts from itself. Null input or any other
        // type gives null.
        if (item == null) return null;
        if (item instanceof GroupItem) {
            return findTopLevelParent((GroupItem) item);
        } else if (item instanceof ChildItem) {
            GroupItem parent = ((ChildItem) item).getGroup();
            return findTopLevelParent(parent);
        }
        return null;
    }

    /**
     * 寻找要置顶级的组
     *
     * @param parent parent
     *
     * @return GroupItem
     */
    private GroupItem findTopLevelParent(GroupItem parent) {
        // This recurses through getParent until it reaches level 1. If the chain ends before that,
        // the last group reached is returned.
        if (parent == null) return null;
        if (parent.getLevel() == 1) {
            return parent;
        } else {
            if (parent.getParent() != null) {
                return findTopLevelParent(parent.getParent());
            } else {
                return parent;
            }
        }
    }

    /**
     * 刷新组织架构参数部分的条目的选中状态
     */
    public void refreshItem(BaseItem item) {
        // indexOf matches by equals and finds only the first occurrence. An item that is not in
        // the list (index -1) changes nothing and triggers no redraw.
        int index = data.indexOf(item);
        if (index >= 0) {
            data.get(index).setSelected(item.isSelected());
            notifyItemChanged(index);
        }
    }
}
