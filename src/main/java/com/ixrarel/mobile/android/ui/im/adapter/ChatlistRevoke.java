/*
 * Renders a list row for a revoked chat message and, for the user's own revokes, shows a re-edit
 * button while the message is still active. buildView reuses rows through a RevokeViewHolder and
 * fills text for one of three message models. For an active own revoke it starts a
 * RevokeCountdown, which polls once a second on a Timer thread and hides the button through a
 * Handler when the message expires. The holder keeps the current countdown so that rebinding the
 * row can cancel it.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.config.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ChatlistRevoke extends ChatItemBase {

    public ChatlistRevoke(Context context) {
        super(context);
    }

    @Override
    public View buildView(int position, View convertView, ViewGroup parent, Object item, Object argument) {

        // A recycled convertView must come from createRevokeView, because its tag is cast to
        // RevokeViewHolder below.
        if (convertView == null) {
            convertView = createRevokeView();
        }
        RevokeViewHolder revokeViewHolder = (RevokeViewHolder) convertView.getTag();
        // The fields a branch might set are reset first, so a recycled row shows no stale name or
        // button when the item matches no branch or has a state other than 1 or 2.
        revokeViewHolder.mTextName.setText("");
        revokeViewHolder.mTextReedit.setVisibility(View.GONE);
        if (revokeViewHolder.countdown != null) {
            revokeViewHolder.countdown.cancel();
            revokeViewHolder.countdown = null;
        }

        // The item's type chooses the branch, and argument must be null or a ListItem. Anything
        // else leaves the name blank and the time text untouched.
        if (item instanceof ConversationInfo && (argument == null || argument instanceof ListItem)) {
            ConversationInfo conv = (ConversationInfo)item;
            switch (conv.state) {
                // State 1 is the user's own revoke, and the name slot is filled with the
                // IDS_CHAT_MESSAGE_YOUR string.
                case 1:
                    bindRevokeText(convertView, revokeViewHolder, convertView.getContext().getString(R.string.IDS_CHAT_MESSAGE_YOUR));
                    // The device clock is shifted by AppUtils.timestamp, the same sum
                    // RevokeCountdown uses, so this first check and the timer agree on when the
                    // message expires.
                    long localStamp = DateUtils2.nowMillis() + AppUtils.timestamp;
                    if (conv.isActiveSince(localStamp)) {
                        revokeViewHolder.mTextReedit.setVisibility(View.VISIBLE);
                        revokeViewHolder.mTextReedit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                // Reports the tap to the adapter's callback with the row position,
                                // the item and the action key RE_EDIT.
                                textCallback.onItemText(position, item, "RE_EDIT");
                            }
                        });
                        // A new timer starts on every bind while the message is active. A recycled
                        // row cancels its previous timer first, so only the current one can hide
                        // the button.
                        new RevokeCountdown(revokeViewHolder, conv).startCountdown();
                    } else {
                        revokeViewHolder.mTextReedit.setVisibility(View.GONE);
                    }
                    break;
                // State 2 shows the name of whoever revoked the message and never shows the
                // re-edit button.
                case 2:
                    bindRevokeText(convertView, revokeViewHolder, conv.revokerName);
                    break;
                default:
                    break;
            }
            // Conversation rows and plain chat rows share setMessageTimeLabel, passing the model
            // in the matching slot and null in the other.
            setMessageTimeLabel(revokeViewHolder.mTextTime, conv, null, argument == null ? null : (ListItem)argument);
        } else if (item instanceof ImChatBase && (argument == null || argument instanceof ListItem)) {
            ImChatBase neo = (ImChatBase)item;
            switch (neo.state) {
                case 1:
                    bindRevokeText(convertView, revokeViewHolder, convertView.getContext().getString(R.string.IDS_CHAT_MESSAGE_YOUR));
                    long localStamp = DateUtils2.nowMillis() + AppUtils.timestamp;
                    if (neo.isActiveSince(localStamp)) {
                        revokeViewHolder.mTextReedit.setVisibility(View.VISIBLE);
                        revokeViewHolder.mTextReedit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                textCallback.onItemText(position, item, "RE_EDIT");
                            }
                        });
                        new RevokeCountdown(revokeViewHolder, neo).startCountdown();
                    } else {
                        revokeViewHolder.mTextReedit.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    bindRevokeText(convertView, revokeViewHolder, neo.revokerName);
                    break;
                default:
                    break;
            }
            setMessageTimeLabel(revokeViewHolder.mTextTime, null, neo, argument == null ? null : (ListItem)argument);
        } else if (item instanceof ImGroupChat && (argument == null || argument instanceof ListItem)) {
            ImGroupChat neo = (ImGroupChat) item;
            switch (neo.state) {
                case 1:
                    bindRevokeText(convertView, revokeViewHolder, convertView.getContext().getString(R.string.IDS_CHAT_MESSAGE_YOUR));
                    long localStamp = DateUtils2.nowMillis() + AppUtils.timestamp;
                    if (neo.isActiveSince(localStamp)) {
                        revokeViewHolder.mTextReedit.setVisibility(View.VISIBLE);
                        revokeViewHolder.mTextReedit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                textCallback.onItemText(position, item, "RE_EDIT");
                            }
                        });
                        new RevokeCountdown(revokeViewHolder, neo).startCountdown();
                    } else {
                        revokeViewHolder.mTextReedit.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    bindRevokeText(convertView, revokeViewHolder, neo.revokerName);
                    break;
                default:
                    break;
            }
            // Group chat rows use setTimeLabel instead.
            setTimeLabel(revokeViewHolder.mTextTime, neo, argument == null ? null : (ListItem)argument);
        }
        // Clears any click listener a recycled row may still hold.
        convertView.setOnClickListener(null);
        return convertView;
    }

    private void bindRevokeText(View convertView, RevokeViewHolder revokeViewHolder, String name) {
        // The template is filled with String.format, with the name as its only argument.
        String template = convertView.getContext().getString(R.string.IDS_CHAT_REVOKE_CONTENT_MESSAGE);
        String ret = String.format(template, name);
        revokeViewHolder.mTextName.setText(ret);
    }

    public View createRevokeView() {
        View convertView;
        // Inflated without a parent. The holder is kept as the view's tag, where buildView fetches
        // it.
        convertView = inflater.inflate(R.layout.chatitem_revoke, null);
        RevokeViewHolder revokeViewHolder = new RevokeViewHolder(convertView);
        convertView.setTag(revokeViewHolder);
        return convertView;
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    static class RevokeViewHolder {

        @BindView(R.id.chatitem_revoke_tv_name)
        JVIEWTextView mTextName;

        @BindView(R.id.chatitem_revoke_time)
        JVIEWTextView mTextTime;

        @BindView(R.id.chatitem_revoke_tv_reedit)
        JVIEWTextView mTextReedit;

        /**
         * The countdown that currently drives this row's button, or null. buildView cancels it
         * when the row is rebound.
         */
        RevokeCountdown countdown;

        RevokeViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Hides a holder's re-edit button once its message stops being active. The Timer thread only
     * checks expiry and posts message 1. The Handler is created on the thread that runs buildView,
     * and it is the part that changes the views.
     */
    class RevokeCountdown {
        Timer timer = null;
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // A cancelled countdown may still have a message queued. It is dropped so
                        // that the holder, by then bound to another item, keeps its button.
                        if (cancelled) {
                            break;
                        }
                        if (holder.mTextReedit != null) {
                            holder.mTextReedit.setVisibility(View.GONE);
                            holder.mTextReedit.setOnClickListener(null);
                        }
                        timer.cancel();
                        timer = null;
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        RevokeViewHolder holder;
        ChatMessageBase message;
        /**
         * Set by cancel and read only by the handler; the timer task does not check it.
         */
        boolean cancelled;

        public RevokeCountdown(RevokeViewHolder holder, ChatMessageBase message) {
            this.holder = holder;
            this.message = message;
        }

        void cancel() {
            // The flag is set before the timer stops, so a check already running can still post a
            // message but that message will be ignored.
            cancelled = true;
            if (timer != null) {
                timer.cancel();
            }
        }

        // 每秒检查一次是否仍可重新编辑，过期后隐藏按钮
        public void startCountdown() {
            // Registers itself in the holder before scheduling, so the next bind of this row can
            // cancel it.
            holder.countdown = this;
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    long localStamp = DateUtils2.nowMillis() + AppUtils.timestamp;
                    // The first check runs at once (delay 0) and then every 1000 ms. An expired
                    // message stops the single timer thread before message 1 is posted, so at most
                    // one message is sent.
                    if (!message.isActiveSince(localStamp)) {
                        timer.cancel();
                        handler.sendEmptyMessage(1);
                    }
                }

            };
            timer.schedule(task, 0, 1000);
        }
    }

}
