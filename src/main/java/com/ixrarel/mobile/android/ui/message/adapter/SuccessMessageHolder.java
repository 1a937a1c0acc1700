package com.ixrarel.mobile.android.ui.message.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.widget.TimeFormatter;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.message.convert.MessageItem;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.DisplayUtil;

public class SuccessMessageHolder extends MessageViewHolder {


    /**
     * The Success shared preference.
     */
    private SharedPreferences successPrefs;
    /**
     * The placeholder drawable.
     */
    Drawable placeholderDrawable = null;
    /**
     * The paint used to measure the time text.
     */
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Instantiates a new Success message holder.
     *
     * @param itemView    the item view
     * @param itemHandler the adapter
     */
    public SuccessMessageHolder(View itemView, ChatItemBase itemHandler) {
        super(itemView, itemHandler);
        successPrefs = context.getSharedPreferences("spsuc", Context.MODE_PRIVATE);

        placeholderDrawable = context.getResources().getDrawable(R.drawable.ic_message_listview_ession);

        avatarIcon = (ImageView) itemView.findViewById(R.id.photo_imageview);
        statusIcon = (ImageView) itemView.findViewById(R.id.status_imageview);
        contentText = (JVIEWTextView) itemView.findViewById(R.id.mess_textview_content);
        titleText = (JVIEWTextView) itemView.findViewById(R.id.name_textview);
        timeText = (JVIEWTextView) itemView.findViewById(R.id.timer_textview);
        unreadCount = (JVIEWTextView) itemView.findViewById(R.id.msg_count_textview);
        bottomDivider = itemView.findViewById(R.id.full_fill_view);
        topDivider = itemView.findViewById(R.id.part_fill_view);
        muteIcon = (ImageView) itemView.findViewById(R.id.notify_imageview);
        rootLayout = (ViewGroup) itemView.findViewById(R.id.rl_layout);
        atText = (JVIEWTextView) itemView.findViewById(R.id.ato_content_textview);
        stateIcon = (ImageView) itemView.findViewById(R.id.top_imageview);

    }

    @Override
    public void bind(int position, Object data) {
        MessageItem item = (MessageItem) data;
        bindPosition(position, item);
        bindContent(item);
        bindAtTag(item);
        bindUnreadCount(item, successPrefs);
        String name = CommonUtils.truncateText(item.getTitle(), 15);
        titleText.setText(name);
        String[] keys = StringUtils.splitKey(item.getTargetId());
        MessageBase messageBase = ChatDataManager.getInstance().loadUser(keys[0], keys[1], item.getTitle(), false);
        if (messageBase.isFinished())
            muteIcon.setVisibility(View.VISIBLE);
        else
            muteIcon.setVisibility(View.GONE);
        ImageLoader.getInstance().loadStatusIcon(avatarIcon.getContext(), avatarIcon, statusIcon, messageBase);
        timeText.setText(TimeFormatter.format(context, item.getTime()));
        String timerTxt = timeText.getText().toString();
        titleText.setMaxWidth((int) (adapter2.displayMode - 100 - textPaint.measureText(timerTxt)));
        int minHeight = DisplayUtil.dpToPx(context, 56);       // 56dp
        itemView.setMinimumHeight(minHeight);
    }

    @Override
    public void recycle() {
        super.recycle();
        BitmapHelper.recycleBitmapAndDrawable(null, placeholderDrawable);
    }


}
