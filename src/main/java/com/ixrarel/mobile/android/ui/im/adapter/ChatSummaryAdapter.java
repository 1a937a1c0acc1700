/*
 * Renders chat rows that carry an app summary card, with channel name, channel icon, creator,
 * title and content, for either a ConversationInfo or an ImChatBase item. buildView first resets
 * every part of the reused row. Then, based on the item's state, it places the avatar and bubble
 * on the right with the session user's avatar or on the left with the owner's. It fills the card,
 * shows a wait spinner or a failure icon from the flag, and writes the four layout-param objects
 * back to their views. The holder and layout-param fields refer to the row currently being bound,
 * so onRecycle can release only that one. Channel icons come from the matching entry in
 * AppState.channels, through a cached file or a drawable name, with a default icon as fallback.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.mgt.channel.JMOChannel;
import com.ixrarel.mobile.android.mgt.channel.JMOChannelImg;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

import java.io.File;

import app.data.DirectoryPaths;

public class ChatSummaryAdapter extends ChatItemBase
{
    /**
     * Layout params of the row being bound. They are fetched at the start of each buildView and
     * written back at its end, and kept as fields only so onRecycle can drop them.
     */
    LinearLayout.LayoutParams bubbleParams  = null;
    RelativeLayout.LayoutParams contentParams = null;
    RelativeLayout.LayoutParams iconParams  = null;
    RelativeLayout.LayoutParams nameParams  = null;

    /**
     * Holder of the row being bound. createView sets it for a new view, and buildView reads it
     * from the tag for a reused one.
     */
    SummaryViewHolder           holder      = null;

    public ChatSummaryAdapter(Context cxt)
    {

        super(cxt);
    }

    public View createView()
    {
        // Creating the holder here also makes it the current holder, so buildView can use it right
        // after inflating without reading the tag.
        holder = new SummaryViewHolder();

        View v = inflater.inflate(R.layout.chatitem_summary, null);

        holder.timeText = (JVIEWTextView) v.findViewById(R.id.chatitemsummary_textview_time);
        holder.nameText = (JVIEWTextView) v.findViewById(R.id.chatitemsummary_textview_name);

        holder.messageLayout = (RelativeLayout) v.findViewById(R.id.chatitemsummary_rl_msg);
        holder.failSendIcon = (ImageView) v.findViewById(R.id.chatitemsummary_imageview_failsend);
        holder.waitProgress = (ProgressBar) v.findViewById(R.id.chatitemsummary_pb_wait);

        holder.icon = (ImageView) v.findViewById(R.id.chatitemsummary_imageview_icon);
        holder.contentLayout = (LinearLayout) v.findViewById(R.id.chatitemsummary_ll);

        holder.nameRow = (RelativeLayout) v.findViewById(R.id.summaryitem_name_rl);
        holder.channelImage = (ImageView) v.findViewById(R.id.summaryitem_rl_img);
        holder.channelNameText = (TextView) v.findViewById(R.id.summary_rl_channelname);
        holder.titleText = (TextView) v.findViewById(R.id.summaryitem_rl_title);
        holder.creatorText = (TextView) v.findViewById(R.id.summaryitem_rl_creater);
        holder.contentText = (TextView) v.findViewById(R.id.summaryitem_rl_content);

        v.setTag(holder);
        return v;
    }

    @Override
    public View buildView(final int position, View convertView, ViewGroup parent, final Object item,
            Object ex)   {
        if (convertView == null) {
            convertView = createView();
        }
        else {
            holder = (SummaryViewHolder) convertView.getTag();
        }

        // getLayoutParams returns the views' own params objects, so the changes below are made in
        // place and applied again with setLayoutParams at the end.
        bubbleParams = (LinearLayout.LayoutParams) holder.messageLayout.getLayoutParams();
        contentParams = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        iconParams = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
        nameParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();

        // Margins are reset on every bind because flags 4 and 5 change leftMargin, and a recycled
        // row would otherwise keep the shift. Top and bottom are fixed at 9 pixels.
        bubbleParams.rightMargin = 0;
        bubbleParams.leftMargin = 0;
        bubbleParams.topMargin = 9;
        bubbleParams.bottomMargin = 9;

        contentParams.rightMargin = 0;
        nameParams.leftMargin = DisplayUtil.dpToPx(appContext, 5.0F);

        // Each params object goes through resetLayoutRules before the branches below add alignment
        // rules, because addRule on a reused params object keeps any rule set for the previous
        // item.
        resetLayoutRules(contentParams);
        resetLayoutRules(iconParams);
        resetLayoutRules(nameParams);

        holder.timeText.setGravity(Gravity.CENTER);
        holder.timeText.setVisibility(View.VISIBLE);

        // Spinner, failure icon, avatar and name all start hidden, and only the branches below
        // make them visible. An item with an unhandled state therefore shows a bare card.
        holder.waitProgress.setVisibility(View.GONE);
        holder.failSendIcon.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);

        holder.nameText.setVisibility(View.GONE);
        // The texts are cleared because name, channel name and creator are written only under
        // conditions below. Without this, a reused row would show the previous item's values.
        holder.nameText.setText("");
        holder.channelNameText.setText("");
        holder.creatorText.setText("");
        // The avatar long-click listener is removed here. It is set again only for an ImChatBase,
        // and only while clickCallback is non-null.
        holder.icon.setOnLongClickListener(null);

        // ex must be absent or a ListItem, since it is cast to ListItem for the time label;
        // any other item type leaves the row in the reset state.
        if (item instanceof ConversationInfo && (ex == null || ex instanceof ListItem)) {
            final ConversationInfo conversation = (ConversationInfo) item;

            // State 1 is drawn on the right with the session user's avatar, and states 2 and 3 on
            // the left with the owner's avatar. Any other state keeps the avatar hidden and adds
            // no alignment rules.
            switch (conversation.state) {
                case 1:
                    bubbleParams.gravity = Gravity.RIGHT;

                    ImageLoader.getInstance().loadAvatar(holder.icon, UserSession.getInstance().getUserId(), false, 3);

                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    // The bubble is placed left of the avatar, and the avatar is aligned to the
                    // parent's right edge.
                    contentParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemsummary_imageview_icon);

                    holder.icon.setVisibility(View.VISIBLE);
                    holder.contentLayout.setBackgroundResource(R.drawable.btu_chat_send_white);

                    break;
                case 2:
                case 3:
                    bubbleParams.gravity = Gravity.LEFT;

                    ImageLoader.getInstance().loadAvatar(holder.icon, conversation.owner, false, 3);

                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    contentParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemsummary_imageview_icon);

                    holder.icon.setVisibility(View.VISIBLE);

                    holder.waitProgress.setVisibility(View.GONE);
                    holder.failSendIcon.setVisibility(View.GONE);
                    holder.contentLayout.setBackgroundResource(R.drawable.btu_chat_recv);

                    break;
                default:
                    break;
            }

            // Channel name and creator are only written when non-empty, so an empty value leaves
            // the text cleared above.
            if (!TextUtils.isEmpty(conversation.appSummary.getModuleName())) {
                holder.channelNameText.setText(conversation.appSummary.getModuleName());
            }

            if (!TextUtils.isEmpty(conversation.appSummary.getOwner())) {
                holder.creatorText.setText(conversation.appSummary.getOwner());
            }

            // The module id is passed as a string and looked up in the channel list.
            loadChannelIcon(holder.channelImage, conversation.appSummary.getModuleId());

            // The ListItem passed as ex goes to setMessageTimeLabel, which is handed either the
            // conversation or the chat, with the other one null.
            setMessageTimeLabel(holder.timeText, conversation, null, ex == null ? null : (ListItem) ex);

            String title = conversation.appSummary.getTitle();
            String content = conversation.appSummary.getContent();

            // Title and content hide their view when empty, so a reused row never shows an earlier
            // item's title or content.
            if (TextUtils.isEmpty(title)) {
                holder.titleText.setVisibility(View.GONE);
            }
            else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(title);
            }

            if (TextUtils.isEmpty(content)) {
                holder.contentText.setVisibility(View.GONE);
            }
            else {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(content);
            }

            // Flags 4 and 5 shift the bubble by displayMode * 2 / 36 using integer division. For
            // example, a displayMode of 720 gives 1440 / 36 = 40 pixels.
            if (conversation.flag == 4) {
                holder.waitProgress.setVisibility(View.VISIBLE);
                // get 2/36 3/36 4/36
                bubbleParams.leftMargin = displayMode * 2 / 36;
            }
            else {
                holder.waitProgress.setVisibility(View.GONE);
            }

            if (conversation.flag == 5) {
                holder.failSendIcon.setVisibility(View.VISIBLE);
                // get 2/36 3/36 4/36
                bubbleParams.leftMargin = displayMode * 2 / 36;
            }
            else {
                holder.failSendIcon.setVisibility(View.GONE);
            }

            // The avatar click reports the session user id for state 1 and the owner for every
            // other state.
            holder.icon.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    Object actionArg = null;
                    if (conversation.state == 1) {
                        actionArg = UserSession.getInstance().getUserId();
                    }
                    else {
                        actionArg = conversation.owner;
                    }
                    actionCallback.onItemAction(position, actionArg);
                }
            });
        }
        else  {
            // A plain chat item gets the same left or right placement, but only states 1 and 2 are
            // handled. State 2 also shows the sender name beside the avatar, with the bubble
            // placed below the name.
            if (item instanceof ImChatBase && (ex == null || ex instanceof ListItem)) {
                final ImChatBase chat = (ImChatBase) item;

                if (chat.state == 1) {
                    ImageLoader.getInstance().loadAvatar(holder.icon, UserSession.getInstance().getUserId(), false, 3);

                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    contentParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemsummary_imageview_icon);

                    holder.icon.setVisibility(View.VISIBLE);
                    bubbleParams.gravity = Gravity.RIGHT;

                    holder.contentLayout.setBackgroundResource(R.drawable.btu_chat_send_white);
                }
                else if (chat.state == 2) {
                    ImageLoader.getInstance().loadAvatar(holder.icon, chat.owner, false, 3);

                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemsummary_imageview_icon);
                    nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitemsummary_imageview_icon);

                    contentParams.addRule(RelativeLayout.BELOW, R.id.chatitemsummary_textview_name);
                    contentParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemsummary_imageview_icon);

                    holder.icon.setVisibility(View.VISIBLE);
                    setTextOrDefault(holder.nameText, chat.senderName);
                    bubbleParams.gravity = Gravity.LEFT;

                    holder.contentLayout.setBackgroundResource(R.drawable.btu_chat_recv);
                }

                if (!TextUtils.isEmpty(chat.appSummary.getModuleName())) {
                    holder.channelNameText.setText(chat.appSummary.getModuleName());
                }

                if (!TextUtils.isEmpty(chat.appSummary.getOwner())) {
                    holder.creatorText.setText(chat.appSummary.getOwner());
                }

                loadChannelIcon(holder.channelImage, chat.appSummary.getModuleId());

                String title = chat.appSummary.getTitle();
                String content = chat.appSummary.getContent();

                if (TextUtils.isEmpty(title)) {
                    holder.titleText.setVisibility(View.GONE);
                }
                else {
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setText(title);
                }

                if (TextUtils.isEmpty(content)) {
                    holder.contentText.setVisibility(View.GONE);
                }
                else {
                    holder.contentText.setVisibility(View.VISIBLE);
                    holder.contentText.setText(content);
                }

                if (chat.flag == 4) {
                    holder.waitProgress.setVisibility(View.VISIBLE);
                    // get 2/36 3/36 4/36
                    bubbleParams.leftMargin = displayMode * 2 / 36;
                }
                else {
                    holder.waitProgress.setVisibility(View.GONE);
                }

                // A failed chat also places the bubble left of the avatar, in addition to whatever
                // rule its state added.
                if (chat.flag == 5) {
                    contentParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemsummary_imageview_icon);

                    holder.failSendIcon.setVisibility(View.VISIBLE);
                    // get 2/36 3/36 4/36
                    bubbleParams.leftMargin = displayMode * 2 / 36;
                }
                else {
                    holder.failSendIcon.setVisibility(View.GONE);
                }

                setMessageTimeLabel(holder.timeText, null, chat, ex == null ? null : (ListItem) ex);

                holder.icon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Object actionArg = null;
                        if (chat.state == 1) {
                            actionArg = UserSession.getInstance().getUserId();
                        }
                        else {
                            actionArg = chat.owner;
                        }
                        actionCallback.onItemAction(position, actionArg);
                    }
                });

                // The listener is installed only when a callback exists, and the check is repeated
                // at click time because the field can change after binding. Returning true
                // consumes the long press; false leaves it unhandled.
                if (clickCallback != null) {
                    holder.icon.setOnLongClickListener(new View.OnLongClickListener()
                    {
                        @Override
                        public boolean onLongClick(View v)
                        {
                            boolean flag = false;
                            if (clickCallback != null) {
                                Object actionArg = null;
                                if (chat.state == 1) {
                                    actionArg = UserSession.getInstance().getUserId();
                                }
                                else {
                                    actionArg = chat.owner;
                                }
                                clickCallback.onClick(position, actionArg);
                                flag = true;
                            }
                            return flag;
                        }
                    });
                }
            }
        }

        // Content width is 29/36 of displayMode minus 52 dp. For example, with displayMode 720
        // this is 580 pixels less 52 dp converted to pixels.
        contentParams.width = displayMode * 29 / 36 - DisplayUtil.dpToPx(appContext, 52.0F);

        // setLayoutParams makes each view request a new layout with the changes made above.
        holder.messageLayout.setLayoutParams(bubbleParams);
        holder.contentLayout.setLayoutParams(contentParams);
        holder.icon.setLayoutParams(iconParams);
        holder.nameText.setLayoutParams(nameParams);

        // For every item type, bubble taps go to textCallback and long presses go to
        // longClickCallback, and the long press is always consumed.
        holder.contentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                textCallback.onItemText(position, item, null);
            }
        });

        holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                longClickCallback.onItemLongClick(position, item, v);
                return true;
            }
        });

        return convertView;
    }

    class SummaryViewHolder
    {
        RelativeLayout messageLayout;

        JVIEWTextView  nameText;
        JVIEWTextView  timeText;

        ProgressBar    waitProgress;
        ImageView      failSendIcon;

        ImageView      icon;
        LinearLayout   contentLayout;

        RelativeLayout nameRow;
        ImageView      channelImage;

        TextView       channelNameText;
        TextView       titleText;
        TextView       creatorText;
        TextView       contentText;
    }

    /**
     * loadChannelIcon(显示频道图片图)
     * 
     * @param iv ImageView控件
     * @param extra String
     */
    public void loadChannelIcon(final ImageView iv, final String extra)
    {
        // A null or empty id goes straight to the default icon.
        if (!TextUtils.isEmpty(extra)) {
            // The id must be a decimal integer, since Integer.parseInt throws
            // NumberFormatException for any other string.
            int moduleID = Integer.parseInt(extra);
            JMOChannel channel = null;
            // The channel is found by a linear search of AppState.channels, and the first entry
            // whose moduleID matches is used.
            for (JMOChannel c : AppState.channels) {
                if (moduleID == c.moduleID) {
                    channel = c;
                    break;
                }
            }
            if (channel == null) {
                loadIconResource(null, iv);
            }
            else {
                boolean b1 = false;
                if (channel.imgList != null && channel.imgList.size() > 0) {
                    int size = channel.imgList.size();
                    // Every image with imgIndex 1 starts a load into the same view, and other
                    // indexes are ignored. A matching file in the cache directory is loaded
                    // directly; otherwise imgFile is treated as a drawable name.
                    for (int i = 0; i < size; i++) {
                        JMOChannelImg img = channel.imgList.get(i);
                        if (img != null) {
                            if (img.imgIndex == 1) {
                                // 根据img.imgFile在本地查询图片
                                File f = new File(DirectoryPaths.getCacheDir(), img.imgFile);
                                if (f.isFile() && f.exists()) {
                                    b1 = true;
                                    Glide.with(appContext).load(f).into(iv);// 加载本地图片
                                }
                                else {
                                    b1 = true;
                                    loadIconResource(img.imgFile, iv);
                                }
                            }
                        }
                    }
                    // b1 stays false when no entry has imgIndex 1, and in that case the default
                    // icon is loaded.
                    if (b1 == false) {
                        loadIconResource(null, iv);
                    }
                }
                else {
                    loadIconResource(null, iv);
                }
            }
        }
        else {
            loadIconResource(null, iv);
        }
    }

    /**
     * loadIconResource(通过app名称加载频道图片)
     * 
     * @param appImgNm String
     * @param iv ImageView控件
     */
    private void loadIconResource(final String appImgNm, final ImageView iv)
    {
        // Zero is what getIdentifier returns when no resource matches, so it also marks "not
        // found" here.
        int id = 0x00;
        if (appImgNm != null) {
            String str = appImgNm;
            // 取出图片名称字符串
            int pngIndex = appImgNm.indexOf(".png");
            if (pngIndex > 0x00) {
                str = appImgNm.substring(0x00, pngIndex);
            }
            id = appContext.getResources().getIdentifier(str, "drawable", AppHelper.getContext().getPackageName());
        }
        if (id == 0x00) {
            id = R.drawable.default_application_icon;
        }
        // The id is boxed as an Integer so Glide loads it as a resource id.
        Glide.with(appContext).load(Integer.valueOf(id)).into(iv);
    }

    @Override
    public void onRecycle()
    {
        // Only the current holder and params are released; the holders of other rows stay attached
        // to their views.
        super.onRecycle();
        bubbleParams = null;
        contentParams = null;
        iconParams = null;
        nameParams = null;
        if (holder != null) {
            if (holder.timeText != null) {
                holder.timeText.release();
                holder.timeText = null;
            }
            if (holder.nameText != null) {
                holder.nameText.release();
                holder.nameText = null;
            }
            holder.titleText = null;
            holder.waitProgress = null;
            holder.creatorText = null;
            holder.contentText = null;
            holder.channelNameText = null;
            BitmapHelper.recycleImageView(holder.channelImage);

            BitmapHelper.recycleImageView(holder.failSendIcon);

            BitmapHelper.recycleImageView(holder.icon);

            if (holder.messageLayout != null) {
                holder.messageLayout.removeAllViews();
                holder.messageLayout = null;
            }
            if (holder.contentLayout != null) {
                holder.contentLayout.removeAllViews();
                holder.contentLayout = null;
            }
            if (holder.nameRow != null) {
                holder.nameRow.removeAllViews();
                holder.nameRow = null;
            }

            holder = null;
        }
    }
}
