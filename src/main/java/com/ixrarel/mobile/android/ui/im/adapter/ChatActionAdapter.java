/*
 * Renders system-style action rows in a chat list. A group message becomes a welcome, forward or
 * plain notification text depending on its state, and a notice becomes a subject-update line. Rows
 * are inflated by createView, which stores a view holder as the view's tag. buildView reuses that
 * holder and sends taps to the shared text callback.
 */
package com.ixrarel.mobile.android.ui.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImNotice;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupNotificationBuilder;
import com.ixrarel.mobile.android.ui.im.model.ChatTextBuilder;

public class ChatActionAdapter extends ChatItemBase
{

    public ChatActionAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View buildView(final int position, View convertView, ViewGroup parent, final Object item, Object ex)
    {
        // A recycled convertView is assumed to come from createView, because the holder is read
        // back from its tag without a type check.
        if (convertView == null) {
            convertView = createView();
        }
        ActionViewHolder holder = (ActionViewHolder) convertView.getTag();
        if (item instanceof GroupMessage) {
            GroupMessage message = (GroupMessage) item;
            // State 0 selects the welcome span and state 9 the forward span. Any other state, for
            // example 3, falls through to the generic message text.
            if (message.state == 0) {
                holder.nameText.setText(GroupNotificationBuilder.getInstance().buildWelcomeSpan(AppHelper.getContext(),
                        message));
            }
            else if (message.state == 9) {
                holder.nameText.setText(GroupNotificationBuilder.getInstance().buildForwardSpan(AppHelper.getContext(),
                        message));

            }
            else {
                holder.nameText.setText(GroupNotificationBuilder.getInstance().getMessageText(AppHelper.getContext(), message));
            }
        }
        else if (item instanceof ImNotice) {

            ImNotice notice = (ImNotice) item;
            // The notice's from name, to name and text are combined into one subject-update
            // sentence.
            String text = ChatTextBuilder.buildSubjectUpdateText(notice.fromName, notice.toName, notice.text);

            holder.nameText.setText(text);
        }
        // A new listener is set on every bind, so the captured position and item match the row now
        // shown rather than the one the recycled view held before.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                textCallback.onItemText(position, item, null);
            }
        });
        return convertView;
    }

    public View createView()
    {
        View v = inflater.inflate(R.layout.chatitem_action, null);
        v.setTag(new ActionViewHolder(v));
        return v;
    }

    /**
     * Caches three child views, looked up once per inflated row; buildView writes only nameText.
     */
    static class ActionViewHolder
    {
        JVIEWTextView    timeText;
        JVIEWTextView    nameText;
        RelativeLayout messageLayout;

        ActionViewHolder(View v)
        {
            timeText = (JVIEWTextView) v.findViewById(R.id.chatitem_textview_time);
            nameText = (JVIEWTextView) v.findViewById(R.id.chatitem_textview_name);
            messageLayout = (RelativeLayout) v.findViewById(R.id.chatitem_rl_msg);
        }
    }

    @Override
    public void onRecycle()
    {
        super.onRecycle();
    }
}
