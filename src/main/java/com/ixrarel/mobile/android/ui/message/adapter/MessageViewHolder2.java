package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.message.convert.MessageItem;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;

/**
 * A plain row of the message list (system notices, group notices, broadcasts, union and friend
 * notices, invitations, the helper): the kind's icon, the title, the last text, the time and the
 * unread count.
 */
public class MessageViewHolder2 extends MessageViewHolder {

    /** The row with icon, title and text; style B is the one the list uses. */
    public static final int VIEW_STYLE_A = 0;
    public static final int VIEW_STYLE_B = 1;

    private final int style;
    private final SharedPreferences simplePrefs;

    public MessageViewHolder2(View itemView, int style, ChatItemBase adapter) {
        super(itemView, adapter);
        this.style = style;
        simplePrefs = context.getSharedPreferences("spsimple", Context.MODE_PRIVATE);
        avatarIcon = (ImageView) itemView.findViewById(R.id.photo_imageview);
        contentText = (JVIEWTextView) itemView.findViewById(R.id.mess_textview_content);
        atText = (JVIEWTextView) itemView.findViewById(R.id.ato_content_textview);
        titleText = (JVIEWTextView) itemView.findViewById(R.id.name_textview);
        timeText = (JVIEWTextView) itemView.findViewById(R.id.timer_textview);
        unreadCount = (JVIEWTextView) itemView.findViewById(R.id.msg_count_textview);
        muteIcon = (ImageView) itemView.findViewById(R.id.notify_imageview);
        bottomDivider = itemView.findViewById(R.id.full_fill_view);
        topDivider = itemView.findViewById(R.id.part_fill_view);
        rootLayout = (ViewGroup) itemView.findViewById(R.id.rl_layout);
        stateIcon = (ImageView) itemView.findViewById(R.id.top_imageview);
    }

    @Override
    public void bind(int position, Object data) {
        MessageItem item = (MessageItem) data;
        avatarIcon.setVisibility(View.VISIBLE);
        avatarIcon.setImageResource(iconOf(item.getChatType()));
        muteIcon.setVisibility(View.GONE);
        titleText.setText(item.getTitle());
        bindPosition(position, item);
        bindContent(item);
        bindUnreadCount(item, simplePrefs);
        timeText.setText(TimeFormatter.format(context, item.getTime()));
    }

    private static int iconOf(String chatType) {
        switch (chatType == null ? "" : chatType) {
            case "group_notify":
                return R.drawable.ic_message_listview_noticegroup;
            case "brt":
                return R.drawable.ic_message_listview_broadcast;
            case "union_corp_notify":
                return R.drawable.ic_message_listview_enterprise;
            case "friend_notify":
                return R.drawable.ic_message_listview_apply;
            case "corp_invite":
                return R.drawable.ic_message_listview_cor_banner;
            default:
                return R.drawable.ic_message_listview_hint;
        }
    }
}
