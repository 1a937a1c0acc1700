package com.ixrarel.mobile.android.logic.message;

import com.ixrarel.mobile.android.config.HistoryMessageRetrieveSession;
import com.ixrarel.mobile.android.model.ConversationInfo;

import java.util.ArrayList;

/**
 * A page of a single chat's messages handed to the chat screen (event 241), with the load it
 * answers (its param 0: a fresh load, the list starts anew).
 */
public class MessageListResult {

    private final ArrayList<ConversationInfo> messages;

    private final HistoryMessageRetrieveSession history;

    public MessageListResult(ArrayList<ConversationInfo> messages, HistoryMessageRetrieveSession history) {
        this.messages = messages;
        this.history = history;
    }

    public ArrayList<ConversationInfo> getMessages() {
        return messages;
    }

    public HistoryMessageRetrieveSession getHistory() {
        return history;
    }
}
