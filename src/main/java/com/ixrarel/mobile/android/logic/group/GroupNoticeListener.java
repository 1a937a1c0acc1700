package com.ixrarel.mobile.android.logic.group;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.app2.ConversationManager;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.GroupNotificationMsg;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupNotificationBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The group notices, on the event queue: a group's invitation or a request to join it that the server carried
 * (event 209, iqhandlers.MessageParser's notice) is kept as a notice row (the list JGGroupRecvMsgListActivity reads),
 * and the group notices' conversation shows it with one more unread. The answers of the requests that handle a notice
 * (StanzaSender: an invitation accepted 4109 or declined 4108, a request to join accepted 4118 or declined 4119) keep
 * its new state (3 accepted, 4 declined) and bring it to the screens (UI event 212 for an invitation, the
 * event_group_notification_join_process tag for a request); an invitation accepted asks the user's groups again, which
 * now hold the group. A join tried (4120) and a join asked (4121) are answered to the group screens by their tags, a
 * group search (528, IqHandler.GroupListHandler's page of groups found) to the search screen by its tag.
 * The user's groups on the server (4401, EimRequestSender.pollGroupListEs: each group's id, name and member count) are
 * held as joined groups (the groups' list and the messages tab's rows of their chats read them); the list's state
 * (AppUtils.maxRetries: 2 got, 3 failed) and UI event 199 tell the group screens.
 */
public class GroupNoticeListener implements EventListener {

    @Override
    public void dispatch(short event, Object source, int arg1, int arg2, Object extra) {
        if (event == 209 && extra instanceof ImRemoteContact) {
            onNotice((ImRemoteContact) extra);
        } else if ((event == 4108 || event == 4109 || event == 4118 || event == 4119) && source instanceof ImRemoteContact) {
            ImRemoteContact notice = (ImRemoteContact) source;
            if (arg1 == 0 && arg2 == 0) {
                notice.type = (short) (event == 4109 || event == 4118 ? 3 : 4);
                notice.flag = 2;
                ServiceLocator.getGroupStore().countGroups(notice.type, (int) notice.version, notice.jid, false);
                if (event == 4109) {
                    IxrarelService.getInstance().flushQueue();
                }
            }
            if (event == 4108 || event == 4109) {
                EventBus.getInstance().dispatch((short) 212, notice.msgId, arg1, arg2, notice);
            } else {
                // (the list reads the server's code as the id)
                EventBus.getInstance().post(new Envelope<Object, ImRemoteContact>(null, arg2, arg1, notice),
                        "event_group_notification_join_process");
            }
        } else if (event == 4401) {
            for (Object item : arg1 == 0 && arg2 == 0 && extra instanceof List ? (List<?>) extra : new ArrayList<Object>()) {
                Map<?, ?> held = (Map<?, ?>) item;
                ContactGroup group = ChatDataManager.getInstance().getNotifyStore().getOrCreateContact((String) held.get("id"));
                group.id = group.jid;
                group.dept = (String) held.get("name");
                group.type = 2;
                group.unread = StringUtils.isNumeric((String) held.get("count")) ? Integer.parseInt((String) held.get("count")) : 0;
            }
            // the messages tab's rows, made before the groups came (the login's list, shown 400 ms later), now name them
            EventBus.getInstance().post(new Envelope(), "event_mainmsg_changed");
            AppUtils.maxRetries = (byte) (arg1 == 0 && arg2 == 0 ? 2 : 3);
            EventBus.getInstance().dispatch((short) 199, null, arg1, arg2, null);
        } else if (event == 528) {
            // a group search's answer (its page of groups found), or its failure, to the search screen
            EventBus.getInstance().post(new Envelope<Boolean, Object>(arg1 == 0 && arg2 == 0, 0, arg2, extra),
                    "event_jgroup_search_result");
        } else if (event == 4120 || event == 4121) {
            // (the group screens read the server's code as the index)
            EventBus.getInstance().post(new Envelope<Object, Object>(source, arg1, arg2, extra),
                    event == 4120 ? "event_group_join_tryin" : "event_group_join_req");
        }
    }

    private static void onNotice(ImRemoteContact notice) {
        GroupNotificationMsg row = DataMapper.toGroupNotificationMsg(notice);
        ServiceLocator.getGroupStore().saveGroup(row);
        notice.version = row.getRecordId();
        if (notice.state == 1) {
            // an invitation's group is known (not joined, until the user's groups hold it): the list opens its detail
            ChatDataManager.getInstance().getNotifyStore().getOrCreateContact(notice.jid);
        }
        notice.noticeText = GroupNotificationBuilder.getInstance().buildNotificationTextWithMsg(AppHelper.getContext(),
                notice.state, notice.mobile, notice.email, notice.photo);
        // the conversation's row (MessageItemFactory.convertGroupNotify): its title (kept as the title, read back as the
        // last message), and the latest notice by its row id
        ConversationManager conversations = ChatDataManager.getInstance().getMessageStore();
        ChatSession session = conversations.getGroupNotifyConversation();
        session.setTitle(notice.noticeText);
        session.setLastMessage(notice.noticeText);
        session.setIcon(String.valueOf(row.getRecordId()));
        session.setUpdateTime(notice.time);
        session.addUnreadCount(1);
        conversations.saveConversation(session);
        EventBus.getInstance().post(session, "event_mainmsg_change_update");
    }
}
