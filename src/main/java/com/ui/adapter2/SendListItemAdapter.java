/*
 * Builds send-list rows for text messages that arrive as MessageHeader subclasses. createView
 * keeps the context as the SendListActivity, and bindItem and the row listeners use it. It
 * inflates or reuses sendlist_item_text through a ViewHolder tag and points the cancel and replace
 * controls at the activity. It hides every state widget and then calls bindItem. bindItem chooses
 * the title, the content, an optional date line and the failure text from the subclass, the length
 * code and the flags. The adapter is one shared instance, and release chains to the superclass
 * before clearing it.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.mobile.android.management.model.LongPollMessage;
import com.ixrarel.mobile.android.management.model.MessageHeader;
import com.ixrarel.mobile.android.management.model.NotifyMessage;
import com.ixrarel.mobile.android.management.model.ReminderMessage;
import com.ixrarel.mobile.android.management.model.ShortPollMessage;
import com.ixrarel.mobile.android.management.model.TimedMessage;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.ErrorMessageHelper;
import com.ui.worklog.R;
import com.ui.worklog.SendListActivity;

public class SendListItemAdapter extends NullViewCreator{

    private static SendListItemAdapter instance = null;
    /**
     * This field is overwritten on every createView call. The listeners read it when they are
     * clicked, so they act on the activity from the latest bind.
     */
    private SendListActivity activity = null;

    public static SendListItemAdapter getInstance() {
        if (instance == null) {

            instance = new SendListItemAdapter();
        }

        return instance;
    }

    private SendListItemAdapter() {

    }

    @Override
    public View createView(Context context, LayoutInflater inflater, Object obj, View convertView) {

        // The context must be a SendListActivity, or this cast throws ClassCastException.
        activity = (SendListActivity)context;

        // obj must be a MessageHeader. The final local lets the click listeners below capture this
        // row's message.
        final MessageHeader header = (MessageHeader) obj;

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sendlist_item_text, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.sendlist_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.sendlist_centext);
            holder.timeView = (TextView) convertView.findViewById(R.id.sendlist_time);
            holder.stateProgress = (ProgressBar) convertView.findViewById(R.id.sendlist_state_img);
            holder.cancelIcon = (ImageView) convertView.findViewById(R.id.sendlist_cancal);
            holder.stateText = (TextView) convertView.findViewById(R.id.sendlist_state_text);
            holder.stateFailIcon = (ImageView) convertView.findViewById(R.id.sendlist_state_fail);
            holder.replaceButton = (Button) convertView.findViewById(R.id.replace_btn);
            convertView.setTag(holder);
        } else {
            // A recycled view's tag is cast to ViewHolder, so convertView must have been built by
            // this method.
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are replaced on every bind so that a recycled row acts on its current header
        // and not on the message it showed before.
        holder.cancelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.updateItem(header);
            }
        });
        holder.replaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.deleteItem(header);
            }
        });

        // A recycled row may still show widgets from its previous message. bindItem only turns
        // widgets on, so everything starts hidden here.
        holder.stateProgress.setVisibility(View.GONE);
        holder.cancelIcon.setVisibility(View.GONE);
        holder.stateFailIcon.setVisibility(View.GONE);
        holder.replaceButton.setVisibility(View.GONE);
        bindItem(header, holder);

        return convertView;
    }

    private void bindItem(MessageHeader header, ViewHolder holder) {

        // These defaults stay in place when no subclass block below changes them. The subclass
        // checks are separate ifs, so if a header matched several types, the last matching block
        // would win.
        int titleResId = R.string.page_title_plan;
        int failResId = R.string.sendliststate_fail;
        // For ShortPollMessage, code 10001 also shows the replace button, which calls deleteItem.
        // Code 10002 has its own string. Any other code is looked up through ErrorMessageHelper.
        if (header instanceof ShortPollMessage) {
            titleResId = R.string.page_title_record;
            holder.timeView.setVisibility(View.GONE);
            switch (header.length) {
                case 10001:
                    failResId = R.string.fail_version_replace;
                    holder.replaceButton.setVisibility(View.VISIBLE);
                    break;
                case 10002:
                    failResId = R.string.fail_past_date;
                    break;
                default:
                    failResId = ErrorMessageHelper.getSendErrorResId(activity, header.length);

            }
        }
        // ReminderMessage takes the same code handling as ShortPollMessage but uses the summary
        // title.
        if (header instanceof ReminderMessage) {
            titleResId = R.string.page_title_summary;
            holder.timeView.setVisibility(View.GONE);
            switch (header.length) {
                case 10001:
                    failResId = R.string.fail_version_replace;
                    holder.replaceButton.setVisibility(View.VISIBLE);
                    break;
                case 10002:
                    failResId = R.string.fail_past_date;
                    break;
                default:
                    failResId = ErrorMessageHelper.getSendErrorResId(activity, header.length);
            }
        }
        if (header instanceof LongPollMessage) {
            titleResId = R.string.review;
            StringBuilder sb = new StringBuilder();
            // Builds " " + the log owner's name + month + day + postfix, taking date[1] and date[2] from
            // getDateParts. The array must therefore hold at least three entries.
            sb.append(" ").append(WorklogUtils.truncateName(((LongPollMessage) header).clientId));
            String[] date = WorklogUtils.getDateParts(activity, ((LongPollMessage) header).pollTimeout,
                    false);

            // For example, if date[1] is "3" and date[2] is "15", the line reads a space, the
            // truncated name, "3", the month string, "15", the day string and the postfix.
            sb.append(date[1]).append(activity.getResources().getString(R.string.month));
            sb.append(date[2]).append(activity.getResources().getString(R.string.day));
            sb.append(activity.getResources().getString(R.string.worklog_postfix));
            holder.timeView.setText(sb.toString());
            holder.timeView.setVisibility(View.VISIBLE);
            // Here 10001 maps to a date error and no replace button is shown. Code 10002 falls
            // through to ErrorMessageHelper.
            switch (header.length) {
                case 10001:
                    failResId = R.string.send_error_date_not_exsit;
                    break;
                default:
                    failResId = ErrorMessageHelper.getSendErrorResId(activity, header.length);
            }
        }
        if (header instanceof NotifyMessage) {
            titleResId = R.string.page_title_addlog;
            holder.timeView.setVisibility(View.GONE);
            switch (header.length) {
                case 10001:
                    failResId = R.string.fail_version_replace;
                    holder.replaceButton.setVisibility(View.VISIBLE);
                    break;
                case 10002:
                    // sessionKey must be non-null here. A key that matches neither request path
                    // keeps the default sendliststate_fail text.
                    if (header.sessionKey.equals("worklog/AddSupplementRequest.json")) {
                        failResId = R.string.fail_addlog_close;
                    }
                    if (header.sessionKey.equals("worklog/EditSupplementRequest.json")) {
                        failResId = R.string.fail_past_date;
                    }
                    break;
                case 10003:
                    failResId = R.string.fail_addlog_close;
                    break;
                default:
                    failResId = ErrorMessageHelper.getSendErrorResId(activity, header.length);
            }
        }
        // The title is set before the TimedMessage check, so a TimedMessage only changes the
        // content, the time visibility and the failure text, never the title.
        holder.titleView.setText(titleResId);
        String contentVaule = null;
        if (header instanceof TimedMessage) {
            contentVaule = ((TimedMessage) header).payload;
            holder.timeView.setVisibility(View.GONE);
            switch (header.length) {
                case 10001:
                    failResId = R.string.fail_version_replace;
                    holder.replaceButton.setVisibility(View.VISIBLE);
                    break;
                case 10002:
                    // For TimedMessage, code 10002 maps to fail_dont_edit instead of the past-date
                    // text that the other types use.
                    failResId = R.string.fail_dont_edit;

                    break;
                default:
                    failResId = ErrorMessageHelper.getSendErrorResId(activity, header.length);

            }
        }
        // Each subclass supplies its content from a different field. If none matches, contentVaule
        // stays null.
        if (header instanceof ShortPollMessage)
            contentVaule = ((ShortPollMessage) header).token;
        if (header instanceof ReminderMessage)
            contentVaule = ((ReminderMessage) header).location;
        if (header instanceof LongPollMessage)
            contentVaule = ((LongPollMessage) header).cursor;
        if (header instanceof NotifyMessage)
            contentVaule = ((NotifyMessage) header).url;
        holder.contentView.setText(contentVaule);

        // The state text is cleared first, so any flags value other than 1 or 3 leaves the row
        // with empty state text and all state widgets hidden.
        holder.stateText.setText("");
        // 1：发送中，3：发送失败
        switch (header.flags) {
            case 1:
                holder.stateProgress.setVisibility(View.VISIBLE);
                holder.stateText.setText(R.string.sendliststate_sending);
                break;
            case 3:
                holder.cancelIcon.setVisibility(View.VISIBLE);
                holder.stateFailIcon.setVisibility(View.VISIBLE);
                // failResId is whatever the type and code blocks above chose, or
                // sendliststate_fail.
                holder.stateText.setText(failResId);
                break;
        }

    }

    /**
     * The holder caches the view lookups so that a recycled row skips findViewById.
     */
    class ViewHolder {

        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView stateText;
        ImageView cancelIcon;
        ProgressBar stateProgress;
        ImageView stateFailIcon;
        Button replaceButton;

    }

    @Override
    public void release() {
        // The superclass release runs first. After that, clearing the shared instance makes the
        // next getInstance call build a new adapter.
        super.release();
        instance = null;
    }

}
