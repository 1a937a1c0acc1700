/*
 * A list item for a chat: its room, the two sides' user entities, a list of child items, mute and
 * turn state, and message fields. isActiveSince decides from mode, category, last activity and key
 * whether the chat counts as active at a given moment.
 */
package com.ixrarel.mobile.android.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class ChatMessageBase extends ListItem {

    public String recordKey = null;
    public String sourceUrl = null;
    public String targetUrl = null;
    public short mode = 0;
    public int category = 0;
    public short flags = 0;
    public long lastActive = 0l;
    public long expiry = 0l;
    public ImUserEntity leftPanel;
    public ImUserEntity rightPanel;
    public ArrayList<ListItem> items = null;
    public String roomId = null;
    public String roomName = null;
    public String ownerRoomKey = null;
    public boolean muted = false;
    public int turn = 0;

    public ImEntity handler = null;

    public MessageBase owner = null;

    public ChatMessageBase() {
        // items starts as an empty list, so children can be added at once.
        items = new ArrayList<ListItem>();
    }

    /**
     * True only when mode is 13, category is 1, key is non-empty and now minus lastActive is below
     * 15 × 60 × 1000 = 900000. For example, lastActive 1000000 with now 1800000 gives 800000 and
     * passes, while now 1900000 gives exactly 900000 and fails. A lastActive later than now gives
     * a negative gap, which passes.
     */
    public boolean isActiveSince(long now) {
        return mode == 13 && category == 1 && (now - lastActive) < 15 * 60 * 1000 && !TextUtils.isEmpty(key);
    }

    public String attachment;
    public String clientId;
    public ImUserEntity compressedTask;
    public String content;
    public int direction;
    public String extraData;
    public ImEntity imEntity;
    public String mediaItem;
    public int messageId;
    public int msgType;
    public String msgId;
    public String originMediaItem;
    public long rank;
    public long recordId;
    public int saveFlag;
    public ImEntity signPanel;
    public String taskMediaItem;
    public String text;
}
