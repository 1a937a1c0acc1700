package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.DeepCopyable;

/**
 * Notification record
 *
 */
public final class NotificationRecord extends DeepCopyable {

    /**
     * A notification starts unread, and every text field starts null.
     */
    public boolean read = false;

    public String title = null;

    public String body = null;

    public String link = null;

    public String source = null;

    public NotificationRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
