/*
 * Grid adapter for a fixed set of contact entry tiles, each pairing a label from a string array
 * with an icon drawable chosen by mode. The constructor builds the items once and registers the
 * adapter on NetdiskEventPoster.eventBus. A true "notify" event redraws the grid on the main
 * thread, and unregisterEventBus must be called when the adapter is discarded.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.BaseInflaterAdapter;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.model.CommGridItem;
import com.ixrarel.mobile.android.util.DisplayUtil;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.util.ArrayList;

public class CommListHorizontalGridAdapter extends BaseInflaterAdapter {
    private ArrayList<CommGridItem> items = new ArrayList<CommGridItem>();
    private int[] icons;
    private String[] labels;
    private int mode = 0;
    GridItemHolder holder = null;

    public CommListHorizontalGridAdapter(Context context, int mode) {
        this.mode = mode;
        // mode must be 0, 1 or 2, because any other value leaves labels and icons null when the
        // loop below reads them. Mode 1 has four icons and no group tile.
        switch (mode) {
            case 0:
                labels = context.getResources().getStringArray(R.array.j_contacts_01);
                icons = new int[] {
                        R.drawable.ic_contact_colleague,
                        R.drawable.ic_contact_enterprise,
                        R.drawable.ic_contact_friend,
                        R.drawable.ic_contact_group,
                        R.drawable.ic_contact_custom
                };
                break;
            case 1:
                labels = context.getResources().getStringArray(R.array.j_select_contacts_00);
                icons = new int[] {
                        R.drawable.ic_contact_colleague,
                        R.drawable.ic_contact_enterprise,
                        R.drawable.ic_contact_friend,
                        R.drawable.ic_contact_custom
                };
                break;
            case 2:
                labels = context.getResources().getStringArray(R.array.share_list_mess);
                icons = new int[] {
                        R.drawable.ic_contact_colleague,
                        R.drawable.ic_contact_enterprise,
                        R.drawable.ic_contact_friend,
                        R.drawable.ic_contact_group,
                        R.drawable.ic_contact_custom
                };
                break;
        }
        this.context = context;
        inflater = obtainInflater(context);
        // The labels drive the loop and are paired with icons by index, so no label array may have
        // more entries than its icon array. For example, label 3 in mode 0 gets ic_contact_group.
        for (int i = 0; i < labels.length; ++i) {
            CommGridItem item = new CommGridItem();
            item.label = labels[i];
            item.icon = icons[i];
            items.add(item);
        }
        // The adapter keeps receiving notify events until unregisterEventBus is called.
        NetdiskEventPoster.eventBus.register(this);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items never move, so the position serves as a stable ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommGridItem item = items.get(position);
        if (convertView == null) {
            // The shared holder field is reassigned on every call and only reflects the last row
            // bound.
            holder = new GridItemHolder();
            convertView = inflater.inflate(R.layout.comm_vertical_grid_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_comm_horizonal);
            holder.unreadBadge = (ImageView) convertView.findViewById(R.id.iv_comm_unread);
            holder.nameView = (JVIEWTextView) convertView.findViewById(R.id.tv_comm_name);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        // The unread badge is hidden on every bind, and nothing in this adapter shows it.
        holder.unreadBadge.setVisibility(View.GONE);
        holder.icon.setBackgroundResource(item.icon);
        holder.nameView.setText(item.label);
        convertView.setMinimumHeight(DisplayUtil.dpToPx(context, 52.0F));
        return convertView;
    }

    @Subcriber(tag = "notify", threadMode = ThreadMode.MainThread)
    public void onEventNotify(boolean b) {
        // A false event is ignored.
        if (b) {
            notifyDataSetChanged();
        }
    }

    public void unregisterEventBus() {
        NetdiskEventPoster.eventBus.unregister(this);
    }

    static class GridItemHolder {
        ImageView icon;
        ImageView unreadBadge;
        JVIEWTextView nameView;
    }
}
