/*
 * An ImChatBase, so it starts with kind 2, that adds notice text, a notice type and the names of
 * sender, operator, target and recipient.
 */
package com.ixrarel.mobile.android.model;

public class ImNotice extends ImChatBase {
	public String text;

	public ImNotice() {
	}

    public String fromName;
    public String noticeType;
    public String operatorName;
    public String targetName;
    public String toName;
}
