package com.ixrarel.mobile.android.model;

/**
 * Remote contact list item; the constructor sets kind 7 and state 0.
 */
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
}
