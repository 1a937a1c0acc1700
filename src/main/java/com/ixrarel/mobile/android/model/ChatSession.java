/*
 * Describes a chat session by title, session id, owner and a ChatType that marks it as one-to-one,
 * multi-user or group; every field starts null.
 */
package com.ixrarel.mobile.android.model;

public class ChatSession extends BaseBean {

    public enum ChatType {
        // 一对一的单人聊天
        SUC,
        // 多人聊天
        MUC,
        // 群
        GROUP
    }

    /**
     * 聊天标题
     */
    public String title;

    /**
     * jid
     */
    public String sessionId;

    /**
     * 所有者jid
     */
    public String owner;

    /**
     * 会话类型
     */
    public ChatType chatType;

    public ChatSession() {

    }
}
