package com.ixrarel.mobile.android.ui.message.convert;

/**
 * One row of the message list: a conversation (single chat, group room, company group) or one of
 * the list's own rows ("search", "tips"). chatType says which ("chat", "muc", "group", ...),
 * targetId whom it is with; the rest is what the row shows and how it is sorted.
 */
public class MessageItem {
    private String chatType;
    private String targetId;
    private String title;
    private String content;
    private String senderName;
    private String icon;
    private String chatFlag;
    private String atContent;
    private String groupType;
    private String groupSubtype;
    private int unreadCount;
    private int state;
    private int kind;
    private int flags;
    private int listType;
    private long time;
    private long createTime;
    private boolean pinned;
    private boolean muted;
    private boolean hidden;
    private boolean atMe;
    /** 1: the row's @ notice is for everyone, 0: for single members (see hasAtMe). */
    public int atType;

    public MessageItem(String chatType, String targetId) {
        this.chatType = chatType;
        this.targetId = targetId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /** Two rows are the same conversation when their type and whom they are with agree (the list finds rows by it). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MessageItem)) {
            return false;
        }
        MessageItem other = (MessageItem) o;
        return android.text.TextUtils.equals(chatType, other.chatType) && android.text.TextUtils.equals(targetId, other.targetId);
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    /** The key of the row's "badge already shown" flag: its type and whom it is with. */
    public String getKey() {
        return chatType + "_" + targetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getChatFlag() {
        return chatFlag;
    }

    public String getAtContent() {
        return atContent;
    }

    public boolean hasAtMe() {
        return atMe;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupSubtype() {
        return groupSubtype;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getKind() {
        return kind;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getListType() {
        return listType;
    }

    /** When the conversation last changed; the list is ordered by it, newest first. */
    public long getTime() {
        return time;
    }

    public void setTimestamp(long time) {
        this.time = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** A pinned conversation stays above the others. */
    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** The last message's kind (1 text, 2 picture, 3 voice, ...), as the session sorts it. */
    public void setSortOrder(short sortOrder) {
        this.kind = sortOrder;
    }

    private byte level;
    private long readTime;
    private String mode;
    private byte syncState;
    /** The group's line under the title (its name or its latest event) and whether it shows. */
    private String groupText;
    private boolean showGroupName;
    private String memberList;
    private String memberInfo;
    /** A group, system or company notice: its title, text and extra line. */
    private String noticeTitle;
    private String noticeText;
    private String noticeExtra;
    /** A company's invitation or union notice: the company, the user who sent it, its text. */
    private String inviteTitle;
    private String inviteContent;
    private String corpName;
    private String corpUserName;
    private String corpNotice;
    private String avatarUrl;

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setMode(int mode) {
        this.mode = String.valueOf(mode);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setSyncState(byte syncState) {
        this.syncState = syncState;
    }

    public void setGroupText(String groupText) {
        this.groupText = groupText;
    }

    public void setShowGroupName(boolean showGroupName) {
        this.showGroupName = showGroupName;
    }

    public void setMemberList(String memberList) {
        this.memberList = memberList;
    }

    public void setMemberInfo(String memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public void setNoticeExtra(String noticeExtra) {
        this.noticeExtra = noticeExtra;
    }

    public void setInviteTitle(String inviteTitle) {
        this.inviteTitle = inviteTitle;
    }

    public void setInviteContent(String inviteContent) {
        this.inviteContent = inviteContent;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setCorpUserName(String corpUserName) {
        this.corpUserName = corpUserName;
    }

    public void setCorpNotice(String corpNotice) {
        this.corpNotice = corpNotice;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

}
