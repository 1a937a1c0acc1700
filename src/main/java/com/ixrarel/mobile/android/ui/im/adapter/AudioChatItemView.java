/*
 * Binds one audio message row of a chat list. buildView inflates or reuses the row, resets its
 * layout params and visibility to defaults, and places the avatar and bubble for the message type
 * and direction. It then calls layoutBubble to place the duration text, progress spinners and fail
 * or unread icons, and to size the bubble through computeMaxWidth. The current row's holder and
 * LayoutParams live in instance fields, so layoutBubble and updateUnreadTop act only on the row
 * most recently bound by buildView, which must run first. onRecycle releases the drawables, views
 * and params and leaves those fields null.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImGroupEntity;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class AudioChatItemView extends ChatItemBase {

    /**
     * Caches the row's child views so that a recycled row is rebound without repeated findViewById
     * lookups. createView fills it once per inflated row and stores it as the view tag, and
     * buildView reads it back from the tag.
     */
    class ViewHolder {
        JVIEWTextView timeText;
        RelativeLayout msgLayout;
        ImageView failIcon;
        ProgressBar sendProgress;
        RelativeLayout audioLayout;
        ImageView audioIcon;
        ProgressBar rightProgress;
        JVIEWTextView durationText;
        ProgressBar leftProgress;
        ImageView avatarIcon;
        JVIEWTextView nameText;
        ImageView unreadIcon;
        JVIEWTextView failText;
    }

    /**
     * The LayoutParams fields hold the params objects of the row being bound. buildView reads them
     * from the views, buildView and layoutBubble change them, and buildView writes them back at
     * the end. They are null until the first buildView and again after onRecycle.
     */
    LinearLayout.LayoutParams msgLayoutParams = null;
    RelativeLayout.LayoutParams waitLayoutParams = null;
    RelativeLayout.LayoutParams failLayoutParams = null;
    RelativeLayout.LayoutParams audioLayoutParams = null;
    RelativeLayout.LayoutParams iconLayoutParams = null;
    RelativeLayout.LayoutParams leftProgressLayoutParams = null;
    RelativeLayout.LayoutParams rightProgressLayoutParams = null;
    RelativeLayout.LayoutParams durationLayoutParams = null;
    RelativeLayout.LayoutParams midImageLayoutParams = null;
    RelativeLayout.LayoutParams nameLayoutParams = null;
    RelativeLayout.LayoutParams unreadLayoutParams = null;
    RelativeLayout.LayoutParams failTextLayoutParams = null;
    /**
     * Compared with content.key in layoutBubble. A matching message takes the branch that hides
     * the audio icon and shows a progress spinner beside the duration, instead of the
     * status-driven layout.
     */
    String messageId = null;
    /**
     * Both icon drawables are loaded once in the constructor and shared by every row this instance
     * binds. onRecycle hands them to BitmapHelper for recycling.
     */
    private Drawable receiveIcon = null;
    private Drawable sendIcon = null;

    public AudioChatItemView(Context context) {
        super(context);
        // The cast requires the context to be a BaseActivity; any other context throws
        // ClassCastException here. computeMaxWidth and layoutBubble read density2 from it.
        chatActivity = (BaseActivity) context;
        receiveIcon = context.getResources().getDrawable(R.drawable.audio_reciv);
        sendIcon = context.getResources().getDrawable(R.drawable.audio_send);
    }

    /**
     * Supplies density2, which scales the fixed pixel offsets used in computeMaxWidth and
     * layoutBubble.
     */
    private BaseActivity chatActivity = null;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Inflates the row with a null root, so the views get params from the layout XML rather than
     * from a list parent. Every child view is looked up once here. buildView later casts
     * msgLayout's params to LinearLayout.LayoutParams and the others to
     * RelativeLayout.LayoutParams, so the layout file must keep that nesting or the casts throw.
     */
    public View createView() {
        holder = new ViewHolder();
        View convertView = inflater.inflate(R.layout.chatiem_audio, null);

        //listView单项最外layout的标题时间栏
        holder.timeText = (JVIEWTextView) convertView.findViewById(R.id.chatitemaudio_textview_time);
        holder.msgLayout = (RelativeLayout) convertView.findViewById(R.id.chatitemaudio_rl_msg);
        holder.failIcon = (ImageView) convertView.findViewById(R.id.chatitemaudio_imageview_failsend);
        holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.chatitemaudio_pb_wait);
        holder.audioLayout = (RelativeLayout) convertView
                .findViewById(R.id.chatitemaudio_rl_audio);
        holder.audioIcon = (ImageView) convertView.findViewById(R.id.chatitemaudio_imageview_mid);
        holder.rightProgress = (ProgressBar) convertView
                .findViewById(R.id.chatitemaudio_pb_right);
        holder.leftProgress = (ProgressBar) convertView.findViewById(R.id.chatitemaudio_pb_left);
        holder.durationText = (JVIEWTextView) convertView
                .findViewById(R.id.chatitemaudio_textview_mid);
        holder.avatarIcon = (ImageView) convertView.findViewById(R.id.chatitemaudio_imageview_icon);
        holder.nameText = (JVIEWTextView) convertView
                .findViewById(R.id.chatitemaudio_textview_name);
        //listView单项未读标志
        holder.unreadIcon = (ImageView) convertView
                .findViewById(R.id.chatitemaudio_imageview_unread);
        holder.failText = (JVIEWTextView) convertView
                .findViewById(R.id.chatitemaudio_textview_fail);
        // Stores the holder as the tag, which is how buildView gets this row's views back when the
        // list hands it a recycled convertView.
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public View buildView(final int position, View convertView, ViewGroup parent, final Object content,
                          Object parentContent) {

        // A new row gets its holder from createView, and a reused row gets it from the tag. Either
        // way the holder field then points at this row for the rest of the bind.
        if (convertView == null) {
            convertView = createView();

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The params are the views' own objects, read fresh on each bind because the holder field
        // may now point at a different row. Changing them does not by itself relayout the views,
        // which is why buildView calls setLayoutParams on each one after layoutBubble.
        msgLayoutParams = (LinearLayout.LayoutParams) holder.msgLayout.getLayoutParams();
        audioLayoutParams = (RelativeLayout.LayoutParams) holder.audioLayout.getLayoutParams();
        waitLayoutParams = (RelativeLayout.LayoutParams) holder.sendProgress.getLayoutParams();
        failLayoutParams = (RelativeLayout.LayoutParams) holder.failIcon.getLayoutParams();
        iconLayoutParams = (RelativeLayout.LayoutParams) holder.avatarIcon.getLayoutParams();

        leftProgressLayoutParams = (RelativeLayout.LayoutParams) holder.leftProgress
                .getLayoutParams();
        rightProgressLayoutParams = (RelativeLayout.LayoutParams) holder.rightProgress
                .getLayoutParams();

        durationLayoutParams = (RelativeLayout.LayoutParams) holder.durationText.getLayoutParams();
        midImageLayoutParams = (RelativeLayout.LayoutParams) holder.audioIcon.getLayoutParams();
        nameLayoutParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
        unreadLayoutParams = (RelativeLayout.LayoutParams) holder.unreadIcon.getLayoutParams();
        failTextLayoutParams = (RelativeLayout.LayoutParams) holder.failText.getLayoutParams();

        // Margins are reset because a reused row still carries the margins computed for its
        // previous message. The top and bottom margins of 9 are raw pixels, not dp.
        msgLayoutParams.leftMargin = 0;
        msgLayoutParams.rightMargin = 0; // 设置间隙
        msgLayoutParams.topMargin = 9; // 设置间隙
        msgLayoutParams.bottomMargin = 9; // 设置间隙
        audioLayoutParams.leftMargin = 0;
        audioLayoutParams.rightMargin = 0;

        // Default gap above the unread icon. updateUnreadTop raises it to 35 dp for messages that
        // are not ConversationInfo.
        unreadLayoutParams.topMargin = DisplayUtil.dpToPx(appContext, 15.0f);

        // spacing and, below, viewType are both passed to dpToPx as dp values. The direction
        // branches then replace one of these two margins with the viewType value.
        iconLayoutParams.leftMargin = DisplayUtil.dpToPx(appContext, spacing);
        iconLayoutParams.rightMargin = DisplayUtil.dpToPx(appContext, spacing);

        // Every params object is passed to resetLayoutRules before any addRule below. On a reused
        // row, addRule alone would leave the previous message's rules (for example LEFT_OF versus
        // RIGHT_OF) active alongside the new ones.
        resetLayoutRules(waitLayoutParams);
        resetLayoutRules(failLayoutParams);
        resetLayoutRules(audioLayoutParams);
        resetLayoutRules(iconLayoutParams);
        resetLayoutRules(leftProgressLayoutParams);
        resetLayoutRules(rightProgressLayoutParams);
        resetLayoutRules(durationLayoutParams);
        resetLayoutRules(midImageLayoutParams);
        resetLayoutRules(nameLayoutParams);
        resetLayoutRules(unreadLayoutParams);
        resetLayoutRules(failTextLayoutParams);

        // Wrap width is the default. Left-side (receiving) branches and several layoutBubble
        // branches switch the duration text to MATCH_PARENT so that its gravity can push the text
        // to one edge.
        durationLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.timeText.setGravity(Gravity.CENTER);
        holder.timeText.setVisibility(View.VISIBLE);


        // All status indicators start hidden and the avatar and name start GONE. Only the branches
        // below, and layoutBubble, turn on what the current message needs, so a message type or
        // direction that no branch handles keeps this bare layout.
        holder.sendProgress.setVisibility(View.GONE);
        holder.leftProgress.setVisibility(View.GONE);
        holder.rightProgress.setVisibility(View.GONE);
        holder.failText.setVisibility(View.GONE);
        holder.unreadIcon.setVisibility(View.GONE);
        holder.failIcon.setVisibility(View.GONE);

        holder.audioIcon.setVisibility(View.VISIBLE);
        holder.avatarIcon.setVisibility(View.GONE);
        holder.durationText.setVisibility(View.VISIBLE);
        holder.nameText.setVisibility(View.GONE);
        holder.nameText.setText("");
        // Three content types are handled, each only when parentContent is null or a ListItem; any
        // other combination skips straight to layoutBubble. That condition is also what makes the
        // ListItem casts passed to the time label helpers safe.
        if (content instanceof ConversationInfo
                && (parentContent == null || parentContent instanceof ListItem)) {

            final ConversationInfo conversation = (ConversationInfo) content;

            // Directions 2 and 3 put the avatar on the left with the receive background and the
            // sender's id. Direction 1 puts it on the right with the send background and the
            // session user's id. Any other direction leaves the avatar hidden and adds no rules.
            switch (conversation.direction) {
                case 2:
                case 3: {
                    durationLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ImageLoader.getInstance()
                            .displayImage(holder.avatarIcon, conversation.senderId, false,
                                    3);
                    iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconLayoutParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                    // RIGHT_OF the avatar view id keeps the bubble beside the avatar. Together
                    // with gravity LEFT on msgLayout, the row hugs the left edge.
                    audioLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_imageview_icon);
                    holder.avatarIcon.setVisibility(View.VISIBLE);
                    msgLayoutParams.gravity = Gravity.LEFT;
                    holder.audioLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_recv));

                }
                break;
                case 1: {
                    ImageLoader.getInstance()
                            .displayImage(holder.avatarIcon, UserSession.getInstance().getUserId(), false,
                                    3);
                    iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    iconLayoutParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                    audioLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemaudio_imageview_icon);
                    holder.avatarIcon.setVisibility(View.VISIBLE);
                    msgLayoutParams.gravity = Gravity.RIGHT;
                    holder.audioLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_send));
                }
                break;
            }

            // Conversation rows pass the message as the second argument and ImChatBase rows pass
            // it as the third. Group rows use setTimeLabel instead.
            setMessageTimeLabel(holder.timeText, conversation, null
                    , parentContent == null ? null : ((ListItem) parentContent));

            // A new listener is attached on each bind, capturing this bind's position and message,
            // so a reused row never reports its previous message. Direction 1 reports the session
            // user id; every other direction reports senderId.
            holder.avatarIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (conversation.direction == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, conversation.senderId);
                    }

                }
            });
        } else if (content instanceof ImChatBase
                && (parentContent == null || parentContent instanceof ListItem)) {
            // Unlike the conversation branch, only directions 1 and 2 are handled here, so
            // direction 3 gets no avatar or bubble rules. Direction 2 also shows the sender name,
            // aligned with the avatar's top, and puts the bubble below it.
            final ImChatBase chatBase = (ImChatBase) content;
            if (chatBase.direction == 1) {
                ImageLoader.getInstance()
                        .displayImage(holder.avatarIcon, UserSession.getInstance().getUserId(), false,
                                3);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconLayoutParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                audioLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemaudio_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);
                msgLayoutParams.gravity = Gravity.RIGHT;
                holder.audioLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_send));
            } else if (chatBase.direction == 2) {
                durationLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ImageLoader.getInstance()
                        .displayImage(holder.avatarIcon, chatBase.senderId, false,
                                3);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconLayoutParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_imageview_icon);
                nameLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitemaudio_imageview_icon);
                audioLayoutParams.addRule(RelativeLayout.BELOW, R.id.chatitemaudio_textview_name);
                audioLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);
                // Fills the name label from senderName, with setTextOrDefault deciding what to
                // show when the name is missing. nameText was cleared and hidden earlier in this
                // bind.
                setTextOrDefault(holder.nameText, chatBase.senderName);
                msgLayoutParams.gravity = Gravity.LEFT;
                holder.audioLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_recv));
            }
            setMessageTimeLabel(holder.timeText, null, chatBase
                    , parentContent == null ? null : ((ListItem) parentContent));

            holder.avatarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chatBase.direction == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, chatBase.senderId);
                    }
                }
            });
            // The long-click listener is attached only when a clickCallback exists at bind time.
            // The check inside repeats because the callback is read again when the long click
            // happens, and returning false then lets the event go unconsumed.
            if (clickCallback != null) {
                holder.avatarIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        boolean result = false;
                        if (clickCallback != null) {
                            if (chatBase.direction == 1) {
                                clickCallback.onClick(position, UserSession.getInstance().getUserId());
                            } else {
                                clickCallback.onClick(position, chatBase.senderId);
                            }
                            result = true;
                        }
                        return result;
                    }
                });
            }
        } else if (content instanceof ImGroupChat
                && (parentContent == null || parentContent instanceof ListItem)) {

            // Mirrors the ImChatBase branch field for field, including the name label for
            // direction 2. The only difference is that the time header comes from setTimeLabel.
            final ImGroupChat groupChat = (ImGroupChat) content;
            if (groupChat.direction == 1) {
                ImageLoader.getInstance()
                        .displayImage(holder.avatarIcon, UserSession.getInstance().getUserId(), false,
                                3);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconLayoutParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                audioLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemaudio_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);
                msgLayoutParams.gravity = Gravity.RIGHT;
                holder.audioLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_send));
            } else if (groupChat.direction == 2) {
                durationLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ImageLoader.getInstance()
                        .displayImage(holder.avatarIcon, groupChat.senderId, false,
                                3);
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconLayoutParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_imageview_icon);
                nameLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitemaudio_imageview_icon);
                audioLayoutParams.addRule(RelativeLayout.BELOW, R.id.chatitemaudio_textview_name);
                audioLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);
                setTextOrDefault(holder.nameText, groupChat.senderName);
                msgLayoutParams.gravity = Gravity.LEFT;
                holder.audioLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_recv));
            }
            setTimeLabel(holder.timeText, groupChat, parentContent == null ? null : ((ListItem) parentContent));

            holder.avatarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (groupChat.direction == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, groupChat.senderId);
                    }
                }
            });
            if (clickCallback != null) {
                holder.avatarIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        boolean result = false;
                        if (clickCallback != null) {
                            if (groupChat.direction == 1) {
                                clickCallback.onClick(position, UserSession.getInstance().getUserId());
                            } else {
                                clickCallback.onClick(position, groupChat.senderId);
                            }
                            result = true;
                        }
                        return result;
                    }
                });
            }
        }

        // Runs after the type branches so that its rules and margins add to what they set. The
        // content is cast to ChatMessageBase here whatever branch ran above.
        layoutBubble(holder, convertView, (ChatMessageBase) content, position);

        // Writing each params object back makes the views request layout with the margins, widths
        // and rules changed during this bind.
        holder.msgLayout.setLayoutParams(msgLayoutParams);

        holder.sendProgress.setLayoutParams(waitLayoutParams);
        holder.failIcon.setLayoutParams(failLayoutParams);
        holder.leftProgress.setLayoutParams(leftProgressLayoutParams);
        holder.rightProgress.setLayoutParams(rightProgressLayoutParams);
        holder.audioIcon.setLayoutParams(midImageLayoutParams);
        holder.durationText.setLayoutParams(durationLayoutParams);
        holder.avatarIcon.setLayoutParams(iconLayoutParams);
        holder.audioLayout.setLayoutParams(audioLayoutParams);
        holder.unreadIcon.setLayoutParams(unreadLayoutParams);
        holder.failText.setLayoutParams(failTextLayoutParams);

        // A click on the bubble passes this bind's position and message to textCallback, with null
        // as the third argument.
        holder.audioLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImGroupEntity entity = (ImGroupEntity) ((ChatMessageBase) content).handler;
                textCallback.onItemText(position, content, null);

            }

        });

        // Returning true consumes the long click, so the bubble's click listener does not also
        // fire when the finger lifts.
        holder.audioLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                longClickCallback.onItemLongClick(position, content, v);
                return true;
            }
        });

        // The same dimension is used for all four sides of the bubble padding. It is applied on
        // every bind, after setBackgroundDrawable.
        holder.audioLayout.setPadding(
                appContext.getResources().getDimensionPixelOffset(
                        R.dimen.chat_item_qipao_audios_left_padding),
                appContext.getResources().getDimensionPixelOffset(
                        R.dimen.chat_item_qipao_audios_left_padding),
                appContext.getResources().getDimensionPixelOffset(
                        R.dimen.chat_item_qipao_audios_left_padding),
                appContext.getResources().getDimensionPixelOffset(
                        R.dimen.chat_item_qipao_audios_left_padding));
        return convertView;
    }

    // Bubble margin: the longer the audio, the smaller the margin, never below a fifth of the width
    public int computeMaxWidth(ViewHolder holder, View convertView, ChatMessageBase content) {
        // A null message or a message without an ImGroupEntity handler gets margin 0, which lets
        // the bubble take the full width. grade is used as the audio length in seconds only in the
        // sense that 60 grade steps span four fifths of displayMode.
        if (content == null) return 0;
        ImGroupEntity entity = (ImGroupEntity) content.handler;
        if (entity == null) return 0;
        // Worked example with displayMode 1000 and density2 2.0: divMax2 = 800, timeMax = 800 / 60
        // = 13 after integer division, limit = 200, sendLimit = 252 and recvLimit = 282.
        int maxWidth = displayMode;
        int divMax2 = maxWidth * 4 / 5;
        int timeMax = divMax2 / 60;
        int limit = maxWidth / 5;

        int sendLimit = (int) (126.0f * chatActivity.density2);
        int recvLimit = (int) (141.0f * chatActivity.density2);
        // With sendType 1 and the numbers above, grade 2 or 3 gives 1000 - 252 = 748, and grade 10
        // gives 748 - 7 * 13 = 657. Grade 60 gives 748 - 741 = 7, which the floor below lifts to
        // 200. Any sendType other than 1 uses recvLimit instead.
        if (entity.sendType == 1) {
            if (entity.grade <= 2) {
                maxWidth = displayMode - sendLimit;
            } else {
                maxWidth = displayMode - sendLimit - (entity.grade - 3) * timeMax;
            }
        } else {
            if (entity.grade <= 2) {
                maxWidth = displayMode - recvLimit;
            } else {
                maxWidth = displayMode - recvLimit - (entity.grade - 3) * timeMax;
            }
        }

        // Keeps at least a fifth of displayMode as margin, so a very long audio can never stretch
        // the bubble past four fifths of that width.
        if (maxWidth <= limit) maxWidth = limit;
        return maxWidth;
    }

    /**
     * Sets the bubble's length margin, the icon and progress placement and the duration text for
     * the audio entity's sendType, status and direction. It returns early when there is no entity
     * or no file (detail.name), which leaves the defaults from buildView in place.
     */
    public void layoutBubble(ViewHolder holder, View convertView, ChatMessageBase content, int position) {

        if (content == null) {
            return;
        }

        // 数据准备阶段
        ImGroupEntity entity = (ImGroupEntity) content.handler;
        // A missing file name ends layout here. The row then keeps the default layout from
        // buildView: audio icon visible, duration text visible with no text set by this method,
        // and no spinner or fail icon.
        if (entity == null || entity.detail.name == null) {
            return;
        }

        // These small dp gaps separate the icon, the duration text and the spinners from the
        // bubble edges. Each branch applies them on the side that faces the content.
        int audioLeftMargin = DensityUtil.dpToPx(5.0f);
        int audioLeftSideMargin = DensityUtil.dpToPx(4.0f);
        int textLeftMargin = DensityUtil.dpToPx(5.0f);

        // The matched message is laid out by entity.sex rather than by status. Value 1 always puts
        // the spinner at the right. Value 2 places it by direction. Any other value adds no rules
        // but still hides the icon and sets the text below.
        if (messageId != null && messageId.equals(content.key)) {
            switch (entity.sex) {
                case 1:
                    rightProgressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    durationLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemaudio_pb_right);
                    holder.rightProgress.setVisibility(View.VISIBLE);
                    // The flag values are grouped the same way as status in the else branch: 3
                    // alone, 2 with 4, and 0, 1 with 6. Each group changes the left margin by a
                    // different offset.
                    switch (entity.flag) {
                        case 3:
                            // Flag 3 gives back 15 px (scaled by density2) of margin to make
                            // room.
                            msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (15.0f * chatActivity.density2);
                            break;
                        case 2:
                        case 4:
                            failLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            audioLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_imageview_failsend);
                            holder.failIcon.setVisibility(View.VISIBLE);
                            // Flag 2 and 4 also give back 46 dp for the fail icon placed left of
                            // the bubble.
                            msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (15.0f * chatActivity.density2) - DisplayUtil.dpToPx(appContext, 46.0f);
                            break;
                        case 0:
                        case 1:
                        case 6:
                            waitLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemaudio_imageview_mid);
                            audioLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_pb_wait);
                            holder.sendProgress.setVisibility(View.VISIBLE);
                            holder.durationText.setGravity(Gravity.LEFT);
                            //更新所占比例(空出圆圈的位置和距上一位置的间距)
                            msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) + (int) (4.0f * chatActivity.density2);
                            break;
                    }
                    // Set after the flag switch, so every flag gets a full-width duration text
                    // pushed left beside the right spinner.
                    durationLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    midImageLayoutParams.rightMargin = audioLeftMargin;
                    durationLayoutParams.leftMargin = textLeftMargin;
                    waitLayoutParams.leftMargin = audioLeftSideMargin;
                    rightProgressLayoutParams.rightMargin = audioLeftSideMargin;

                    holder.durationText.setGravity(Gravity.LEFT);
                    break;
                case 2:
                    // The left-side layout mirrors sex 1: spinner and icon at the left, text
                    // right-aligned, and the margin on msgLayout's right. Direction 1 repeats the
                    // sex 1 placement without the flag adjustments. Any other direction adds
                    // nothing.
                    switch (content.direction) {
                        case 2:
                        case 3:
                            durationLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            leftProgressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            durationLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_pb_left);
                            holder.leftProgress.setVisibility(View.VISIBLE);
                            midImageLayoutParams.leftMargin = audioLeftMargin;
                            durationLayoutParams.rightMargin = textLeftMargin;
                            waitLayoutParams.rightMargin = audioLeftSideMargin;
                            leftProgressLayoutParams.leftMargin = audioLeftSideMargin;
                            // The margin is applied on the right because this bubble sits at the
                            // left, so a longer audio lets it extend further right.
                            msgLayoutParams.rightMargin = computeMaxWidth(holder, convertView, content);
                            holder.durationText.setGravity(Gravity.RIGHT);
                            break;
                        case 1:
                            /* 自己发送方 */
                            durationLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            rightProgressLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            durationLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemaudio_pb_right);
                            holder.rightProgress.setVisibility(View.VISIBLE);
                            midImageLayoutParams.rightMargin = audioLeftMargin;
                            durationLayoutParams.leftMargin = textLeftMargin;
                            waitLayoutParams.leftMargin = audioLeftSideMargin;
                            waitLayoutParams.leftMargin = audioLeftSideMargin;
                            rightProgressLayoutParams.rightMargin = audioLeftSideMargin;
                            holder.durationText.setGravity(Gravity.LEFT);
                            msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content);
                            break;
                    }
                    break;
                default:
                    break;
            }

            // Negative grade values show as 0. For example, grade -3 shows 0" and grade 12 shows
            // 12".
            short gradeSet = entity.grade <= 0 ? 0 : entity.grade;

            // The audio icon is hidden for the matched message, leaving only the spinner and the
            // duration text inside the bubble.
            holder.audioIcon.setVisibility(View.GONE);
            holder.durationText.setText(gradeSet + "\"");

        } else {
            // Every bind of a row that does not match messageId passes the message to
            // IxrarelService.resendFailedMedia before its layout is chosen from entity.status.
            IxrarelService.getInstance().resendFailedMedia(content);
            final short gradeTime = entity.grade <= 0 ? 0 : entity.grade;
            // Statuses 0 and 1, 2 and 4, 6 and 3 each get their own layout. Any other status adds
            // no rules, so the row keeps the defaults set in buildView.
            switch (entity.status) {
                case 0:
                case 1:/*send sending*/
                    // Within each status, sendType 1 always lays out on the right with the send
                    // icon. sendType 2 lays out by content.direction. Any other sendType changes
                    // nothing, so the icon keeps whatever drawable the view already had.
                    switch (entity.sendType) {
                        case 1:
                            /* 自己 */
                            holder.audioIcon.setImageDrawable(sendIcon);
                            midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            holder.durationText.setGravity(Gravity.LEFT);
                            // INVISIBLE rather than GONE keeps the duration text's space in the
                            // layout, so the bubble's size does not jump once the text is shown
                            // later.
                            holder.durationText.setVisibility(View.INVISIBLE);
                            //send sending情况,将用户输入的说话时间显示为"n''"格式
                            if (gradeTime != 0) {
                                waitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                audioLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_pb_wait);
                                holder.sendProgress.setVisibility(View.VISIBLE);
                                msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (14.0f * chatActivity.density2);
                            } else {
                                msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) + (int) (15.0f * chatActivity.density2);
                            }
                            holder.durationText.setText(gradeTime + "\"");
                            holder.durationText.setVisibility(View.INVISIBLE);
                            holder.failText.setVisibility(View.GONE);
                            midImageLayoutParams.rightMargin = audioLeftMargin;
                            durationLayoutParams.leftMargin = textLeftMargin;
                            waitLayoutParams.leftMargin = audioLeftSideMargin;
                            break;
                        case 2:
                            // The spinner is shown for both directions. Only the 2 and 3 case pins
                            // it to the right, so for direction 1 it keeps whatever position its
                            // remaining rules give it.
                            holder.sendProgress.setVisibility(View.VISIBLE);
                            switch (content.direction) {
                                case 2:
                                case 3:
                                    holder.audioIcon.setImageDrawable(receiveIcon);
                                    midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    holder.durationText.setGravity(Gravity.RIGHT);
                                    waitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    holder.durationText.setVisibility(View.INVISIBLE);
                                    if (entity.rank == 0) {
                                    }
                                    msgLayoutParams.rightMargin = computeMaxWidth(holder, convertView, content);
                                    midImageLayoutParams.leftMargin = audioLeftMargin;
                                    durationLayoutParams.rightMargin = textLeftMargin;
                                    waitLayoutParams.rightMargin = audioLeftSideMargin;
                                    break;
                                case 1:
                                    holder.audioIcon.setImageDrawable(sendIcon);
                                    midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    holder.durationText.setGravity(Gravity.LEFT);
                                    msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (14.0f * chatActivity.density2);
                                    midImageLayoutParams.rightMargin = audioLeftMargin;
                                    durationLayoutParams.leftMargin = textLeftMargin;
                                    waitLayoutParams.leftMargin = audioLeftSideMargin;
                                    break;
                            }
                            // Same clamp as gradeTime: negative grades show as 0". The text stays
                            // invisible while sending, as in the sendType 1 case.
                            short gradeSetReceived = entity.grade <= 0 ? 0 : entity.grade;
                            holder.audioIcon.setVisibility(View.VISIBLE);
                            holder.durationText.setText(gradeSetReceived + "\"");
                            holder.durationText.setVisibility(View.INVISIBLE);
                            break;

                    }
                    break;
                case 2:
                case 4:/*send fail*/
                    switch (entity.sendType) {
                        case 1:
                            /* 自己 */
                            holder.audioIcon.setImageDrawable(sendIcon);
                            midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            durationLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemaudio_imageview_mid);
                            // A non-zero length puts the fail icon at the left with the bubble to
                            // its right, and takes both the 15 * density2 offset and 46 dp off the
                            // margin. A zero length takes only the 15 * density2 offset.
                            if (gradeTime != 0) {
                                failLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                audioLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_imageview_failsend);
                                holder.failIcon.setVisibility(View.VISIBLE);
                                msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (15.0f * chatActivity.density2) - DisplayUtil.dpToPx(appContext, 46.0f);
                            } else {
                                msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (15.0f * chatActivity.density2);
                            }
                            holder.durationText.setText(gradeTime + "\"");
                            holder.failText.setVisibility(View.GONE);
                            midImageLayoutParams.rightMargin = audioLeftMargin;
                            durationLayoutParams.leftMargin = textLeftMargin;
                            waitLayoutParams.leftMargin = audioLeftSideMargin;
                            break;
                        case 2:
                            // For sendType 2 a failure replaces the duration with the fail text,
                            // aligned to the bubble's bottom edge. Directions 2 and 3 put it right
                            // of the bubble. Direction 1 puts the bubble right of it and narrows
                            // the left margin.
                            holder.durationText.setVisibility(View.GONE);
                            failTextLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.chatitemaudio_rl_audio);
                            holder.failText.setVisibility(View.VISIBLE);

                            switch (content.direction) {
                                case 2:
                                case 3:
                                    holder.audioIcon.setImageDrawable(receiveIcon);
                                    failTextLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_rl_audio);
                                    break;
                                case 1:
                                    holder.audioIcon.setImageDrawable(sendIcon);
                                    audioLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_textview_fail);
                                    msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (15.0f * chatActivity.density2);
                                    break;
                            }
                            // These gaps are set on the left-side edges for both directions.
                            // Unlike the other statuses, sendType 2 here does not change the
                            // margin of a direction 2 or 3 row.
                            midImageLayoutParams.leftMargin = audioLeftMargin;
                            durationLayoutParams.rightMargin = textLeftMargin;
                            waitLayoutParams.rightMargin = audioLeftSideMargin;
                            break;
                    }
                    break;
                case 6:/*send willSend*/
                    // Status 6 follows the sending layout of statuses 0 and 1. It differs only in
                    // using a 15 * density2 offset where those use 14, and in clearing the fail
                    // text for sendType 2.
                    switch (entity.sendType) {
                        case 1:
                            /* 自己 */
                            holder.audioIcon.setImageDrawable(sendIcon);
                            midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            holder.durationText.setGravity(Gravity.LEFT);
                            //send sending情况,将用户输入的说话时间显示为"n''"格式
                            if (gradeTime != 0) {
                                waitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                audioLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemaudio_pb_wait);
                                holder.sendProgress.setVisibility(View.VISIBLE);
                                msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (15.0f * chatActivity.density2);
                            } else {
                                msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) + (int) (15.0f * chatActivity.density2);
                            }
                            holder.durationText.setVisibility(View.INVISIBLE);
                            holder.durationText.setText(gradeTime + "\"");
                            holder.failText.setVisibility(View.GONE);
                            midImageLayoutParams.rightMargin = audioLeftMargin;
                            durationLayoutParams.leftMargin = textLeftMargin;
                            waitLayoutParams.leftMargin = audioLeftSideMargin;
                            break;
                        case 2:
                            holder.failText.setVisibility(View.GONE);
                            holder.sendProgress.setVisibility(View.VISIBLE);
                            switch (content.direction) {
                                case 2:
                                case 3:
                                    holder.audioIcon.setImageDrawable(receiveIcon);
                                    midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    holder.durationText.setGravity(Gravity.RIGHT);
                                    waitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    holder.durationText.setVisibility(View.INVISIBLE);
                                    if (entity.rank == 0) {
                                    }
                                    msgLayoutParams.rightMargin = computeMaxWidth(holder, convertView, content);
                                    midImageLayoutParams.leftMargin = audioLeftMargin;
                                    durationLayoutParams.rightMargin = textLeftMargin;
                                    waitLayoutParams.rightMargin = audioLeftSideMargin;
                                    break;
                                case 1:
                                    holder.audioIcon.setImageDrawable(sendIcon);
                                    midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    holder.durationText.setGravity(Gravity.LEFT);
                                    msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (15.0f * chatActivity.density2);
                                    waitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    holder.durationText.setVisibility(View.INVISIBLE);
                                    midImageLayoutParams.rightMargin = audioLeftMargin;
                                    durationLayoutParams.leftMargin = textLeftMargin;
                                    waitLayoutParams.leftMargin = audioLeftSideMargin;
                                    break;
                            }
                            short gradeSetReceived = entity.grade <= 0 ? 0 : entity.grade;
                            holder.audioIcon.setVisibility(View.VISIBLE);
                            holder.durationText.setText(gradeSetReceived + "\"");
                            break;

                    }

                    break;
                case 3:/*send sent*/
                    // Sent audio shows its duration as a visible n" label, negative grades clamped
                    // to 0. It is set after the sendType switch, so every sendType gets the text,
                    // even one that matches no case.
                    final short time = entity.grade <= 0 ? 0 : entity.grade;
                    switch (entity.sendType) {
                        case 1:
                            holder.audioIcon.setImageDrawable(sendIcon);
                            midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // Full width with left gravity pins the duration text to the bubble's
                            // left edge, away from the send icon at the right.
                            durationLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            holder.durationText.setGravity(Gravity.LEFT);
                            msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content) - (int) (15.0f * chatActivity.density2);
                            holder.failText.setVisibility(View.GONE);
                            midImageLayoutParams.rightMargin = audioLeftMargin;
                            durationLayoutParams.leftMargin = textLeftMargin;
                            waitLayoutParams.leftMargin = audioLeftSideMargin;
                            break;
                        case 2:
                            holder.failText.setVisibility(View.GONE);
                            switch (content.direction) {
                                case 2:
                                case 3:
                                    holder.audioIcon.setImageDrawable(receiveIcon);
                                    midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    durationLayoutParams.rightMargin = DensityUtil.dpToPx(2.0f);
                                    holder.durationText.setGravity(Gravity.RIGHT);
                                    midImageLayoutParams.leftMargin = audioLeftMargin;
                                    durationLayoutParams.rightMargin = textLeftMargin;
                                    waitLayoutParams.rightMargin = audioLeftSideMargin;
                                    // The unread icon appears only when rank is 0 and the length
                                    // is non-zero. It sits right of the bubble, and 15 * density2
                                    // comes off the right margin to make room for it. Otherwise
                                    // the right margin is the full computeMaxWidth result.
                                    if (entity.rank == 0 && time != 0) {
                                        unreadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        audioLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemaudio_imageview_unread);
                                        holder.unreadIcon.setVisibility(View.VISIBLE);
                                        // Must run after the unread icon's rules are set. It only
                                        // adjusts the top margin that buildView reset to 15 dp.
                                        updateUnreadTop(content);
                                        msgLayoutParams.rightMargin = computeMaxWidth(holder, convertView, content) - (int) (15.0f * chatActivity.density2);
                                    } else {
                                        msgLayoutParams.rightMargin = computeMaxWidth(holder, convertView, content);
                                    }
                                    break;
                                case 1:
                                    holder.audioIcon.setImageDrawable(sendIcon);
                                    midImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                    durationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                    holder.durationText.setGravity(Gravity.LEFT);
                                    durationLayoutParams.leftMargin = DensityUtil.dpToPx(2.0f);
                                    // A sent row on the right has no spinner or fail icon, so the
                                    // full computeMaxWidth result is used without offset.
                                    msgLayoutParams.leftMargin = computeMaxWidth(holder, convertView, content);
                                    midImageLayoutParams.rightMargin = audioLeftMargin;
                                    durationLayoutParams.leftMargin = textLeftMargin;
                                    waitLayoutParams.leftMargin = audioLeftSideMargin;
                                    break;
                            }


                            break;
                    }

                    holder.durationText.setText(time + "\"");
                    break;
            }
        }
    }

    /**
     * Messages that are not ConversationInfo get 35 dp above the unread icon instead of the 15 dp
     * default set in buildView. In buildView, those message types place the name label above a
     * left-side bubble.
     */
    private void updateUnreadTop(ChatMessageBase base) {
        if (!(base instanceof ConversationInfo)) {
            unreadLayoutParams.topMargin = DisplayUtil.dpToPx(appContext, 35.0f);
        }
    }

    /**
     * Releases everything this instance holds. The base class cleanup runs first, then the shared
     * icon drawables are recycled, every cached params reference is cleared, and each holder view
     * is released or emptied.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        BitmapHelper.recycleBitmapAndDrawable(null, receiveIcon);
        BitmapHelper.recycleBitmapAndDrawable(null, sendIcon);
        msgLayoutParams = null;
        waitLayoutParams = null;
        failLayoutParams = null;
        audioLayoutParams = null;
        iconLayoutParams = null;
        leftProgressLayoutParams = null;
        rightProgressLayoutParams = null;
        durationLayoutParams = null;
        midImageLayoutParams = null;
        nameLayoutParams = null;
        unreadLayoutParams = null;
        failTextLayoutParams = null;
        // Text views are released through their own release method, and image views through
        // BitmapHelper. Both layouts drop their children before being cleared, so the holder and
        // its views can be collected once the row goes away.
        if (holder != null) {
            if (holder.timeText != null) {
                holder.timeText.release();
                holder.timeText = null;
            }
            if (holder.nameText != null) {
                holder.nameText.release();
                holder.nameText = null;
            }
            if (holder.durationText != null) {
                holder.durationText.release();
                holder.durationText = null;
            }
            if (holder.failText != null) {
                holder.failText.release();
                holder.failText = null;
            }
            holder.sendProgress = null;
            holder.leftProgress = null;
            holder.rightProgress = null;
            BitmapHelper.recycleImageView(holder.failIcon);
            BitmapHelper.recycleImageView(holder.avatarIcon);
            BitmapHelper.recycleImageView(holder.unreadIcon);
            BitmapHelper.recycleImageView(holder.audioIcon);
            if (holder.msgLayout != null) {
                holder.msgLayout.removeAllViews();
                holder.msgLayout = null;
            }
            if (holder.audioLayout != null) {
                holder.audioLayout.removeAllViews();
                holder.audioLayout = null;
            }
            holder = null;
        }
    }

    /**
     * Points at the holder of the row most recently bound. The ViewHolder passed to
     * computeMaxWidth and layoutBubble is this same object during a bind, and onRecycle sets it to
     * null.
     */
    ViewHolder holder = null;

}
