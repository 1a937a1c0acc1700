/*
 * Binds a chat row that shows a shared location, for three message models: ConversationInfo,
 * ImChatBase and ImGroupChat. buildView reuses or creates the row and pulls the live layout params
 * of its bubble, location block, avatar and name into fields. It resets them to neutral margins
 * and rules, then lets the branch for the data type mirror the layout left or right by message
 * state and narrow margins for sending or failed flags. At the end the mutated params are written
 * back, and new click listeners are attached on every bind.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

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

public class LocationChatAdapter extends ChatItemBase {

    /**
     * Holds the row's child views; createView fills it and stores it as the row's tag, and
     * buildView fetches it back from the tag for recycled rows.
     */
    class LocationViewHolder {

        JVIEWTextView timeView;
        RelativeLayout msgBubble;
        ProgressBar progressBar;
        ImageView failIcon;
        ImageView avatarIcon;
        JVIEWTextView nameView;
        LinearLayout locationLayout;
        LinearLayout positionLayout;
        ImageView extraIcon;
        JVIEWTextView positionView;
        JVIEWTextView flagView;

        LocationViewHolder() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    };

    /**
     * These are scratch references to the current row's layout params: bubbleParams,
     * locationParams, iconParams, nameParams and positionParams are re-read from the views at the
     * start of each buildView and then mutated in place.
     */
    LinearLayout.LayoutParams bubbleParams = null;
    RelativeLayout.LayoutParams locationParams = null;
    RelativeLayout.LayoutParams iconParams = null;
    RelativeLayout.LayoutParams nameParams = null;
    LinearLayout.LayoutParams contentParams = null;
    LinearLayout.LayoutParams footerParams = null;
    LinearLayout.LayoutParams extraParams = null;
    LinearLayout.LayoutParams positionParams = null;
    /**
     * Holds the holder of the row bound most recently, set by createView or taken from a recycled
     * view's tag; onRecycle cleans up only this one.
     */
    LocationViewHolder holder = null;

    public LocationChatAdapter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Inflates the row without a parent, looks up the children the binder uses and tags the view
     * with a new holder; it also replaces the holder field, which buildView relies on when
     * convertView is null.
     */
    public View createView() {
        holder = new LocationViewHolder();
        View convertView = inflater.inflate(R.layout.chatitem_location, null);

        holder.timeView = (JVIEWTextView) convertView.findViewById(R.id.chatitemlocation_textview_time);
        holder.msgBubble = (RelativeLayout) convertView.findViewById(R.id.chatitemlocation_rl_msg);
        holder.failIcon = (ImageView) convertView.findViewById(R.id.chatitemlocation_imageview_failsend);
        holder.progressBar = (ProgressBar) convertView
                .findViewById(R.id.chatitemlocation_pb_wait);
        holder.avatarIcon = (ImageView) convertView.findViewById(R.id.chatitemlocation_imageview_icon);
        holder.nameView = (JVIEWTextView) convertView
                .findViewById(R.id.chatitemlocation_textview_name);
        holder.locationLayout = (LinearLayout) convertView
                .findViewById(R.id.chatitemlocation_rl_location);
        holder.positionView = (JVIEWTextView) convertView
                .findViewById(R.id.chatitemlocation_textview_position);
        holder.flagView = (JVIEWTextView) convertView.findViewById(R.id.chatitemlocation_textview_flag);
        holder.positionLayout = (LinearLayout) convertView
                .findViewById(R.id.chatitemlocation_ll_position);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent, Object data, Object ui) {
        // Both paths leave the holder field pointing at this row's holder before any child view is
        // touched.
        if (convertView == null) {
            convertView = createView();
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }

        // These are the same objects the views hold, so the edits below change the views' params
        // directly; the setLayoutParams calls near the end make the views lay out again with them.
        bubbleParams = (LinearLayout.LayoutParams) holder.msgBubble.getLayoutParams();
        locationParams = (RelativeLayout.LayoutParams) holder.locationLayout.getLayoutParams();
        iconParams = (RelativeLayout.LayoutParams) holder.avatarIcon.getLayoutParams();
        nameParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
        positionParams = (LinearLayout.LayoutParams) holder.positionLayout.getLayoutParams();

        // Sets a neutral baseline before the branches: 9 px vertical bubble margins, no bubble
        // side margins and 12 px side insets for the location block, because a recycled row may
        // still carry margins from a message on the other side. The name margin is 5 dp, converted
        // to pixels for the device density.
        bubbleParams.leftMargin = 0;
        bubbleParams.rightMargin = 0;
        bubbleParams.topMargin = 9;
        bubbleParams.bottomMargin = 9;
        locationParams.leftMargin = 12;
        locationParams.rightMargin = 12;
        nameParams.leftMargin = DisplayUtil.dpToPx(appContext, 5.0F);


        // Runs ahead of every addRule below, because the branches only add rules and never remove
        // them, and these params may come from a view bound to another row.
        resetLayoutRules(locationParams);
        resetLayoutRules(iconParams);
        resetLayoutRules(nameParams);

        // Defaults for a row whose data or state no branch handles: the time label is shown and
        // centred, the avatar, name, progress bar and failure icon are hidden, and the position
        // text is capped at displayMode pixels wide.
        holder.timeView.setGravity(Gravity.CENTER);
        holder.timeView.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.failIcon.setVisibility(View.GONE);
        holder.avatarIcon.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.GONE);
        holder.nameView.setText("");
        holder.positionView.setMaxWidth(displayMode);

        // Each branch accepts ui only when it is null or a ListItem, because ui is later cast to
        // ListItem for the time label.
        if (data instanceof ConversationInfo
                && (ui == null || ui instanceof ListItem)) {

            // Declared final so the anonymous listeners below can read it after binding.
            final ConversationInfo message = (ConversationInfo) data;

            // State 1 lays the row out as the local user's message: the bubble is pushed right,
            // the user's own avatar is pinned to the right edge and the location block sits to its
            // left. States 2 and 3 mirror this to the left with the owner's avatar; any other
            // state keeps the hidden-avatar defaults.
            switch (message.state) {
                case 1:
                    // Integer arithmetic on displayMode: for a displayMode of 720, the margin on
                    // the side away from the avatar is 720*7/36 = 140 px.
                    bubbleParams.leftMargin = (displayMode * 7) / 36;
                    bubbleParams.gravity = Gravity.RIGHT;
                    ImageLoader.getInstance().displayAvatar(holder.avatarIcon, UserSession.getInstance().getUserId(),
                            false, 3);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    locationParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemlocation_imageview_icon);
                    holder.avatarIcon.setVisibility(View.VISIBLE);
                    // Location type 1 picks one label string, and every other type picks the
                    // other.
                    holder.flagView.setFormattedText(
                            message.location.type == 1 ? appContext.getResources().getString(
                                    R.string.IDS_OTHER_00163) : appContext.getResources().getString(
                                    R.string.IDS_OTHER_00164), false, false);
                    holder.positionView.setFormattedText(message.location.address, false, false);
                    holder.locationLayout.setBackgroundResource(R.drawable.btu_chat_send);

                    break;
                case 2:
                case 3:
                    bubbleParams.rightMargin = (displayMode * 7) / 36;
                    bubbleParams.gravity = Gravity.LEFT;
                    ImageLoader.getInstance().displayAvatar(holder.avatarIcon, message.owner,
                            false, 3);
                    iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    locationParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemlocation_imageview_icon);
                    holder.avatarIcon.setVisibility(View.VISIBLE);
                    holder.flagView.setFormattedText(
                            message.location.type == 1 ? appContext.getResources().getString(
                                    R.string.IDS_OTHER_00163) : appContext.getResources().getString(
                                    R.string.IDS_OTHER_00164), false, false);
                    holder.positionView.setFormattedText(message.location.address, false, false);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.failIcon.setVisibility(View.GONE);
                    holder.locationLayout.setBackgroundResource(R.drawable.btu_chat_recv);
                    break;
                default:
                    break;

            }

            // ConversationInfo fills the first message slot of the time helper and leaves the
            // second null; the ImChatBase branch does the reverse.
            setMessageTimeLabel(holder.timeView, message, null,
                    ui == null ? null : (ListItem) ui);

            // flag 4: still sending, show the progress bar
            if (message.flag == 4) {
                holder.progressBar.setVisibility(View.VISIBLE);
                // Narrows the left margins when a status indicator appears: with a displayMode of
                // 720 the bubble margin drops to 40 px and the location block's to 80 px,
                // overriding the 140 px set for state 1. Flag 5 uses the same values, so whichever
                // flag the message carries sets them.
                bubbleParams.leftMargin = (displayMode * 2) / 36;
                locationParams.leftMargin = (displayMode * 4) / 36;
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            // flag 5: sending failed, show the failure icon
            if (message.flag == 5) {
                holder.failIcon.setVisibility(View.VISIBLE);
                bubbleParams.leftMargin = (displayMode * 2) / 36;
                locationParams.leftMargin = (displayMode * 4) / 36;
            } else {
                holder.failIcon.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and captures this position and message, so a
            // rebound avatar reports the row it now shows. An avatar tap reports the local user id
            // for state 1 and the owner for every other state.
            holder.avatarIcon.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // State is read when the tap happens, from the message object captured at bind
                    // time.
                    if (message.state == 1) {
                        actionCallback.onItemAction(position,
                                UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position,
                                message.owner);
                    }

                }
            });

        } else if (data instanceof ImChatBase
                && (ui == null || ui instanceof ListItem)) {
            final ImChatBase message = (ImChatBase) data;
            // Uses the same mirroring as the ConversationInfo branch, but location data comes from
            // owner3, and a received message also shows a name label filled from targetUrl.
            if (message.state == 1) {
                ImageLoader.getInstance().displayAvatar(holder.avatarIcon, UserSession.getInstance().getUserId(), false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                locationParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemlocation_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);
                holder.locationLayout.setBackgroundResource(R.drawable.btu_chat_send);
                bubbleParams.leftMargin = (displayMode * 7) / 36;
                bubbleParams.gravity = Gravity.RIGHT;

                holder.flagView.setFormattedText(
                        message.owner3.type == 1 ? appContext.getResources().getString(
                                R.string.IDS_OTHER_00163) : appContext.getResources().getString(
                                R.string.IDS_OTHER_00164), false, false);
                holder.positionView.setFormattedText(message.owner3.address, false, false);
            } else if (message.state == 2) {
                // Only state 2 counts as received here; a state-3 message keeps the hidden avatar
                // and the cleared rules.
                ImageLoader.getInstance().displayAvatar(holder.avatarIcon, message.owner, false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The name sits right of the avatar, aligned to its top, and the location block
                // goes below the name and right of the avatar, so received rows stack the name
                // over the location.
                nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemlocation_imageview_icon);
                nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitemlocation_imageview_icon);
                locationParams.addRule(RelativeLayout.BELOW, R.id.chatitemlocation_textview_name);
                locationParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemlocation_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);

                setTextOrDefault(holder.nameView, message.targetUrl);

                holder.flagView.setFormattedText(
                        message.owner3.type == 1 ? appContext.getResources().getString(
                                R.string.IDS_OTHER_00163) : appContext.getResources().getString(
                                R.string.IDS_OTHER_00164), false, false);
                holder.positionView.setFormattedText(message.owner3.address, false, false);
                bubbleParams.rightMargin = (displayMode * 7) / 36;
                bubbleParams.gravity = Gravity.LEFT;
                holder.locationLayout.setBackgroundResource(R.drawable.btu_chat_recv);
            }

            // Flag handling matches the ConversationInfo branch: 4 shows the progress bar, 5 shows
            // the failure icon, and each sets the left margins to 2/36 and 4/36 of displayMode.
            if (message.flag == 4) {
                holder.progressBar.setVisibility(View.VISIBLE);
                bubbleParams.leftMargin = (displayMode * 2) / 36;
                locationParams.leftMargin = (displayMode * 4) / 36;
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            if (message.flag == 5) {
                // On failure the location block is also placed left of the avatar, whatever the
                // message state.
                locationParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemlocation_imageview_icon);
                holder.failIcon.setVisibility(View.VISIBLE);
                bubbleParams.leftMargin = (displayMode * 2) / 36;
                locationParams.leftMargin = (displayMode * 4) / 36;
            } else {
                holder.failIcon.setVisibility(View.GONE);
            }

            setMessageTimeLabel(holder.timeView, null, message,
                    ui == null ? null : (ListItem) ui);

            holder.avatarIcon.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    if (message.state == 1) {
                        actionCallback.onItemAction(position,
                                UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position,
                                message.owner);
                    }
                }
            });

            // The long-click listener is attached only if clickCallback is set at bind time, and
            // it checks again when fired; returning true consumes the long press, while false lets
            // it pass on.
            if (clickCallback != null) {
                holder.avatarIcon.setOnLongClickListener(new OnLongClickListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public boolean onLongClick(View v) {
                        if (clickCallback != null) {

                            // The reported id mirrors the avatar tap: the local user for state 1,
                            // otherwise the owner.
                            if (message.state == 1) {
                                clickCallback.onClick(position,
                                        UserSession.getInstance().getUserId());
                            } else {
                                clickCallback.onClick(position,
                                        message.owner);
                            }

                            return true;
                        }

                        return false;
                    }
                });
            }


        } else if (data instanceof ImGroupChat
                && (ui == null || ui instanceof ListItem)) {
            // Group messages follow the ImChatBase layout but read their location data from
            // owner2.
            final ImGroupChat message = (ImGroupChat) data;
            if (message.state == 1) {
                ImageLoader.getInstance().displayAvatar(holder.avatarIcon, UserSession.getInstance().getUserId(), false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                locationParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemlocation_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);
                holder.locationLayout.setBackgroundResource(R.drawable.btu_chat_send);
                bubbleParams.leftMargin = (displayMode * 7) / 36;
                bubbleParams.gravity = Gravity.RIGHT;

                holder.flagView.setFormattedText(
                        message.owner2.type == 1 ? appContext.getResources().getString(
                                R.string.IDS_OTHER_00163) : appContext.getResources().getString(
                                R.string.IDS_OTHER_00164), false, false);
                holder.positionView.setFormattedText(message.owner2.address, false, false);
            } else if (message.state == 2) {
                ImageLoader.getInstance().displayAvatar(holder.avatarIcon, message.owner, false, 3);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                nameParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemlocation_imageview_icon);
                nameParams.addRule(RelativeLayout.ALIGN_TOP, R.id.chatitemlocation_imageview_icon);
                locationParams.addRule(RelativeLayout.BELOW, R.id.chatitemlocation_textview_name);
                locationParams.addRule(RelativeLayout.RIGHT_OF, R.id.chatitemlocation_imageview_icon);
                holder.avatarIcon.setVisibility(View.VISIBLE);

                setTextOrDefault(holder.nameView, message.targetUrl);

                holder.flagView.setFormattedText(
                        message.owner2.type == 1 ? appContext.getResources().getString(
                                R.string.IDS_OTHER_00163) : appContext.getResources().getString(
                                R.string.IDS_OTHER_00164), false, false);
                holder.positionView.setFormattedText(message.owner2.address, false, false);
                bubbleParams.rightMargin = (displayMode * 7) / 36;
                bubbleParams.gravity = Gravity.LEFT;
                holder.locationLayout.setBackgroundResource(R.drawable.btu_chat_recv);
            }

            if (message.flag == 4) {
                holder.progressBar.setVisibility(View.VISIBLE);
                bubbleParams.leftMargin = (displayMode * 2) / 36;
                locationParams.leftMargin = (displayMode * 4) / 36;
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            if (message.flag == 5) {
                locationParams.addRule(RelativeLayout.LEFT_OF, R.id.chatitemlocation_imageview_icon);
                holder.failIcon.setVisibility(View.VISIBLE);
                bubbleParams.leftMargin = (displayMode * 2) / 36;
                locationParams.leftMargin = (displayMode * 4) / 36;
            } else {
                holder.failIcon.setVisibility(View.GONE);
            }

            // Group rows use setTimeLabel, which takes the group message and the optional ListItem
            // directly instead of the two-slot helper.
            setTimeLabel(holder.timeView, message,
                    ui == null ? null : (ListItem) ui);

            holder.avatarIcon.setOnClickListener(new OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    if (message.state == 1) {
                        actionCallback.onItemAction(position,
                                UserSession.getInstance().getUserId());
                    } else {
                        actionCallback.onItemAction(position,
                                message.owner);
                    }
                }
            });
            // This long-click listener is always attached, and the long click is consumed only
            // when clickCallback handles it.
            holder.avatarIcon.setOnLongClickListener(new OnLongClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onLongClick(View v) {
                    if (clickCallback != null) {

                        if (message.state == 1) {
                            clickCallback.onClick(position,
                                    UserSession.getInstance().getUserId());
                        } else {
                            clickCallback.onClick(position,
                                    message.owner);
                        }

                        return true;
                    }
                    return false;
                }
            });

        }

        // setLayoutParams requests a new layout, which a recycled row that was already measured
        // needs before the edited margins and rules show.
        holder.msgBubble.setLayoutParams(bubbleParams);
        holder.locationLayout.setLayoutParams(locationParams);
        holder.avatarIcon.setLayoutParams(iconParams);
        holder.nameView.setLayoutParams(nameParams);

        // These listeners are attached for every data type, including rows that no branch matched:
        // a tap passes the raw data to textCallback, and a long press always goes to
        // longClickCallback and is consumed.
        holder.locationLayout.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                textCallback.onItemText(position, data, null);
            }
        });
        holder.locationLayout.setOnLongClickListener(new View.OnLongClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                longClickCallback.onItemLongClick(position, data, v);
                return true;
            }
        });

        return convertView;
    }

    /**
     * Calls the base class first, then drops the params references and the last bound holder,
     * releasing its text views, clearing its image views through BitmapHelper and detaching the
     * children of its layouts.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();

        bubbleParams = null;
        locationParams = null;
        iconParams = null;
        nameParams = null;
        contentParams = null;
        footerParams = null;
        extraParams = null;
        positionParams = null;

        // Only the holder from the last buildView is cleaned; holders still tagged on other rows'
        // views are left as they are.
        if (holder != null) {
            if (holder.timeView != null) {
                holder.timeView.release();
                holder.timeView = null;
            }

            if (holder.positionView != null) {
                holder.positionView.release();
                holder.positionView = null;
            }

            if (holder.flagView != null) {
                holder.flagView.release();
                holder.flagView = null;
            }

            holder.nameView = null;
            holder.progressBar = null;
            BitmapHelper.recycleImageView(holder.failIcon);
            BitmapHelper.recycleImageView(holder.avatarIcon);
            BitmapHelper.recycleImageView(holder.extraIcon);

            if (holder.msgBubble != null) {
                holder.msgBubble.removeAllViews();
                holder.msgBubble = null;
            }
            if (holder.locationLayout != null) {
                holder.locationLayout.removeAllViews();
                holder.locationLayout = null;
            }
            if (holder.positionLayout != null) {
                holder.positionLayout.removeAllViews();
                holder.positionLayout = null;
            }
            holder = null;
        }
    }
}
