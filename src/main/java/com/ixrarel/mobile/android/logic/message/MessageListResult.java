package com.ixrarel.mobile.android.logic.message;

import com.ixrarel.mobile.android.config.HistoryMessageRetrieveSession;
import com.ixrarel.mobile.android.model.ConversationInfo;

import java.util.ArrayList;

/**
 * A page of a single chat's stored messages (event 241), with the history request it answers
 * (null when the page was not asked for by a server history request).
 */
public class MessageListResult {
    private final ArrayList<ConversationInfo> messages;
    private final HistoryMessageRetrieveSession history;

    public MessageListResult(ArrayList<ConversationInfo> messages, HistoryMessageRetrieveSession history) {
        this.messages = messages != null ? messages : new ArrayList<ConversationInfo>();
        this.history = history;
    }

    public ArrayList<ConversationInfo> getMessages() {
        return messages;
    }

    public HistoryMessageRetrieveSession getHistory() {
        return history;
    }
}
