/*
 * Mutable message bean built with the implicit no-argument constructor, so every field starts as
 * null, 0 or 0L and is filled one setter at a time, with no checks on the values. toString joins
 * all nine fields into one line for logging.
 */
package com.ixrarel.mobile.android.db.model;

public class MessageRecord {
    private String id;
    private String message;
    private int type;
    private String subject;
    private String subjectId;
    private long stamp;
    private String senderJid;
    /**
     * Kept separate from type: each has its own setter, and both appear in toString.
     */
    private int messageType;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        // Strings print inside single quotes and numbers print bare, with a null written as the
        // text null. A fresh record prints {id='null', message='null', type=0, subject='null',
        // subjectId='null', stamp=0, senderJid='null', messageType=0, count=0}.
        return "{" +
                "id='" + id + '\'' +
                ", message='" + message + '\'' +
                ", type=" + type +
                ", subject='" + subject + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", stamp=" + stamp +
                ", senderJid='" + senderJid + '\'' +
                ", messageType=" + messageType +
                ", count=" + count +
                '}';
    }
}
