package com.ixrarel.mobile.android.logic.group;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.service.IxrarelService;

import java.util.List;

/**
 * The members of a group as the chat server answers them, on the event queue (IQ event 4102,
 * StanzaSender.pollGroupMembers: the group id, and IqDispatcher.MemberListHandler's members with their roles): the
 * group held for that id (ChatDataManager) gets them, each with the user it is and that user's name, and UI event 205 brings the group to
 * the open screens (the members screen lists it, the data screens bind it). A failed answer posts 205 with its codes
 * and the group as held.
 */
public class GroupMembersListener implements EventListener {

    @Override
    public void dispatch(short event, Object source, int arg1, int arg2, Object extra) {
        if (event != 4102 || !(source instanceof String)) {
            return;
        }
        ContactGroup group = ChatDataManager.getInstance().getNotifyItem((String) source);
        if (group == null) {
            group = new ContactGroup();
            group.jid = group.id = (String) source;
        }
        if (arg1 == 0 && extra instanceof List) {
            group.members.clear();
            for (Object item : (List<?>) extra) {
                ImMember member = (ImMember) item;
                member.contact = IxrarelService.getInstance().buildMessage(member.jid, member.name);
                // the name that the members' rows, the @-mention and the owner transfer show
                member.mobile = member.contact == null ? member.name : member.contact.name;
                group.members.put(member.jid, member);
            }
            ChatDataManager.getInstance().putNotifyItem(group);
        }
        EventBus.getInstance().post((short) 205, null, arg1, arg2, group);
    }
}
