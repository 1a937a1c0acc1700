package com.ixrarel.mobile.android.ui.mgt.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannelImg;
import com.ixrarel.mobile.android.pub.common.CommonUtils;

import app.channel.ChannelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All the apps of the company (AppListActivity): each row with its icon and name, and "Add" for an
 * app that the user hid from the app grid; adding it shows it in the grid again.
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final List<JMOChannel> channels = new ArrayList<JMOChannel>();

    public AppListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<JMOChannel> data) {
        channels.clear();
        if (data != null) {
            synchronized (data) {
                channels.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public JMOChannel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return channels.get(position).moduleID;
    }

    private static class RowHolder {
        ImageView icon;
        TextView name;
        TextView action;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16 * dp, 8 * dp, 16 * dp, 8 * dp);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64 * dp));
            holder = new RowHolder();
            holder.icon = new ImageView(context);
            row.addView(holder.icon, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
            holder.name = new TextView(context);
            holder.name.setTextColor(0xff333333);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.name.setPadding(12 * dp, 0, 12 * dp, 0);
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.action = new TextView(context);
            holder.action.setGravity(Gravity.CENTER);
            holder.action.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
            row.addView(holder.action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        final JMOChannel channel = getItem(position);
        holder.name.setText(CommonUtils.getChannelDisplayName(channel));
        File icon = null;
        if (channel.imgList != null) {
            for (JMOChannelImg img : channel.imgList) {
                if (img.imgFile != null && new File(img.imgFile).isFile()) {
                    icon = new File(img.imgFile);
                    break;
                }
            }
        }
        if (icon != null) {
            holder.icon.setImageBitmap(BitmapFactory.decodeFile(icon.getAbsolutePath()));
        } else {
            holder.icon.setImageResource(R.drawable.default_application_icon);
        }
        if (channel.isHide) {
            holder.action.setText(R.string.app_add);
            holder.action.setTextColor(0xffffffff);
            holder.action.setBackgroundColor(0xff2f7ce6);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    channel.isHide = false;
                    ChatDataManager.getInstance().saveMessage(ChannelManager.toChannelRecord(channel));
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.action.setText(R.string.app_added);
            holder.action.setTextColor(0xff999999);
            holder.action.setBackgroundColor(0x00000000);
            holder.action.setOnClickListener(null);
        }
        return convertView;
    }
}
