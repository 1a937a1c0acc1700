/*
 * Holds a jid, name, nickname and avatar; jid and name start null.
 */
package com.ixrarel.mobile.android.model;

public class ImSimpleInfo extends BaseBean {
	public String jid = null;
	public String name = null;
	public String nickname;
	public String avatar;

	public ImSimpleInfo() {
	}
}
