/*
 * Builds the row for one reply in the message list, as a ChatItemBase helper that
 * MessageListAdapter calls with a TreeItem. buildView inflates or reuses a row with a
 * ReplyViewHolder, then sets time, content, divider, avatar, sender name and send-state icon, and
 * attaches click and long-click handlers. The divider depends on itemCount, which
 * MessageListAdapter sets through setItemWidth with its total row count after each data change.
 * Clicks hand the content's URLs to the shared OnItemActionListener, and long clicks go to the
 * longClickCallback held by ChatItemBase.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class ReplyListAdapter extends ChatItemBase {

    private Context                    context          = null;
    /**
     * Shared with the other helpers of MessageListAdapter and passed to setFormattedText on every
     * bind.
     */
    HashMap<String, Drawable>          drawableCache;
    MessageListAdapter.OnItemActionListener listener;

    /**
     * Row count of the whole parent list, not only of the replies, as set through setItemWidth.
     */
    private int itemCount;

    public ReplyListAdapter(Context context, HashMap<String, Drawable> drawableCache){
        super(context);
        this.context = context;
        this.drawableCache = drawableCache;
        inflater = createInflater(context);
    }

    public void setClickCallback(MessageListAdapter.OnItemActionListener l) {
        listener = l;
    }

    @Override
    public View buildView(final int position, View convertView, ViewGroup parent, final Object data, Object next) {

        // data must be a TreeItem; any other object makes this cast fail.
        final TreeItem item = (TreeItem) data;
        ReplyViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ReplyViewHolder();
            view = inflater.inflate(R.layout.broad_info_detail_item_local_reply, null);

            holder.timeView = (JVIEWTextView) view.findViewById(R.id.broad_info_local_reply_time);
            holder.avatarIcon = (ImageView) view.findViewById(R.id.broad_info_reply_imageview_icon);
            holder.nameView = (JVIEWTextView) view.findViewById(R.id.broad_info_reply_name);
            holder.contentEdit = (JVIEWEditText) view.findViewById(R.id.broad_info_local_reply_content);
            holder.failIcon = (ImageView) view.findViewById(R.id.broad_info_local_reply_failsend_img);
            holder.lineIcon = (ImageView) view.findViewById(R.id.broad_info_local_reply_line);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.broad_info_rl);
            holder.partFillView = view.findViewById(R.id.part_fill_view);
            holder.fullFillView = view.findViewById(R.id.full_fill_view);

            view.setTag(holder);
        } else {
            holder = (ReplyViewHolder) view.getTag();
        }

        // Reset on every bind, because a recycled row keeps whatever visibility its previous row
        // left.
        holder.lineIcon.setVisibility(View.GONE);
        holder.timeView.setVisibility(View.VISIBLE);

        String showTime = TimeFormatter.formatDetailTime(context, item.lastActive);
        holder.timeView.setText(showTime);
        holder.contentEdit.setFormattedText(item.content, item.mode == 1, false, drawableCache);
        
        // position is an index in the parent list, so only the parent's last row gets the full
        // divider; with 8 rows that is position 7.
        if (position == itemCount - 1) {
            holder.partFillView.setVisibility(View.GONE);
            holder.fullFillView.setVisibility(View.VISIBLE);
        } else {
            holder.partFillView.setVisibility(View.VISIBLE);
            holder.fullFillView.setVisibility(View.GONE);
        }

        // the reply's author as its writers set it (BroadInfo, MessageManager, the 53 reply)
        MessageBase msg = IxrarelService.getInstance().buildMessage(item.senderId, item.senderName);

        // The avatar is loaded for a MessageBase built from the reply's senderId and senderName.
        ImageLoader.getInstance().loadAvatar(holder.avatarIcon, msg, true, 2);
        holder.nameView.setText(item.senderName);

        // State 4 shows a sending icon and 5 a failure icon; other states hide the icon.
        switch (item.state) {
            case 4: {
                holder.failIcon.setVisibility(View.VISIBLE);
                holder.failIcon.setImageResource(R.drawable.sending_ico);
                break;
            }
            case 5: {
                holder.failIcon.setVisibility(View.VISIBLE);
                holder.failIcon.setImageResource(R.drawable.failsend);
                break;
            }
            // Case 6 shares the default branch, so the icon is hidden.
            case 6:
            default: {
                holder.failIcon.setVisibility(View.GONE);
                break;
            }
        }

        // Read after the content is formatted, so the click handler holds this reply's links
        // rather than those of the row's previous reply.
        final URLSpan[] urls = holder.contentEdit.getUrls();
        holder.contentEdit.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Nothing happens when the content has no links or no listener is set. Links go
                // into a LinkedHashSet, so repeats collapse and first-seen order is kept; two
                // spans for the same address give a one-element set. The row position is passed as
                // the action argument.
                int count = urls.length;
                if (count > 0) {
                    if (listener != null) {
                        Set<String> set = new LinkedHashSet<String>();
                        for (int i = 0; i < count; i++) {
                            set.add(urls[i].getURL());
                        }
                        listener.onItemAction(position, set);
                    }
                }
            }
        });

        holder.contentEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickCallback != null) {
                    longClickCallback.onItemLongClick(position, item, v);
                }
                // Returning true consumes the long press even when no callback is set, so the edit
                // text's own long-press handling does not run.
                return true;
            }
        });
        // Applied on every bind, with the 60 dp value converted to pixels each time.
        view.setMinimumHeight(DisplayUtil.dpToPx(context, 60.0F));

        return view;
    }

    /**
     * Stores the given value as itemCount; MessageListAdapter passes its total row count here.
     */
    @Override
    public void setItemWidth(int width) {
        itemCount = width;
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    // INFO : view holder internal class
    class ReplyViewHolder {
        JVIEWTextView   timeView;	// Time view
        ImageView       avatarIcon; // Icon imageview
        JVIEWTextView   nameView;	// Name textview
        JVIEWEditText   contentEdit;// Content edittext
        ImageView       failIcon;	// Send state flag view
        ImageView       lineIcon;	// Line image view
        RelativeLayout  rootLayout; // Root layout
        View            partFillView; // Part fill line view
        View            fullFillView; // Full fill line view
    }
}
