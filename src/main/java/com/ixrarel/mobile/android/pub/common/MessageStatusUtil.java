package com.ixrarel.mobile.android.pub.common;

import com.ixrarel.mobile.android.model.ListItem;

/**
 * The send state of a chat message as its rows show it: flag 4 while it is being sent (the
 * spinner), flag 5 when sending failed (the failure icon, the resend dialog).
 */
public final class MessageStatusUtil {

    private MessageStatusUtil() {
    }

    public static boolean isSendFailed(ListItem message) {
        return message != null && message.flag == 5;
    }

    public static boolean isSending(ListItem message) {
        return message != null && message.flag == 4;
    }
}
