/*
 * Binds one group conversation row of the message list. The constructor looks up the row's child
 * views into fields inherited from MessageViewHolder, plus a group type label held here. On each
 * bind, the mute icon is set from the item's flags, then a fixed group avatar, the title and the
 * type label. Position, at-tag, content and unread count are delegated to base-class helpers; the
 * last of these reads the "spjggroup" preferences opened once per holder.
 */
package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupTypeLabel;
import com.ixrarel.mobile.android.ui.message.convert.MessageItem;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class GroupMessageHolder extends MessageViewHolder {

    /**
     * The Group shared preference.
     */
    private SharedPreferences groupPrefs = null;
    /**
     * Group status.
     */
    private TextView statusView = null;

    /**
     * Instantiates a new Group message holder.
     *
     * @param itemView    the item view
     * @param itemHandler the adapter
     */
    public GroupMessageHolder(View itemView, ChatItemBase itemHandler) {
        super(itemView, itemHandler);

        // Opened once when the holder is created and passed to bindUnreadCount on every bind, so
        // the unread count is computed against this preferences file.
        groupPrefs = context.getSharedPreferences("spjggroup", Context.MODE_PRIVATE);
        avatarIcon = (ImageView) itemView.findViewById(R.id.photo_imageview);
        contentText = (JVIEWTextView) itemView.findViewById(R.id.mess_textview_content);
        atText = (JVIEWTextView) itemView.findViewById(R.id.ato_content_textview);
        titleText = (JVIEWTextView) itemView.findViewById(R.id.name_textview);
        timeText = (JVIEWTextView) itemView.findViewById(R.id.timer_textview);
        unreadCount = (JVIEWTextView) itemView.findViewById(R.id.msg_count_textview);
        // Kept as a plain TextView because it is handed to GroupTypeLabel.setGroupTypeStyle in
        // bind, together with the item's group type and subtype.
        statusView = (TextView) itemView.findViewById(R.id.status_image);
        muteIcon = (ImageView) itemView.findViewById(R.id.notify_imageview);
        bottomDivider = itemView.findViewById(R.id.full_fill_view);
        topDivider = itemView.findViewById(R.id.part_fill_view);

        rootLayout = (ViewGroup) itemView.findViewById(R.id.rl_layout);
        stateIcon = (ImageView) itemView.findViewById(R.id.top_imageview);
    }

    @Override
    public void bind(int position, Object data) {
        MessageItem item = (MessageItem) data;
        // Both branches set the visibility, so a recycled holder never keeps the mute icon state
        // of the row it showed before.
        if (CommonUtils.isAllowedFlag(item.getFlags())) {
            muteIcon.setVisibility(View.GONE);
        } else {
            muteIcon.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) muteIcon.getLayoutParams();
            // The 10 is raw pixels, not dp. It is written into the icon's existing margin params
            // on every bind that shows the icon.
            params.bottomMargin = 10;
            muteIcon.setLayoutParams(params);

        }
        avatarIcon.setVisibility(View.VISIBLE);
        // Every group row gets the same drawable; no per-group image is loaded here.
        avatarIcon.setImageResource(R.drawable.ic_message_listview_group);
        titleText.setText(item.getTitle());
        GroupTypeLabel.setGroupTypeStyle(item.getGroupType(), item.getGroupSubtype(), statusView);
        bindPosition(position, item);
        bindAtTag(item);
        bindContent(item);
        bindUnreadCount(item, groupPrefs);
        timeText.setText(TimeFormatter.format(context, item.getTime()));
        // The 52dp minimum is converted to pixels for the current display on each bind, so every
        // row keeps at least that height whatever its text.
        int minHeight = DisplayUtil.dpToPx(context, 52);       // 52dp
        itemView.setMinimumHeight(minHeight);
    }
}
