/*
 * Binds the body of a broadcast detail entry, which is either the TreeItem itself or one of its
 * ItemExtra entries, with extra always the owning TreeItem. Name, time and the bottom line are
 * hidden on every bind. They are shown again only where a block ends: on the last ItemExtra, or on
 * a TreeItem with no more than one entry. Taps on text with links pass the unique URLs to the
 * listener set through setClickCallback. Long presses on the text are turned off.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.R;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.TreeItem;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 类BroadInfoSubAdapter.java的实现描述：消息列表adapter
 */
public class BroadInfoSubAdapter extends ChatItemBase {
    MessageListAdapter.OnItemActionListener replyListener;
    private Context context = null;
    HashMap<String, Drawable> emojiDrawables;
    /**
     * The white color is read once and applied on every bind, so a recycled row never keeps a
     * background set elsewhere.
     */
    private int backgroundColor;

    public BroadInfoSubAdapter(Context context,
                               HashMap<String, Drawable> emojiDrawables) {
        super(context);
        this.context = context;
        this.emojiDrawables = emojiDrawables;
        inflater = createInflater(context);
        Resources res = context.getResources();
        backgroundColor = res.getColor(R.color.white);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setClickCallback(MessageListAdapter.OnItemActionListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public View buildView(final int position, View convertView,
                          ViewGroup parent, Object item, Object extra) {
        SubViewHolder holder = null;
        if (convertView == null) {
            holder = new SubViewHolder();
            convertView = inflater.inflate(
                    com.ixrarel.mobile.android.ixrarel.R.layout.broad_info_detail_item_sub, null);
            holder.content = (JVIEWEditText) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.broad_info_sub_textview_content);
            holder.name = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.broad_info_sub_textview_name);
            holder.time = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.broad_info_sub_textview_time);
            holder.bottomLine = convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.borad_info_item_bottom_line);
            // Set only when the view is inflated; recycled views keep this layer type.
            holder.content.setLayerType(View.LAYER_TYPE_NONE,null);
            convertView.setTag(holder);
        } else {
            holder = (SubViewHolder) convertView.getTag();
        }
        // The footer views are reset to hidden on every bind, so a recycled row does not keep its
        // previous item's footer.
        convertView.setBackgroundColor(backgroundColor);
        holder.name.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.GONE);
        // extra must be the owning TreeItem. Both branches read it when a footer is shown, so a
        // null extra fails there.
        final TreeItem tree = (TreeItem) extra;
        if (item instanceof ItemExtra) {
            ItemExtra broadInfo = (ItemExtra) item;
            holder.content.setFormattedText(broadInfo.content, tree.state == 1, false, emojiDrawables);
            // Only the last entry gets the footer. It shows the entry's summary as the name and
            // the parent's time. For example, an entry at index 3 of 4 entries is the last one.
            if (tree.items.indexOf(broadInfo) == (tree.items.size() - 1)) {
                holder.name.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                holder.name.setText(broadInfo.summary);
                String timeStr = TimeFormatter.format(context,((TreeItem) extra).time);
                // When kind is 2, a string resource is appended in parentheses after the formatted
                // time.
                if (tree.kind==2) {
                    timeStr+=" ("+appContext.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00024)+")";
                }
                holder.time.setText(timeStr);
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        } else {
            TreeItem broadInfo = (TreeItem) item;
            holder.content.setFormattedText(broadInfo.content, broadInfo.state == 1, false, emojiDrawables);
            // A TreeItem gets the footer only when it has no entries or exactly one. Otherwise the
            // footer waits for its last ItemExtra row.
            if (broadInfo.items == null || broadInfo.items.size() <= 1) {
                holder.name.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                // The footer is filled from the extra TreeItem, not from the item just bound.
                bindBroadInfo(tree, holder);
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        // The links are captured after the text is set, so the tap reports this item's links.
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
                        // LinkedHashSet drops repeated URLs and keeps the first order they appear
                        // in.
                        Set<String> result = new LinkedHashSet<String>();
                        for (int j = 0; j < length; j++) {
                            result.add(urls[j].getURL());
                        }
                        replyListener.onItemAction(position, result);

                    }
                }
            }
        });
        // This turns off long presses on the text, so only taps on links react.
        holder.content.setLongClickable(false);
        return convertView;
    }

    private void bindBroadInfo(TreeItem tree, SubViewHolder holder) {
        holder.name.setVisibility(View.VISIBLE);
        holder.time.setVisibility(View.VISIBLE);
        // Unlike the ItemExtra footer, this name is shortened through CommonUtils.abbreviateName.
        holder.name.setText(CommonUtils.abbreviateName(tree.name));
        String timeStr = TimeFormatter.format(context,tree.time);
        if (tree.kind == 2) {
            timeStr += " (" + appContext.getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00024) + ")";
        }
        holder.time.setText(timeStr);
    }

    class SubViewHolder {
        JVIEWEditText content;
        JVIEWTextView name;
        JVIEWTextView time;
        View bottomLine;

        SubViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }


    @Override
    public void onRecycle() {
        super.onRecycle();
    }
}
