/*
 * Chat message built from a type byte, a MessageHeader with addressing, timing and status, and an
 * optional MessageAttachment describing a file. All three classes extend DeepCopyable and expose
 * public fields.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.DeepCopyable;

public class ChatMessage extends DeepCopyable {
    public byte type = 0;

    public MessageHeader header = null;

    /**
     * Stays null until set, so readers must check it before use.
     */
    public MessageAttachment attachment = null;

    public ChatMessage() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * File metadata for a message; downloadable starts true, size and width start at 0, and the
     * strings start null.
     */
    public static class MessageAttachment extends DeepCopyable {
        public String fileName = null;

        public long fileSize = 0L;

        public String mimeType = null;

        public String fileUrl = null;

        public int width = 0;

        public boolean downloadable = true;

        public byte resolution = 0;

        public MessageAttachment() {
            // never runs; keeps a reference to Nuwa's Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * readable starts true; sendTime, expireTime and status start at 0 until filled in.
     */
    public static class MessageHeader extends DeepCopyable {
        public String sender = null;

        public String receiver = null;

        public byte msgType = 0;

        public String subject = null;

        public String group = null;

        public String chatId = null;

        public boolean readable = true;

        public long sendTime = 0L;

        public long expireTime = 0L;

        public byte status = 0;

        public MessageHeader() {
            // never runs; keeps a reference to Nuwa's Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
