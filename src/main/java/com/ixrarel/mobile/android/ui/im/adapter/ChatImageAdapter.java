/*
 * Builds and rebinds the list row that shows one image message in a chat, for three message kinds
 * that differ mainly in how the time label and sender name are set. buildView resets a recycled
 * row, then picks side, avatar, bubble background and padding from the message direction. It asks
 * resolveDrawable for the picture; resolveDrawable picks the transfer entity to show, subscribes
 * the row's progress views to it, loads or reuses a decoded image, and lets updateStatusViews set
 * the progress, fail and wait views from the entity's status. The holder and layout-params fields
 * are state shared between these methods: buildView fills them, the helpers add rules to them, and
 * buildView applies them last. cancelTasks and onRecycle undo the listener subscriptions and free
 * the cached bitmaps.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.networkdisk.widget.NetProcessView;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.rounddrawable.RoundBitmapBuilder;
import com.ixrarel.android.uiframwork.rounddrawable.wedget.RoundProView;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.util.MediaCache;
import com.ixrarel.mobile.android.util.VersionComparator;

import pl.droidsonroids.gif.GifDrawable;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class ChatImageAdapter extends ChatItemBase {
    /**
     * Layout params of the row being bound, read from its views at the start of each buildView
     * call. updateStatusViews adds rules to failParams, waitIconParams and imageParams, and
     * buildView sets them all back on the views at its end, so these fields only hold meaning
     * during one bind.
     */
    LinearLayout.LayoutParams msgParams = null;
    RelativeLayout.LayoutParams imageParams = null;

    RelativeLayout.LayoutParams failParams = null;

    RelativeLayout.LayoutParams iconParams = null;

    RelativeLayout.LayoutParams waitProgressParams = null;

    RelativeLayout.LayoutParams waitIconParams = null;

    RelativeLayout.LayoutParams nameParams = null;

    RelativeLayout.LayoutParams picMarkParams = null;

    ViewGroup.LayoutParams picParams = null;
    /**
     * Placeholder images shown while the network is reported down, while a file is missing or not
     * yet decoded, or on failure; decoded once per adapter and recycled in onRecycle.
     */
    Bitmap errorBitmap = null;
    Bitmap loadingBitmap = null;
    Bitmap waitBitmap = null;

    public float scale = 1.0f;
    /**
     * Decoded pictures keyed by the message id followed by the rule tag as text, so message id 42
     * with rule tag 1 gives the key "421". An entry is added only after a successful decode, and
     * every entry is recycled and removed in onRecycle.
     */
    private Hashtable<String, Drawable> drawableCache = new Hashtable<String, Drawable>();
    /**
     * Holder of the row most recently created or bound; showDrawable and the listeners set in
     * buildView work from this field, so it must point at the current row before they run.
     */
    ViewHolder holder = null;

    /**
     * Maps the hash code of a row's progress view to the transfer entity that row listens to, so a
     * rebind can detach the old entity before attaching the new one.
     */
    private HashMap<Integer, ImEntity> taskMap;

    /**
     * All three placeholders decode the same drawable resource, each into its own bitmap, so each
     * field can be recycled on its own.
     */
    public ChatImageAdapter(Context context) {
        super(context);
        errorBitmap = BitmapHelper.decodeResource(context, R.drawable.wait_recv_pic, 1);
        loadingBitmap = BitmapHelper.decodeResource(context, R.drawable.wait_recv_pic, 1);
        waitBitmap = BitmapHelper.decodeResource(context, R.drawable.wait_recv_pic, 1);
        taskMap = new HashMap<Integer, ImEntity>();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Inflates a new row, looks up every child view once into a fresh holder and stores it as the
     * row's tag so buildView can fetch it on reuse. It also sets the holder field, which buildView
     * relies on for a newly created row.
     */
    public View createView() {
        holder = new ViewHolder();
        View convertView = inflater.inflate(com.ixrarel.mobile.android.ixrarel.R.layout.chatitem_image, null);
        holder.timeText = (JVIEWTextView) convertView
                .findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_textview_time);
        holder.msgLayout = (RelativeLayout) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_msg);
        holder.failIcon = (ImageView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_failsend);
        holder.imageLayout = (RelativeLayout) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_image);
        holder.picImage = (ImageView) convertView
                .findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_pic);
        holder.picMark = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_pic_mark);
        holder.progressView = (RoundProView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_pb_pic);
        holder.netProgressView = (NetProcessView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_pb_recive);
        holder.downloadText = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_textview_download);
        holder.avatarIcon = (ImageView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
        holder.waitProgress = (ProgressBar) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_pb_wait);
        holder.waitIcon = (ImageView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_iv_wait);
        holder.nameText = (JVIEWTextView) convertView.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_textview_name);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * 根据listview 设置view的内容 解析一条消息记录成view
     *
     * @param position 位置
     * @param convertView view
     * @param parent ViewGroup
     * @param entity 聊天实体
     * @return view 聊天单条view
     */
    @Override
    public View buildView(final int position, View convertView, ViewGroup parent,
                          final Object entity, Object entity2) {
        // True only for direction 1 in any of the three message kinds; it later decides which side
        // of the bubble gets the wider padding and the picture-mark margin.
        boolean fromSelf = false;
        Drawable drawable = null;

        // A null convertView means the list has no row to reuse, so a new one is inflated;
        // otherwise the holder saved as its tag is taken back.
        if (convertView == null) {
            convertView = createView();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These are the params objects already attached to the views, so the edits below act on
        // them directly and are committed together at the end of the method.
        msgParams = (LinearLayout.LayoutParams) holder.msgLayout.getLayoutParams();
        imageParams = (RelativeLayout.LayoutParams) holder.imageLayout.getLayoutParams();
        failParams = (RelativeLayout.LayoutParams) holder.failIcon.getLayoutParams();
        iconParams = (RelativeLayout.LayoutParams) holder.avatarIcon.getLayoutParams();
        waitProgressParams = (RelativeLayout.LayoutParams) holder.waitProgress.getLayoutParams();
        waitIconParams = (RelativeLayout.LayoutParams) holder.waitIcon.getLayoutParams();
        nameParams = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
        picMarkParams = (RelativeLayout.LayoutParams) holder.picMark.getLayoutParams();
        picParams = holder.picImage.getLayoutParams();

        // Margins are reset each time because a recycled row keeps the values from the message it
        // showed before; the top and bottom margins are raw pixels, not dp.
        msgParams.leftMargin = 0;
        msgParams.rightMargin = 0;
        msgParams.topMargin = 9;

        msgParams.bottomMargin = 9;

        imageParams.leftMargin = 0;
        imageParams.rightMargin = 0;
        iconParams.leftMargin = DisplayUtil.dpToPx(appContext, spacing);
        iconParams.rightMargin = DisplayUtil.dpToPx(appContext, spacing);

        // The fail icon is fixed at 22 dp square.
        failParams.height = DisplayUtil.dpToPx(appContext, 22.0f);
        failParams.width = DisplayUtil.dpToPx(appContext, 22.0f);

        // The picture starts at wrap-content on each bind; only the GIF scaling below sets fixed
        // sizes.
        picParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        picParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Runs before the branches below add rules: params from a recycled row still hold the
        // rules its last bind added, and the sent and received branches add opposite rules.
        resetLayoutRules(failParams);
        resetLayoutRules(iconParams);
        resetLayoutRules(imageParams);
        resetLayoutRules(waitProgressParams);
        resetLayoutRules(waitIconParams);
        resetLayoutRules(nameParams);

        // Every child gets a default visibility here so the status code later only switches on
        // what it needs; the avatar stays hidden unless a direction branch shows it.
        holder.timeText.setGravity(Gravity.CENTER);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.failIcon.setVisibility(View.GONE);
        holder.waitProgress.setVisibility(View.GONE);
        holder.waitIcon.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);
        // Net progress is zeroed here; resolveDrawable sets the real value from the file sizes.
        holder.netProgressView.setProgress(0);
        holder.picImage.setVisibility(View.VISIBLE);
        holder.picMark.setVisibility(View.GONE);
        holder.avatarIcon.setVisibility(View.GONE);
        holder.downloadText.setVisibility(View.GONE);
        holder.nameText.setVisibility(View.GONE);
        holder.nameText.setText("");
        // Each of the three branches accepts the row only when entity2 is null or a ListItem; any
        // other pairing, or another entity type, falls to the last else with no picture.
        if ((entity instanceof ConversationInfo)
                && ((entity2 == null) || (entity2 instanceof ListItem))) {
            final ConversationInfo conv = (ConversationInfo) entity;
            // resolveDrawable runs before the side is chosen; it sets the progress and status
            // views and returns a picture, a placeholder, or null when the message has no transfer
            // entity.
            drawable = resolveDrawable(holder, entity);
            // Direction 1 is drawn as the user's own message on the right, 2 and 3 as received on
            // the left. Any other value leaves the avatar hidden, adds no side rules and does not
            // show the picture.
            switch (conv.direction) {
                case 1:
                    fromSelf = true;
                    // The own avatar is loaded only when the session has a user id.
                    if (UserSession.getInstance().getUserId() != null) {
                        ImageLoader.getInstance().loadAvatar(holder.avatarIcon, UserSession.getInstance().getUserId(), false, 3);
                    }
                    // 发送方 对齐方式为右对齐
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                            RelativeLayout.TRUE);
                    // The margin between avatar and bubble comes from viewType in dp; the outer
                    // margin keeps the spacing value set above.
                    iconParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                    imageParams.addRule(
                            RelativeLayout.LEFT_OF,
                            com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                    holder.avatarIcon.setVisibility(View.VISIBLE);

                    // The far side of the row gets a fixed share of displayMode by integer
                    // arithmetic: with displayMode 1080 the margin is 1080 * 4 / 36 = 120 pixels.
                    msgParams.leftMargin = displayMode * 4 / 36;

                    msgParams.gravity = Gravity.RIGHT;
                    // Sent bubbles take the send background; the GIF handling further down removes
                    // it again for animated pictures.
                    holder.imageLayout.setBackground(appContext.getResources().getDrawable(
                            com.ixrarel.mobile.android.ixrarel.R.drawable.btu_chat_send));
                    // showDrawable draws into the holder field, which now points at this row.
                    if (drawable != null) {
                        showDrawable(drawable);
                    }

                    break;
                case 2:
                case 3:

                    // Received rows load the sender's avatar and mirror every rule of the sent
                    // case: icon on the left, image to its right, margin on the right.
                    ImageLoader.getInstance().loadAvatar(holder.avatarIcon, conv.senderId, false, 3);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                            RelativeLayout.TRUE);
                    iconParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                    imageParams.addRule(
                            RelativeLayout.RIGHT_OF,
                            com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                    holder.avatarIcon.setVisibility(View.VISIBLE);

                    msgParams.rightMargin = displayMode * 4 / 36;

                    msgParams.gravity = Gravity.LEFT;

                    holder.imageLayout.setBackground(appContext.getResources().getDrawable(
                            com.ixrarel.mobile.android.ixrarel.R.drawable.btu_chat_recv));
                    if (drawable != null) {
                        showDrawable(drawable);
                    }

                    break;

                default:
                    break;
            }

            // Conversation rows pass the message in the first entity slot of setMessageTimeLabel
            // and null in the second; the ImChatBase branch does the opposite.
            setMessageTimeLabel(holder.timeText, conv, null, entity2 == null ? null
                    : (ListItem) entity2);

            // A tap on the avatar reports the own user id for a sent row that has one and the
            // sender id otherwise, so a sent row with no session id reports conv.senderId.
            holder.avatarIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((conv.direction == 1) && (UserSession.getInstance().getUserId() != null)) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, conv.senderId);
                    }
                }
            });

        } else if ((entity instanceof ImChatBase)
                && ((entity2 == null) || (entity2 instanceof ListItem))) {
            // Unlike the conversation branch, this one also places a sender-name label above the
            // picture, aligned to the avatar's top, and handles only directions 1 and 2.
            final ImChatBase chatBase = (ImChatBase) entity;

            drawable = resolveDrawable(holder, entity);

            if (chatBase.direction == 1) {
                fromSelf = true;
                // Here the own avatar is requested even when the session user id is null.
                ImageLoader.getInstance().loadAvatar(holder.avatarIcon, UserSession.getInstance().getUserId(), false, 3);

                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.TRUE);
                iconParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                // The name label sits beside the avatar at its top and the picture goes below it;
                // for sent rows the label keeps the empty text set during the reset.
                nameParams.addRule(
                        RelativeLayout.LEFT_OF,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                nameParams.addRule(
                        RelativeLayout.ALIGN_TOP,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                imageParams.addRule(
                        RelativeLayout.BELOW,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_textview_name);
                imageParams.addRule(
                        RelativeLayout.LEFT_OF,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);

                msgParams.leftMargin = displayMode * 4 / 36;

                msgParams.gravity = Gravity.RIGHT;
                holder.imageLayout.setBackground(appContext.getResources().getDrawable(
                        com.ixrarel.mobile.android.ixrarel.R.drawable.btu_chat_send));
                if (drawable != null) {
                    showDrawable(drawable);
                }
            } else if (chatBase.direction == 2) {
                // Received rows load the sender's avatar and mirror the sent rules onto the left
                // side.
                ImageLoader.getInstance().loadAvatar(holder.avatarIcon, chatBase.senderId, false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.TRUE);
                iconParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                nameParams.addRule(
                        RelativeLayout.RIGHT_OF,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                nameParams.addRule(
                        RelativeLayout.ALIGN_TOP,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                imageParams.addRule(
                        RelativeLayout.BELOW,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_textview_name);
                imageParams.addRule(
                        RelativeLayout.RIGHT_OF,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);

                // Only received rows fill the sender name.
                setTextOrDefault(holder.nameText, chatBase.senderName);

                msgParams.rightMargin = displayMode * 4 / 36;

                msgParams.gravity = Gravity.LEFT;

                holder.imageLayout.setBackground(appContext.getResources().getDrawable(
                        com.ixrarel.mobile.android.ixrarel.R.drawable.btu_chat_recv));
                if (drawable != null) {
                    showDrawable(drawable);
                }

            }
            setMessageTimeLabel(holder.timeText, null, chatBase, entity2 == null ? null
                    : (ListItem) entity2);
            // Unlike the other two branches, this tap handler does not check the session user id
            // for null.
            holder.avatarIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (chatBase.direction == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, chatBase.senderId);
                    }
                }
            });

            // A long press on the avatar goes to clickCallback when one is set; otherwise it
            // returns false, so the press is not consumed.
            holder.avatarIcon.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    boolean handled = true;
                    if (clickCallback != null) {
                        if (chatBase.direction == 1) {
                            clickCallback.onClick(position, UserSession.getInstance().getUserId());
                        } else {
                            clickCallback.onClick(position, chatBase.senderId);
                        }
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            });

        } else if ((entity instanceof ImGroupChat)
                && ((entity2 == null) || (entity2 instanceof ListItem))) {
            // Group messages use the same layout as ImChatBase, but set their time label through
            // setTimeLabel.
            final ImGroupChat groupChat = (ImGroupChat) entity;
            drawable = resolveDrawable(holder, entity);

            if (groupChat.direction == 1) {
                fromSelf = true;
                ImageLoader.getInstance().loadAvatar(holder.avatarIcon, UserSession.getInstance().getUserId(), false, 3);

                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                        RelativeLayout.TRUE);
                iconParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                nameParams.addRule(
                        RelativeLayout.LEFT_OF,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                nameParams.addRule(
                        RelativeLayout.ALIGN_TOP,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                imageParams.addRule(
                        RelativeLayout.BELOW,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_textview_name);
                imageParams.addRule(
                        RelativeLayout.LEFT_OF,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);

                holder.avatarIcon.setVisibility(View.VISIBLE);

                msgParams.leftMargin = displayMode * 4 / 36;

                msgParams.gravity = Gravity.RIGHT;
                holder.imageLayout.setBackground(appContext.getResources().getDrawable(
                        com.ixrarel.mobile.android.ixrarel.R.drawable.btu_chat_send));
                if (drawable != null) {
                    showDrawable(drawable);
                }
            } else if (groupChat.direction == 2) {
                ImageLoader.getInstance().loadAvatar(holder.avatarIcon, groupChat.senderId, false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                        RelativeLayout.TRUE);
                iconParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                nameParams.addRule(
                        RelativeLayout.RIGHT_OF,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                nameParams.addRule(
                        RelativeLayout.ALIGN_TOP,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                imageParams.addRule(
                        RelativeLayout.BELOW,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_textview_name);
                imageParams.addRule(
                        RelativeLayout.RIGHT_OF,
                        com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);

                setTextOrDefault(holder.nameText, groupChat.senderName);

                msgParams.rightMargin = displayMode * 4 / 36;

                msgParams.gravity = Gravity.LEFT;

                holder.imageLayout.setBackground(appContext.getResources().getDrawable(
                        com.ixrarel.mobile.android.ixrarel.R.drawable.btu_chat_recv));
                if (drawable != null) {
                    showDrawable(drawable);
                }
            }
            // setTimeLabel takes the group message and the optional list item.
            setTimeLabel(holder.timeText, groupChat, entity2 == null ? null : (ListItem) entity2);
            holder.avatarIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if ((groupChat.direction == 1) && (UserSession.getInstance().getUserId() != null)) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, groupChat.senderId);
                    }
                }
            });

            // The long-press handler is only installed when clickCallback is set at bind time; the
            // inner null check covers a callback cleared after that.
            if (clickCallback != null) {
                holder.avatarIcon.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        boolean handled = true;
                        if (clickCallback != null) {
                            if (groupChat.direction == 1) {
                                clickCallback.onClick(position, UserSession.getInstance().getUserId());
                            } else {
                                clickCallback.onClick(position, groupChat.senderId);
                            }
                        } else {
                            handled = false;
                        }
                        return handled;
                    }
                });

            }
        } else {
            // Other entity types get no picture; resolveDrawable is not called, so the progress
            // views keep the defaults set above.
            drawable = null;
        }

        // Tapping the bubble forwards the raw entity to textCallback, whatever its type.
        holder.imageLayout.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        textCallback.onItemText(position, entity, null);
                    }
                });

        // A long press on the bubble always reports to longClickCallback and consumes the event by
        // returning true.
        holder.imageLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                longClickCallback.onItemLongClick(position, entity, v);
                return true;
            }
        });
        // A negative offset of 2 dp, in pixels, trims each side of the bubble's resource padding;
        // where 2 dp maps to 4 px it is -4.
        int offset = -DensityUtil.dpToPx(2.0f);
        // Received rows use the left-padding resource on the left and the right-padding resource
        // on the right, with no margin on the picture mark.
        if (!fromSelf) {
            picMarkParams.setMargins(0, 0, 0, 0);
            holder.imageLayout.setPadding(
                    offset
                            +
                            appContext.getResources().getDimensionPixelOffset(
                                    com.ixrarel.mobile.android.ixrarel.R.dimen.chat_item_qipao_img_left_padding),
                    offset
                            +
                            appContext.getResources().getDimensionPixelOffset(
                                    com.ixrarel.mobile.android.ixrarel.R.dimen.chat_item_qipao_img_padding),
                    offset
                            +
                            appContext.getResources().getDimensionPixelOffset(
                                    com.ixrarel.mobile.android.ixrarel.R.dimen.chat_item_qipao_img_right_padding),
                    offset
                            +
                            appContext.getResources().getDimensionPixelOffset(
                                    com.ixrarel.mobile.android.ixrarel.R.dimen.chat_item_qipao_img_padding));
        } else {
            // Sent rows mirror the padding and pull the left side in by three offsets: with offset
            // -4 and a right-padding resource of 20 px the left padding is -12 + 20 = 8 px. The
            // picture mark gets a right margin equal to the vertical padding resource.
            picMarkParams.setMargins(
                    0,
                    0,
                    appContext.getResources().getDimensionPixelOffset(
                            com.ixrarel.mobile.android.ixrarel.R.dimen.chat_item_qipao_img_padding), 0);
            holder.imageLayout.setPadding(
                    offset * 3
                            +
                            appContext.getResources().getDimensionPixelOffset(
                                    com.ixrarel.mobile.android.ixrarel.R.dimen.chat_item_qipao_img_right_padding),
                    offset
                            +
                            appContext.getResources().getDimensionPixelOffset(
                                    com.ixrarel.mobile.android.ixrarel.R.dimen.chat_item_qipao_img_padding),
                    offset
                            +
                            appContext.getResources().getDimensionPixelOffset(
                                    com.ixrarel.mobile.android.ixrarel.R.dimen.chat_item_qipao_img_left_padding),
                    offset
                            +
                            appContext.getResources().getDimensionPixelOffset(
                                    com.ixrarel.mobile.android.ixrarel.R.dimen.chat_item_qipao_img_padding));
        }
        // 处理gif图片
        if ((drawable != null) && (drawable instanceof GifDrawable)) {
            // Animated pictures are capped at half of displayMode on their longer side. For
            // displayMode 720 the cap is 360; an 800 x 400 GIF exceeds it, the ratio is taken from
            // the cap and the width, and a ratio of 0.45 gives 360 x 180. A displayMode of 0 skips
            // the scaling and keeps wrap-content.
            int maxsize = displayMode / 2;
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (displayMode != 0 && drawable != null &&
                    ((width > maxsize) || (height > maxsize))) {
                holder.picImage.setMaxHeight(maxsize);
                holder.picImage.setMaxWidth(maxsize);
                float ratio;
                // When width equals height the height branch is used, which gives the same ratio.
                if (width > height) {
                    ratio = VersionComparator.safeDivide(maxsize, width);
                } else {
                    ratio = VersionComparator.safeDivide(maxsize, height);
                }
                width = (int) (width * ratio);
                height = (int) (height * ratio);
                picParams.width = width;
                picParams.height = height;
            }
            // GIF pictures are drawn without the bubble background.
            holder.imageLayout.setBackground(null);
        }

        // Applying every params object here commits both the edits made in buildView and the rules
        // updateStatusViews added during resolveDrawable.
        holder.msgLayout.setLayoutParams(msgParams);
        holder.imageLayout.setLayoutParams(imageParams);
        holder.failIcon.setLayoutParams(failParams);
        holder.avatarIcon.setLayoutParams(iconParams);
        holder.waitProgress.setLayoutParams(waitProgressParams);
        holder.waitIcon.setLayoutParams(waitIconParams);
        holder.picMark.setLayoutParams(picMarkParams);
        holder.picImage.setLayoutParams(picParams);
        return convertView;
    }

    /**
     * Gives the picture a minimum size of face_width in both directions, then shows GIFs as they
     * are and wraps bitmap pictures in a rounded drawable with a 2 dp corner; any other drawable
     * type is shown unchanged.
     */
    private void showDrawable(Drawable drawable) {
        holder.picImage.setMinimumHeight(appContext.getResources().getDimensionPixelOffset(
                R.dimen.face_width));
        holder.picImage
                .setMinimumWidth(appContext.getResources()
                        .getDimensionPixelOffset(R.dimen.face_width));

        if (drawable instanceof GifDrawable) {
            holder.picImage.setImageDrawable(drawable);
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                RoundBitmapBuilder rb = RoundBitmapBuilder.fromBitmap(bitmap)
                        .setCornerRadius(DensityUtil.dpToPx(2.0f));
                holder.picImage.setImageDrawable(rb);
            }
        } else {
            holder.picImage.setImageDrawable(drawable);
        }
    }

    /**
     * Returns the drawable to show for a message and, along the way, sets the row's progress,
     * download, fail and wait views and subscribes the row to the chosen transfer entity. Returns
     * null when the entity is not a ChatMessageBase or has no transfer entity.
     */
    public Drawable resolveDrawable(ViewHolder holder, Object entity) {

        Drawable drawable = null;
        // Only an explicit FALSE counts as offline, so a null flag is treated as online. Offline
        // rows show the loading placeholder and skip the listener, cache and status work entirely.
        if (Boolean.FALSE.equals(AppState.networkAvailable)) {
            holder.progressView.setVisibility(View.GONE);
            drawable = BitmapHelper.toDrawable(loadingBitmap);
        } else {
            if (entity instanceof ChatMessageBase) {
                ChatMessageBase base = (ChatMessageBase) entity;
                // While online, a resend of failed media is requested on every bind of a message.
                IxrarelService.getInstance().resendFailedMedia(base);
                ImEntity ime = base.imEntity;
                // needImEntity starts as the main entity and is replaced only by a qualifying
                // panel below.
                ImEntity needImEntity = ime;
                // The rule tag is part of the cache key, so a panel shown in place of the main
                // entity caches under its own key.
                int ruleTag = 1;
                if (ime == null) {
                    return null;
                }

                // For transferType 2, a side panel replaces the main entity when its status is 3
                // and its path is an image; the left panel is checked before the sign panel.
                if (ime.transferType == 2 && base.leftPanel != null && base.leftPanel.status == 3
                        && FileSizeFormatter
                                .isImageFile(base.leftPanel.fileInfo.path)) {
                    needImEntity = base.leftPanel;
                    ruleTag = base.leftPanel.ruleTag;
                } else if (ime.transferType == 2 && base.signPanel != null && base.signPanel.status == 3
                        && FileSizeFormatter
                                .isImageFile(base.signPanel.fileInfo.path)) {
                    needImEntity = base.signPanel;
                    ruleTag = base.signPanel.ruleTag;
                }
                // The key is the identity hash of the row's progress view, so one entry exists per
                // physical row. On rebind both progress view listeners are removed from the old
                // entity before the new entity's listener is added.
                if (!taskMap.containsKey(holder.progressView.hashCode())) {
                    taskMap.put(holder.progressView.hashCode(), needImEntity);
                } else {
                    // The entity this row listened to before loses both listeners, since it may
                    // have been attached to either view.
                    ImEntity value = taskMap.get(holder.progressView.hashCode());
                    value.removePropertyChangeListener(holder.progressView);
                    value.removePropertyChangeListener(holder.netProgressView);
                    taskMap.put(holder.progressView.hashCode(), needImEntity);
                }
                // Entities with transferType 2 drive the net progress view; all others drive the
                // round progress view.
                if (needImEntity.transferType == 2) {
                    needImEntity.addPropertyChangeListener(holder.netProgressView);
                } else {
                    needImEntity.addPropertyChangeListener(holder.progressView);
                }

                // Index 0 of the returned array is used below as the current progress and index 1
                // as the maximum.
                final long[] fileAndSize = computeFileSizes(needImEntity);

                if (needImEntity != null) {
                    final ImContactDetail ml = needImEntity.fileInfo;
                    // Without a file path the loading placeholder is returned at once, before
                    // status views or progress values are set.
                    if (ml == null || ml.path == null) {
                        return BitmapHelper.toDrawable(loadingBitmap);
                    }
                    File file = new File(ml.path);
                    boolean mediaExist = (file != null && file.exists());
                    if (!mediaExist) {
                        // A missing file counts as failed when the entity status is 3, or 4 for
                        // transferType 1; the error placeholder is returned with every progress
                        // view hidden. Any other status shows the wait placeholder and goes on to
                        // the status views.
                        if (needImEntity.status == 3 || (
                                needImEntity.transferType == 1 && needImEntity.status == 4)) {
                            holder.progressView.setVisibility(View.GONE);
                            holder.downloadText.setVisibility(View.GONE);
                            holder.netProgressView.setVisibility(View.GONE);
                            drawable = BitmapHelper.toDrawable(errorBitmap);
                            return drawable;
                        }
                        drawable = BitmapHelper.toDrawable(waitBitmap);
                    } else {

                        // A cached drawable is reused. A decode that fails shows the loading
                        // placeholder, hides the progress view and is not cached, so the next bind
                        // tries again.
                        drawable = drawableCache.get("" + base.msgId + ruleTag);
                        if (drawable == null) {
                            drawable = decodeFile(file);
                            if (drawable == null) {
                                drawable = BitmapHelper.toDrawable(loadingBitmap);
                                holder.progressView.setVisibility(View.GONE);
                            } else {
                                drawableCache.put("" + base.msgId + ruleTag, drawable);
                            }
                        }
                    }

                    // A non-null bitmap from updateStatusViews replaces whatever picture was found
                    // above.
                    Bitmap status = updateStatusViews(base, needImEntity, holder);
                    if (status != null) {
                        drawable = BitmapHelper.toDrawable(status);
                    } else {
                        // The mark is shown for GIF content displayed as a still image: decodeFile
                        // only returns an animated drawable for a GIF that fails the same
                        // isSmallFile(file, 100) test, so a small GIF, or any GIF that ended up as
                        // a BitmapDrawable, gets the mark. A GIF path on the left panel also
                        // counts.
                        if ((
                                FileSizeFormatter
                                        .isGifPath(file.getPath()) || (base.leftPanel != null && FileSizeFormatter
                                                .isFileType(base.leftPanel.fileInfo.path, "gif"))) &&
                                (FileSizeFormatter
                                        .isSmallFile(file, 100) || drawable instanceof
                                        BitmapDrawable)) {
                            holder.picMark.setVisibility(View.VISIBLE);
                        }
                    }

                    // The maximum is only set when index 1 is nonzero, so a size of zero keeps the
                    // views' previous maximum; both values are cast to int.
                    if (fileAndSize[1] != 0) {
                        holder.progressView.setMax((int) fileAndSize[1]);
                        holder.netProgressView.setMax((int) fileAndSize[1]);
                    }
                    holder.progressView.setProgress((int) fileAndSize[0]);
                    // The net progress view gets the current value as its initial progress rather
                    // than through setProgress.
                    holder.netProgressView.setInitProgress((int) fileAndSize[0]);

                } else {
                    drawable = null;
                }
            }
            // The round progress view's height is matched to the picture's intrinsic height; the
            // params are set again only when the height differs, which avoids a layout request on
            // every bind.
            if (drawable != null) {
                ViewGroup.LayoutParams params = holder.progressView.getLayoutParams();
                if (params != null) {
                    if (params instanceof RelativeLayout.LayoutParams) {
                        if (params.height != drawable.getIntrinsicHeight()) {
                            params.height = drawable.getIntrinsicHeight();
                            RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) params;
                            holder.progressView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
        return drawable;
    }

    /**
     * Decodes an animated drawable only for a GIF path whose file fails isSmallFile(file, 100);
     * any other file, or a GIF load that returns null, falls back to a thumbnail wrapped as a
     * drawable.
     */
    private Drawable decodeFile(File file) {
        Drawable drawable = null;
        if (file != null && FileSizeFormatter.isGifPath(file.getPath()) &&
                !FileSizeFormatter.isSmallFile(file, 100)) {
            drawable = MediaCache.loadGif(file, appContext);
        }
        if (drawable == null) {
            drawable = BitmapHelper.toDrawable(MediaCache.loadThumbnail(file, appContext));
        }
        return drawable;
    }

    /**
     * Sets the row's progress, download text, fail icon and wait icon for the entity's status and
     * may return a placeholder to show instead of the picture. Statuses 0, 1, 2, 3, 4 and 6 are
     * handled; any other value changes nothing and returns null. It adds rules to the shared
     * failParams, waitIconParams and imageParams fields, which buildView applies afterwards, so it
     * must run inside a buildView call.
     */
    private Bitmap updateStatusViews(ChatMessageBase base, ImEntity needImEntity, ViewHolder holder) {
        Bitmap status = null;
        switch (needImEntity.status) {
            // Status 0: a transferType 2 entity gets the wait placeholder with its progress views
            // hidden; other entities show the round progress view and keep the fail icon hidden,
            // placed left of the bubble.
            case 0:
                holder.progressView.setVisibility(View.GONE);
                if (needImEntity.transferType == 2) {
                    status = waitBitmap;
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.downloadText.setVisibility(View.GONE);
                    holder.downloadText.setText(appContext.getResources().getString(
                            com.ixrarel.mobile.android.ixrarel.R.string.IDS_UNORG_00002));
                    holder.netProgressView.setBtnType(NetProcessView.TYPE_LOADING);
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadText.setVisibility(View.GONE);
                    failParams.addRule(RelativeLayout.LEFT_OF,
                            com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_image);
                    holder.failIcon.setVisibility(View.GONE);
                }
                break;
            // Status 1: transferType 2 ends with both progress views hidden and the net button set
            // to stop; other types show the round progress view.
            case 1:
                if (needImEntity.transferType == 2) {
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadText.setVisibility(View.GONE);
                    holder.downloadText.setText(appContext.getResources().getString(
                            com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_0063));
                    holder.progressView.setVisibility(View.GONE);
                    holder.netProgressView.setBtnType(NetProcessView.TYPE_STOP);
                } else {
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadText.setVisibility(View.GONE);
                    holder.waitIcon.setVisibility(View.GONE);
                }
                break;
            // Status 2: the round progress view is shown only for transfer types other than 2, and
            // the net button is set to play.
            case 2:
                if (needImEntity.transferType == 2) {
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                }
                holder.downloadText.setVisibility(View.GONE);
                holder.downloadText.setText(appContext.getResources().getString(
                        com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_0064));
                holder.waitIcon.setVisibility(View.GONE);
                holder.netProgressView.setBtnType(NetProcessView.TYPE_PLAY);
                break;
            // Status 3 hides every progress and wait view and returns no placeholder, so the
            // decoded picture stays.
            case 3:
                holder.progressView.setVisibility(View.GONE);
                holder.waitProgress.setVisibility(View.GONE);
                holder.waitIcon.setVisibility(View.GONE);
                holder.downloadText.setVisibility(View.GONE);
                holder.netProgressView.setVisibility(View.GONE);
                break;
            // Status 4: transferType 2 shows the loading placeholder; other types show the fail
            // icon left of the bubble.
            case 4:
                holder.progressView.setVisibility(View.GONE);
                if (needImEntity.transferType == 2) {
                    status = loadingBitmap;
                    holder.downloadText.setVisibility(View.GONE);
                    holder.downloadText.setText(appContext.getResources().getString(
                            com.ixrarel.mobile.android.ixrarel.R.string.IDS_UNORG_00002));
                    holder.progressView.setVisibility(View.GONE);
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.netProgressView.setBtnType(NetProcessView.TYPE_LOADING);

                } else {
                    holder.progressView.setVisibility(View.GONE);
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.downloadText.setVisibility(View.GONE);
                    failParams.addRule(RelativeLayout.LEFT_OF,
                            com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_image);
                    holder.failIcon.setVisibility(View.VISIBLE);
                }
                break;
            // Status 6 with transferType 2 returns the wait placeholder for directions 1, 2 and 3
            // and places the wait icon at the bubble's bottom edge with a 10 px margin, right of
            // the bubble for received rows and left of it for sent ones. Other types show the
            // round progress view.
            case 6:
                holder.progressView.setVisibility(View.GONE);
                if (needImEntity.transferType == 2) {
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                    holder.downloadText.setVisibility(View.GONE);
                    holder.downloadText.setText(appContext.getResources().getString(
                            com.ixrarel.mobile.android.ixrarel.R.string.IDS_UNORG_00002));
                    holder.netProgressView.setBtnType(NetProcessView.TYPE_LOADING);
                    holder.waitIcon.setVisibility(View.GONE);
                    if (base.direction == 2) {
                        status = waitBitmap;
                        waitIconParams.addRule(RelativeLayout.RIGHT_OF,
                                com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_image);
                        waitIconParams.addRule(
                                RelativeLayout.ALIGN_BOTTOM,
                                com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_image);
                        waitIconParams.bottomMargin = 10;
                    } else if (base.direction == 3) {
                        status = waitBitmap;
                        waitIconParams.addRule(RelativeLayout.RIGHT_OF,
                                com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_image);
                        waitIconParams.addRule(
                                RelativeLayout.ALIGN_BOTTOM,
                                com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_image);
                        waitIconParams.bottomMargin = 10;
                    } else if (base.direction == 1) {
                        // Sent rows also repeat the bubble's left-of-avatar rule.
                        status = waitBitmap;
                        imageParams.addRule(RelativeLayout.LEFT_OF,
                                com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_imageview_icon);
                        waitIconParams.addRule(RelativeLayout.LEFT_OF,
                                com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_image);
                        waitIconParams.addRule(
                                RelativeLayout.ALIGN_BOTTOM,
                                com.ixrarel.mobile.android.ixrarel.R.id.chatitemimage_rl_image);
                        waitIconParams.bottomMargin = 10;
                    }
                } else {
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.netProgressView.setVisibility(View.GONE);
                    holder.waitIcon.setVisibility(View.GONE);
                    holder.downloadText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Clears every listener from each tracked entity and then empties the map, so no entity keeps
     * calling into this adapter's rows; the null check lets it run after onRecycle has dropped the
     * map.
     */
    public void cancelTasks() {
        if (taskMap != null) {
            for (Map.Entry<Integer, ImEntity> map : taskMap.entrySet()) {
                ImEntity value = map.getValue();
                if (value != null) {
                    value.clearListeners();
                }
            }
            taskMap.clear();
        }
    }

    /**
     * Frees the placeholders, the listener subscriptions, every cached drawable and the views of
     * the last bound row, and drops the params fields. The maps become null, so buildView must not
     * run on this adapter afterwards.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        BitmapHelper.recycleBitmapAndDrawable(loadingBitmap, null);
        BitmapHelper.recycleBitmapAndDrawable(errorBitmap, null);
        BitmapHelper.recycleBitmapAndDrawable(waitBitmap, null);
        cancelTasks();
        taskMap = null;

        if (drawableCache != null) {
            // Keys are copied to an array first because the loop removes entries, and removing
            // while iterating the key set itself would fail.
            Object[] keys = drawableCache.keySet().toArray();
            // 回收所有的Drawable
            for (Object key : keys) {
                BitmapHelper.recycleBitmapAndDrawable(null, drawableCache.get(key));
                drawableCache.remove(key);
            }
            drawableCache.clear();
            drawableCache = null;
        }
        msgParams = null;
        imageParams = null;
        waitProgressParams = null;
        waitIconParams = null;
        failParams = null;
        iconParams = null;
        nameParams = null;
        // The holder field points at the last row created or bound, so only that row's images,
        // text views and layouts are released here.
        if (holder != null) {
            BitmapHelper.recycleImageView(holder.failIcon);
            BitmapHelper.recycleImageView(holder.avatarIcon);
            BitmapHelper.recycleImageView(holder.picImage);
            if (holder.timeText != null) {
                holder.timeText.release();
                holder.timeText = null;
            }
            if (holder.nameText != null) {
                holder.nameText.release();
                holder.nameText = null;
            }
            if (holder.downloadText != null) {
                holder.downloadText.release();
                holder.downloadText = null;
            }

            holder.waitProgress = null;
            holder.progressView = null;
            if (holder.msgLayout != null) {
                holder.msgLayout.removeAllViews();
                holder.msgLayout = null;
            }
            if (holder.imageLayout != null) {
                holder.imageLayout.removeAllViews();
                holder.imageLayout = null;
            }
            holder = null;
        }
    }

    /**
     * One per inflated row, attached as the row's tag in createView and fetched back in buildView.
     */
    class ViewHolder {
        JVIEWTextView timeText; // 消息上面的时间标签
        RelativeLayout msgLayout; // 消息主体部分（含尖角标签）
        ImageView failIcon; // 发送失败图标
        RelativeLayout imageLayout; // 消息主体部分（含尖角标签）
        ImageView picImage; // 图片
        JVIEWTextView picMark; // 图片标
        RoundProView progressView; // 缓冲progressBar
        /**
         * Progress view that listens to transferType 2 entities.
         */
        NetProcessView netProgressView;
        JVIEWTextView downloadText; // 下载信息
        ImageView avatarIcon; // 头像
        ProgressBar waitProgress; // 等待进度条
        /**
         * Icon that status 6 places beside the bubble's bottom edge.
         */
        ImageView waitIcon;
        JVIEWTextView nameText; // 发送者名称
    }

}
