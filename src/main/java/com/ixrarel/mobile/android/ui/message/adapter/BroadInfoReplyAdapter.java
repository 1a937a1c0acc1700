/*
 * Binds one row of a reply thread, which is either a top-level reply (a TreeItem with avatar, name
 * and time) or a follow-up entry (an ItemExtra shown under its parent TreeItem, passed as extra).
 * buildView reuses a cached holder, then sets which fill view closes the row, using the list size
 * stored through setItemWidth. Taps on text that holds links send the unique URLs to the listener
 * set through setClickCallback. Long presses go to the inherited longClickCallback.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 类BroadInfoReplyAdapter.java的实现描述：消息列表adapter
 */
public class BroadInfoReplyAdapter extends ChatItemBase {

    private Context context = null;
    /**
     * Set through setItemWidth and read as the list's row count, so position == itemCount - 1
     * marks the last row. At the default 0 no position matches, so the full fill view is never
     * picked until it is set.
     */
    private int itemCount = 0;
    /**
     * Stays null until setClickCallback is called; while null, taps on links do nothing.
     */
    MessageListAdapter.OnItemActionListener replyListener;
    private Drawable replyBackground;
    HashMap<String, Drawable> emojiDrawables;

    public BroadInfoReplyAdapter(Context context,
                                 HashMap<String, Drawable> emojiDrawables) {
        super(context);
        this.context = context;
        this.emojiDrawables = emojiDrawables;
        inflater = createInflater(context);
        Resources res = context.getResources();
        // Loaded once per adapter and handed to BitmapHelper in onRecycle.
        replyBackground = res.getDrawable(R.drawable.broad_info_reply_bg);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setClickCallback(MessageListAdapter.OnItemActionListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public View buildView(final int position, View convertView, ViewGroup parent,
                          Object item, Object extra) {
        ReplyViewHolder holder = null;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            holder = new ReplyViewHolder();
            convertView = inflater.inflate(
                    R.layout.broad_info_detail_item_reply, null);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
            holder.content = (JVIEWEditText) convertView.findViewById(R.id.broad_info_reply_textview_content);
            holder.name = (JVIEWTextView) convertView.findViewById(R.id.broad_info_reply_name);
            holder.time = (JVIEWTextView) convertView.findViewById(R.id.broad_info_reply_time);
            holder.failIcon = (ImageView) convertView.findViewById(R.id.fail_imageview);
            holder.icon = (ImageView) convertView.findViewById(R.id.broad_info_reply_imageview_icon);
            holder.fullFillView = convertView.findViewById(R.id.full_fill_view);
            holder.partFillView = convertView.findViewById(R.id.part_fill_view);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }
        // Both fill views are hidden first because a recycled row may still show the one chosen
        // for its previous item.
        holder.partFillView.setVisibility(View.GONE);
        holder.fullFillView.setVisibility(View.GONE);
        if (item instanceof ItemExtra) {
            ItemExtra ie = (ItemExtra)item;
            // INVISIBLE keeps the avatar's space in the layout, while GONE name and time take
            // none.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.time.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
            // A follow-up entry needs its parent TreeItem as extra; any other type fails this
            // cast.
            final TreeItem tree = (TreeItem)extra;
            holder.content.setFormattedText(ie.content, tree.state==1,false,emojiDrawables);
            // Only the parent's last entry closes the block. For example, with three entries the
            // one at index 2 gets a fill view: the full one if this is the list's last row, the
            // part one if not. indexOf matches by equals and returns the first hit.
            if(tree.items.indexOf(ie) == (tree.items.size() -1)){
                if(position == (itemCount-1)){
                    holder.partFillView.setVisibility(View.GONE);
                    holder.fullFillView.setVisibility(View.VISIBLE);
                }else{
                    holder.partFillView.setVisibility(View.VISIBLE);
                    holder.fullFillView.setVisibility(View.GONE);
                }
            }

            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                public boolean onLongClick(View v) {
                    if (longClickCallback != null) {
                        // A long press on a follow-up entry reports the parent tree, not the
                        // entry.
                        longClickCallback.onItemLongClick(position, tree, v);
                    }
                    // Returning true consumes the long press, so the click listener set below does
                    // not also fire.
                    return true;
                }
            });
        } else {
            final TreeItem tree = (TreeItem)item;
            Object obj = item;
            // The avatar is built from the sender id and name, so rows from the same sender share
            // one avatar lookup.
            MessageBase messageBase = IxrarelService.getInstance().buildMessage(tree.senderId, tree.name);
            ImageLoader.getInstance().displayAvatar(holder.icon, messageBase, true, 2);
            holder.name.setText(tree.name);
            holder.time.setText(TimeFormatter.format(context, tree.time));
            holder.content.setFormattedText(tree.content,tree.state==1,false,emojiDrawables);
            holder.icon.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.VISIBLE);
            // If extra is of any other type, both fill views stay hidden from the reset above.
            if (extra == null || extra instanceof TreeItem) {
                if(position == (itemCount-1)){
                    holder.partFillView.setVisibility(View.GONE);
                    holder.fullFillView.setVisibility(View.VISIBLE);
                }else{
                    holder.partFillView.setVisibility(View.VISIBLE);
                    holder.fullFillView.setVisibility(View.GONE);
                }
            }

            holder.content.setOnLongClickListener(new View.OnLongClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                public boolean onLongClick(View v) {
                    if (longClickCallback != null) {
                        // Here the reported object is the TreeItem itself.
                        longClickCallback.onItemLongClick(position, obj, v);
                    }
                    return true;
                }
            });
        }
        // The links are read after setFormattedText and captured at bind time, so the click
        // handler sees this item's links even though the view is recycled later.
        final URLSpan[] urls = holder.content.getUrls();
        holder.content.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                int length = urls.length;
                if (length > 0) {
                    if (replyListener != null) {
                        // LinkedHashSet drops repeated links and keeps their first order, so links
                        // a, b, a are reported as {a, b}.
                        Set<String> result = new LinkedHashSet<String>();
                        for (int j = 0; j < length; j++) {
                            result.add(urls[j].getURL());
                        }
                        replyListener.onItemAction(position, result);

                    }
                }
            }
        });
        convertView.setMinimumHeight(DisplayUtil.dpToPx(context,60));
        // Integer math multiplies before it divides. For example, 1080 * 4 / 5 - 56 = 808.
        holder.content.setMaxWidth(displayMode * 4 /5 - 56);
        return convertView;
    }

    @Override
    public void setItemWidth(int width) {
        // The value arrives through the width setter but is stored as the row count that buildView
        // compares positions against.
        this.itemCount = width;
    }

    class ReplyViewHolder {
        JVIEWEditText content;
        RelativeLayout rootLayout;
        JVIEWTextView name;
        JVIEWTextView time;
        ImageView failIcon ;
        ImageView icon;
        View partFillView;
        View fullFillView;

        ReplyViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    @Override
    public void onRecycle() {
        // The shared background is released before the base class does its own cleanup.
        BitmapHelper.recycleBitmapAndDrawable(null, replyBackground);
        super.onRecycle();
    }

}
