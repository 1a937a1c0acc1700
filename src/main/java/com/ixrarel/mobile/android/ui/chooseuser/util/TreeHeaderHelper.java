package com.ixrarel.mobile.android.ui.chooseuser.util;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.OrgInfo;
import com.ixrarel.mobile.android.ui.im.adapter.OrgListAdapter;

import java.util.ArrayList;

/**
 * Pinned section header of the contact trees (ContactTreeAdapter, ChooseUserListAdapter). Their rows
 * are one flat list in which each OrgInfo (company or department) is followed by its expanded
 * MessageBase members; the header shows the node that owns the first visible row and is tagged
 * with it.
 */
public final class TreeHeaderHelper {

    private TreeHeaderHelper() {
    }

    /**
     * The node a row belongs to: the row itself when it is an OrgInfo, else the nearest OrgInfo
     * above it; null for rows before any node (the search row) or a list without nodes.
     */
    private static OrgInfo findNode(ArrayList<Object> items, int position) {
        if (items == null) {
            return null;
        }
        for (int i = Math.min(position, items.size() - 1); i >= 0; i--) {
            Object obj = items.get(i);
            if (obj instanceof OrgInfo) {
                return (OrgInfo) obj;
            }
        }
        return null;
    }

    /**
     * JVIEW_TreeView's header states: 0 no header (the row has no expanded node above it), 2 the
     * next row starts another node and pushes the header up, 1 the header stays pinned.
     */
    public static int getHeaderState(ArrayList<Object> items, int position, View header) {
        OrgInfo node = findNode(items, position);
        if (node == null || !node.enabled) {
            return 0;
        }
        if (position + 1 < items.size() && items.get(position + 1) instanceof OrgInfo) {
            return 2;
        }
        return 1;
    }

    /**
     * Shows the owning node's expand state, name and, with showCount, its online/total members
     * (as the node rows of OrgListAdapter do); the header is tagged with the node for a later
     * click.
     */
    public static void configureHeader(ArrayList<Object> items, View header, Context context, int position,
                                       boolean showCount) {
        OrgInfo node = findNode(items, position);
        if (node == null) {
            header.setTag(null);
            return;
        }
        setIcon(context, header, node);
        TextView nameView = (TextView) header.findViewById(com.ralmetro.R.id.header_textview_name);
        TextView countView = (TextView) header.findViewById(com.ralmetro.R.id.header_textview_count);
        if (nameView != null) {
            nameView.setText(node instanceof CompanyRecord ? ((CompanyRecord) node).companyName : node.name);
        }
        if (countView != null) {
            if (showCount) {
                countView.setText(node.onlineContactCount + "/" + node.contactCount);
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }
        }
        header.setTag(node);
    }

    /**
     * A click on the header opens or closes its node: an adapter that handles node clicks
     * (OrgListAdapter.OnOrgClickListener) expands, collapses or loads it; any other adapter is
     * redrawn. Returns the node's row, which the tree view scrolls to.
     */
    public static int onHeaderClick(Context context, ArrayList<Object> items, View header, BaseAdapter adapter) {
        Object tag = header.getTag();
        if (!(tag instanceof OrgInfo)) {
            return 0;
        }
        OrgInfo node = (OrgInfo) tag;
        if (adapter instanceof OrgListAdapter.OnOrgClickListener) {
            ((OrgListAdapter.OnOrgClickListener) adapter).onSelect(node);
        } else {
            adapter.notifyDataSetChanged();
        }
        setIcon(context, header, node);
        return Math.max(0, items.indexOf(node));
    }

    private static void setIcon(Context context, View header, OrgInfo node) {
        ImageView iconView = (ImageView) header.findViewById(com.ui.worklog.R.id.header_imageview_icon1);
        if (iconView != null) {
            iconView.setImageDrawable(context.getResources().getDrawable(
                    node.enabled ? com.prilaria.R.drawable.org_expand : com.prilaria.R.drawable.org_un_expand));
        }
    }
}
