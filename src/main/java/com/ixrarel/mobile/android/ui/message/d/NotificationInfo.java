/*
 * Holds the data for one notification: intent, title, content, icon, time, large icon, tag and two
 * callbacks. NotificationHelper reads these through the getters to build and show the
 * notification. The title and content getters turn null or empty values into "", and an icon id of
 * 0 becomes a default drawable.
 */
package com.ixrarel.mobile.android.ui.message.d;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.callback.ReadyChecker;
import com.ixrarel.android.uiframwork.callback.ResultListener;
import com.ixrarel.mobile.android.ixrarel.R;

public class NotificationInfo {
    private Intent intent;
    private String title;
    private String content;
    private String tickerText;
    private int iconResId;
    private long time;
    private Bitmap largeIcon;
    private Object tag;
    /**
     * The two callbacks are package-private, so code in this package can also set them directly
     * without the setters.
     */
    ReadyChecker clickAction;
    ResultListener contentAction;

    public NotificationInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获得通知标题文字
     */
    public String getTitle() {
        // Never returns null; a null or empty title comes back as "".
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return this.title;
    }

    /**
     * 设置通知标题文字
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获得通知内容
     */
    public String getContent() {
        // Like getTitle, this returns "" for null or empty content, never null.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return content;
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getIconResId() {
        // 0 means no icon was set, because valid resource ids are non-zero; in that case the
        // default message icon is returned.
        return iconResId == 0 ? R.drawable.ic_message_listview_apply : iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public long getTime() {
        // This value is passed to the notification builder's setWhen and stays 0 unless setTime
        // was called.
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    @SuppressWarnings("rawtypes")
    public void setContentAction(ResultListener contentAction) {
        this.contentAction = contentAction;
    }
    @SuppressWarnings("rawtypes")
    public ResultListener getContentAction() {
        return contentAction;
    }
    @SuppressWarnings("rawtypes")
    public ReadyChecker getClickAction() {
        return clickAction;
    }
    @SuppressWarnings("rawtypes")
    public void setClickAction(ReadyChecker clickAction) {
        this.clickAction = clickAction;
    }
}
