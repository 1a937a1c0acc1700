/*
 * Recycler adapter over a flat list of group and child tree items. Groups at level 1 act as
 * section headers. Every item maps to its section by walking up the group chain.
 */
package com.ixrarel.mobile.android.ui.chooseusernew.adapter2;

import android.content.Context;

import com.ixrarel.android.uiframwork.g.adapter.BaseRecyclerAdapter;
import com.ixrarel.android.uiframwork.g.model.BaseItem;
import com.ixrarel.android.uiframwork.g.model.ChildItem;
import com.ixrarel.android.uiframwork.g.model.GroupItem;

import java.util.ArrayList;

public class ChooseTreeAdapter extends BaseRecyclerAdapter<BaseItem> {
    public ChooseTreeAdapter(Context context, ArrayList<BaseItem> items) {
        super(context, items);
    }

    /**
     * The section of any item is the top-level group found by attachHolder, or null if none is
     * found.
     */
    @Override public BaseItem getSectionOf(BaseItem item) {
        return attachHolder(item);
    }

    /**
     * Only a GroupItem at level 1 counts as a header. Children and other item types never do, and
     * a negative position returns false before the list is read.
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
     * 查找条目所属的顶级组
     *
     * @param item item
     *
     * @return GroupItem
     */
    public GroupItem attachHolder(final BaseItem item) {
        // A ChildItem starts the walk from its own group, and a GroupItem starts from itself. A
        // null item, or any other type, yields null.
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
        // This walks parents until it reaches level 1. For a level-3 group under level 2 under
        // level 1, it returns the level-1 group. If the chain ends first, the last ancestor is
        // returned even though it is not level 1.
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
}
