/*
 * Base for message managers that turns an ImEntity into a ChatSession and announces it.
 * buildChatSession picks a chat type and id from the entity's state and gets or creates the
 * session in the message store. It then sets the session's status from the entity's flag. Both
 * notifyChanged overloads post that session under one tag through the EventBus tagged path. The
 * overload without an AttachmentStore never yields a session for state-1 entities.
 */
package com.ixrarel.mobile.android.message;

import android.text.TextUtils;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.data.AttachmentStore;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.model.ImEntity;

public abstract class BaseManager extends ManagerBase {

    public BaseManager() {}

    public void onCode(int id) {}

    protected void notifyChanged(ImEntity entity) {
        ChatSession besession = buildChatSession(null, entity);
        if (besession != null) {
            EventBus.getInstance().post(besession, "event_mainmsg_change_content_update");
        }
    }

    protected void notifyChanged(AttachmentStore attstore, ImEntity entity) {
        ChatSession besession = buildChatSession(attstore, entity);
        if (besession != null) {
            EventBus.getInstance().post(besession, "event_mainmsg_change_content_update");
        }
    }

    protected ChatSession buildChatSession(AttachmentStore attstore, ImEntity entity) {
        if (entity == null)
            return null;
        String beid = null;
        String bechatType = null;
        // States 1, 2 and 3 map to chat, muc and group. Any other state leaves both values null,
        // so the method returns null.
        switch (entity.state) {
            case 1:
                bechatType = "chat";
                if (attstore != null) {
                    // For one-to-one chats, the id is the jid stored under the entity id;
                    // otherwise it is name@domain of the first member. With neither, beid stays
                    // null and no session is built.
                    SucMsg sucmsg = attstore.getAttachmentByKey(entity.id);
                    if (sucmsg != null) {
                        beid = sucmsg.getJid();
                        break;
                    } else {
                        // fall back to "name@domain" of the first member
                        if (entity.attrs != null && entity.attrs.members != null && entity.attrs.members.size() > 0) {
                            beid = entity.attrs.members.get(0).name + "@" + entity.attrs.members.get(0).domain;
                            break;
                        }
                    }
                    break;
                } else {
                    return null;
                }
            case 2:
                bechatType = "muc";
                beid = entity.description;
                break;
            case 3:
                bechatType = "group";
                beid = entity.key;
                break;
        }
        ChatSession besession = null;
        if (!TextUtils.isEmpty(beid) && !TextUtils.isEmpty(bechatType) && !TextUtils.isEmpty(beid)) {
            besession = ChatDataManager.getInstance().getMessageStore().getOrCreate(bechatType, beid);
            // Example: state 3, key g1 and flag 2 give getOrCreate("group", "g1") with status 4.
            // Flags other than 2, 3 and 4 keep the current status.
            if (entity.flag == 4) {
                besession.setStatus(5);
            } else if (entity.flag == 3) {
                besession.setStatus(6);
            } else if (entity.flag == 2) {
                besession.setStatus(4);
            }
        }

        return besession;
    }
}
