/*
 * Message to send, carrying the sender LogContext from the constructor plus recipient, body,
 * subject, kind, priority and retry count.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.DeepCopyable;
import com.ixrarel.mobile.android.util.log.LogContext;

public final class OutgoingMessage extends DeepCopyable {

    public LogContext sender = null;

    public String recipient = null;

    public String body = null;

    public String subject = null;

    public int kind = 0;

    public int priority = 0;

    /**
     * Public, yet also reached through getRetryCount and setRetryCount; both paths act on this one
     * field, which starts at 0.
     */
    public int retryCount = 0;

    public OutgoingMessage(LogContext sender) {
        this.sender = sender;
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
