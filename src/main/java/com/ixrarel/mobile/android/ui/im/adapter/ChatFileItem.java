/*
 * Builds and rebinds one chat-list row for a file message: an avatar, an optional sender name, and
 * a bubble with the file's icon, name, size and transfer status, plus a side icon for download,
 * pause or retry. buildView reuses a tagged ViewHolder and resets margins, layout rules and
 * visibility. It then lays the row out on the left or right according to the message's direction,
 * for three message types, with ImGroupChat handled in bindMessage. Each of these paths ends in
 * bindFileInfo, which picks the icon, status text, colour and progress from the attached
 * ImEntity's send state and flag, and subscribes the size label and progress bar to that entity's
 * property changes. The shared holder and layout-param fields tie these calls together, so a row
 * must be bound fully before the next one starts. onRecycle detaches the listeners and releases
 * the views of the holder used last.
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
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.JVIEWTextViewChanged;
import com.ixrarel.attendance2.FileUtils;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.pub.common.MessageStatusUtil;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ui.adapter.FileIconLoader;
import com.ui.worklog.presenter.WorklogUtils;

import java.io.File;

public class ChatFileItem extends ChatItemBase {
    /**
     * Cast from the constructor's context and used only to build the FileIconLoader.
     */
    private BaseActivity activity = null;
    /**
     * Layout params of the row being bound, fetched fresh in every buildView and edited in place;
     * bindMessage reads them through these fields, so it only works when called from buildView
     * after they are set.
     */
    LinearLayout.LayoutParams msgParams = null;
    RelativeLayout.LayoutParams fileParams = null;
    RelativeLayout.LayoutParams iconParams = null;
    RelativeLayout.LayoutParams nameParams = null;
    RelativeLayout.LayoutParams downloadParams = null;
    /**
     * Read from the same view as fileParams, so it refers to the same params object.
     */
    RelativeLayout.LayoutParams fileParamsAlt = null;
    /**
     * Holder of the row most recently inflated or rebound; buildView, bindMessage and onRecycle
     * all work through this field rather than passing the holder along.
     */
    ChatFileItem.ViewHolder holder = null;
    /**
     * Created on the first bindFileInfo call and then reused for every later row of this instance.
     */
    FileIconLoader iconLoader;

    /**
     * Caches a row's child views once per inflated view, so a rebind skips findViewById; it is
     * stored as the root view's tag.
     */
    class ViewHolder {
        JVIEWTextView timeView;
        RelativeLayout msgLayout;
        ImageView iconView;
        JVIEWTextView nameView;
        RelativeLayout fileLayout;
        LinearLayout statusLayout;
        ImageView fileIconView;
        TextView fileNameView;
        JVIEWTextView fileTypeView;
        JVIEWTextViewChanged sizeView;
        JVIEWTextView statusView;
        JUIBaseProgressBar progressBar;
        ImageView downloadIcon;
        ProgressBar waitProgress;
        /**
         * Entity whose property-change listeners currently include sizeView and/or progressBar,
         * kept so they can be detached when the row moves to another file or is recycled.
         */
        ImEntity boundFile;

        ViewHolder() {
        }
    }

    public ChatFileItem(Context context) {
        super(context);
        // Throws ClassCastException unless the context is a BaseActivity.
        activity = (BaseActivity) context;
    }

    /**
     * Inflates the file row with no parent, so the XML root's layout_ attributes are not applied.
     * Every child is looked up once into a new holder, which also becomes the shared holder field,
     * and the root is tagged with it for reuse.
     */
    public View inflateView() {
        holder = new ChatFileItem.ViewHolder();
        View commonView = inflater.inflate(R.layout.chatitem_file, null);
        holder.timeView = (JVIEWTextView) commonView.findViewById(R.id.chatitemfile_textview_time);
        holder.msgLayout = (RelativeLayout) commonView.findViewById(R.id.chatitemfile_rl_msg);
        holder.iconView = (ImageView) commonView.findViewById(R.id.chatitemfile_imageview_icon);
        holder.nameView = (JVIEWTextView) commonView.findViewById(R.id.chatitemfile_textview_name);
        holder.fileLayout = (RelativeLayout) commonView.findViewById(R.id.chatitemfile_rl_file);
        holder.statusLayout = (LinearLayout) commonView.findViewById(R.id.chatitemfile_tv_fileStatus_ll);
        holder.fileIconView = (ImageView) commonView.findViewById(R.id.chatitemfile_iv_fileicon);
        holder.fileNameView = (TextView) commonView.findViewById(R.id.chatitemfile_tv_filename);
        holder.fileTypeView = (JVIEWTextView) commonView.findViewById(R.id.chatitemfile_tv_fileType);
        holder.sizeView = (JVIEWTextViewChanged) commonView.findViewById(R.id.chatitemfile_tv_fileSize);
        holder.statusView = (JVIEWTextView) commonView.findViewById(R.id.chatitemfile_tv_fileStatus);
        holder.progressBar = (JUIBaseProgressBar) commonView.findViewById(R.id.chatitemfile_pb_downpro);
        holder.downloadIcon = (ImageView) commonView.findViewById(R.id.chatitemfile_pb_download);
        holder.waitProgress = (ProgressBar) commonView.findViewById(R.id.chatitem_pb_wait);
        commonView.setTag(holder);
        return commonView;
    }

    @Override
    public View buildView(final int position, View view, ViewGroup parent, final Object item, final Object extra) {

        if (view == null) {
            view = inflateView();
        } else {
            // A reused row takes the holder stored by inflateView instead of looking up its
            // children again.
            holder = (ViewHolder) view.getTag();
        }

        // These are the views' live params objects, so the edits below change them directly; the
        // setLayoutParams calls near the end make the views re-measure with them.
        msgParams = (LinearLayout.LayoutParams) holder.msgLayout.getLayoutParams();
        fileParams = (RelativeLayout.LayoutParams) holder.fileLayout.getLayoutParams();
        iconParams = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
        nameParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
        downloadParams = (RelativeLayout.LayoutParams) holder.downloadIcon.getLayoutParams();
        fileParamsAlt = (RelativeLayout.LayoutParams) holder.fileLayout.getLayoutParams();

        // Every margin is reset before the direction branches because the row may have shown a
        // message of the other direction before. The 9 top and bottom margins are raw pixels, not
        // converted from dp.
        msgParams.leftMargin = 0;
        msgParams.rightMargin = 0;
        msgParams.topMargin = 9;
        msgParams.bottomMargin = 9;

        fileParams.leftMargin = 0;
        fileParams.rightMargin = 0;
        downloadParams.leftMargin = 0;
        downloadParams.rightMargin = 0;
        iconParams.leftMargin = DisplayUtil.dpToPx(appContext, spacing);
        iconParams.rightMargin = DisplayUtil.dpToPx(appContext, spacing);

        // Runs before any addRule below, so each bind builds on the rule set resetLayoutRules
        // leaves instead of piling onto rules from a previous message, such as a left alignment
        // surviving on a row that is now right-aligned.
        resetLayoutRules(fileParams);
        resetLayoutRules(iconParams);
        resetLayoutRules(nameParams);
        resetLayoutRules(downloadParams);
        resetLayoutRules(fileParamsAlt);
        // Defaults for every bind: time and size shown; side icon, both progress indicators, type
        // label and sender name hidden; avatar listeners removed. States from a previous message
        // therefore don't carry over, and bindFileInfo re-shows only what the current status
        // needs.
        holder.timeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        holder.timeView.setVisibility(View.VISIBLE);
        holder.sizeView.setVisibility(View.VISIBLE);
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.fileTypeView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.GONE);
        holder.waitProgress.setVisibility(View.GONE);
        holder.iconView.setOnClickListener(null);
        holder.iconView.setOnLongClickListener(null);

        downloadParams.height = DisplayUtil.dpToPx(appContext, 22.0F);
        downloadParams.width = DisplayUtil.dpToPx(appContext, 22.0F);
        // Cleared so a reused row shows no stale file icon if binding stops before bindFileInfo
        // sets a new one.
        holder.fileIconView.setImageDrawable(null);

        // ConversationInfo rows: directions 2 and 3 put the bubble on the left next to the
        // sender's avatar, and 1 puts it on the right next to the current user's avatar. Any other
        // direction adds no rules and keeps the reset layout.
        if (item instanceof ConversationInfo && (extra == null || extra instanceof ListItem)) {
            final ConversationInfo chat = (ConversationInfo)item;

            switch (chat.direction) {
                case 2:
                case 3:
                    ImageLoader.getInstance().display(holder.iconView, chat.owner, false, 3);

                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // viewType is passed to dpToPx as a dp amount for the gap between avatar and
                    // bubble.
                    iconParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                    // The bubble sits between the avatar on the left and the side icon pinned to
                    // the parent's right edge.
                    fileParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemfile_imageview_icon);
                    fileParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemfile_pb_download);
                    downloadParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                    downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    holder.iconView.setVisibility(View.VISIBLE);

                    // Keeps the bubble away from the far side. With displayMode 1080 this is
                    // 1080*8/36 = 240 px. Multiplying before the integer divide keeps precision:
                    // 100*8/36 = 22, while 100/36*8 would give 16.
                    msgParams.rightMargin = (displayMode * 8) / 36;
                    msgParams.gravity = Gravity.LEFT;
                    // A new background can replace the view's padding with the drawable's own
                    // padding, which is why the padding is restored at the end of buildView.
                    holder.fileLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_recv));
                    // extra is already known to be null or a ListItem here, so the cast cannot
                    // fail.
                    setMessageTimeLabel(holder.timeView, chat, null, extra == null ? null : (ListItem) extra);

                    // A tap on the avatar reports the sender's id to actionCallback; a fresh
                    // listener captures this row's position.
                    holder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionCallback.onItemAction(position, chat.owner);
                        }
                    });

                    holder.nameView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // The own avatar is only requested when the session has a user id.
                    if (UserSession.getInstance().getUserId() != null) {
                        ImageLoader.getInstance().display(holder.iconView, UserSession.getInstance().getUserId(), false, 3);
                    }
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    iconParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                    // Mirror of the received layout: the bubble sits between the side icon and the
                    // avatar, and the side icon gets no parent-alignment rule in this case.
                    fileParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemfile_imageview_icon);
                    fileParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemfile_pb_download);
                    downloadParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                    holder.iconView.setVisibility(View.VISIBLE);

                    msgParams.leftMargin = (displayMode * 8) / 36;
                    msgParams.gravity = Gravity.RIGHT;
                    holder.fileLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_send));
                    setMessageTimeLabel(holder.timeView, chat, null, extra == null ? null : (ListItem) extra);
                    break;
            }
            // Called for every direction, including values that matched no case.
            bindFileInfo(holder, chat, chat.direction);
        }

        // ImChatBase rows: only direction 2 gets the left layout, with the name aligned to the
        // avatar's top and the bubble placed below the name. Direction 3 has no case here, unlike
        // the ConversationInfo path.
        if (item instanceof ImChatBase && (extra == null || extra instanceof ListItem)) {
            final ImChatBase chat = (ImChatBase) item;
            switch (chat.direction) {
                case 2:
                    ImageLoader.getInstance().display(holder.iconView, chat.owner, false, 3);

                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                    nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemfile_imageview_icon);
                    nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitemfile_imageview_icon);
                    fileParams.addRule(RelativeLayout.BELOW, R.id.chatitemfile_textview_name);
                    fileParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemfile_imageview_icon);
                    fileParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemfile_pb_download);
                    downloadParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                    downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    setTextOrDefault(holder.nameView, chat.senderName);
                    holder.iconView.setVisibility(View.VISIBLE);

                    msgParams.rightMargin = (displayMode * 8) / 36;
                    msgParams.gravity = Gravity.LEFT;
                    holder.fileLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_recv));

                    holder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionCallback.onItemAction(position, chat.owner);
                        }
                    });
                    // The avatar long-press listener is only attached when clickCallback exists at
                    // bind time. At press time it checks again, and returns false, leaving the
                    // press unconsumed, if the callback has since become null.
                    if (clickCallback != null) {
                        holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {

                            public boolean onLongClick(View v) {
                                if (clickCallback != null) {
                                    if (chat.direction == 1) {
                                        clickCallback.onClick(position, UserSession.getInstance().getUserId());
                                    } else {
                                        clickCallback.onClick(position, chat.owner);
                                    }
                                } else {
                                    return false;
                                }
                                return true;
                            }
                        });
                    }

                    holder.nameView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if (UserSession.getInstance().getUserId() != null) {
                        ImageLoader.getInstance().display(holder.iconView, UserSession.getInstance().getUserId(), false, 3);
                    }
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    iconParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                    fileParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemfile_imageview_icon);
                    fileParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemfile_pb_download);
                    downloadParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                    holder.iconView.setVisibility(View.VISIBLE);

                    msgParams.leftMargin = (displayMode * 8) / 36;
                    msgParams.gravity = Gravity.RIGHT;
                    holder.fileLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_send));
                    break;
            }
            // Unlike the ConversationInfo path, the time label is set after the switch, so every
            // direction gets it.
            setMessageTimeLabel(holder.timeView, null, chat, extra == null ? null : (ListItem) extra);
            bindFileInfo(holder, chat, chat.direction);
        }
        // ImGroupChat rows go through bindMessage, which depends on the holder and params fields
        // set above.
        if (item instanceof ImGroupChat && (extra == null || extra instanceof ListItem)) {
            final ImGroupChat chat = (ImGroupChat)item;
            bindMessage(position, chat, extra != null ? (ListItem) extra : null);
        }

        // Pushes the edited params back so the new rules and margins take effect on the next
        // layout pass.
        holder.nameView.setLayoutParams(nameParams);
        holder.downloadIcon.setLayoutParams(downloadParams);
        holder.fileLayout.setLayoutParams(fileParams);
        holder.msgLayout.setLayoutParams(msgParams);
        // A tap on the bubble hands the whole item to textCallback; a new listener is made on
        // every bind so it captures the current position and item.
        holder.fileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textCallback.onItemText(position, item, null);
            }
        });
        // Returning true consumes the long press, so the bubble's tap listener does not fire as
        // well.
        holder.fileLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                longClickCallback.onItemLongClick(position, item, v);
                return true;
            }
        });
        // Only set when secondaryClickCallback exists; it receives the item whatever the side icon
        // currently shows.
        if (secondaryClickCallback != null) {
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondaryClickCallback.onClick(position, item);
                }
            });
        }

        // Equal padding on all four sides, reapplied after the background changes above that may
        // have altered it.
        holder.fileLayout.setPadding(
                appContext.getResources().getDimensionPixelOffset(R.dimen.chat_item_qipao_padding),
                appContext.getResources().getDimensionPixelOffset(R.dimen.chat_item_qipao_padding),
                appContext.getResources().getDimensionPixelOffset(R.dimen.chat_item_qipao_padding),
                appContext.getResources().getDimensionPixelOffset(R.dimen.chat_item_qipao_padding));
        return view;
    }

    /**
     * Lays out an ImGroupChat row in the same way as the ImChatBase block in buildView, then sets
     * the time through setTimeLabel and binds the file details. It uses the shared holder and
     * params fields, so it must run from buildView after they are fetched and reset.
     */
    private void bindMessage(final int position, final ImGroupChat item, ListItem extra) {
        switch (item.direction) {
            case 2:
                ImageLoader.getInstance().display(holder.iconView, item.owner, false, 3);

                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemfile_imageview_icon);
                nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitemfile_imageview_icon);
                fileParams.addRule(RelativeLayout.BELOW, R.id.chatitemfile_textview_name);
                fileParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemfile_imageview_icon);
                fileParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemfile_pb_download);
                downloadParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                setTextOrDefault(holder.nameView, item.senderName);
                holder.iconView.setVisibility(View.VISIBLE);

                msgParams.rightMargin = (displayMode * 8) / 36;
                msgParams.gravity = Gravity.LEFT;
                holder.fileLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_recv));
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionCallback.onItemAction(position, item.owner);
                    }
                });
                if (clickCallback != null) {
                    holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {

                        public boolean onLongClick(View v) {
                            if (clickCallback != null) {
                                if (item.direction == 1) {
                                    clickCallback.onClick(position, UserSession.getInstance().getUserId());
                                } else {
                                    clickCallback.onClick(position, item.owner);
                                }
                            } else {
                                return false;
                            }
                            return true;
                        }
                    });
                }

                holder.nameView.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (UserSession.getInstance().getUserId() != null) {
                    ImageLoader.getInstance().display(holder.iconView, UserSession.getInstance().getUserId(), false, 3);
                }
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconParams.leftMargin = DisplayUtil.dpToPx(appContext, viewType);
                fileParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemfile_imageview_icon);
                fileParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemfile_pb_download);
                downloadParams.rightMargin = DisplayUtil.dpToPx(appContext, viewType);
                holder.iconView.setVisibility(View.VISIBLE);

                msgParams.leftMargin = (displayMode * 8) / 36;
                msgParams.gravity = Gravity.RIGHT;
                holder.fileLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_send));
                break;
        }
        // Runs for every direction, as in the ImChatBase path.
        setTimeLabel(holder.timeView, item, extra);
        bindFileInfo(holder, item, item.direction);
    }

    /**
     * Shows the file attached to msg.handler: icon, name, size text, status text and colour, the
     * side icon, and progress. With a null msg or handler the row keeps the reset state from
     * buildView. A failed send takes precedence over sending, which takes precedence over the
     * entity's flag.
     */
    public void bindFileInfo(ChatFileItem.ViewHolder holder, ChatMessageBase msg, int type) {
        if (msg != null && msg.handler != null) {
            ImEntity file = msg.handler;
            // True for type 2 or 3, or when file.sex is 2; it chooses between the two sets of
            // status strings below. For example, type 1 with sex 1 gives false, and type 1 with
            // sex 2 gives true.
            boolean isMine = (type == 2 || type == 3 || type == 2
                    || file.sex == 2
                    );
            if (iconLoader == null) {
                iconLoader = new FileIconLoader(activity);
            }
            // file.detail is read here outside the try block, so a null detail throws out of
            // bindFileInfo instead of being caught.
            Drawable icon = WorklogUtils.getFileIcon(iconLoader, 1,
                    file.name, file.detail.jid);
            holder.fileIconView.setImageDrawable(icon);
            // Default status colour; the failure branches switch it to red.
            holder.statusView.setTextColor(appContext.getResources().getColor(R.color.file_down_color));

            if (file != null) {
                try {
                    // sizes[0] becomes the progress value and sizes[1] the maximum at the end of
                    // the try block.
                    long[] sizes = computeFileSizes(file);
                    holder.sizeView.setKey(file.id);
                    // On a reused row now bound to another entity, the old entity's listeners are
                    // dropped so its later changes stop updating this row.
                    if (holder.boundFile != null && holder.boundFile != file) {
                        holder.boundFile.removePropertyChangeListener(holder.sizeView);
                        holder.boundFile.removePropertyChangeListener(holder.progressBar);
                    }
                    holder.boundFile = file;
                    // Removing before adding keeps a single registration when the same file is
                    // bound again on every scroll. The size label is re-added only in the flag 1
                    // branch, so it follows property changes only while that state is shown.
                    file.removePropertyChangeListener(holder.sizeView);
                    file.removePropertyChangeListener(holder.progressBar);
                    file.addPropertyChangeListener(holder.progressBar);
                    holder.fileNameView.setText(file.detail.jid);

                    // totalStr, from updateTime, is shown while sending and in flag 1; currentStr,
                    // from detail.createTime, is shown in the other states.
                    String totalStr = FileSizeFormatter.format(file.updateTime);
                    String currentStr = FileSizeFormatter.format(file.detail.createTime);

                    // A failed send overrides the flag: failure icon, size hidden, red status
                    // text.
                    if (MessageStatusUtil.isSendFailed(msg)) {
                        holder.downloadIcon.setImageResource(R.drawable.ic_chat_prompt_failed);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.sizeView.setVisibility(View.GONE);
                        holder.statusView.setTextColor(appContext.getResources().getColor(R.color.jggroup_light_red));
                        holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00138));
                    } else if (MessageStatusUtil.isSending(msg)) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.waitProgress.setVisibility(View.VISIBLE);
                        holder.sizeView.setText(totalStr);
                        holder.statusView.setTextColor(appContext.getResources().getColor(R.color.down_load_status_color));
                        holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00118));
                    } else {

                        // A flag-0 entity may be changed to 3 and saved by markDownloaded, so the
                        // switch below then takes the case 3 branch for it.
                        if (file.flag == 0) {
                            markDownloaded(file);
                        }

                        // flag selects the transfer state to show. Values with no case, such as 5,
                        // change nothing beyond the reset above and the icon, name and colour
                        // already set.
                        switch (file.flag) {
                            case 0:
                                holder.downloadIcon.setImageResource(R.drawable.ic_chat_prompt_download);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.statusView.setTextColor(appContext.getResources().getColor(R.color.down_load_status_color));

                                // In this state isMine also picks the icon: true keeps the
                                // download icon, false replaces it with the pause icon.
                                if (isMine) {
                                    holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00097));
                                } else {
                                    holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00117));
                                    holder.downloadIcon.setImageResource(R.drawable.ic_chat_prompt_pause);
                                }

                                holder.sizeView.setText(currentStr);
                                break;
                            case 1:
                                holder.downloadIcon.setImageResource(R.drawable.ic_chat_prompt_pause);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.statusView.setTextColor(appContext.getResources().getColor(R.color.down_load_status_color));
                                if (isMine) {
                                    holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00095));

                                } else {
                                    holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00118));
                                }
                                // Only in this state is the size label subscribed, so it follows
                                // the transfer as the entity changes.
                                file.addPropertyChangeListener(holder.sizeView);
                                holder.sizeView.setText(totalStr);
                                break;
                            case 3:
                                try {
                                    ImContactDetail detail = file.detail;
                                    // detail.name is used as a local file path.
                                    File aFile = new File(detail.name);
                                    // When createTime is 0 and the local file exists, the size
                                    // text comes from the file on disk. Any exception here is
                                    // caught, so the size label is still set below. The side icon
                                    // stays hidden from the reset.
                                    if (file.detail.createTime == 0 && aFile.exists()) {
                                        currentStr = FileSizeFormatter.format(FileUtils.getFileSize(detail.name));
                                    }
                                    holder.statusView.setTextColor(appContext.getResources().getColor(R.color.down_load_status_color));
                                    if (isMine) {
                                        holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00121));
                                    } else {
                                        holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00120));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                holder.sizeView.setText(currentStr);
                                break;
                            case 4:
                                holder.downloadIcon.setImageResource(R.drawable.ic_chat_prompt_failed);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.sizeView.setVisibility(View.GONE);
                                holder.sizeView.setText(currentStr);
                                holder.statusView.setTextColor(appContext.getResources().getColor(R.color.jggroup_light_red));
                                // file.version selects the failure message. Each group lists only
                                // the codes it tells apart and sends every other value to its
                                // default string.
                                if (isMine) {
                                    switch (file.version) {
                                        case -401:
                                            holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00136));
                                            break;
                                        case -201:
                                            holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00137));
                                            break;
                                        default:
                                            holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00135));
                                            break;
                                    }
                                } else {
                                    switch (file.version) {
                                        case -401:
                                            holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00133));
                                            break;
                                        case 101:
                                            holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_001312));
                                            break;
                                        case 1011:
                                            holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00134));
                                            break;
                                        case 1012:
                                            holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_001311));
                                            break;
                                        default:
                                            holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00132));
                                            break;
                                    }
                                }
                                break;
                            // Shows the pause icon and status 00117 whatever isMine is, with the
                            // progress bar hidden.
                            case 6:
                                holder.downloadIcon.setImageResource(R.drawable.ic_chat_prompt_pause);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                                holder.statusView.setTextColor(appContext.getResources().getColor(R.color.down_load_status_color));
                                holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00117));
                                holder.sizeView.setText(currentStr);
                                break;
                            // Shows the continue icon with the progress bar visible.
                            case 2:
                                holder.downloadIcon.setImageResource(R.drawable.ic_chat_prompt_continue);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                                holder.statusView.setTextColor(appContext.getResources().getColor(R.color.down_load_status_color));
                                holder.statusView.setText(appContext.getResources().getString(R.string.IDS_MESSAGE_00119));
                                holder.sizeView.setText(currentStr);
                                break;
                            default:
                                break;
                        }
                    }

                    // A zero maximum is skipped, leaving the bar's existing max. The (int) casts
                    // keep only the low 32 bits, so values above 2147483647 wrap: for example
                    // 3000000000 becomes -1294967296.
                    if (sizes[1] != 0) {
                        holder.progressBar.setMax((int) sizes[1]);
                    }
                    holder.progressBar.setProgress((int) sizes[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // buildView fetches the params again on every call, so dropping these references loses no
        // state.
        msgParams = null;
        fileParams = null;
        iconParams = null;
        nameParams = null;
        if (holder != null) {
            if (holder.boundFile != null) {
                holder.boundFile.removePropertyChangeListener(holder.sizeView);
                holder.boundFile.removePropertyChangeListener(holder.progressBar);
                holder.boundFile = null;
            }
            if (holder.timeView != null) {
                holder.timeView.release();
                holder.timeView = null;
            }
            if (holder.nameView != null) {
                holder.nameView.release();
                holder.nameView = null;
            }
            if (holder.fileNameView != null) {
                holder.fileNameView = null;
            }
            if (holder.fileTypeView != null) {
                holder.fileTypeView.release();
                holder.fileTypeView = null;
            }
            if (holder.sizeView != null) {
                holder.sizeView.release();
                holder.sizeView = null;
            }
            if (holder.statusView != null) {
                holder.statusView.release();
                holder.statusView = null;
            }
            holder.downloadIcon = null;
            BitmapHelper.recycleImageView(holder.fileIconView);
            holder.fileIconView = null;
            BitmapHelper.recycleImageView(holder.iconView);
            holder.iconView = null;
            // Children are detached from both layouts before the references are dropped.
            if (holder.msgLayout != null) {
                holder.msgLayout.removeAllViews();
                holder.msgLayout = null;
            }
            if (holder.fileLayout != null) {
                holder.fileLayout.removeAllViews();
                holder.fileLayout = null;
            }

            holder = null;
        }
    }

    // A file sent by this user whose local copy still exists is stored as already downloaded.
    private void markDownloaded(ImEntity file) {
        // The sex check runs first, so detail is only dereferenced for entities whose sex is 1;
        // detail.name is treated as the local path.
        if (file != null && file.sex == 1 && new File(file.detail.name).exists()) {
            file.flag = 3;
            file.sex = 1;
            // The new flag is saved, so later binds read 3 directly without checking the disk
            // again.
            IxrarelService.getInstance().updateMessage(file);
        }
    }
}
