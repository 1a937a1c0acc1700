/*
 * Builds the header row of the broadcast detail list from a String item. showReplyCount picks
 * between the title layout and the reply-count layout. Every call inflates a new view and ignores
 * convertView, so no holder is kept in a tag.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;

/**
 * 类BroadInfoTitleAdapter.java的实现描述：消息列表adapter
 */
public class BroadInfoTitleAdapter extends ChatItemBase {

    private Context context = null;
    /**
     * Public and read on every buildView call, so changing it affects only the rows built after
     * the change.
     */
    public boolean showReplyCount = false;

    public BroadInfoTitleAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = createInflater(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public View buildView(final int position, View convertView,
                          ViewGroup parent, Object item, Object extra) {

        View viewLayout = null;
        // The holder exists only for this call and is not stored as a tag, which matches the fresh
        // inflation below.
        ReplyViewHolder holder = new ReplyViewHolder();
        int layoutId = R.layout.broad_info_detail_item_title;

        if (showReplyCount) {
            layoutId = R.layout.broad_info_detail_replay_count;
        }
        // A fresh view is inflated each time because convertView may come from the other layout.
        viewLayout = inflater.inflate(
                layoutId, null);
        holder.titleView = (JVIEWTextView) viewLayout.findViewById(R.id.broad_info_title);
        holder.titleView.setVisibility(View.VISIBLE);
        // The item must be a String; any other type fails this cast, while null sets empty text.
        holder.titleView.setText((String) item);
        return viewLayout;
    }

    class ReplyViewHolder {
        JVIEWTextView titleView;

        ReplyViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
