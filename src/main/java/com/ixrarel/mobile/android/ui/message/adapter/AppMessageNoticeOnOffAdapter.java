/*
 * Supplies rows for a per-channel notification on/off list. The constructor and updateChannels
 * build a new list that drops channels whose moduleID is 1000 and sorts the rest by ascending
 * serverOrder. Each row shows the display name and a toggle image. Tapping the image passes the
 * row's position and channel to the listener, if one is set. updateChannel swaps one entry in that
 * filtered list and redraws only its row.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.pub.common.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppMessageNoticeOnOffAdapter extends RecyclerView.Adapter<AppMessageNoticeOnOffAdapter.OnOffViewHolder> {
    /**
     * Always a fresh list built by filterAndSort, never the caller's list. Positions here count
     * from the filtered, sorted list, not from the input.
     */
    List<JMOChannel> channels;
    OnOffListener listener;

    static class OnOffViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_notice_onoff_appname)
        TextView txtAppName;

        @BindView(R.id.imv_notice_onof)
        ImageView imvOnoff;

        public OnOffViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnOffListener {
        void onClick(int position, JMOChannel data);
    }

    public AppMessageNoticeOnOffAdapter(List<JMOChannel> items) {
        channels = filterAndSort(items);
    }

    /**
     * 过滤moduleID为1000的频道,并按serverOrder排序
     */
    private ArrayList<JMOChannel> filterAndSort(List<JMOChannel> items) {
        ArrayList<JMOChannel> channelList = new ArrayList<>();
        // A null input yields an empty list, so getItemCount returns 0 rather than failing.
        if (items != null) {
            int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                JMOChannel channel = items.get(i);
                //去掉moduleID为1000的频道
                if (channel.moduleID != 1000L) {
                    channelList.add(channel);
                }
            }
            //按serverOrder排序
            Collections.sort(channelList, new ChannelOrderComparator());
        }
        return channelList;
    }

    public void setListener(OnOffListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public OnOffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.app_messag_onoff_list_item,
                        parent, false);

        return new OnOffViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnOffViewHolder holder, final int position) {
        final JMOChannel channel = channels.get(position);
        holder.txtAppName.setText(CommonUtils.getChannelDisplayName(channel));
        // The image is selected when notifications are off: isMsgNotify true leaves it unselected.
        holder.imvOnoff.setSelected(!channel.isMsgNotify());
        holder.imvOnoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives the clicks.
                if (listener != null) {
                    listener.onClick(position, channel);
                }
            }
        });

    }

    public void updateChannels(List<JMOChannel> items) {
        channels = filterAndSort(items);
        notifyDataSetChanged();
    }

    /**
     * index refers to the filtered, sorted list. The new data is put in place without filtering or
     * sorting again, so row order stays as it was even if serverOrder changed.
     */
    public void updateChannel(int index, JMOChannel data) {
        channels.set(index, data);
        notifyItemChanged(index);
    }

    static class ChannelOrderComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            JMOChannel channel1 = (JMOChannel) arg0;
            JMOChannel channel2 = (JMOChannel) arg1;
            return compareByServerOrder(channel1, channel2);
        }

        /**
         * 比较排序
         *
         * @param channel1 channel1;
         * @param channel2 channel2;
         * @return 大于0,channel1,小于0,channel2,等于0,channel1==channel2
         */
        public int compareByServerOrder(JMOChannel channel1, JMOChannel channel2) {
            // Comparing the values instead of subtracting them avoids int overflow, for example
            // when order1 is Integer.MIN_VALUE and order2 is 1.
            int order1 = channel1.serverOrder;
            int order2 = channel2.serverOrder;
            if (order1 > order2) {
                return 1;
            } else if (order1 < order2) {
                return -1;
            }
            return 0;
        }
    }
}
