/*
 * A ListItem for a remote contact or request notice, whose constructor sets kind 7 and state 0. It
 * carries jid, name, mobile, email, time, photo, group, notice texts, reason and status.
 */
package com.ixrarel.mobile.android.model;

public class ImRemoteContact extends ListItem {
	public String jid = null;
	public String name = null;
	public String mobile = null;
	public String email = null;
	public long time = 0;
	public short type = 0;
	public String photo = null;

	public ImRemoteContact() {
		this.kind = 7;
		this.state = 0;
	}

    public String account;
    public String description;
    public String groupId;
    public String groupName;
    public String msgId;
    public String noticeExtra;
    public String noticeText;
    public String noticeTitle;
    public String reason;
    public String senderName;
    public int status;
    public String userName;
}
