/*
 * Renders one recent-conversation row from a ChatSession, choosing the icon, the title and the
 * object handed to listeners by the session's chat type. A "muc" session loads a group node from
 * the group store, "group" loads a ContactGroup from the notify items, and "chat" loads the chat
 * user. A click passes the title shown in the row plus that object to the ShareListener, and a
 * long click passes the position and session to selectCallback. Which of two fill views shows
 * depends on itemWidth, which ShareAdapter sets to its item count so that only the final row
 * differs.
 */
package com.ixrarel.mobile.android.ui.share.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupTypeLabel;
import com.ixrarel.mobile.android.ui.share.ShareListener;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.ArrayList;

public class RecentMessageAdapter extends ChatItemBase {
    private OrgTreeNode currentGroup;
    /**
     * Bitmaps in this list are recycled, and the list is emptied, in onRecycle.
     */
    ArrayList<Bitmap> avatarBitmaps = null;
    ShareListener itemClickListener = null;

    public RecentMessageAdapter(Context context) {
        super(context);
        this.appContext = context;
        avatarBitmaps = new ArrayList<Bitmap>();
    }

    @Override
    public View buildView(final int position, View convertView, ViewGroup parent, Object item, Object param) {
        // Any item that is not a ChatSession throws here; ShareAdapter routes only its ChatSession
        // entries, view type 10, to this method.
        final ChatSession session = (ChatSession) item;
        ChatItemViewHolder holder;
        if (convertView == null) {
            holder = new ChatItemViewHolder();
            convertView = inflater.inflate(R.layout.share_recentmsg_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.share_imageView_icon);
            holder.titleView = (JVIEWTextView) convertView.findViewById(R.id.share_textview_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.share_textview_group_type);
            holder.contentView = convertView.findViewById(R.id.part_fill_view);
            holder.extraView = convertView.findViewById(R.id.full_fill_view);
            convertView.setTag(holder);
        } else {
            holder = (ChatItemViewHolder) convertView.getTag();
        }

        holder.titleView.setVisibility(View.VISIBLE);
        holder.timeView.setVisibility(View.GONE);

        // Worked example: setContactList with three sessions sets itemWidth to 5, so only position
        // 4, the last row, shows extraView and hides contentView.
        if ((position + 1) == itemWidth) {
            holder.contentView.setVisibility(View.GONE);
            holder.extraView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.extraView.setVisibility(View.GONE);
        }
        Object chatObejct = null;
        if ("muc".equals(session.getChatType())) {
            // currentGroup is overwritten for every "muc" row. When the store has no such group,
            // the title is blanked and the icon keeps whatever the recycled view showed.
            currentGroup = ChatDataManager.getInstance().getGroupStore().loadGroup(session.getTargetId());
            chatObejct = currentGroup;
            if (currentGroup != null) {
                holder.iconView.setImageResource(R.drawable.ic_message_listview_ession);
                holder.iconView.setBackgroundResource(R.drawable.muc_head_bg);
                bindChatIcon(currentGroup, holder.iconView);
                bindChatName(currentGroup, holder.titleView);
            } else {
                holder.titleView.setText("");
            }

        } else if ("group".equals(session.getChatType())) {
            // The background is cleared because a recycled "muc" row may still carry muc_head_bg.
            holder.iconView.setBackgroundResource(0);
            holder.iconView.setImageResource(R.drawable.ic_message_listview_group);
            ContactGroup cg = ChatDataManager.getInstance().getNotifyItem(session.getTargetId());
            chatObejct = cg;
            if (cg != null) {

                holder.titleView.setText(cg.dept);

                // The type label is written into timeView, which was hidden above; its visibility
                // from here on is left to GroupTypeLabel.
                GroupTypeLabel.setGroupTypeStyle(cg.groupName, cg.ownerName, holder.timeView);
            } else {
                holder.titleView.setText("");
            }
        } else if ("chat".equals(session.getChatType())) {
            holder.iconView.setBackgroundResource(0);
            MessageBase chatUser = ChatDataManager.getInstance().getChatUser(session);
            chatObejct = chatUser;
            ImageLoader.getInstance().displayUserAvatar(appContext, holder.iconView, chatUser);
            // For "chat" sessions the title shows the session's last message rather than a name.
            holder.titleView.setText(session.getLastMessage());
        }

        // The title is read back from the view after binding, so the click reports exactly the
        // text shown. For a chat type matching no branch, this is the recycled row's old text and
        // targetObj stays null.
        final String text = holder.titleView.getText().toString();
        final Object targetObj = chatObejct;
        // Listeners are attached only when a callback exists; a recycled row bound while none is
        // set keeps its previous listener.
        if (itemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onShareEvent(text, targetObj);
                }
            });
        }
        if (selectCallback != null) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so Android does not also deliver the
                    // click listener for it.
                    selectCallback.onItemSelect(position, session);
                    return true;
                }
            });
        }
        convertView.setMinimumHeight(DisplayUtil.dpToPx(appContext, 60));
        return convertView;
    }

    private void bindChatName(OrgTreeNode cg, JVIEWTextView holder) {
        if (holder == null) {
            return;
        }
        if (cg != null) {
            // A non-empty label selects the node's display name, and a null or empty label falls
            // back to the string resource; a null node leaves the text untouched.
            if ((cg.getLabel() != null && !"".equals(cg.getLabel()))) {
                holder.setText(cg.getDisplayName());
            } else {
                holder.setText(appContext.getResources().getString(R.string.IDS_CHAT_00058));
            }
        }
    }

    private void bindChatIcon(OrgTreeNode cg, ImageView holder) {
        if (holder == null) {
            return;
        }
        if (cg != null) {
            ImageLoader.getInstance().displayGroupAvatar(appContext, cg, holder);
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        if (avatarBitmaps != null) {
            for (Bitmap b : avatarBitmaps) {
                BitmapHelper.recycleBitmapAndDrawable(b, (Drawable) null);
            }
            // Clearing after recycling drops the references, so a later onRecycle does not recycle
            // the same bitmaps again.
            avatarBitmaps.clear();
        }
    }

    public void setSelectCallback(ShareListener listener) {
        this.itemClickListener = listener;
    }


}
