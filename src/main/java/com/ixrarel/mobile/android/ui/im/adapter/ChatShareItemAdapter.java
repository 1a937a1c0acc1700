/*
 * Binds a shared-link chat message into a reusable row view. createView inflates the row and
 * caches its children in a ViewHolder on the view's tag. buildView fills that row from one of
 * three message types (ConversationInfo, ImChatBase or ImGroupChat), each carrying a title,
 * summary, url and local marker-image path. It first resets margins, layout rules and visibility,
 * then places the avatar and bubble on the right or left by the message state, shows a progress or
 * failure icon from its flag, and writes the edited layout params back. The holder and params live
 * in fields that every buildView call overwrites, and onRecycle releases what the last call left.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;
import com.ixrarel.mobile.android.util.MediaCache;

import java.io.File;

/**
 * Row builder for share messages; click targets report to callbacks inherited from the base class:
 * the avatar reports a user id, and the bubble reports the message object itself.
 */
public class ChatShareItemAdapter extends ChatItemBase {
    /**
     * Layout params of the row's RelativeLayout children. buildView fetches them from the current
     * holder, edits them, and sets them back at its end; onRecycle nulls them.
     */
    RelativeLayout.LayoutParams bubbleParams = null;
    RelativeLayout.LayoutParams progressParams = null;
    RelativeLayout.LayoutParams failParams = null;
    RelativeLayout.LayoutParams iconParams = null;
    RelativeLayout.LayoutParams nameParams = null;
    /**
     * Holder of the row most recently created or bound. Each buildView call replaces it, so it
     * only describes the row being bound at that moment.
     */
    ViewHolder holder = null;
    /**
     * Margins and gravity of the message row inside its LinearLayout parent, taken from msgLayout.
     */
    LinearLayout.LayoutParams rowParams = null;
    LinearLayout.LayoutParams bubbleLinearParams = null;
    LinearLayout.LayoutParams avatarLinearParams = null;
    LinearLayout.LayoutParams timeLinearParams = null;
    LinearLayout.LayoutParams contentParams = null;

    public ChatShareItemAdapter(Context context) {
        super(context);
    }

    /**
     * Inflates a fresh row, looks up every child once and stores them in a new holder, which also
     * becomes the current holder field.
     */
    public View createView() {
        this.holder = new ViewHolder();
        // Inflating with a null root returns the layout's own root view without attaching it
        // anywhere; the list attaches it later.
        View v = inflater.inflate(R.layout.chatitem_share, null);
        holder.timeView = (JVIEWTextView) v.findViewById(R.id.chatitemshare_textview_time);
        holder.msgLayout = (RelativeLayout) v.findViewById(R.id.chatitemshare_rl_msg);
        holder.failView = (ImageView) v.findViewById(R.id.chatitemshare_imageview_failsend);
        holder.progressBar = (ProgressBar) v.findViewById(R.id.chatitemshare_pb_wait);
        holder.iconView = (ImageView) v.findViewById(R.id.chatitemshare_imageview_icon);
        holder.nameView = (JVIEWTextView) v.findViewById(R.id.chatitemshare_textview_name);
        holder.bubbleLayout = (LinearLayout) v.findViewById(R.id.chatitemshare_ll_msg);
        holder.markerView = (ImageView) v.findViewById(R.id.chatitemshare_imageview_marker);
        holder.summaryView = (JVIEWTextView) v.findViewById(R.id.chatitemshare_textview_summary);
        holder.titleView = (JVIEWTextView) v.findViewById(R.id.chatitemshare_textview_title);
        holder.contentLayout = (LinearLayout) v.findViewById(R.id.chatitemshare_ll_content);
        // The tag is how buildView gets the children back from a reused row without another
        // findViewById pass.
        v.setTag(holder);
        return v;
    }

    /**
     * Binds one message to a row. l is a previously built row to reuse or null, conversation is
     * the message, and li is an optional ListItem passed on to the time-label helpers. It returns
     * the row that was filled.
     */
    @Override
    @SuppressWarnings("deprecation")
    public View buildView(final int position, View l, ViewGroup parent, final Object conversation, final Object li) {
        // A null row gets a new inflated view; a reused row yields its cached holder from the tag
        // set in createView.
        if (l == null) {
            l = createView();
        } else {
            holder = (ViewHolder) l.getTag();
        }
        rowParams = (LinearLayout.LayoutParams) holder.msgLayout.getLayoutParams();
        bubbleParams = (RelativeLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
        progressParams = (RelativeLayout.LayoutParams) holder.progressBar.getLayoutParams();
        failParams = (RelativeLayout.LayoutParams) holder.failView.getLayoutParams();
        iconParams = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
        nameParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
        contentParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        // Margins are reset to fixed pixel values on every bind. The state branches then widen one
        // side, so a row reused from the other side does not keep the wide margin.
        rowParams.leftMargin = 10;
        rowParams.rightMargin = 16;
        rowParams.topMargin = 9;
        rowParams.bottomMargin = 9;
        bubbleParams.leftMargin = 6;
        bubbleParams.rightMargin = 6;
        // addRule on RelativeLayout params keeps any rule set earlier on the same object. Each set
        // is passed through resetLayoutRules before the branches below add anchors for this
        // message.
        resetLayoutRules(bubbleParams);
        resetLayoutRules(progressParams);
        resetLayoutRules(failParams);
        resetLayoutRules(iconParams);
        resetLayoutRules(nameParams);
        holder.timeView.setGravity(Gravity.CENTER);
        holder.timeView.setVisibility(View.VISIBLE);
        // Progress, fail, avatar and name start hidden and the name empty; only the branch
        // matching this message makes them visible again.
        holder.progressBar.setVisibility(View.GONE);
        holder.failView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.GONE);
        holder.nameView.setText("");
        holder.markerView.setImageBitmap(null);
        holder.summaryView.setVisibility(View.VISIBLE);
        // Fixed text width: the part of the screen not taken by avatars and margins
        int pref = 19 * displayMode / 20 - DisplayUtil.dpToPx(appContext, 182.0F);
        // Setting both min and max fixes the width, so a short title or summary does not shrink
        // the bubble. Example: with displayMode 1080 and dpToPx returning 546, pref = 19 * 1080 /
        // 20 - 546 = 1026 - 546 = 480.
        holder.summaryView.setMaxWidth(pref);
        holder.summaryView.setMinWidth(pref);
        holder.titleView.setMaxWidth(pref);
        holder.titleView.setMinWidth(pref);
        // Each branch requires li to be null or a ListItem so the casts below cannot fail. If no
        // branch matches, the row keeps only the reset state set above.
        if (conversation instanceof ConversationInfo && (li == null || li instanceof ListItem)) {
            final ConversationInfo conversation1 = (ConversationInfo) conversation;
            holder.titleView.setFormattedText(conversation1.fileInfo.title, false, false);
            // A null or empty summary falls back to the url, so the second text line is not left
            // blank.
            if (conversation1.fileInfo.summary != null && !"".equals(conversation1.fileInfo.summary)) {
                holder.summaryView.setFormattedText(conversation1.fileInfo.summary, false, false);
            } else {
                holder.summaryView.setFormattedText(conversation1.fileInfo.url, false, false);
            }
            // State 1 puts the current user's avatar on the right with the send background. States
            // 2 and 3 put the owner's avatar on the left. Any other state leaves the reset layout.
            switch (conversation1.state) {
                case 1:
                    // The wide margin pushes the bubble to the right. It uses integer math: with
                    // displayMode 1080, 7 * 1080 / 36 = 7560 / 36 = 210.
                    rowParams.leftMargin = 7 * displayMode / 36;
                    rowParams.gravity = Gravity.RIGHT;
                    iconParams.leftMargin = DisplayUtil.dpToPx(appContext, 3.0F);
                    // The avatar is loaded for the signed-in user's id rather than the message
                    // owner, because this branch draws the row on the local user's side.
                    ImageLoader.getInstance().display(holder.iconView, UserSession.getInstance().getUserId(), false, 3);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The bubble is anchored to the icon's left edge, and the icon is pinned to
                    // the parent's right edge.
                    bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_imageview_icon);
                    holder.iconView.setVisibility(View.VISIBLE);

                    if (conversation1.fileInfo.localPath != null) {
                        File marker = new File(conversation1.fileInfo.localPath);
                        // The marker was cleared above, so when there is no local file a recycled
                        // row shows no marker.
                        if (marker.exists()) {
                            // The squared side is passed to loadBitmap. For example, if 40dp
                            // converts to 120 px, the value is 14400.
                            int markerSize = DisplayUtil.dpToPx(appContext, 40.0F);
                            Bitmap bitmap = MediaCache.loadBitmap(marker, markerSize * markerSize);
                            // The marker bitmap is only set when decoding succeeds, so a
                            // failed decode leaves the marker cleared.
                            if (bitmap != null) {
                                holder.markerView.setImageBitmap(bitmap);
                            }
                        }
                    }
                    holder.bubbleLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.btu_chat_send));
                    break;
                // States 2 and 3 share the left-side layout with the owner's avatar and the
                // receive background.
                case 2:
                case 3:
                    rowParams.rightMargin = 7 * displayMode / 36;
                    rowParams.gravity = Gravity.LEFT;
                    ImageLoader.getInstance().display(holder.iconView, conversation1.owner, false, 3);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    iconParams.leftMargin = DisplayUtil.dpToPx(appContext, 3.0F);
                    bubbleParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemshare_imageview_icon);
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.failView.setVisibility(View.GONE);
                    holder.bubbleLayout.setBackgroundResource(R.drawable.btu_chat_recv);

                    if (conversation1.fileInfo.localPath != null) {
                        File marker = new File(conversation1.fileInfo.localPath);
                        if (marker.exists()) {
                            // This side uses a 50dp marker, so the value passed is larger; for
                            // example, 150 px gives 22500.
                            int markerSize = DisplayUtil.dpToPx(appContext, 50.0F);
                            Bitmap bitmap = MediaCache.loadBitmap(marker, markerSize * markerSize);
                            if (bitmap != null) {
                                holder.markerView.setImageBitmap(bitmap);
                            }
                        }
                    }
                    break;
            }
            // The ConversationInfo goes in the first slot and the second stays null; the
            // ImChatBase branch fills the slots the other way round.
            setMessageTimeLabel(holder.timeView, conversation1, null, li == null ? null : (ListItem) li);

            // Flag 4 shows the progress bar, placed left of the message layout. The bubble's
            // LEFT_OF rule is set again to the icon, and this applies whatever the state was.
            if (conversation1.flag == 4) {
                bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_imageview_icon);
                progressParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_rl_msg);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            // Flags 4 and 5 are tested separately, but one int matches at most one of them, so the
            // progress bar and fail icon are never both visible.
            if (conversation1.flag == 5) {
                bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_imageview_icon);
                failParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_rl_msg);
                holder.failView.setVisibility(View.VISIBLE);
            } else {
                holder.failView.setVisibility(View.GONE);
            }
            // A new listener replaces any earlier one on the reused view. It captures this bind's
            // position and message, so a tap reports the current row.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (conversation1.state == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, conversation1.owner);
                    }
                }
            });
        } else if (conversation instanceof ImChatBase && (li == null || li instanceof ListItem)) {
            final ImChatBase chatBase = (ImChatBase) conversation;
            holder.titleView.setFormattedText(chatBase.handler.title, false, false);
            if (chatBase.handler.summary != null && !"".equals(chatBase.handler.summary)) {

                holder.summaryView.setFormattedText(chatBase.handler.summary, false, false);
            } else {
                holder.summaryView.setFormattedText(chatBase.handler.url, false, false);
            }
            // State 1 lays out the local user's side; state 2 lays out the owner's side with a
            // name line. Other states keep the reset layout.
            if (chatBase.state == 1) {
                ImageLoader.getInstance().display(holder.iconView, UserSession.getInstance().getUserId(), false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconParams.leftMargin = DisplayUtil.dpToPx(appContext, 3.0F);
                bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_imageview_icon);
                if (chatBase.handler.localPath != null) {
                    File marker = new File(chatBase.handler.localPath);
                    if (marker.exists()) {
                        int markerSize = DisplayUtil.dpToPx(appContext, 40.0F);
                        Bitmap bitmap = MediaCache.loadBitmap(marker, markerSize * markerSize);
                        // The result is set without a null check, so a failed decode leaves the
                        // marker empty, the same as the reset.
                        holder.markerView.setImageBitmap(bitmap);
                    }
                }
                holder.iconView.setVisibility(View.VISIBLE);
                holder.bubbleLayout.setBackgroundResource(R.drawable.btu_chat_send);
                rowParams.leftMargin = 7 * displayMode / 36;
                rowParams.gravity = Gravity.RIGHT;
            } else if (chatBase.state == 2) {
                ImageLoader.getInstance().display(holder.iconView, chatBase.owner, false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.leftMargin = DisplayUtil.dpToPx(appContext, 3.0F);
                nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemshare_imageview_icon);
                nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitemshare_imageview_icon);
                bubbleParams.addRule(RelativeLayout.BELOW, R.id.chatitemshare_textview_name);
                bubbleParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemshare_imageview_icon);
                holder.iconView.setVisibility(View.VISIBLE);
                // The name text comes from targetUrl through the base-class helper
                // setTextOrDefault.
                setTextOrDefault(holder.nameView, chatBase.targetUrl);
                if (chatBase.handler.localPath != null) {
                    File marker = new File(chatBase.handler.localPath);
                    if (marker.exists()) {
                        int markerSize = DisplayUtil.dpToPx(appContext, 40.0F);
                        Bitmap bitmap = MediaCache.loadBitmap(marker, markerSize * markerSize);
                        holder.markerView.setImageBitmap(bitmap);
                    }
                }
                rowParams.rightMargin = 7 * displayMode / 36;
                rowParams.gravity = Gravity.LEFT;
                holder.bubbleLayout.setBackgroundResource(R.drawable.btu_chat_recv);
            }

            // Flag handling matches the ConversationInfo branch: flag 4 shows progress, flag 5
            // shows the fail icon, and each places its view left of the message layout.
            if (chatBase.flag == 4) {
                bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_imageview_icon);
                progressParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_rl_msg);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            if (chatBase.flag == 5) {
                bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_imageview_icon);
                failParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_rl_msg);
                holder.failView.setVisibility(View.VISIBLE);
            } else {
                holder.failView.setVisibility(View.GONE);
            }
            // The time label is set after the flag checks here, unlike the ConversationInfo
            // branch; it only affects the time view, so the order does not change the layout.
            setMessageTimeLabel(holder.timeView, null, chatBase, li == null ? null : (ListItem) li);
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatBase.state == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, chatBase.owner);
                    }
                }
            });

            // The avatar long-press listener is attached only when clickCallback exists at bind
            // time. The inner check reads the field again at press time, and returning false
            // leaves the press unhandled.
            if (clickCallback != null) {
                holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (clickCallback != null) {
                            if (chatBase.state == 1) {
                                clickCallback.onClick(position, UserSession.getInstance().getUserId());
                            } else {
                                clickCallback.onClick(position, chatBase.owner);
                            }
                        } else {
                            return false;
                        }
                        return true;
                    }
                });
            }
        } else if (conversation instanceof ImGroupChat && (li == null || li instanceof ListItem)) {
            final ImGroupChat callback = (ImGroupChat) conversation;
            holder.titleView.setFormattedText(callback.callback.title, false, false);
            if (callback.callback.summary != null && !"".equals(callback.callback.summary)) {
                holder.summaryView.setFormattedText(callback.callback.summary, false, false);
            } else {
                holder.summaryView.setFormattedText(callback.callback.url, false, false);
            }
            if (callback.state == 1) {
                ImageLoader.getInstance().display(holder.iconView, UserSession.getInstance().getUserId(), false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconParams.leftMargin = DisplayUtil.dpToPx(appContext, 3.0F);
                bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_imageview_icon);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.bubbleLayout.setBackgroundResource(R.drawable.btu_chat_send);
                rowParams.leftMargin = 7 * displayMode / 36;
                rowParams.gravity = Gravity.RIGHT;

                // The marker is read after the layout and background are set; like the ImChatBase
                // branch, a null decode clears it.
                if (callback.callback.localPath != null) {
                    File marker = new File(callback.callback.localPath);
                    if (marker.exists()) {
                        int markerSize = DisplayUtil.dpToPx(appContext, 40.0F);
                        Bitmap bitmap = MediaCache.loadBitmap(marker, markerSize * markerSize);
                        holder.markerView.setImageBitmap(bitmap);
                    }
                }
            } else if (callback.state == 2) {
                ImageLoader.getInstance().display(holder.iconView, callback.owner, false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.leftMargin = DisplayUtil.dpToPx(appContext, 3.0F);
                nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemshare_imageview_icon);
                nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitemshare_imageview_icon);
                bubbleParams.addRule(RelativeLayout.BELOW, R.id.chatitemshare_textview_name);
                bubbleParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemshare_imageview_icon);
                holder.iconView.setVisibility(View.VISIBLE);
                // targetUrl fills the name line above the bubble, which the name rules just placed
                // beside the icon.
                setTextOrDefault(holder.nameView, callback.targetUrl);
                rowParams.rightMargin = 7 * displayMode / 36;
                rowParams.gravity = Gravity.LEFT;

                if (callback.callback.localPath != null) {
                    File marker = new File(callback.callback.localPath);
                    if (marker.exists()) {
                        int markerSize = DisplayUtil.dpToPx(appContext, 40.0F);
                        Bitmap bitmap = MediaCache.loadBitmap(marker, markerSize * markerSize);
                        holder.markerView.setImageBitmap(bitmap);
                    }
                }

                holder.bubbleLayout.setBackgroundResource(R.drawable.btu_chat_recv);
            }

            if (callback.flag == 4) {
                bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_imageview_icon);
                progressParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_rl_msg);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            if (callback.flag == 5) {
                bubbleParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_imageview_icon);
                failParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemshare_rl_msg);
                holder.failView.setVisibility(View.VISIBLE);
            } else {
                holder.failView.setVisibility(View.GONE);
            }
            // Group messages use setTimeLabel instead of setMessageTimeLabel.
            setTimeLabel(holder.timeView, callback, li == null ? null : (ListItem) li);
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback.state == 1) {
                        actionCallback.onItemAction(position, UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position, callback.owner);
                    }
                }
            });

            // Unlike the ImChatBase branch, this long-press listener is always attached and relies
            // only on the null check at press time.
            holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickCallback != null) {
                        if (callback.state == 1) {
                            clickCallback.onClick(position, UserSession.getInstance().getUserId());
                        } else {
                            clickCallback.onClick(position, callback.owner);
                        }
                    } else {
                        return false;
                    }
                    return true;
                }
            });
        }

        // The param objects are the ones read from these views. Setting them back asks the views
        // to lay out again, so the edited margins and rules take effect.
        holder.msgLayout.setLayoutParams(rowParams);
        holder.bubbleLayout.setLayoutParams(bubbleParams);
        holder.progressBar.setLayoutParams(progressParams);
        holder.failView.setLayoutParams(failParams);
        holder.iconView.setLayoutParams(iconParams);
        holder.nameView.setLayoutParams(nameParams);
        // Tapping the bubble hands the whole message object to textCallback, with null as the
        // third argument.
        holder.bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textCallback.onItemText(position, conversation, null);
            }
        });
        // Returning true consumes the long press, so the bubble's click listener does not also
        // fire when it ends.
        holder.bubbleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickCallback.onItemLongClick(position, conversation, v);
                return true;
            }
        });

        // The same dimension is used on all four sides and reapplied on every bind.
        holder.bubbleLayout.setPadding(appContext.getResources().getDimensionPixelOffset(R.dimen.chat_item_qipao_padding), appContext.getResources().getDimensionPixelOffset(R.dimen.chat_item_qipao_padding), appContext.getResources().getDimensionPixelOffset(R.dimen.chat_item_qipao_padding), appContext.getResources().getDimensionPixelOffset(R.dimen.chat_item_qipao_padding));
        return l;
    }

    /**
     * Drops this adapter's references to the last bound row. It releases the text views and image
     * views and empties the layouts before nulling them.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        // Only the field references are nulled; views that still hold these param objects keep
        // them.
        rowParams = null;
        bubbleParams = null;
        progressParams = null;
        failParams = null;
        iconParams = null;
        nameParams = null;
        bubbleLinearParams = null;
        avatarLinearParams = null;
        timeLinearParams = null;
        contentParams = null;

        // holder is null when nothing has been bound yet or onRecycle already ran, so the cleanup
        // is skipped then.
        if (holder != null) {
            if (holder.timeView != null) {
                holder.timeView.release();
                holder.timeView = null;
            }
            if (holder.summaryView != null) {
                holder.summaryView.release();
                holder.summaryView = null;
            }
            if (holder.titleView != null) {
                holder.titleView.release();
                holder.titleView = null;
            }
            holder.nameView = null;
            holder.progressBar = null;
            // Each ImageView is passed to BitmapHelper.recycleImageView before its reference is
            // dropped.
            BitmapHelper.recycleImageView(holder.failView);
            holder.failView = null;
            BitmapHelper.recycleImageView(holder.iconView);
            holder.iconView = null;
            BitmapHelper.recycleImageView(holder.markerView);
            holder.markerView = null;
            // removeAllViews detaches the layout's children before the reference is cleared.
            if (holder.msgLayout != null) {
                holder.msgLayout.removeAllViews();
                holder.msgLayout = null;
            }
            if (holder.bubbleLayout != null) {
                holder.bubbleLayout.removeAllViews();
                holder.bubbleLayout = null;
            }
            if (holder.contentLayout != null) {
                holder.contentLayout.removeAllViews();
                holder.contentLayout = null;
            }
            holder = null;
        }
    }

    /**
     * Child views of one share row, filled once by createView and read back through the row's tag.
     */
    class ViewHolder {
        JVIEWTextView timeView;
        RelativeLayout msgLayout;
        ProgressBar progressBar;
        ImageView failView;
        ImageView iconView;
        JVIEWTextView nameView;
        LinearLayout bubbleLayout;
        LinearLayout contentLayout;
        ImageView markerView;
        JVIEWTextView summaryView;
        JVIEWTextView titleView;
    }
}
