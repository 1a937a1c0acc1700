/*
 * A group chat message model on ChatMessageBase with subject, location, member records, a FileInfo
 * callback and size, plus body, sender, history and timing fields such as local, send and server
 * time. The constructor sets kind 6 and state 0, where ImChatBase sets kind 2 on the same field.
 */
package com.ixrarel.mobile.android.model;

import java.util.List;

public class ImGroupChat extends ChatMessageBase {
	public String subject = null;
	public GeoLocation location;
	public List<ImRecord> members;
	public FileInfo callback = null;
	public int size = 0;

	public ImGroupChat() {
		this.kind = 6;
		this.state = 0;
	}

    public String body;
    public String centerPanel;
    public String chatId;
    public short contentType;
    public DetailFields details;
    public boolean fromHistory;
    public String fromId;
    public String fromJid;
    public String fromName;
    public String groupId;
    public boolean isHistory;
    public long localTime;
    public GeoLocation owner2;
    public String revokerName;
    public int rowId;
    public long sendTime;
    public String senderId;
    public String senderInfo;
    public String senderName;
    public long serverTime;
    public FileInfo share;
    public int status;
    public String targetId;
    public long time;
    public String userId;
}
