/*
 * Mutable conversation record combining counts and paging values with a list of AttachmentRecord
 * and a ConfigSection payload.
 */
package com.ixrarel.mobile.android.data.model;

import com.ixrarel.mobile.android.config.DeepCopyable;
import com.ixrarel.mobile.android.model.ConfigSection;

import java.util.ArrayList;

public class ConversationRecord extends DeepCopyable {
    public String id = null;
    public byte kind = 0;
    public String title = null;
    public int unreadCount = 0;
    public int total = 0;
    public int page = 0;
    public int pageSize = 0;
    /**
     * Starts as an empty list rather than null, so items can be added without a check; files,
     * declared below, has no initializer and stays null until assigned.
     */
    public ArrayList<AttachmentRecord> attachments = new ArrayList<AttachmentRecord>();
    public ConfigSection payload = null;

    /**
     * The constructor creates the payload, so it is non-null from the start.
     */
    public ConversationRecord() {
        super();
        payload = new ConfigSection();
    }

    public int currentPage;
    public ArrayList<Object> files;
    public String groupId;
    public int limit;
    public int pageCount;
    public byte update;
    public String version;
}
