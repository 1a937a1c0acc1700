/*
 * Caches group nodes in a HashMap backed by the schedule store, beside a second map that
 * saveGroupInfo fills. Lookups go through loadGroup, which checks the map and then the store.
 * getOrCreateGroup builds a new node that is cached but not stored when both miss, and saveGroup
 * writes a node to the store before caching it. The two handlers near the end link chat sessions
 * to this cache. updateMucStatus sets a session's level from whether its group is known, and
 * handleGroupJoin adds and announces a group the first time it is seen.
 */
package com.ixrarel.mobile.android.app2;

import android.text.TextUtils;

import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.data.ScheduleStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImNotice;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model2.SyncRecord;
import com.ixrarel.mobile.android.model2.SyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupCache {
    private HashMap<String, OrgTreeNode> groupMap = null;
    private HashMap<String, ImChatBase> infoMap = null;
    private ScheduleStore groupDao;

    public GroupCache() {
        groupMap = new HashMap<String, OrgTreeNode>();
        infoMap = new HashMap<String, ImChatBase>();
        groupDao = ServiceLocator.getScheduleStore();
    }

    public OrgTreeNode getGroup(String key) {
        return getOrCreateGroup(key, 2);
    }

    public synchronized OrgTreeNode getOrCreateGroup(String key, int type) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        OrgTreeNode group = loadGroup(key);
        if (group == null) {
            group = createGroup(key, type);
        }
        return group;
    }

    /**
     * The node is cached under a freshly generated id with type 2, then changed to type 1 on the
     * same object.
     */
    public synchronized OrgTreeNode getDefaultGroup() {
        OrgTreeNode node = createGroup(MessageIdGenerator.getInstance().generateId(), 2);
        node.type = 1;
        return node;
    }

    /**
     * The key also sets the creation time through parseTimestamp, which is reused as the sequence.
     * visible is true only when AppUtils.mNetwokConnectedType is 1. The node lives only in the map
     * until saveGroup stores it.
     */
    private synchronized OrgTreeNode createGroup(String key, int type) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        OrgTreeNode group = new OrgTreeNode();
        // its id too, as a stored room reads back (the message list opens a room just made by its id), and its row's kind
        group.id = group.title = key;
        group.nodeType = "muc";
        group.createTime = MessageIdGenerator.getInstance().parseTimestamp(key);
        group.type = type;
        group.visible = AppUtils.mNetwokConnectedType != 1 ? false : true;
        group.sequence = group.createTime;
        groupMap.put(key, group);
        return group;
    }

    public synchronized OrgTreeNode loadGroup(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // A store hit is cached so later calls skip the store; a miss is not remembered, so each
        // call for an unknown key queries the store again.
        OrgTreeNode group = groupMap.get(key);
        if (group == null) {
            group = DataMapper.toOrgTreeNode(groupDao.getSetting(key));
            if (group != null) {
                groupMap.put(key, group);
            }
        }
        return group;
    }

    public boolean saveGroup(OrgTreeNode node) {
        // Nodes are cached under their title here, while loadGroup caches under the lookup key;
        // createGroup sets both to the same value. A failed store write leaves the map unchanged.
        if (node != null && !TextUtils.isEmpty(node.title)) {
            if (groupDao.saveSetting(DataMapper.toSettingRecord(node))) {
                groupMap.put(node.title, node);
                return true;
            }
            return false;
        }
        return false;
    }

    public synchronized ArrayList<OrgTreeNode> getAllGroups() {
        ArrayList<OrgTreeNode> list = new ArrayList<OrgTreeNode>();
        for (Map.Entry<String, OrgTreeNode> node : groupMap.entrySet()) {
            list.add(node.getValue());
        }
        return list;
    }

    public boolean removeGroup(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Both maps are cleared for the key, but the result comes only from the store's isBusy for
        // the key, not from whether anything was cached.
        if (groupMap.containsKey(key)) {
            groupMap.remove(key);
        }
        if (infoMap.containsKey(key)) {
            infoMap.remove(key);
        }
        return groupDao.isBusy(key);
    }

    public void saveGroupInfo(ImChatBase group) {
        if (group != null && !TextUtils.isEmpty(group.title)) {
            infoMap.put(group.title, group);
        }
    }

    public ImChatBase getGroupInfo(String key) {
        // The store is read directly; the map filled by saveGroupInfo is not consulted.
        return DataMapper.toChatBase(groupDao.getEvent(key));
    }

    public void updateMucStatus(ChatSession session, SyncRecord record) {
        if (session == null || record == null || !"muc".equals(session.getChatType()) || TextUtils.isEmpty(session.getTargetId())) {
            return;
        }
        OrgTreeNode group = this.loadGroup(session.getTargetId());
        // Example: a muc session whose group is known with type 2 and whose level is -1 is raised
        // to 1; any other known group leaves the level unchanged.
        if (group == null) {
            // 不在群列表里
            session.setLevel((byte) -1);
        } else if (group.type == 2 && session.getLevel() == -1) {
            session.setLevel((byte) 1);
        }
    }

    public void handleGroupJoin(ChatSession session, SyncTask task) {
        // Tasks with level 0 or below are ignored.
        if (session == null || task == null || task.getLevel() <= 0) {
            return;
        }
        String groupId = task.getSubject();
        // Only a group unknown to both map and store is added. It is created, marked type 2 and
        // stored, and the session level is set to 1 before the event is posted, so an already
        // known group posts nothing.
        if (this.loadGroup(groupId) == null) {
            // 新增群
            OrgTreeNode group = this.getGroup(groupId);
            group.type = 2;
            this.saveGroup(group);
            session.setLevel((byte) 1);
            // 通知群列表变化
            Envelope envelope = new Envelope.EnvelopeBuilder<>().withExtra(group).withFlags(Short.valueOf((short) 40)).build();
            EventBus.getInstance().post(envelope, "event_muclist");
        }
    }

    public ImNotice getGroupMember(String jid) {
        return DataMapper.toNotice(groupDao.getSlot(jid));
    }

    /**
     * Only the in-memory maps are emptied; stored groups are read back through loadGroup on later
     * lookups.
     */
    public void clearCache() {
        if (groupMap != null && groupMap.size() > 0)
            groupMap.clear();
        if (infoMap != null && infoMap.size() > 0)
            infoMap.clear();
    }
}
