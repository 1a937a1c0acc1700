package com.ixrarel.mobile.android.model;

/**
 * Chat item that adds a text field.
 */
public class ImNotice extends ImChatBase {
	public String text;

	public ImNotice() {
	}
}
