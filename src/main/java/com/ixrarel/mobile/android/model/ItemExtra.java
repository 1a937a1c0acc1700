package com.ixrarel.mobile.android.model;

/**
 * Adds title, summary, pin flag and last update time to a ListItem.
 */
public class ItemExtra extends ListItem {

    public String title = null;
    public String summary = null;
    public boolean pinned = false;
    public long lastUpdate = 0l;

    public String content;
    public int direction;
    /** The chat message (ChatMessageBase.messageId) that this extra belongs to. */
    public int messageId;
}
