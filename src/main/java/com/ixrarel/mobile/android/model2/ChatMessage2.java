/*
 * A flat, deep-copyable chat message model with content, many boolean and byte flags (read,
 * urgent, edited, hidden, pinned and others), and three nested parts: sender as a ChatReply, a
 * ChatReceipt and a ChatAttachment. Each nested part has a kind byte that defaults to 1. Two
 * string maps hold headers and extras. A group of sync-push fields follows, and three of them use
 * the OrgChange shape. No method here reads or writes any field, so callers set and read every
 * value. Nested parts and maps stay null until assigned.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

import java.util.HashMap;

public final class ChatMessage2 extends DeepCopyable {

	public ChatMessage2() {
	}

	public boolean read = false;

	/**
	 * type starts at -1 rather than 0, so a message whose type was never set does not read back as
	 * type 0.
	 */
	public byte type = -1;

	public static final class ChatReply extends DeepCopyable {

		public ChatReply() {
		}

		public byte kind = 1;

		public String replyId = null;

		public String replyText = null;

		public int replyCount = 0;

		/**
		 * replyTime is an int, unlike the string time fields of ChatReceipt and ChatHistoryItem.
		 */
		public int replyTime = 0;
	}

	/**
	 * The sender is held as a ChatReply, so its id, text, count and time come from that nested
	 * type.
	 */
	public ChatReply sender = null;

	public static final class ChatReceipt extends DeepCopyable {

		public ChatReceipt() {
		}

		public byte kind = 1;

		public String userId = null;

		public String time = null;

		public String state = null;

		public String device = null;

	}

	public ChatReceipt receipt = null;

	public static final class ChatAttachment extends DeepCopyable {

		public ChatAttachment() {
		}

		public byte kind = 1;

		public String url = null;

		public String name = null;

		public String size = null;
	}

	public ChatAttachment attachment = null;

	public String content = null;

	public boolean urgent = false;

	public boolean edited = false;

	public boolean hidden = false;

	public byte priority = 0;

	public byte state = 0;

	public String cid = null;

	public boolean starred = false;

	public String chatId = null;

	public boolean hasOwner = false;

	public String ownerId = null;

	public boolean flagged = false;

	public String flagNote = null;

	public boolean silent = false;

	public String channel = null;

	public boolean archived = false;

	public int primaryCount = 0;

	public int secondaryCount = 0;

	public String group = null;

	public boolean bookmarked = false;

	public String label = null;

	public boolean sticky = false;

	public boolean encrypted = false;

	public String mention = null;

	public boolean deleted = false;

	public String quote = null;

	public boolean locked = false;

	public String forward = null;

	public boolean recalled = false;

	public String pin = null;

	public boolean pinned = false;

	public String subject = null;

	public String topic = null;

	/**
	 * headers and extras start null, so a caller must create the map before putting entries into
	 * it.
	 */
	public HashMap<String, String> headers = null;

	public HashMap<String, String> extras = null;

	public FriendRequestMessage location = null;

    public String appMessageIds;
    public String broadcastIds;
    public String companyId;
    public boolean companySubscribed;
    /**
     * contactChange, deptChange and sessorChange all use OrgChange, and each stays null unless a
     * push fills it.
     */
    public OrgChange contactChange;
    public OrgChange deptChange;
    public boolean hasBroadcast;
    public boolean hasInvite;
    public boolean hasPresence;
    public boolean hasTransferNotice;
    public boolean hasUnread;
    public boolean hasUserMessages;
    public boolean ignored;
    public String inviteData;
    public String permissions;
    public boolean permissionsChanged;
    public boolean pollChannels;
    public int pushType;
    public boolean replyPending;
    public OrgChange sessorChange;
    /**
     * syncType, syncVersion and pushType are plain ints that read 0 until set.
     */
    public int syncType;
    public int syncVersion;
    public String transferNoticeData;
    public String userNames;
    public String version;

    /**
     * A change of the company's organisation that a sync push announces (MessageSyncHandler): its kind (type),
     * the title or department (id, its version, its parent and the new order of its siblings, ids joined by
     * commas), or the member (userId, deptId, flag "0" when the request was accepted on its own). The web
     * container's org editor (CampoDataBridge) also names the title or department it made or renamed.
     */
    public static class OrgChange {
        public int type;
        public String id;
        public String name;
        public int version;
        public String parentId;
        public String order;
        public String userId;
        public String deptId;
        public String flag;
    }
}
