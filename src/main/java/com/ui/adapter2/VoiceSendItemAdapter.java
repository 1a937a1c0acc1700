/*
 * Builds send-list rows for voice uploads that arrive as ComplexMessage objects. createView stores
 * the context for bindFailState, inflates or reuses sendlist_item_voice, and hides every state
 * widget. It then branches on kind: 0 or 1 shows upload progress, 2 shows a stopped state and 4
 * shows a failure. It finally fills in the date line, the duration label and a title chosen by
 * retries. The adapter is one shared instance, and release chains to the superclass before
 * clearing it.
 */
package com.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrarel.android.uiframwork.JUIBaseProgressBar;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.widget.ErrorMessageHelper;
import com.ui.worklog.R;
import com.ui.worklog.SendListActivity;

public class VoiceSendItemAdapter extends NullViewCreator {

    private static VoiceSendItemAdapter instance = null;
    /**
     * This field is set on every createView call and read by bindFailState when it resolves error
     * strings.
     */
    Context context;

    public static VoiceSendItemAdapter getInstance() {

        if (instance == null) {
            instance = new VoiceSendItemAdapter();
        }

        return instance;
    }

    private VoiceSendItemAdapter() {

    }

    @Override
    public View createView(Context context, LayoutInflater inflater, Object obj, View convertView) {
        this.context = context;
        // obj must be a ComplexMessage. The final local lets the cancel listener capture this
        // row's message.
        final ComplexMessage message = (ComplexMessage) obj;

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sendlist_item_voice, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.sendlist_title);
            holder.voiceButton = (TextView) convertView.findViewById(R.id.comment_voice_btn);
            holder.cancelIcon = (ImageView) convertView.findViewById(R.id.sendlist_cancal);
            holder.stateFailIcon = (ImageView) convertView.findViewById(R.id.sendlist_state_fail);

            holder.stateText = (TextView) convertView.findViewById(R.id.sendlist_state_text);
            holder.voiceProgress = (ProgressBar) convertView.findViewById(R.id.voice_play);
            holder.stateProgress = (ProgressBar) convertView.findViewById(R.id.sendlist_state_img);
            holder.uploadProgress = (JUIBaseProgressBar) convertView
                    .findViewById(R.id.sendlist_progress);
            holder.timeView = (TextView) convertView.findViewById(R.id.sendlist_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener casts the context that was passed to this createView call, so that context
        // must be a SendListActivity when the icon is clicked.
        holder.cancelIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SendListActivity) context).updateItem(message);
            }
        });

        // Everything starts hidden so a recycled row drops its earlier state. A kind other than 0,
        // 1, 2 or 4 leaves all state widgets hidden.
        holder.uploadProgress.setVisibility(View.GONE);
        holder.stateProgress.setVisibility(View.GONE);
        holder.cancelIcon.setVisibility(View.GONE);
        holder.stateFailIcon.setVisibility(View.GONE);
        holder.stateText.setVisibility(View.GONE);
        switch (message.kind) {
            case 0:
            case 1:

                bindProgress(message, holder);
                break;
            case 2:
                bindStopState(message, holder);
                break;
            case 4:
                bindFailState(message, holder);
                break;
        }

        String[] date;

        StringBuilder sb = new StringBuilder();
        // The date line is always built, even when retries is 30 and it is hidden below.
        // getDateParts must return at least three entries, because date[1] and date[2] are read.
        sb.append(" ").append(WorklogUtils.truncateName(message.checksum));
        date = WorklogUtils.getDateParts(context, message.timestamp, false);
        sb.append(date[1]).append(context.getResources().getString(R.string.month));
        sb.append(date[2]).append(context.getResources().getString(R.string.day));
        sb.append(context.getResources().getString(R.string.worklog_postfix));
        holder.timeView.setText(sb.toString());

        // For example, a hops value of 8 shows as 8".
        holder.voiceButton.setText(message.hops + "\"");

        // When retries is 30, the row uses the record title and hides the date line. Any other
        // value uses the comment title and shows the date line.
        if (message.retries == 30) {
            holder.titleView.setText(R.string.record_title);
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(R.string.comment_title);
            holder.timeView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void bindProgress(ComplexMessage message, ViewHolder holder) {
        // createView has just hidden this bar, so each bind sets the max from sender.size and the
        // progress from sequence. For example, size 2048 and sequence 512 fill a quarter of the
        // bar.
        if (holder.uploadProgress.getVisibility() == View.GONE) {
            holder.uploadProgress.setMax((int) message.sender.size);
            holder.uploadProgress.setProgress((int) message.sequence);
            holder.uploadProgress.setVisibility(View.VISIBLE);
        }
        if (holder.stateProgress.getVisibility() == View.GONE) {
            holder.stateProgress.setVisibility(View.VISIBLE);
        }
    }

    private void bindFailState(ComplexMessage message, ViewHolder holder) {
        holder.cancelIcon.setVisibility(View.VISIBLE);
        holder.stateFailIcon.setVisibility(View.VISIBLE);
        int failResId = R.string.sendliststate_fail;
        holder.stateText.setVisibility(View.VISIBLE);
        // Codes 10001, 10002 and 300 map to fixed strings. Every other code is resolved by
        // ErrorMessageHelper with the stored context.
        switch (message.length) {

            case 10001:

                failResId = R.string.no_space;

                break;
            case 10002:

                failResId = R.string.fail_invaild;
                break;
            case 300:
                failResId = R.string.fail_filenotfound;
                break;

            default:
                failResId = ErrorMessageHelper.getSendErrorResId(context, message.length);
        }
        holder.stateText.setText(failResId);
    }

    /**
     * The stopped state shows only a text label, with no icons or progress bars.
     */
    private void bindStopState(ComplexMessage message, ViewHolder holder) {
        holder.stateText.setText(R.string.sendliststate_stop);
        holder.stateText.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the views of one voice send row, cached on the row's tag.
     */
    class ViewHolder {

        TextView voiceButton = null;

        ImageView cancelIcon = null;
        TextView titleView = null;
        TextView stateText = null;
        TextView timeView;

        ProgressBar voiceProgress = null;
        ProgressBar stateProgress = null;
        JUIBaseProgressBar uploadProgress = null;
        ImageView stateFailIcon;
    }

    @Override
    public void release() {
        // The superclass release runs first. After that, clearing the shared instance makes the
        // next getInstance call build a new adapter.
        super.release();
        instance = null;
    }

}
