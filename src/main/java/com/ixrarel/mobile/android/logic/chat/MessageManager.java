/*
 * Loads the stored messages of one room from one of three stores, maps each one to a model object,
 * makes its category and flags agree with the caller's object, and marks it with mode 13. In local
 * mode the models are only returned. Otherwise each message updates its chat session, the batch is
 * published once on the common event tag, and it is written back through deleteAttachments, which
 * removes any files the store returns. The three sync methods have the same shape. Each one pairs
 * its store with an event flag (801, 802 or 803) and a delete type (1, 2 or 3). The type must
 * match, or the casts in deleteAttachments fail.
 */
package com.ixrarel.mobile.android.logic.chat;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.app2.MessageParser;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.GroupMsg;
import com.ixrarel.mobile.android.db.message.MucMsg;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.service.IxrarelService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageManager {
    /**
     * The instance is created the first time getInstance is called. The field is public, so it can
     * also be replaced directly.
     */
    public static MessageManager instance = null;

    public MessageManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    /**
     * 封装为 Envelope 后发送到公共事件标签
     */
    public void postEvent(Object extra, Short flag) {
        // Every sync method publishes its whole batch through here once, with flag 801, 802 or
        // 803.
        Envelope envelope =
                new Envelope.EnvelopeBuilder<>().withExtra(extra).withFlags(flag).build();
        EventBus.getInstance().publish(envelope, "event_common_tag");
    }

    /**
     * When isLocal is true, the store is only read and the mapped models are returned; if the
     * store has no rows, the result holds param itself. When isLocal is false, the result is
     * always empty and the work is done by side effects. With an empty store, only param's session
     * is updated, then an empty batch is posted and deleteAttachments returns at once.
     */
    public List<ConversationInfo> syncConversationMessages(ConversationInfo param, boolean isLocal) {
        List<ConversationInfo> modelMsgs = new ArrayList<>();
        ArrayList<ChatMessageBase> messages = new ArrayList<>();
        List<SucMsg> storeMsgs = ServiceLocator.getAttachmentStore().querySucMessages(param.roomName);

        if (storeMsgs.size() == 0) {
            if (isLocal) {
                modelMsgs.add(param);
                return modelMsgs;
            } else {
                updateMessageState(param);
            }
        }

        ConversationInfo msg;
        for (SucMsg storeMsg : storeMsgs) {
            msg = DataMapper.toConversationInfo(storeMsg);
            // In a remote sync, rows already at mode 13 are skipped while param.category is 0, so
            // they are neither posted again nor written back.
            if (!isLocal && msg.mode == 13 && param.category == 0) {
                continue;
            }
            // param is changed in the second branch, so later rows see the new value. Example: the
            // first row has mode 1 and param.sourceUrl is the current user, so param becomes
            // category 1 with flags 1. A later row with category 0 then takes this first branch
            // and copies flags 1 from param.
            if (msg.category == 0 && param.category == 1) {
                msg.category = param.category;
                msg.flags = param.flags;
            } else if (msg.mode != 13
                    && (msg.mode == 1 || msg.mode
                    == 0)
                    && UserSession.getInstance().getCurrentUserJid().equals(param.sourceUrl)) {
                msg.flags = msg.mode;
                msg.category = 1;
                param.flags = msg.mode;
                param.category = 1;
            }
            // Every row that gets this far leaves with mode 13. A later remote sync with
            // param.category 0 skips it at the check above, and updateMessageState records 13 as
            // the session sort order.
            msg.mode = 13;

            if (!isLocal) {
                messages.add(msg);
                updateMessageState(msg);
            } else {
                modelMsgs.add(msg);
            }
        }
        if (!isLocal) {
            // Type 1 tells deleteAttachments to cast each element back to ConversationInfo, which
            // matches the objects collected here.
            postEvent(messages, Short.valueOf((short) 801));
            deleteAttachments(messages, 1);
        }
        return modelMsgs;
    }

    /**
     * Follows the same steps as syncConversationMessages, but for the schedule store and
     * ImChatBase models, with event flag 802 and delete type 2.
     */
    public ArrayList<ChatMessageBase> syncChatMessages(ImChatBase param, boolean isLocal) {
        ArrayList<ChatMessageBase> modelMsgs = new ArrayList<>();
        ArrayList<ChatMessageBase> messages = new ArrayList<>();
        List<MucMsg> storeMsgs = ServiceLocator.getScheduleStore().queryMucMessages(param.roomName);

        if (storeMsgs.size() == 0) {
            if (isLocal) {
                modelMsgs.add(param);
                return modelMsgs;
            } else {
                updateMessageState(param);
            }
        }

        ImChatBase msg;
        for (MucMsg storeMsg : storeMsgs) {
            msg = DataMapper.toChatBase(storeMsg);
            // A count of 1 is what updateMessageState reads on an ImChatBase to clear the
            // session's sync state, so markup found here leads to that reset.
            if (MessageParser.parseMarkup(msg.items2)) {
                msg.count = 1;
            }
            if (!isLocal && msg.mode == 13 && param.category == 0) {
                continue;
            }
            if (msg.category == 0 && param.category == 1) {
                msg.category = param.category;
                msg.flags = param.flags;
            } else if (msg.mode != 13
                    && (msg.mode == 1 || msg.mode
                    == 0)
                    && UserSession.getInstance().getCurrentUserJid().equals(param.sourceUrl)) {
                msg.flags = msg.mode;
                msg.category = 1;
                param.flags = msg.mode;
                param.category = 1;
            }
            msg.mode = 13;
            if (!isLocal) {
                updateMessageState(msg);
                messages.add(msg);
            } else {
                modelMsgs.add(msg);
            }
        }

        if (!isLocal) {
            // Type 2 matches the ImChatBase cast in deleteAttachments.
            postEvent(messages, Short.valueOf((short) 802));
            deleteAttachments(messages, 2);
        }
        return modelMsgs;
    }

    /**
     * The group version of the same flow. No count is set here, so the sync reset in
     * updateMessageState depends only on the size field that comes from the store.
     */
    public List<ImGroupChat> syncGroupMessages(ImGroupChat param, boolean isLocal) {
        List<ImGroupChat> modelMsgs = new ArrayList<>();
        ArrayList<ChatMessageBase> messages = new ArrayList<>();
        List<GroupMsg> storeMsgs = ServiceLocator.getGroupStore().queryGroupMessages(param.roomName);
        if (storeMsgs.size() == 0) {
            if (isLocal) {
                modelMsgs.add(param);
                return modelMsgs;
            } else {
                updateMessageState(param);
            }
        }
        ImGroupChat msg;
        for (GroupMsg storeMsg : storeMsgs) {
            msg = DataMapper.toChat(storeMsg);
            if (!isLocal && msg.mode == 13 && param.category == 0) {
                continue;
            }
            if (msg.category == 0 && param.category == 1) {
                msg.category = param.category;
                msg.flags = param.flags;
            } else if (msg.mode != 13
                    && (msg.mode == 1 || msg.mode
                    == 0)
                    && UserSession.getInstance().getCurrentUserJid().equals(param.sourceUrl)) {
                msg.flags = msg.mode;
                msg.category = 1;
                param.flags = msg.mode;
                param.category = 1;
            }
            msg.mode = 13;

            if (!isLocal) {
                messages.add(msg);
                updateMessageState(msg);
            } else {
                modelMsgs.add(msg);
            }
        }

        if (!isLocal) {
            // Type 3 matches the ImGroupChat cast in deleteAttachments.
            postEvent(messages, Short.valueOf((short) 803));
            deleteAttachments(messages, 3);
        }
        return modelMsgs;
    }

    /**
     * 写回存储并删除存储返回的本地文件
     */
    public void deleteAttachments(ArrayList<ChatMessageBase> chatMessageBases, int type) {
        // A null or empty list returns without touching any store. Each element is converted for
        // its store and given a client id derived from its handler. The delete call returns file
        // paths, and each path that is non-empty and exists on disk is deleted.
        if (chatMessageBases != null && !chatMessageBases.isEmpty()) {
            List<String> list = null;
            switch (type) {
                case 1: {
                    List<SucMsg> storeMsgs = new ArrayList();

                    for (ChatMessageBase temp : chatMessageBases) {
                        SucMsg tempMsg = DataMapper.toSucMsg((ConversationInfo) temp);
                        tempMsg.setClientId(DataMapper.toClientId(temp.handler));
                        storeMsgs.add(tempMsg);
                    }
                    list =
                            ServiceLocator.getAttachmentStore().deleteSucMessages(storeMsgs);
                    break;
                }
                case 2: {
                    List<MucMsg> storeMsgs = new ArrayList();
                    for (ChatMessageBase temp : chatMessageBases) {
                        MucMsg tempMsg = DataMapper.toMucMsg((ImChatBase) temp);
                        tempMsg.setClientId(DataMapper.toClientId(temp.handler));
                        storeMsgs.add(tempMsg);
                    }
                    list =
                            ServiceLocator.getScheduleStore().deleteMucMessages(storeMsgs);
                    break;
                }
                case 3: {

                    List<GroupMsg> storeMsgs = new ArrayList();
                    for (ChatMessageBase temp : chatMessageBases) {
                        GroupMsg tempMsg = DataMapper.toGroupMsg((ImGroupChat) temp);
                        tempMsg.setClientId(DataMapper.toClientId(temp.handler));
                        storeMsgs.add(tempMsg);
                    }
                    list =
                            ServiceLocator.getGroupStore().deleteGroupMessages(storeMsgs);
                    break;
                }
                default:
                    break;
            }
            File file;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String filepath = (String) it.next();
                if (!TextUtils.isEmpty(filepath)) {
                    file = new File(filepath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Finds the session by the object's runtime type: a ConversationInfo by sourceUrl, an
     * ImChatBase by title, an ImGroupChat by subject. Any other object changes nothing. The
     * session's status and sort order are overwritten only when its draft equals the message's
     * non-empty roomName. Status comes from the message status and sort order from its mode.
     */
    public void updateMessageState(Object obj) {
        short flags = 0;
        // When resetSync holds, this zero is written as the session's sync state.
        byte syncState = 0;
        int count = 0;
        boolean status = false;
        boolean resetSync = false;
        ChatSession session = null;
        ChatDataManager chatDataManager = IxrarelService.getInstance().getDataStore();

        if (obj instanceof ConversationInfo) {
            ConversationInfo blMsgBase = (ConversationInfo) obj;
            session =
                    chatDataManager.getMessageStore().getConversationSession(blMsgBase.sourceUrl);
            count = blMsgBase.status;
            flags = blMsgBase.mode;
            if (session != null && !TextUtils.isEmpty(
                    blMsgBase.roomName) && blMsgBase.roomName.equals(session.getDraft())) {
                status = true;
            }
            resetSync = false;
        } else if (obj instanceof ImChatBase) {
            ImChatBase chatBase = (ImChatBase) obj;
            session =
                    chatDataManager.getMessageStore().getChatSession(chatBase.title);
            count = chatBase.status;
            flags = chatBase.mode;
            if (session != null && !TextUtils.isEmpty(
                    chatBase.roomName) && chatBase.roomName.equals(session.getDraft())) {
                status = true;
            }
            // For ImChatBase, the reset follows the count that syncChatMessages sets to 1 when
            // parseMarkup succeeds. A ConversationInfo never triggers it.
            resetSync = (chatBase.count == 1) ? true : false;
        } else if (obj instanceof ImGroupChat) {
            ImGroupChat groupChat = (ImGroupChat) obj;
            session =
                    chatDataManager.getMessageStore().getGroupSession(groupChat.subject);
            count = groupChat.status;
            flags = groupChat.mode;
            if (session != null && !TextUtils.isEmpty(
                    groupChat.roomName) && groupChat.roomName.equals(session.getDraft())) {
                status = true;
            }
            resetSync = (groupChat.size == 1) ? true : false;
        } else {
            session = null;
        }
        // status is only set after session was found non-null, so session cannot be null here.
        if (status) {
            session.setStatus(count);
            session.setSortOrder(flags);
            chatDataManager.getMessageStore().saveSession(session);
            EventBus.getInstance().publish(session, "event_mainmsg_change_content_update");
        }

        // This is independent of the status update above. If both apply, the session is saved and
        // published twice, and the second copy has its sync state cleared.
        if (resetSync && session != null) {
            session.setSyncState(syncState);
            chatDataManager.getMessageStore().saveSession(session);
            EventBus.getInstance().publish(session, "event_mainmsg_change_content_update");
        }
    }

}
