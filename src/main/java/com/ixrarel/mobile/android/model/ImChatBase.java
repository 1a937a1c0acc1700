/*
 * A chat message model on ChatMessageBase with title, pinned flag, file and detail handlers,
 * record list and location, plus body, sender, timing and share fields. The constructor sets kind
 * 2 and state 0, while records and location start null, so readers must check them.
 */
package com.ixrarel.mobile.android.model;

import com.ixrarel.mobile.android.db.message.UserSummaryMsg;

import java.util.List;

public class ImChatBase extends ChatMessageBase {
	public String title = null;
	public boolean pinned = false;
	public FileInfo handler = null;
	public DetailFields listener = null;
	public int count = 0;
	public List<ImRecord> records;
	public GeoLocation location;

	public ImChatBase() {
		// ImGroupChat sets kind 6 on this same inherited field.
		this.kind = 2;
		this.state = 0;
	}

    public UserSummaryMsg appSummary;
    public String body;
    public String chatId;
    public short contentType;
    public int face;
    public ChatFileTransfer fileTransfer;
    public FileInfo handler2;
    public String items2;
    public GeoLocation owner3;
    public String revokerName;
    public long sendTime;
    public String sender;
    public String senderId;
    public String senderName;
    public String share;
    public String shareInfo;
    public int status;
    public long time;
    public String userId;
    /** The sender's company (the cid of its jid). */
    public String domain;
    /** Set on the last message of a batch that arrives together. */
    public boolean isLast;
}
