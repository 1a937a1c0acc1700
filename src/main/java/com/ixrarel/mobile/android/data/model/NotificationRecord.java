/*
 * Mutable notification record with four nested record types held in public fields. Each nested
 * class is a non-static inner class, so creating one needs an enclosing record, as in
 * notification.new Sender().
 */
package com.ixrarel.mobile.android.data.model;

import com.ixrarel.mobile.android.config.DeepCopyable;

public class NotificationRecord extends DeepCopyable {
    public class Sender extends DeepCopyable {
        public String name = null;
        public String email = null;
        public String avatar = null;
        public int level = 0;
        public boolean visible = true;
    }

    public class Reply extends DeepCopyable {
        public String text = null;
        public String author = null;
        /**
         * The 60-second default applies whenever a Reply is built through its constructor.
         */
        public int timeoutSeconds = 60;
    }

    public class UrlTarget extends DeepCopyable {
        public String fileId;
        public String url;
        public int timeout;
    }

    public class StreamTarget extends DeepCopyable {
        public String sid;
        public String hostId;
        public String host;
        public int port;
        public boolean ranged;
    }

    public byte level = 0;
    /**
     * Typed as Reply; it and the other object fields start null and must be assigned before their
     * members are read.
     */
    public Reply constants = null;
    public Sender sender = null;
    public FileRecord file = null;
    public String title = null;
    public String body = null;
    public String url = null;
    public String footer = null;

    public String groupId;
    public int mode;
    public String sessionId;
    /**
     * streamTarget and urlTarget start null; each holds a separate inner object created from this
     * record.
     */
    public StreamTarget streamTarget;
    public UrlTarget urlTarget;
    public String userId;
}
