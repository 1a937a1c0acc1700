/*
 * Adds a display name, a byte type and status, and a ConfigSection created per instance, on top of
 * ChatMessageBase.
 */
package com.ixrarel.mobile.android.model;

public class ImBaseInfo extends ChatMessageBase {
	public String displayName = null;
	public byte type = 0;
	public byte status = 0;
	public ConfigSection extra = new ConfigSection();

	public ImBaseInfo() {
	}
}
