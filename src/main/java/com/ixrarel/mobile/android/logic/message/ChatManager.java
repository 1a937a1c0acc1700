package com.ixrarel.mobile.android.logic.message;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.app2.ConversationManager;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;

/**
 * The chat messages that carry a received file (FileTransControl.startFileTransfer keeps the message's row and its
 * file task first, the task as the message's handler): the peer's or the room's conversation shows the file's name
 * as its last message with one more unread, and an open single chat gets the message as UI event 41 (kind: 1 when
 * the file came by the server's relay, 2 directly).
 */
public class ChatManager {

    private static ChatManager instance;

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void saveMessageRecord(ConversationInfo message, String fileName, byte kind) {
        showInConversation("chat", message.sourceUrl, message, fileName);
        EventBus.getInstance().dispatch((short) 41, null, 0, kind, message);
    }

    public void saveGroupMessage(Object group, ImChatBase message, String fileName, byte kind) {
        showInConversation("muc", message.title, message, fileName);
    }

    private static void showInConversation(String type, String target, ChatMessageBase message, String fileName) {
        if (target == null) {
            return;
        }
        ConversationManager conversations = ChatDataManager.getInstance().getMessageStore();
        ChatSession session = conversations.getOrCreate(type, target);
        session.setContent(fileName);
        session.setLastSender(message.targetUrl);
        session.setUpdateTime(message.lastActive);
        session.addUnreadCount(1);
        conversations.saveConversation(session);
        EventBus.getInstance().post(session, "event_mainmsg_change_update");
    }
}
