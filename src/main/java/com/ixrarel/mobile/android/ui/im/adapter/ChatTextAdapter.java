/*
 * Binds one chat row for a text message. buildView inflates a new row or reuses one, resets its
 * layout params and visibility, and then picks a branch by the item's class (ConversationInfo,
 * ImChatBase, ImGroupChat or ItemExtra). Within that branch the item's direction places the
 * avatar, name and bubble on the right for direction 1, or on the left for 2 (and 3 in some
 * branches). Message text goes through bindText, and updateStatus sets the progress and fail
 * indicators from the item's flag. The current row's holder and layout params are kept in instance
 * fields, so buildView must load them before updateStatus runs, and it writes them back to the
 * views at the end.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class ChatTextAdapter extends ChatItemBase {

    /**
     * Layout params of the row being bound. buildView loads them from the holder's views, mutates
     * them, and writes them back, and updateStatus adds rules to waitParams and failParams between
     * those steps.
     */
    LinearLayout.LayoutParams msgParams = null;
    RelativeLayout.LayoutParams textParams = null;
    RelativeLayout.LayoutParams waitParams = null;
    RelativeLayout.LayoutParams failParams = null;
    RelativeLayout.LayoutParams iconParams = null;
    RelativeLayout.LayoutParams nameParams = null;

    /**
     * Read once from resources in the constructor and applied to every bubble, whichever way it
     * faces.
     */
    private int textColor;

    /**
     * Set through setClickCallback and called from the bubble's click listener only when the bound
     * text contains URLs.
     */
    OnUrlClickListener urlListener = null;
    /**
     * The holder of the row currently being bound. It is set either by inflateRow or from a reused
     * view's tag, and updateStatus reads it, so it must belong to the same row buildView is
     * working on.
     */
    ViewHolder holder = null;

    //区别是发送还是接收
    boolean isSend = true;
    /**
     * Shared by every setFormattedText call in this adapter. onRecycle recycles each drawable in
     * it and then drops the map, and only the constructor creates it.
     */
    private HashMap<String, Drawable> drawableCache = null;

    /**
     * Bubble padding in dp, converted with DisplayUtil.dpToPx at bind time. Sent bubbles get the
     * wider 18 on the right and received ones get it on the left, so the two sets mirror each
     * other.
     */
    private int sendPaddingLeft = 12;
    private int sendPaddingTop = 11;
    private int sendPaddingRight = 18;
    private int sendPaddingBottom = 11;

    private int recvPaddingLeft = 18;
    private int recvPaddingTop = 11;
    private int recvPaddingRight = 12;
    private int recvPaddingBottom = 11;

    /**
     * This sets only the URL listener. Avatar long-clicks use clickCallback and avatar clicks use
     * actionCallback instead.
     */
    public void setClickCallback(OnUrlClickListener callback) {
        urlListener = callback;
    }

    public ChatTextAdapter(Context context) {
        super(context);
        drawableCache = new HashMap<String, Drawable>();
        textColor = appContext.getResources().getColor(R.color.chat_text_color);
    }

    @Override
    public View buildView(final int position, final View view, ViewGroup parent, final Object item, Object extra) {
        View v = null;

        // A new row gets its holder from inflateRow. A reused row gets it back from the tag that
        // inflateRow stored.
        if (view == null) {
            v = inflateRow();
        } else {
            v = view;
            holder = (ViewHolder) v.getTag();
        }
        isSend = true;
        // These are the views' own params objects, so the changes made below take effect when they
        // are passed back through setLayoutParams near the end.
        msgParams = (LinearLayout.LayoutParams) holder.msgLayout.getLayoutParams();
        textParams = (RelativeLayout.LayoutParams) holder.msgText.getLayoutParams();
        failParams = (RelativeLayout.LayoutParams) holder.failIcon.getLayoutParams();
        iconParams = (RelativeLayout.LayoutParams) holder.avatarView.getLayoutParams();
        nameParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
        waitParams = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();

        // These margins are plain pixel values. The name margin below goes through dpToPx instead.
        msgParams.topMargin = 9;
        msgParams.bottomMargin = 9;

        nameParams.leftMargin = DisplayUtil.dpToPx(appContext, 10);

        // Every params object passes through resetLayoutRules before the branches add their
        // direction-specific rules, so alignment from a previous message is not combined with the
        // new one.
        resetLayoutRules(waitParams);
        resetLayoutRules(textParams);
        resetLayoutRules(failParams);
        resetLayoutRules(iconParams);
        resetLayoutRules(nameParams);

        // These are the default states. Each branch turns back on only the views it needs, and the
        // name text is cleared so a reused row does not keep an old sender's name.
        holder.timeView.setGravity(Gravity.CENTER);
        holder.failIcon.setVisibility(View.GONE);
        holder.avatarView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.GONE);
        holder.nameView.setText("");

        // Example: with displayMode 1080 and dpToPx(appContext, 100) returning 300, the limit is
        // 1080 * 19 / 20 - 300 = 1026 - 300 = 726.
        int maxWidth = displayMode * 19 / 20 - DisplayUtil.dpToPx(appContext, 100);
        holder.msgText.setMaxWidth(maxWidth);

        // Integer math, for example 1080 * 7 / 36 = 210.
        holder.nameView.setMaxWidth(displayMode * 7 / 36);

        // extra is later cast to ListItem for the time label, so each chat branch accepts it only
        // when it is null or a ListItem.
        if (item instanceof ConversationInfo && (extra == null || extra instanceof ListItem)) {
            final ConversationInfo info = (ConversationInfo) item;

            // Direction 1 shows the current user's avatar from UserSession on the right.
            // Directions 2 and 3 show the sender's avatar on the left. Any other value leaves the
            // avatar hidden and the bubble without text, background or padding from this pass.
            switch (info.direction) {
                case 1:
                    ImageLoader.getInstance().loadAvatar(holder.avatarView, UserSession.getInstance().getUserId(), false, 3);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    textParams.setMargins(0, 0, DisplayUtil.dpToPx(appContext, 10), 0);
                    textParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitem_imageview_icon);
                    holder.avatarView.setVisibility(View.VISIBLE);
                    msgParams.gravity = Gravity.RIGHT;
                    bindText(holder.msgText, info.contentType, info.body, false);
                    holder.msgText.setBackgroundResource(R.drawable.btu_chat_send);
                    holder.msgText.setPadding(DisplayUtil.dpToPx(appContext, sendPaddingLeft), DisplayUtil.dpToPx(appContext, sendPaddingTop),
                            DisplayUtil.dpToPx(appContext, sendPaddingRight), DisplayUtil.dpToPx(appContext, sendPaddingBottom));
                    holder.msgText.setTextColor(textColor);
                    // The fail icon sits on the bubble's inner side: left of a right-aligned
                    // bubble, and right of a left-aligned one.
                    failParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitem_edittext_msg);
                    break;
                case 2:
                case 3:
                    textParams.setMargins(DisplayUtil.dpToPx(appContext, 10), 0, 0, 0);
                    ImageLoader.getInstance().loadAvatar(holder.avatarView, info.senderId, false, 3);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    textParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitem_imageview_icon);
                    holder.avatarView.setVisibility(View.VISIBLE);
                    msgParams.gravity = Gravity.LEFT;
                    bindText(holder.msgText, info.contentType, info.body, false);
                    holder.msgText.setBackgroundResource(R.drawable.btu_chat_recv);
                    holder.msgText.setPadding(DisplayUtil.dpToPx(appContext, recvPaddingLeft), DisplayUtil.dpToPx(appContext, recvPaddingTop),
                            DisplayUtil.dpToPx(appContext, recvPaddingRight), DisplayUtil.dpToPx(appContext, recvPaddingBottom));
                    isSend = false;
                    holder.msgText.setTextColor(textColor);
                    failParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitem_edittext_msg);
                    break;
                default:
                    break;
            }
            // updateStatus takes a ListItem, so the item's flag decides between the progress bar
            // and the fail icon. It runs after textParams and failParams have their direction
            // rules.
            updateStatus(info);
            setMessageTimeLabel(holder.timeView, info, null, extra == null ? null : (ListItem) extra);

            // The listener is created again on every bind and captures this item. A click
            // therefore reports the current message's position along with the current user's id
            // for direction 1, or the sender's id otherwise.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (info.direction == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, info.senderId);
                    }
                }
            });

        } else if (item instanceof ImChatBase && (extra == null || extra instanceof ListItem)) {
            final ImChatBase chat = (ImChatBase) item;

            // Only directions 1 and 2 are laid out here. A direction-3 ImChatBase keeps the hidden
            // avatar and name from the reset above.
            if (chat.direction == 1) {
                textParams.setMargins(0, 0, DisplayUtil.dpToPx(appContext, 10), 0);
                ImageLoader.getInstance().loadAvatar(holder.avatarView, UserSession.getInstance().getUserId(), false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitem_imageview_icon);

                holder.avatarView.setVisibility(View.VISIBLE);
                holder.msgText.setTextColor(textColor);
                msgParams.gravity = Gravity.RIGHT;
                bindText(holder.msgText, chat.contentType, chat.body, false);
                holder.msgText.setBackgroundResource(R.drawable.btu_chat_send);
                holder.msgText.setPadding(DisplayUtil.dpToPx(appContext, sendPaddingLeft), DisplayUtil.dpToPx(appContext, sendPaddingTop),
                        DisplayUtil.dpToPx(appContext, sendPaddingRight), DisplayUtil.dpToPx(appContext, sendPaddingBottom));
            } else if (chat.direction == 2) {
                textParams.setMargins(DisplayUtil.dpToPx(appContext, 10), 0, 0, 0);
                ImageLoader.getInstance().loadAvatar(holder.avatarView, chat.senderId, false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // A received message shows the sender's name to the right of the avatar, level
                // with its top. The bubble is placed below the name and also to the right of the
                // avatar.
                nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitem_imageview_icon);

                nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitem_imageview_icon);
                textParams.addRule(RelativeLayout.BELOW, R.id.chatitem_textview_name);
                textParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitem_imageview_icon);

                holder.avatarView.setVisibility(View.VISIBLE);
                setTextOrDefault(holder.nameView, chat.senderName);
                msgParams.gravity = Gravity.LEFT;
                bindText(holder.msgText, chat.contentType, chat.body, false);
                holder.msgText.setBackgroundResource(R.drawable.btu_chat_recv);
                isSend = false;
                holder.msgText.setPadding(DisplayUtil.dpToPx(appContext, recvPaddingLeft), DisplayUtil.dpToPx(appContext, recvPaddingTop),
                        DisplayUtil.dpToPx(appContext, recvPaddingRight), DisplayUtil.dpToPx(appContext, recvPaddingBottom));
                holder.msgText.setTextColor(textColor);
            }
            updateStatus(chat);
            setMessageTimeLabel(holder.timeView, null, chat, extra == null ? null : (ListItem) extra);

            holder.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (chat.direction == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, chat.senderId);
                    }
                }
            });

            // The long-click listener is attached only when clickCallback is set at bind time. It
            // returns true to consume the event once it has called the callback.
            if (clickCallback != null) {
                holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (clickCallback != null) {
                            if (chat.direction == 1) {
                                clickCallback.onClick(position, UserSession.getInstance().getUserId());
                            } else {
                                clickCallback.onClick(position, chat.senderId);
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }

        } else if (item instanceof ImGroupChat && (extra == null || extra instanceof ListItem)) {
            // The layout matches the ImChatBase branch, but text is bound in group mode and the
            // time label comes from setTimeLabel.
            final ImGroupChat groupChat = (ImGroupChat) item;

            if (groupChat.direction == 1) {
                textParams.setMargins(0, 0, DisplayUtil.dpToPx(appContext, 10), 0);
                ImageLoader.getInstance().loadAvatar(holder.avatarView, UserSession.getInstance().getUserId(), false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitem_imageview_icon);

                holder.avatarView.setVisibility(View.VISIBLE);
                msgParams.gravity = Gravity.RIGHT;
                // Group rows pass true, so content types 3 and 4 get their notice strings. In
                // other chats those types leave the bubble empty.
                bindText(holder.msgText, groupChat.contentType, groupChat.body, true);
                holder.msgText.setBackgroundResource(R.drawable.btu_chat_send);
                holder.msgText.setPadding(DisplayUtil.dpToPx(appContext, sendPaddingLeft), DisplayUtil.dpToPx(appContext, sendPaddingTop),
                        DisplayUtil.dpToPx(appContext, sendPaddingRight), DisplayUtil.dpToPx(appContext, sendPaddingBottom));
                holder.msgText.setTextColor(textColor);
            } else if (groupChat.direction == 2) {
                textParams.setMargins(DisplayUtil.dpToPx(appContext, 10), 0, 0, 0);
                ImageLoader.getInstance().loadAvatar(holder.avatarView, groupChat.senderId, false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitem_imageview_icon);

                nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitem_imageview_icon);
                textParams.addRule(RelativeLayout.BELOW, R.id.chatitem_textview_name);
                textParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitem_imageview_icon);

                holder.avatarView.setVisibility(View.VISIBLE);
                setTextOrDefault(holder.nameView, groupChat.senderName);
                msgParams.gravity = Gravity.LEFT;
                bindText(holder.msgText, groupChat.contentType, groupChat.body, true);
                holder.msgText.setBackgroundResource(R.drawable.btu_chat_recv);
                isSend = false;
                holder.msgText.setPadding(DisplayUtil.dpToPx(appContext, recvPaddingLeft), DisplayUtil.dpToPx(appContext, recvPaddingTop),
                        DisplayUtil.dpToPx(appContext, recvPaddingRight), DisplayUtil.dpToPx(appContext, recvPaddingBottom));
                holder.msgText.setTextColor(textColor);
            }
            updateStatus(groupChat);
            setTimeLabel(holder.timeView, groupChat, extra == null ? null : (ListItem) extra);

            holder.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (groupChat.direction == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, groupChat.senderId);
                    }
                }
            });

            // This listener is always attached. When clickCallback is null it returns false, so
            // the long-click is not consumed.
            holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (clickCallback != null) {
                        if (groupChat.direction == 1) {
                            clickCallback.onClick(position, UserSession.getInstance().getUserId());
                        } else {
                            clickCallback.onClick(position, groupChat.senderId);
                        }
                        return true;
                    }
                    return false;
                }
            });

        } else if (item instanceof ItemExtra) {
            ItemExtra itemExtra = (ItemExtra) item;
            // The avatar is INVISIBLE here instead of GONE, so it keeps its space and the bubble
            // lines up with ordinary messages. No avatar or name is shown.
            if (itemExtra.direction == 1) {
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                msgParams.gravity = Gravity.RIGHT;
                textParams.setMargins(0, 0, DisplayUtil.dpToPx(appContext, 10), 0);
                textParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitem_imageview_icon);
                holder.avatarView.setVisibility(View.INVISIBLE);
                holder.msgText.setBackgroundResource(R.drawable.btu_chat_send);
                holder.msgText.setPadding(DisplayUtil.dpToPx(appContext, sendPaddingLeft), DisplayUtil.dpToPx(appContext, sendPaddingTop),
                        DisplayUtil.dpToPx(appContext, sendPaddingRight), DisplayUtil.dpToPx(appContext, sendPaddingBottom));
                holder.msgText.setTextColor(textColor);
            } else if (itemExtra.direction == 2 || itemExtra.direction == 3) {
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                textParams.setMargins(DisplayUtil.dpToPx(appContext, 10), 0, 0, 0);
                textParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitem_imageview_icon);
                holder.avatarView.setVisibility(View.INVISIBLE);
                msgParams.gravity = Gravity.LEFT;
                holder.msgText.setBackgroundResource(R.drawable.btu_chat_recv);
                isSend = false;
                holder.msgText.setPadding(DisplayUtil.dpToPx(appContext, recvPaddingLeft), DisplayUtil.dpToPx(appContext, recvPaddingTop),
                        DisplayUtil.dpToPx(appContext, recvPaddingRight), DisplayUtil.dpToPx(appContext, recvPaddingBottom));
                holder.msgText.setTextColor(textColor);
            }
            updateStatus(itemExtra);
            // The content bypasses bindText and is formatted directly. itemExtra.pinned goes in
            // the argument that bindText uses to turn on link parsing, and the time label is
            // hidden for these rows.
            holder.msgText.setFormattedText(itemExtra.content, itemExtra.pinned, false, drawableCache);
            holder.timeView.setVisibility(View.GONE);
        }

        // The URLs are taken after the text has been bound, and the click listener uses this
        // snapshot. The LinkedHashSet keeps their order and drops repeats, so spans [a, b, a]
        // reach the listener as {a, b}. If there are no URLs the click does nothing.
        final URLSpan[] urls = holder.msgText.getUrls();
        holder.msgText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int count = urls.length;
                if (count > 0) {
                    Set<String> urlList = new LinkedHashSet<String>();
                    for (int i = 0; i < count; i++) {
                        urlList.add(urls[i].getURL());
                    }
                    urlListener.onUrlClick(position, urlList);
                }
            }
        });

        // Writing the params back applies the new rules and margins to the views.
        holder.msgLayout.setLayoutParams(msgParams);
        holder.msgText.setLayoutParams(textParams);
        holder.failIcon.setLayoutParams(failParams);
        holder.avatarView.setLayoutParams(iconParams);
        holder.nameView.setLayoutParams(nameParams);

        // A long-press on the bubble always consumes the event and passes the position, the bound
        // item and the bubble view.
        holder.msgText.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                longClickCallback.onItemLongClick(position, item, v);
                return true;
            }
        });

        return v;
    }

    /**
     * Inflates chatitem_text with no parent, fills a fresh holder, and stores the holder as the
     * view's tag so buildView can get it back when the view is reused. It also replaces the
     * instance holder field.
     */
    public View inflateRow() {
        holder = new ViewHolder();
        View v = inflater.inflate(R.layout.chatitem_text, null);
        holder.timeView = (JVIEWTextView) v.findViewById(R.id.chatitem_textview_time);
        holder.timeView = (JVIEWTextView) v.findViewById(R.id.chatitem_textview_time);
        holder.msgLayout = (RelativeLayout) v.findViewById(R.id.chatitem_rl_msg);
        holder.msgText = (JVIEWEditText) v.findViewById(R.id.chatitem_edittext_msg);
        holder.failIcon = (ImageView) v.findViewById(R.id.chatitem_imageview_failsend);
        holder.progressBar = (ProgressBar) v.findViewById(R.id.chatitem_pb_wait);
        holder.avatarView = (ImageView) v.findViewById(R.id.chatitem_imageview_icon);
        holder.nameView = (JVIEWTextView) v.findViewById(R.id.chatitem_textview_name);

        v.setTag(holder);
        return v;
    }

    /**
     * Type 0 is plain text with emoticons, and type 1 is text with links where escaped "\/" is
     * turned back into "/". Type 2 always shows a fixed string, types 3 and 4 show one only in
     * group chats, and other types leave the text empty.
     */
    private void bindText(JVIEWEditText textView, short type, String text, boolean group) {

        // The text is cleared first, so types that set nothing show an empty bubble instead of the
        // previous message's text.
        textView.setText("");
        switch (type) {
            case 0:
                //解析\n，表情
                textView.setFormattedText(text, false, false, drawableCache);
                break;
            case 1:
                //解析超链接
                textView.setFormattedText(text.replace("\\/", "/"), true, false, drawableCache);
                break;
            case 2:
                textView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00077));
                break;
            case 3:
                if (group) {
                    textView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00069));
                }
                break;
            case 4:
                if (group) {
                    textView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00070));
                }
                break;
        }

    }

    /**
     * A null item changes nothing. Flag 4 shows the progress bar, flag 5 shows the fail icon, and
     * any other flag hides both. The method works on the holder, waitParams and failParams fields,
     * so it only works once buildView has loaded them for this row.
     */
    private void updateStatus(ListItem item) {

        if (item != null) {
            switch (item.flag) {
                case 4:
                    waitParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitem_edittext_msg);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.failIcon.setVisibility(View.GONE);
                    break;
                case 5:
                    failParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitem_edittext_msg);
                    holder.failIcon.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                default:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.failIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Releases the holder's text views, recycles the images in the fail icon and avatar, and
     * empties the bound layout. It also nulls the params, holder, URL listener and drawable cache,
     * which only the constructor creates again.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        msgParams = null;
        textParams = null;
        failParams = null;
        iconParams = null;
        nameParams = null;

        urlListener = null;
        if (holder != null) {
            if (holder.timeView != null) {
                holder.timeView.release();
                holder.timeView = null;
            }
            if (holder.nameView != null) {
                holder.nameView.release();
                holder.nameView = null;
            }

            if (holder.msgText != null) {
                holder.msgText.release();
                holder.msgText = null;
            }
            BitmapHelper.recycleImageView(holder.failIcon);
            holder.failIcon = null;

            BitmapHelper.recycleImageView(holder.avatarView);
            holder.avatarView = null;

            if (holder.msgLayout != null) {
                holder.msgLayout.removeAllViews();
                holder.msgLayout = null;
            }
            holder = null;
        }

        // Each cached drawable is recycled before the map is emptied. The key set is a view of the
        // map, so clearing it also removes the entries.
        if (drawableCache != null) {
            Set<String> keySet = drawableCache.keySet();
            for (String key : keySet) {
                BitmapHelper.recycleBitmapAndDrawable(null, drawableCache.get(key));
            }
            keySet.clear();
            drawableCache.clear();
            drawableCache = null;
        }
    }

    /**
     * One holder per inflated row, kept in the row's tag.
     */
    class ViewHolder {
        JVIEWTextView timeView;
        RelativeLayout msgLayout;
        JVIEWEditText msgText;
        ImageView failIcon;
        ProgressBar progressBar;
        ImageView avatarView;
        JVIEWTextView nameView;
    }

    /**
     * buildView passes the LinkedHashSet of the bubble's URLs as msgid.
     */
    public interface OnUrlClickListener {
        void onUrlClick(int position, Object msgid);
    }
}
