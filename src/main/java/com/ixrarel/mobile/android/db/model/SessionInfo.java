/*
 * Mutable session bean filled through setters after the implicit no-argument constructor. Fields
 * start as null or 0, and each setter stores its value unchecked, so unread can be negative and
 * title or lastMessage may stay null.
 */
package com.ixrarel.mobile.android.db.model;

public class SessionInfo {
    private String sessionId;
    private String title;
    private int type;
    private int unread;
    private String lastMessage;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
