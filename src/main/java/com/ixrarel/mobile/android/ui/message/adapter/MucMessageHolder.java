/*
 * Binds one multi-user chat row of the message list. The constructor finds the row's views and
 * sets a default avatar background and icon. bind fills position, at-tag and unread count (against
 * the "spmuc" preferences), loads the organisation avatar for the item's target id, then switches
 * on item.getKind() to choose the content and time text. The title is set from the item after the
 * switch for every kind.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.message.convert.MessageItem;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class MucMessageHolder extends MessageViewHolder {


    /**
     * The Avatar bitmaps.
     */
    ArrayList<Bitmap> avatarBitmaps = null;
    private SharedPreferences mucPrefs;

    public MucMessageHolder(View itemView, ChatItemBase itemHandler) {
        super(itemView, itemHandler);
        // Opened once per holder and reused by bindUnreadCount on every bind.
        mucPrefs = context.getSharedPreferences("spmuc", Context.MODE_PRIVATE);

        avatarBitmaps = new ArrayList<Bitmap>();

        avatarIcon = (ImageView) itemView.findViewById(R.id.photo_imageview);
        // The background and icon set here are defaults; loadAvatar may replace the image on bind
        // when an organisation node is found.
        avatarIcon.setBackgroundResource(R.drawable.muc_head_bg);
        avatarIcon.setImageResource(R.drawable.ic_message_listview_ession);
        atText = (JVIEWTextView) itemView.findViewById(R.id.ato_content_textview);
        contentText = (JVIEWTextView) itemView.findViewById(R.id.mess_textview_content);
        titleText = (JVIEWTextView) itemView.findViewById(R.id.name_textview);
        timeText = (JVIEWTextView) itemView.findViewById(R.id.timer_textview);
        unreadCount = (TextView) itemView.findViewById(R.id.msg_count_textview);

        bottomDivider = itemView.findViewById(R.id.full_fill_view);
        topDivider = itemView.findViewById(R.id.part_fill_view);
        muteIcon = (ImageView) itemView.findViewById(R.id.notify_imageview);
        rootLayout = (ViewGroup) itemView.findViewById(R.id.rl_layout);
        stateIcon = (ImageView) itemView.findViewById(R.id.top_imageview);
    }

    @Override
    public void bind(int position, Object data) {
        MessageItem item = (MessageItem) data;
        avatarIcon.setVisibility(View.VISIBLE);
        bindPosition(position, item);
        bindAtTag(item);
        bindUnreadCount(item, mucPrefs);

        // The node is looked up by target id on each bind. loadAvatar skips a null node, but
        // updateStatusIcon calls into it, so kinds 2, 4, 5, 6 and 100 expect the lookup to return
        // a node.
        OrgTreeNode node = IxrarelService.getInstance().getOrgNode(item.getTargetId());

        loadAvatar(node, avatarIcon);

        switch (item.getKind()) {
            case 1: {
                // Kind 1 shows a fixed string and the creation time instead of the message
                // content.
                contentText.setText(context.getResources().getString(
                        R.string.IDS_CHAT_00018));
                timeText.setText(TimeFormatter.format(context, item.getCreateTime()));
                break;
            }
            case 2: {
                // A last-message time of 0 falls back to the creation time, so the row never shows
                // a zero timestamp.
                if (item.getTime() == 0) {
                    timeText.setText(TimeFormatter.format(context, item.getCreateTime()));
                } else {
                    timeText.setText(TimeFormatter.format(context, item.getTime()));
                }
                updateStatusIcon(node);
                bindContent(item);
                break;
            }
            case 3: {
                // Kind 3 shows a fixed string, blanks the time and clears any compound drawables
                // left on the content text.
                contentText.setText(
                        context.getResources().getString(R.string.IDS_CHAT_00011));
                timeText.setText("");
                contentText.setCompoundDrawables(null, null, null, null);
                break;
            }
            case 4:
            case 100: {
                // Kinds 4 and 100 show a fixed string in the time slot while still binding content
                // and the status icon.
                timeText.setText(context.getResources().getString(R.string.IDS_CHAT_00056));
                updateStatusIcon(node);
                bindContent(item);
                break;
            }
            case 5:
            case 6: {
                // Kinds 5 and 6 do the same with a different fixed string.
                timeText.setText(context.getResources().getString(R.string.IDS_CHAT_00057));
                updateStatusIcon(node);
                bindContent(item);
                break;
            }
            default: {
                timeText.setText(TimeFormatter.format(context, item.getTime()));
                // The fallback chosen here for an empty title is overwritten after the switch.
                if (!TextUtils.isEmpty(item.getTitle())) { // 存在
                    titleText.setText(item.getTitle());
                } else {
                    titleText.setText(context.getResources()
                            .getString(R.string.IDS_CHAT_00058));
                }
                break;
            }
        }
        // Runs for every kind, so the title shown is always item.getTitle(), replacing the default
        // branch's fallback text.
        titleText.setText(item.getTitle());
        int minHeight = DisplayUtil.dpToPx(context, 52);       // 52dp
        itemView.setMinimumHeight(minHeight);
    }

    /**
     * 根据节点状态显示或隐藏提示图标
     *
     * @param node the node
     */
    private void updateStatusIcon(OrgTreeNode node) {
        // Top-level nodes show the mute icon. Kinds that never call this leave the icon as it was
        // last set.
        if (node.isTopLevel()) {
            muteIcon.setVisibility(View.VISIBLE);
        } else {
            muteIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void recycle() {
        // Adds nothing beyond the base recycle.
        super.recycle();
    }

    private void loadAvatar(OrgTreeNode node, ImageView v) {
        // Both the view and the node must be non-null; otherwise the image view keeps its current
        // image.
        if (v != null && node != null) {
            ImageLoader.getInstance().displayOrgIcon(context, node, v);
        }
    }

}
