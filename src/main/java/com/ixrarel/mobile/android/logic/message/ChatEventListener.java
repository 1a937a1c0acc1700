/*
 * Routes queued events to a MessageManager by event type. List payloads go to handleMessages.
 * Unread-check maps trigger per-task CoreService calls before handleUnreadCounts, and conversation
 * sync runs only with zero error codes. Change payloads are passed on unchecked, and other types
 * are ignored.
 */
package com.ixrarel.mobile.android.logic.message;

import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.model2.SyncTask;
import com.ixrarel.mobile.android.service.CoreService;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatEventListener implements EventListener {

    private MessageManager handler;

    public ChatEventListener(MessageManager handler) {
        this.handler = handler;
    }

    /**
     * 事件调度，主要是接受事件
     */
    @Override
    public void dispatch(short eventType, Object data, int errCode, int errReason, Object arg) {
        switch (eventType) {
            case 537:
                // Only an ArrayList arg is forwarded; a null or any other type is dropped
                // silently.
                if (arg != null && arg instanceof ArrayList) {
                    ArrayList tasks = (ArrayList) arg;
                    handler.handleMessages(tasks);
                }
                break;
            case 547:
                if (arg != null && arg instanceof HashMap<?, ?>) {
                    HashMap groups = (HashMap) arg;
                    // Only the first non-null key is processed, checked in the order chat, muc,
                    // group. For example, a map holding both chat and muc lists marks only the
                    // chat peers. Each value must be an ArrayList of SyncTask, or the cast fails.
                    // Chat tasks use the peer id, while muc and group tasks use the session id.
                    if (groups.get("chat_check_unread") != null) {
                        ArrayList<SyncTask> ts = (ArrayList<SyncTask>) groups.get("chat_check_unread");
                        for (SyncTask t : ts) {
                            CoreService.getInstance().markChannelRead(t.getPeerId());
                        }
                    } else if (groups.get("muc_check_unread") != null) {
                        ArrayList<SyncTask> ts = (ArrayList<SyncTask>) groups.get("muc_check_unread");
                        for (SyncTask t : ts) {
                            CoreService.getInstance().checkMucUnread(t.getSessionId());
                        }
                    } else if (groups.get("group_check_unread") != null) {
                        ArrayList<SyncTask> ts = (ArrayList<SyncTask>) groups.get("group_check_unread");
                        for (SyncTask t : ts) {
                            CoreService.getInstance().checkGroupUnread(t.getSessionId());
                        }
                    }
                    // The whole map is passed on whichever key, if any, was processed.
                    handler.handleUnreadCounts(groups);
                }
                break;
            case 549:
                // A non-zero errCode or errReason drops the event without any sync.
                if (errCode == 0 && errReason == 0) {
                    handler.syncConversation(data);
                }
                break;
            case 551:
                // The arg is passed as-is, with no type or null check; type 553 below does the
                // same.
                handler.handleBatchChange(arg);
                break;
            case 553:
                handler.handleChangeEvent(arg);
                break;
            default:
                break;
        }
    }
}
