/*
 * Mutable settings record with two inner record types, Recipient and Media, reached through the
 * reply and media fields, which both start null.
 */
package com.ixrarel.mobile.android.data.model;

import com.ixrarel.mobile.android.config.DeepCopyable;

public class SettingsRecord extends DeepCopyable {
    /**
     * The inner classes are non-static, so a Recipient is created from an existing record, for
     * example settings.new Recipient().
     */
    public class Recipient extends DeepCopyable {
        public byte type;
        public String name;
        public String address;
        public String phone;
        public long timestamp;
        public String url;
        public String challenge;
        public int completed;
        public long updateTime;
    }

    public class Media extends DeepCopyable {
        public String url;
        public String title;
        public String artist;
        public byte codec;
        public int bitrate;
        public long duration;
        public String name;
        public String host;
        public int port;
        public String fileId;
        public int completed;
        public long createTime;
    }

    public byte mode = 0;
    public String key = null;
    public Recipient reply = null;
    public Media media = null;
}
