/*
 * Supplies list rows for a set of channels, each showing the channel's display name and a check
 * mark on the one row whose position equals the selected index. The adapter holds the caller's
 * list itself, and setSelectedIndex moves the check mark and redraws the rows.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.pub.common.CommonUtils;

import java.util.List;

public class AppMessageFilterAdapter extends BaseAdapter {

    static class FilterViewHolder {

        ImageView checkFlag;
        TextView nameView;
    }

    /**
     * Starts at 0, so the first row is checked until told otherwise. An index outside the list's
     * range matches no position and leaves every row unchecked.
     */
    private int selectedIndex = 0;
    List<JMOChannel> channels;

    public AppMessageFilterAdapter(List<JMOChannel> channels) {
        this.channels = channels;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterViewHolder holder = null;
        // A row view is inflated and its holder built only when no recycled view is offered. The
        // holder is then kept in the view's tag, so later binds skip the id lookups.
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.app_message_filter_list_item,
                            parent, false);
            holder = new FilterViewHolder();
            holder.checkFlag =
                    (ImageView) convertView.findViewById(R.id.appmsg_imageview_check_flag);
            holder.nameView = (TextView) convertView.findViewById(R.id.appmsg_textview_appname);
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }
        JMOChannel data = channels.get(position);
        holder.nameView.setText(CommonUtils.getChannelDisplayName(data));
        // Both branches are needed because a recycled row may still show the mark from its last
        // position, for example a checked row 0 reused as row 5.
        if (selectedIndex == position) {
            holder.checkFlag.setVisibility(View.VISIBLE);
        } else {
            holder.checkFlag.setVisibility(View.GONE);
        }
        return convertView;
    }

}
