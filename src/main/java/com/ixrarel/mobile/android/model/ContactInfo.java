/*
 * Adds a name, nickname, remark and short sort order to the fields inherited from ImBaseInfo. It
 * also carries public message and notice fields such as sender, progress, read state and time, all
 * starting at their Java defaults.
 */
package com.ixrarel.mobile.android.model;

public class ContactInfo extends ImBaseInfo {
	public String name = null;
	public String nick = null;
	public String remark = null;
	public short sortOrder = 0;

	public ContactInfo() {
	}

    public String corpName;
    public String corpNotice;
    public String corpUserName;
    public String fromName;
    public String id;
    public int messageType;
    public String noticeExtra;
    public int progress;
    public int readState;
    public MessageBase sender;
    public String senderAddress;
    public String senderId;
    public String senderName;
    public long time;
    public String unionId;
    public String userInfo;
}
