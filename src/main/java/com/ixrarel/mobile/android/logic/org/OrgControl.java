/*
 * Keeps the signed-in user's organization directory in step with the server. startLoad queues a
 * LoadOrgThread on the TaskExecutor, and only one runs at a time because startLoad does nothing
 * while loadThread is set. The thread walks a small state machine held in static fields (state,
 * stateData, ready, finished). It sends requests through MessageManager, then waits until setState
 * supplies the next state and its data or until a 60-second wait expires. When a newer
 * organization arrives, the thread replaces the session's org, persists it, and refreshes pending
 * entries, group info and the search index. handleOrgEvent applies incremental member additions
 * and changes to the in-memory tree, its counters and the database, posting EventBus notices as it
 * goes.
 */
package com.ixrarel.mobile.android.logic.org;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.app2.SearchDataControl;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.data.ConversationStore;
import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.ProfileStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.db.message.Dept;
import com.ixrarel.mobile.android.db.message.GroupContact;
import com.ixrarel.mobile.android.db.message.SysMsg;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.logic.login.LoginController;
import com.ixrarel.mobile.android.logic.sync.SyncManager;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.message.BaseManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImSettings;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.OrgEntry;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.model2.SyncBatch;
import com.ixrarel.mobile.android.model2.SyncDetail;
import com.ixrarel.mobile.android.protocol.model.SyncEvent;
import com.ixrarel.mobile.android.protocol.model.SyncItem;
import com.ixrarel.mobile.android.model2.SyncToken;
import com.ixrarel.mobile.android.i18n.StringProvider;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.android.task.TaskExecutor;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgControl extends BaseManager {
    /**
     * When true, the load calls loadingListener.start(true) before syncing and start(false)
     * afterwards, and a version match in state 4 ends the run at once. When false, that match goes
     * through state 10 instead.
     */
    public boolean autoSwitch;
    private SyncManager memberLoader;
    private TaskExecutor executor;
    private LoadOrgThread loadThread;
    private MessageManager orgData;
    private ChatDataManager account;
    private LoginController loadingListener;
    private StringProvider stringResolver;
    private SearchDataControl cacheManager;
    /**
     * Entries taken from the ChatDataManager's getOthers map. After a new organization loads, any
     * entry whose id is now an org contact is removed.
     */
    private OrderedMap pendingItems;
    /**
     * Holds -1 when no load is set up. The value 1 skips the closing loadingListener.start(false),
     * and without autoSwitch it makes state 10 republish the member list.
     */
    private byte loadType;
    private OrderedMap rootTree;
    /**
     * Seconds spent waiting for a reply while ready is true. It is reset by setState and when the
     * thread ends.
     */
    private int waitSeconds;
    private DbRepository sessionCache;
    private ProfileStore messageSender;
    private ConversationStore dbSync;
    /**
     * Current step of the load: 1 calls requestOrgSync, 2 checks a SyncToken, 3 calls
     * requestOrgData, 4 applies a SyncDetail, and 10 finishes. The field is static, so the loading
     * thread and every caller of setState share it.
     */
    private static byte state;
    /**
     * Payload handed in with setState: a SyncToken for state 2 or a SyncDetail for state 4. Those
     * states ignore any other type.
     */
    private static Object stateData;
    /**
     * True after a request has been sent while the thread waits for setState. While it is true,
     * the loop sleeps one second per pass instead of running the state.
     */
    private static boolean ready;
    /**
     * Ends the loop in LoadOrgThread. It is set by the thread itself, setForceRefresh, resetState
     * and clearState.
     */
    private static boolean finished;
    private static volatile OrgControl instance;
    /**
     * Read once the loop ends: if true, with autoSwitch on and loadType not 1,
     * loadingListener.start(false) is called one more time.
     */
    static boolean forceRefresh;

    /**
     * Only reachable through getInstance. It wires in the message and chat managers passed to it
     * and fetches the sync, conversation and profile stores from ServiceLocator.
     */
    private OrgControl(MessageManager messageManager, ChatDataManager chatDataManager, SearchDataControl searchDataControl) {
        this.autoSwitch = true;
        this.memberLoader = null;
        this.executor = null;
        this.loadThread = null;
        this.orgData = null;
        this.account = null;
        this.loadingListener = null;
        this.stringResolver = null;
        this.cacheManager = null;
        this.pendingItems = null;
        this.loadType = -1;
        this.rootTree = null;
        this.waitSeconds = 0;
        this.orgData = messageManager;
        this.account = chatDataManager;
        this.sessionCache = ServiceLocator.getSyncStore();
        this.dbSync = ServiceLocator.getConversationStore();
        this.messageSender = ServiceLocator.getProfileStore();
        this.pendingItems = chatDataManager.getOthers();
        this.rootTree = chatDataManager.getContacts();
        this.cacheManager = searchDataControl;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Double-checked locking on the volatile instance field creates the object once. The arguments
     * are used only by that first call and ignored afterwards.
     */
    public static OrgControl getInstance(MessageManager messageManager, ChatDataManager chatDataManager,
            SearchDataControl searchDataControl) {
        if (instance == null) {
            synchronized (OrgControl.class) {
                if (instance == null) {
                    instance = new OrgControl(messageManager, chatDataManager, searchDataControl);
                }
            }
        }

        return instance;
    }

    /**
     * memberLoader must be set before handleOrgEvent or a state-4 load runs, because both call
     * memberLoader.getItem without a null check.
     */
    public void setMemberLoader(SyncManager memberLoader) {
        this.memberLoader = memberLoader;
    }

    /**
     * Needed by handleOrgEvent for the new-member system message text and the SYSMESS setting.
     */
    public void setStringResolver(StringProvider stringResolver) {
        this.stringResolver = stringResolver;
    }

    /**
     * Advances the load by storing the next state and its data. Clearing ready makes the loop run
     * that state on its next pass, and the 60-second wait count restarts.
     */
    public void setState(byte newState, Object data) {
        state = newState;
        stateData = data;
        ready = false;
        this.waitSeconds = 0;
    }

    /**
     * Needed whenever autoSwitch is on, because the load calls start on it without a null check.
     */
    public void setLoadingListener(LoginController loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Does nothing while a LoadOrgThread is still running. A type of -1 skips the version check
     * and starts at state 3 (the full request); any other type starts at state 1. The flags are
     * reset before the thread is queued, so a finished value left over from an earlier run cannot
     * end it at once.
     */
    public void startLoad(byte type, boolean switchAutomatically) {
        if (this.loadThread == null) {
            this.loadType = type;
            stateData = null;
            this.autoSwitch = switchAutomatically;
            if (type == -1) {
                state = 3;
            } else {
                state = 1;
            }

            ready = false;
            finished = false;
            forceRefresh = false;
            this.loadThread = new LoadOrgThread();
            this.executor = TaskExecutor.getInstance();
            this.executor.execute(this.loadThread);
        }

    }

    /**
     * Stops the running load at its next loop check. It also records whether the thread should
     * call loadingListener.start(false) as it exits.
     */
    public static void setForceRefresh(boolean refresh) {
        finished = true;
        forceRefresh = refresh;
    }

    /**
     * Applies one server sync event: type 4 adds the batch's members, type 5 updates existing
     * ones, and other types are ignored. Both arguments are cast without checks, so they must be a
     * SyncEvent and a SyncBatch. The sort index comes from the event rather than the item, so
     * every item in one batch receives the same index.
     */
    public void handleOrgEvent(Object event, Object batch) {
        SyncEvent syncEvent = (SyncEvent) event;
        SyncBatch syncBatch = (SyncBatch) batch;
        int count;
        // A null item list counts as empty, so the loops below run zero times.
        if (syncBatch.items == null) {
            count = 0;
        } else {
            count = syncBatch.items.size();
        }

        switch (syncEvent.type) {
            case 4:
                // members added to the organization
                for (int i = 0; i < count; ++i) {
                    SyncItem item = syncBatch.items.get(i);
                    // Checked against the database before anything is written, which tells a
                    // brand-new member from one already stored. Only new members shift other
                    // members' sort indexes and produce a system message.
                    boolean exists = this.dbSync.containsMember(item.userId);
                    ImSettings org = UserSession.getInstance().getOrg();
                    // Reuses an in-memory contact with this id, overwriting its fields, or else
                    // builds a new one. The session must already hold an organization here,
                    // because org is used without a null check.
                    ImLocContact contact = (ImLocContact) org.findContact(item.userId);
                    if (contact == null) {
                        contact = new ImLocContact();
                    }

                    // The account is qualified with the org domain and the jid with the org id.
                    // For example, account "ann" in domain "d" gives "ann@d", and id "7" in org
                    // "3" gives jid "7@3".
                    contact.account = item.account + "@" + org.domain;
                    contact.id = item.userId;
                    contact.org = org;
                    contact.dept = (ImFileMessage) org.deptMap.get(item.deptId);
                    contact.position = (OrgEntry) org.positionMap.get(item.positionId);
                    contact.sortIndex = syncEvent.sortIndex;
                    contact.title = item.title;
                    contact.name = item.name;
                    contact.jid = contact.id + "@" + org.id;
                    contact.state = 1;
                    // Opens a slot at the new index by moving every member at or after it down by
                    // one. With members at 0, 1 and 2 and a new one at 1, they become 0, 2 and 3.
                    if (!exists) {
                        int memberCount = org.members.size();

                        for (int j = 0; j < memberCount; ++j) {
                            ImLocContact other = (ImLocContact) org.members.getAt(j);
                            if (other.sortIndex >= contact.sortIndex) {
                                ++other.sortIndex;
                            }
                        }
                    }

                    ImFileMessage dept = (ImFileMessage) contact.dept;
                    if (dept == null && syncEvent.createDefaultDept) {
                        // placeholder department for members without one
                        dept = new ImFileMessage();
                        dept.id = "0";
                        dept.name = "undefined";
                        dept.org = org;
                        dept.parentId = "-1";
                        dept.sortOrder = 0;
                        dept.isDefault = true;
                        dept.isLeaf = true;
                        org.deptMap.put(dept.id, dept);
                        // The default department goes first in a new top-level map, and the
                        // existing top departments follow with sortOrder renumbered from 1. With
                        // two existing tops, the order becomes default 0, then 1 and 2.
                        OrderedMap newTopDepts = new OrderedMap();
                        newTopDepts.put(dept.id, dept);
                        ArrayList<Object> topDepts = org.topDepts.values();
                        int deptCount = topDepts.size();

                        for (int j = 0; j < deptCount; ++j) {
                            ImFileMessage topDept = (ImFileMessage) topDepts.get(j);
                            topDept.sortOrder = j + 1;
                            newTopDepts.put(topDept.id, topDept);
                        }

                        org.topDepts = null;
                        org.topDepts = newTopDepts;
                        org.deptMap.put(dept.id, dept);
                        EventBus.getInstance().post((short) 145, Byte.valueOf((byte) 5), 0, 0, org);
                        List<Dept> deptEntities = new ArrayList<>();

                        // Every top-level department, the new default one included, is mapped to a
                        // database entity and stored together with the default department and the
                        // org version.
                        for (Object node : dept.org.topDepts.values()) {
                            deptEntities.add(DataMapper.toDbDept((TreeNode) node));
                        }

                        Dept deptEntity = DataMapper.toDbDept(dept);
                        this.dbSync.linkGroupMembers(deptEntity, null, deptEntities, org.version);
                        contact.dept = dept;
                    }

                    // The department's own memberCount and memberTotal rise here, and addChildItem
                    // then raises memberTotal on each of its ancestors.
                    if (dept != null) {
                        dept.members.put(contact.id, contact);
                        ++dept.memberCount;
                        ++dept.memberTotal;
                        this.addChildItem(dept, contact);
                    }

                    if (contact.position != null) {
                        contact.position.members.put(contact.id, contact);
                        ++contact.position.memberCount;
                    }

                    ItemHelper.updateDept(contact.dept);
                    org.members.put(contact.id, contact);
                    ++org.memberCount;
                    // The org version is taken from the cached AppUtils.title and stored with the
                    // contact through updateNote.
                    org.version = AppUtils.title;
                    Contact2 contactEntity = DataMapper.toDbContact(contact, true);
                    this.dbSync.updateNote(contactEntity, org.id, org.version);
                    this.refreshCache(contact);
                    EventBus.getInstance().post((short) 145, Byte.valueOf((byte) 3), 0, 0, contact.dept);
                    // Each stored group-contact row for this user triggers a group lookup through
                    // memberLoader and an event 146 carrying the result, once per matching row.
                    List<GroupContact> groupContacts = this.dbSync.listCategories();
                    int groupContactCount = groupContacts.size();

                    for (int j = 0; j < groupContactCount; ++j) {
                        GroupContact groupContact = groupContacts.get(j);
                        if (groupContact.getUserId() != null && groupContact.getUserId().equals(contact.id)) {
                            ImDeptInfo deptInfo = this.memberLoader.getItem(groupContact.getGroupId());
                            EventBus.getInstance().post((short) 146, null, 0, 0, deptInfo);
                        }
                    }

                    this.orgData.sendFile(contact.jid);
                    String selfJid = UserSession.getInstance().getJid();
                    // Only new members other than the signed-in user produce a system message.
                    if (!exists && !contact.jid.equals(selfJid)) {
                        // system message announcing the new member
                        ChatSession session = this.account.getSessionManager().getSystemSession();
                        session.setContent(contact.name + this.stringResolver.getString("JS_SYS_7"));
                        GroupEntry message = new GroupEntry();
                        message.category = 2;
                        message.msgType = 201;
                        message.subType = 201;
                        message.content = session.getContent();
                        message.time = DateUtils2.now();
                        message.status = 1;
                        SysMsg sysMsg = DataMapper.toDbSysMsg(message);
                        this.messageSender.saveSysMsg(sysMsg);
                        // The id is read from the entity after saveSysMsg, so the store must
                        // assign it during the save. That id becomes the session's last message
                        // id.
                        message.id = sysMsg.getId();
                        session.setTime(message.time, true);
                        session.setLastMessageId(String.valueOf(message.id));
                        // When the SYSMESS setting is false, the message counts as unread.
                        // AppUtils.incrementPending runs only when the session goes from zero
                        // unread to one, so this path raises it once per session rather than once
                        // per message.
                        if (!this.stringResolver.getBoolean("SYSMESS")) {
                            if (session.getUnreadCount() == 0) {
                                AppUtils.incrementPending();
                            }

                            session.addUnreadCount(1);
                            EventBus.getInstance().postTag(Integer.valueOf(AppUtils.pendingCount), "msg_unreadcount_change");
                        }

                        this.account.getSessionManager().updateSession(session);
                        EventBus.getInstance().postTag(session, "event_mainmsg_changed_new");
                        // Tag 115 wraps the new GroupEntry in an Envelope for listeners on
                        // event_common_tag.
                        Envelope envelope = new Envelope.EnvelopeBuilder<>().setTag(Short.valueOf((short) 115))
                                .setData(message).build();
                        EventBus.getInstance().postTag(envelope, "event_common_tag");
                    }
                }
                break;
            case 5:
                // members changed within the organization
                if (UserSession.getInstance().getOrg() != null) {
                    ImSettings org = UserSession.getInstance().getOrg();

                    for (int i = 0; i < count; ++i) {
                        SyncItem item = syncBatch.items.get(i);
                        ImLocContact contact = (ImLocContact) org.members.get(item.userId);
                        // A member missing from memory stops the loop, so the remaining items of
                        // this batch are not applied.
                        if (contact == null) {
                            break;
                        }

                        // An existing member must have both a department and a position, because
                        // their ids are read without null checks. The old ids and index are kept
                        // for the database update at the end.
                        String oldDeptId = contact.dept.id;
                        String oldPositionId = contact.position.id;
                        String newDeptId = item.deptId;
                        String newPositionId = item.positionId;
                        // A department move takes the counts off the old department and its
                        // ancestors and adds them to the new one. Active counts change only when
                        // contact.status is nonzero. Both ids must be present in deptMap.
                        if (oldDeptId != null && !oldDeptId.equals(newDeptId)) {
                            ImFileMessage oldDept = (ImFileMessage) org.deptMap.get(oldDeptId);
                            oldDept.members.remove(contact.id);
                            --oldDept.memberTotal;
                            --oldDept.memberCount;
                            if (contact.status != 0) {
                                --oldDept.activeTotal;
                                --oldDept.activeCount;
                            }

                            this.removeChildItem(oldDept, contact);
                            ImFileMessage newDept = (ImFileMessage) org.deptMap.get(newDeptId);
                            newDept.members.put(contact.id, contact);
                            ++newDept.memberTotal;
                            ++newDept.memberCount;
                            if (contact.status != 0) {
                                ++newDept.activeTotal;
                                ++newDept.activeCount;
                            }

                            this.addChildItem(newDept, contact);
                            contact.dept = newDept;
                        }

                        // Positions move the same way, but they have no parent chain, so only the
                        // two positions' counts change.
                        if (oldPositionId != null && !oldPositionId.equals(newPositionId)) {
                            OrgEntry oldPosition = (OrgEntry) org.positionMap.get(oldPositionId);
                            oldPosition.members.remove(contact.id);
                            --oldPosition.memberCount;
                            OrgEntry newPosition = (OrgEntry) org.positionMap.get(newPositionId);
                            newPosition.members.put(contact.id, contact);
                            ++newPosition.memberCount;
                            contact.position = newPosition;
                        }

                        // Closes the gap at the old index and opens one at the new index. Moving
                        // from 2 to 5 turns members at 3, 4 and 5 into 2, 3 and 4, while moving
                        // from 5 to 2 turns 2, 3 and 4 into 3, 4 and 5. The contact itself sits at
                        // oldIndex, outside both ranges, and receives newIndex below.
                        int oldIndex = contact.sortIndex;
                        int newIndex = syncEvent.sortIndex;
                        if (oldIndex != newIndex) {
                            int memberCount = org.members.size();

                            for (int j = 0; j < memberCount; ++j) {
                                ImLocContact other = (ImLocContact) org.members.getAt(j);
                                if (newIndex > oldIndex) {
                                    if (other.sortIndex > oldIndex && other.sortIndex <= newIndex) {
                                        --other.sortIndex;
                                    }
                                } else if (other.sortIndex < oldIndex && other.sortIndex >= newIndex) {
                                    ++other.sortIndex;
                                }
                            }
                        }

                        contact.account = item.account + "@" + org.domain;
                        contact.title = item.title;
                        contact.name = item.name;
                        contact.sortIndex = newIndex;
                        // Keeps the session's own contact in step when the changed member is the
                        // signed-in user.
                        ImLocContact self = UserSession.getInstance().getSelf();
                        if (contact.id.equals(self.id)) {
                            self.name = contact.name;
                            self.account = contact.account;
                        }

                        ArrayList<LoginInfo> loginInfos = UserSession.getInstance().getLoginInfos();
                        int loginInfoCount = loginInfos.size();

                        // Only the first login entry with the same jid gets its stored name
                        // updated, followed by event 8.
                        for (int j = 0; j < loginInfoCount; ++j) {
                            LoginInfo loginInfo = loginInfos.get(j);
                            if (contact.jid != null && contact.jid.equals(loginInfo.jid)) {
                                this.sessionCache.updateName(loginInfo.account, contact.name);
                                EventBus.getInstance().post((short) 8, null, 0, 0, null);
                                break;
                            }
                        }

                        ItemHelper.updateDept(contact.dept);
                        org.members.put(contact.id, contact);
                        org.version = AppUtils.title;
                        Contact2 contactEntity = DataMapper.toDbContact(contact, true);
                        // addMember receives the old department, position and index along with the
                        // updated entity.
                        this.dbSync.addMember(oldDeptId, oldPositionId, oldIndex, contactEntity);
                        EventBus.getInstance().post((short) 145, Byte.valueOf((byte) 2), 0, 0, org);
                        this.refreshCache(contact);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Recomputes the contact's search key from its name through cacheManager. It then saves that
     * single id-to-key pair, passing false as saveMap's flag.
     */
    private void refreshCache(ImLocContact contact) {
        contact.searchKey = this.cacheManager.resolveTextWithDefault(contact.name, null);
        Map<String, String> map = new HashMap<>(1);
        map.put(contact.id, contact.searchKey);
        this.dbSync.saveMap(map, false);
    }

    /**
     * Walks up the parent chain and leaves node itself unchanged. Each ancestor's memberTotal
     * rises by one, and its activeTotal too when contact.status is nonzero. For a department C
     * under B under A, B and A are each raised once. The recursion stops at a node with no parent.
     */
    public void addChildItem(TreeNode node, ImLocContact contact) {
        if (node.parent != null) {
            if (contact.status != 0) {
                ++node.parent.activeTotal;
            }

            ++node.parent.memberTotal;
            this.addChildItem(node.parent, contact);
        }

    }

    /**
     * Mirror of addChildItem: it lowers memberTotal, and activeTotal for a nonzero status, on
     * every ancestor of node.
     */
    public void removeChildItem(TreeNode node, ImLocContact contact) {
        if (node.parent != null) {
            if (contact.status != 0) {
                --node.parent.activeTotal;
            }

            --node.parent.memberTotal;
            this.removeChildItem(node.parent, contact);
        }

    }

    /**
     * Sets the contact's presence to 0 and stores its state under its id. For state 2 it also
     * removes the chat session keyed by the contact's jid.
     */
    public void updateItemState(ImLocContact contact) {
        ServiceLocator.getPresenceStore().setPresence(contact.jid, 0);
        String id = contact.id;
        byte itemState = contact.state;
        ServiceLocator.getMemberStateStore().setState(id, itemState);
        if (itemState == 2) {
            ServiceLocator.getChatSessionStore().remove(contact.jid);
        }

    }

    /**
     * Ends any running load at its next check and clears the pending data. loadThread itself is
     * cleared only when the thread exits.
     */
    @Override
    public void resetState() {
        this.loadType = -1;
        finished = true;
        ready = true;
        stateData = null;
    }

    /**
     * Has exactly the same effect as resetState.
     */
    @Override
    public void clearState() {
        this.loadType = -1;
        finished = true;
        ready = true;
        stateData = null;
    }

    static {
        // The first load step is 1 until startLoad picks one.
        state = 1;
        stateData = null;
        ready = false;
        finished = false;
        instance = null;
        forceRefresh = false;
    }

    /**
     * Runs the load state machine on the TaskExecutor until finished is set, pausing 500 ms
     * between passes. It then releases itself so that startLoad can begin a new run.
     */
    private class LoadOrgThread implements Runnable {
        private LoadOrgThread() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Recorded in state 3 so that state 4 can pass the signed-in user to
            // applyPendingUpdate if they had no department before the reload.
            boolean selfWithoutDept = false;

            while (!OrgControl.finished) {
                try {
                    // While ready is true, each pass sleeps one second and skips the rest of the
                    // loop. After 60 such passes without a setState call, the wait counts as timed
                    // out.
                    if (OrgControl.ready) {
                        // wait up to 60 seconds for the server response
                        if (OrgControl.this.waitSeconds < 60) {
                            ++OrgControl.this.waitSeconds;
                            Thread.sleep(1000L);
                            continue;
                        }

                        // A timeout moves the load to state 4 with no data, so state 4 leaves the
                        // org alone and goes on to 10. A timeout in state 3 also announces the
                        // current org with event 12 code 3.
                        if (OrgControl.state == 1) {
                            OrgControl.state = 4;
                            OrgControl.stateData = null;
                            OrgControl.ready = false;
                        } else if (OrgControl.state == 3) {
                            OrgControl.state = 4;
                            OrgControl.stateData = null;
                            OrgControl.ready = false;
                            EventBus.getInstance().post((short) 12, Byte.valueOf((byte) 3), 0, 0,
                                    UserSession.getInstance().getOrg());
                        }
                    }

                    // A set ConnectionState.dirty flag ends the load before any state runs.
                    if (ConnectionState.dirty) {
                        OrgControl.finished = true;
                        break;
                    }

                    switch (OrgControl.state) {
                        // State 1 can signal loadingListener, waits 2 s, posts event 10 and then
                        // requests the sync. A nonzero result ends the load and posts event 12
                        // with that code, while zero waits for setState.
                        case 1: {
                            if (AppUtils.title != null && OrgControl.this.autoSwitch) {
                                OrgControl.this.loadingListener.start(true);
                            }

                            Thread.sleep(2000L);
                            EventBus.getInstance().post((short) 10, null, 0, 0, Integer.valueOf(1));
                            int errorCode = OrgControl.this.orgData.requestOrgSync();
                            if (errorCode != 0) {
                                OrgControl.finished = true;
                                EventBus.getInstance().post((short) 12, null, 0, errorCode, null);
                            } else {
                                OrgControl.ready = true;
                            }
                            break;
                        }
                        // State 2 compares the cached AppUtils.title with the token's version. If
                        // they are equal, nothing has changed and the load goes to 10; a different
                        // version or no cached version goes to 3 for a full request. Without a
                        // SyncToken in stateData, this state repeats every 500 ms.
                        case 2:
                            if (OrgControl.stateData instanceof SyncToken) {
                                SyncToken token = (SyncToken) OrgControl.stateData;
                                if (AppUtils.title != null && !AppUtils.title.equals("")) {
                                    if (AppUtils.title.equals(token.version)) {
                                        OrgControl.state = 10;
                                        EventBus.getInstance().post((short) 12, Byte.valueOf((byte) 3), 0, 0,
                                                UserSession.getInstance().getOrg());
                                    } else {
                                        EventBus.getInstance().post((short) 12, Byte.valueOf((byte) 2), 0, 0,
                                                UserSession.getInstance().getOrg());
                                        OrgControl.state = 3;
                                    }
                                } else {
                                    OrgControl.stateData = null;
                                    OrgControl.state = 3;
                                    EventBus.getInstance().post((short) 12, Byte.valueOf((byte) 1), 0, 0, null);
                                }
                            }
                            break;
                        // State 3 requests the full organization and waits. An empty cached
                        // version is first reported with event 12 code 1.
                        case 3: {
                            if (AppUtils.title == null || AppUtils.title.equals("")) {
                                EventBus.getInstance().post((short) 12, Byte.valueOf((byte) 1), 0, 0, null);
                            }

                            if (UserSession.getInstance().getSelf().dept == null) {
                                selfWithoutDept = true;
                            } else {
                                selfWithoutDept = false;
                            }

                            OrgControl.this.orgData.requestOrgData(UserSession.getInstance().getOrg(), false, false);
                            OrgControl.ready = true;
                            break;
                        }
                        // State 4 applies a SyncDetail if one has arrived. A timeout or any other
                        // data falls through to the closing steps and leaves the current org as it
                        // is.
                        case 4: {
                            if (OrgControl.stateData instanceof SyncDetail) {
                                SyncDetail detail = (SyncDetail) OrgControl.stateData;
                                ImSettings newOrg = detail.org;
                                ImSettings org = UserSession.getInstance().getOrg();
                                // When the version matches the cache, nothing is replaced. With
                                // autoSwitch on, the load ends here and skips the loadingListener
                                // call below; without it, state 10 runs next.
                                if (AppUtils.title != null && AppUtils.title.equals(newOrg.version)) {
                                    if (OrgControl.this.autoSwitch) {
                                        OrgControl.finished = true;
                                    } else {
                                        OrgControl.state = 10;
                                    }

                                    EventBus.getInstance().post((short) 12, Byte.valueOf((byte) 3), 0, 0, org);
                                    break;
                                }

                                UserSession.getInstance().setOrg(newOrg);
                                org = newOrg;
                                // Self is looked up in org, now the newly loaded organization.
                                ImLocContact self = (ImLocContact) org.members.get(UserSession.getInstance().getSelf().id);
                                // The new org must contain the signed-in user, because self.name
                                // is read right after without a check.
                                UserSession.getInstance().setSelf(self);
                                if (selfWithoutDept) {
                                    ItemHelper.applyPendingUpdate(OrgControl.this.rootTree, self, (byte) 1);
                                }

                                UserSession.getInstance().getLoginInfo().userName = self.name;
                                EventBus.getInstance().post((short) 8, null, 0, 0, UserSession.getInstance().getSelf());
                                int pendingCount = OrgControl.this.pendingItems == null ? 0 : OrgControl.this.pendingItems.size();

                                // drop pending entries that are now members of the organization
                                for (int i = 0; i < pendingCount; ++i) {
                                    MessageBase member = org.findContact(((MessageBase) OrgControl.this.pendingItems.getAt(i)).id);
                                    if (member != null) {
                                        OrgControl.this.pendingItems.removeValue(member);
                                        // After a removal, setting i to -1 and the loop's ++i
                                        // restart the scan at 0 over the shortened map, with the
                                        // count lowered by one.
                                        i = -1;
                                        --pendingCount;
                                    }
                                }

                                ItemHelper.sortWithComparator(new ItemHelper.SegmentComparator(), org.positionMap.values());
                                EventBus.getInstance().post((short) 12, Byte.valueOf((byte) 3), 0, 0, org);
                                if (detail.items != null) {
                                    ArrayList<Object> items = new ArrayList<>();
                                    int itemCount = detail.items.size();

                                    for (int i = 0; i < itemCount; ++i) {
                                        items.add(detail.items.get(i));
                                    }

                                    OrgControl.this.orgData.handleContactList(items);
                                    items.clear();
                                }

                                LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
                                OrgControl.this.sessionCache.updateName(loginInfo.account, self.name);
                                OrgControl.this.dbSync.saveOrg(DataMapper.toDbOrg(org, true));
                                // Caching the new version in AppUtils.title lets the next load's
                                // version check in state 2 or 4 match it.
                                AppUtils.title = org.version;
                                List<GroupContact> groupContacts = OrgControl.this.dbSync.listCategories();
                                int groupContactCount = groupContacts.size();
                                String lastGroupId = null;

                                // Groups are requested once per run of equal group ids, so a group
                                // is fetched only once if its rows are adjacent in listCategories.
                                for (int i = 0; i < groupContactCount; ++i) {
                                    GroupContact groupContact = groupContacts.get(i);
                                    if (lastGroupId == null || !groupContact.getGroupId().equals(lastGroupId)) {
                                        lastGroupId = groupContact.getGroupId();
                                        OrgControl.this.memberLoader.getItem(groupContact.getGroupId());
                                    }
                                }

                                // Rebuilds the search index from all org members.
                                OrgControl.this.cacheManager.indexContacts(
                                        org == null ? null : org.members == null ? null : org.members.values(), 0);
                            }

                            // Reached after an applied update, a timeout or an unrecognised
                            // payload. Unless loadType is 1, it tells loadingListener that loading
                            // is over.
                            if (OrgControl.this.loadType != 1 && OrgControl.this.autoSwitch) {
                                OrgControl.this.loadingListener.start(false);
                            }

                            OrgControl.state = 10;
                            break;
                        }
                        // State 10: for loadType 1 without autoSwitch, it clears
                        // ClientState.pendingMap and hands orgData the full member list, the org
                        // id and a load notice. In every case the load then ends.
                        case 10: {
                            if (OrgControl.this.loadType == 1 && !OrgControl.this.autoSwitch) {
                                if (ClientState.pendingMap != null) {
                                    ClientState.pendingMap.clear();
                                }

                                OrgControl.this.orgData.handleContactList(UserSession.getInstance().getOrg().members.values());
                                OrgControl.this.orgData.selectOrg(UserSession.getInstance().getOrg().id);
                                OrgControl.this.orgData.notifyOrgLoaded(null);
                            }

                            OrgControl.finished = true;
                            break;
                        }
                        default:
                            break;
                    }

                    // Pause between passes, which sets the polling rate for states that wait on
                    // setState without the ready flag.
                    Thread.sleep(500L);
                } catch (Exception e) {
                    // Any exception, an interrupted sleep included, is logged and ends the load.
                    Logger.log("OrgControl", "[Exception: LoadOrgThread] " + e.toString(), new Object[0]);
                    e.printStackTrace();
                    OrgControl.finished = true;
                }
            }

            // forceRefresh, set through setForceRefresh, adds one more
            // loadingListener.start(false) under the same loadType and autoSwitch conditions that
            // state 4 uses.
            if (OrgControl.forceRefresh && OrgControl.this.loadType != 1 && OrgControl.this.autoSwitch) {
                OrgControl.this.loadingListener.start(false);
            }

            OrgControl.this.waitSeconds = 0;
            // Clearing loadThread and resetting waitSeconds lets the next startLoad begin a fresh
            // run.
            OrgControl.this.executor.cancel(OrgControl.this.loadThread);
            OrgControl.this.loadThread = null;
        }
    }
}
