/*
 * Runs contact synchronisation as a small state machine on a Runnable submitted to TaskExecutor,
 * and merges server replies into OrderedMaps taken from ChatDataManager. The worker reads the
 * static state, pendingData and busy fields. It sends a request, sets busy and sleeps until the
 * listener's setPending stores the reply and the next state. The server's sync version is compared
 * with AppUtils.message. On a change, the full list is requested, merged into contacts by
 * applyServerContacts and saved. Each record is then loaded through processContact, whose replies
 * come back to onContactInfoLoaded and are stored and announced on the EventBus. Transfer results
 * are handled separately by handleResult.
 */
package com.ixrarel.mobile.android.logic.sync2;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.app2.SearchDataControl;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.data.ConversationStore;
import com.ixrarel.mobile.android.data.FileStore;
import com.ixrarel.mobile.android.data.ItemRepository;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.task.TaskExecutor;
import com.ixrarel.mobile.android.model2.FileInfo;
import com.ixrarel.mobile.android.model2.MeetingInfo;
import com.ixrarel.mobile.android.model2.ReadStatus;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.message.BaseManager;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ApplicationEntry;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ContactEntryExt;
import com.ixrarel.mobile.android.model.ContactInfo;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A single lazily built instance; the worker's state, pendingData and busy are static and so are
 * shared with the listener through setPending.
 */
public class ContactSyncManager extends BaseManager {
    // Worker states: 11 = check the connection, 12 = compare the sync version,
    // 13 = request a sync from the server, 14 = apply the server's contacts
    private static volatile byte state = 11;
    /**
     * Last reply stored by setPending; the worker only acts on it as a ReadStatus in state 12 or a
     * MeetingInfo in state 14.
     */
    private static volatile Object pendingData = null;
    /**
     * True while a request is outstanding; the worker sleeps in 100 ms steps until setPending
     * clears it.
     */
    private static volatile boolean busy = false;

    /**
     * Ends the worker loop; set by stop, reset and release, and by the worker itself after states
     * 12 or 14 or a failed version poll.
     */
    private boolean finished = false;
    /**
     * Keyed by memberId, as every put in applyServerContacts uses bu.memberId.
     */
    private OrderedMap contacts = null;
    /**
     * Records reused when a server member is missing from contacts; a reused record is removed
     * from here once it is moved back.
     */
    private OrderedMap cachedContacts = null;
    /**
     * Entry ids still waiting for removal; an id is dropped when onContactInfoLoaded sees that
     * entry again.
     */
    private OrderedMap pendingRemovals = null;

    private static ContactSyncManager instance = null;
    private MessageManager dataSource = null;
    private ChatDataManager config = null;
    private TaskExecutor executor = null;
    /**
     * Non-null while a run is active: start and startWithState do nothing until it is cleared, and
     * a running loop exits once it no longer points at itself.
     */
    private volatile SyncRunnable worker = null;
    /**
     * When 1, an unchanged version in state 12 also sends event 21 with the current contacts
     * before they are loaded.
     */
    private byte mode = -1;
    private SearchDataControl indexer = null;
    private FileStore progressReporter;
    private ItemRepository keyGenerator;
    private ConversationStore contactStore;

    /**
     * Services are fetched from ServiceLocator once here, so the singleton keeps the instances
     * returned at first creation.
     */
    private ContactSyncManager(MessageManager dataSource, ChatDataManager config, SearchDataControl index) {
        this.dataSource = dataSource;
        this.config = config;
        this.executor = TaskExecutor.getInstance();

        this.contacts = config.getDomains();
        this.cachedContacts = config.getStrangers();

        this.pendingRemovals = config.getOthers();
        this.indexer = index;
        progressReporter = ServiceLocator.getFileStore();
        keyGenerator = ServiceLocator.getDeviceStore();
        contactStore = ServiceLocator.getConversationStore();
    }

    /**
     * The null check is repeated inside the lock, so only one instance is built. Later arguments
     * are ignored once an instance exists.
     */
    public static ContactSyncManager getInstance(MessageManager dataSource, ChatDataManager config, SearchDataControl index) {
        if (instance == null) {
            synchronized (ContactSyncManager.class) {
                if (instance == null) {
                    instance = new ContactSyncManager(dataSource, config, index);
                }
            }
        }

        return instance;
    }

    /**
     * Shared fields are reset before the new worker is submitted, so it cannot act on a reply left
     * over from an earlier run.
     */
    public void start(byte mode) {
        if (worker == null) {
            this.mode = mode;
            finished = false;
            busy = false;
            state = 11;
            pendingData = null;
            worker = new SyncRunnable();
            executor.execute(worker);
        }
    }

    /**
     * As start, but enters at target. pendingData is cleared, so entering at 12 or 14 finds no
     * reply and the worker just finishes; entering at 13 requests the list directly.
     */
    public void startWithState(byte mode, byte target) {
        if (worker == null) {
            this.mode = mode;
            finished = false;
            busy = false;
            state = target;
            pendingData = null;
            worker = new SyncRunnable();
            executor.execute(worker);
        }
    }

    /**
     * Static so the listener can call it without the instance; busy is cleared after state and
     * data are written, so the worker wakes only once both are in place.
     */
    public static void setPending(byte state, Object obj) {
        ContactSyncManager.state = state;
        pendingData = obj;
        busy = false;
    }

    public void stop() {
        finished = true;
    }

    public boolean isStopped() {
        return finished;
    }

    /**
     * Calls processContact for each record in index order; each call may send its own poll
     * request.
     */
    private void processContacts() {
        int total = contacts.size();

        for (int i = 0; i < total; i++) {
            processContact((CompanyRecord) contacts.getAt(i));
        }
    }

    /**
     * A null reply only announces the current contacts. Otherwise the merge works in three passes:
     * drop contacts whose memberId is absent from mi.members, update or create a record for each
     * member in server order, then save the whole map under mi.meetingId.
     */
    private void applyServerContacts(MeetingInfo mi) {
        if (mi == null) {
            EventBus.getInstance().dispatch((short) 21, null, 0, 0, contacts);
        } else {
            int sizeSrc = 0;
            if (mi.members == null) {
                sizeSrc = 0;
            } else {
                sizeSrc = mi.members.size();
            }

            MeetingInfo.MeetingMember mm = null;
            CompanyRecord bu = null;
            String userid = null;
            ArrayList<Object> dest = contacts.toList();
            // Ids are collected first and removed in a later loop, so contacts is not changed
            // while it is being scanned.
            ArrayList<String> delete = new ArrayList<String>();

            int N = dest.size();
            for (int i = 0; i < N; i++) {
                bu = (CompanyRecord) dest.get(i);
                userid = bu.memberId;
                boolean present = false;
                // Linear search, so the pass costs contacts times members comparisons.
                for (int j = 0; j < sizeSrc; j++) {
                    mm = mi.members.get(j);
                    if (userid.equals(mm.memberId)) {
                        present = true;
                        break;
                    }
                }

                if (!present) {
                    delete.add(userid);
                }
            }

            N = delete.size();
            for (int i = 0; i < N; i++) {
                contacts.remove(delete.get(i));
            }

            // Records still in contacts are reused by the lookups below, with cachedContacts or a
            // new record as the fallback.

            for (int i = 0; i < sizeSrc; i++) {
                mm = mi.members.get(i);
                bu = (CompanyRecord) contacts.get(mm.memberId);
                boolean removeCache = false;
                // Example: member m1 is not in contacts but is in cachedContacts; that record is
                // reused, updated, put into contacts and then removed from the cache.
                if (bu == null) {
                    bu = (CompanyRecord) cachedContacts.get(mm.memberId);
                    if (bu == null) {
                        bu = new CompanyRecord();
                    } else {
                        removeCache = true;
                    }
                }

                bu.memberId = mm.memberId;
                bu.companyName = mm.memberName;
                // the chooser's partner companies show a company by its id and short name
                bu.id = mm.memberId;
                bu.shortName = mm.memberName;
                bu.phone = mm.phone;
                bu.memberCount = mm.status;
                // 1-based server position: the first member gets order 1.
                bu.order = i + 1;

                // 1 when the role is unchanged, otherwise 2
                if (bu.role == null) {
                    // New records have no role, so they always get 2, which makes processContact
                    // poll them.
                    bu.changeType = 2;
                } else if (bu.role.equals(mm.role)) {
                    bu.changeType = 1;
                } else {
                    bu.changeType = 2;
                }

                // Overwritten only after the comparison, so the check above uses the previous
                // role.
                bu.role = mm.role;

                contacts.put(bu.memberId, bu);

                if (removeCache) {
                    cachedContacts.remove(mm.memberId);
                }
            }

            if (sizeSrc >= 0) {
                ArrayList<Object> list = contacts.toList();
                int count = list.size();

                List<UnionCompany> listRet = new ArrayList<UnionCompany>(count);

                for (int i = 0; i < count; i++) {
                    // Each record is converted with false; onContactInfoLoaded converts a single
                    // record with true.
                    UnionCompany uc = DataMapper.toCompanyEntity((CompanyRecord) list.get(i), false);
                    listRet.add(uc);
                }

                contactStore.saveAll(listRet, mi.meetingId);
            }

            EventBus.getInstance().dispatch((short) 21, null, 0, 0, contacts);
        }
    }

    /**
     * changeType decides the request. With 2 the contact is always polled. With 1 a poll is
     * skipped when the count from the server matches the stored entries.
     */
    public void processContact(CompanyRecord bu) {
        // load contact data; loadStatus: 0 = not started, 1 = loading, 2 = loaded, 3 = failed
        if (!bu.loaded && (bu.loadStatus == 0 || bu.loadStatus == 3)) {
            bu.loadStatus = 1;

            switch (bu.changeType) {
                case 1:
                    int count = bu.entries.size();
                    // Example: memberCount 5 from the server and 5 stored entries marks the record
                    // loaded with no request; 4 entries sends pollOrgBuddy.
                    if (bu.memberCount != count) {
                        dataSource.pollOrgBuddy(bu.memberId);
                    } else {
                        bu.loadStatus = 2;
                        EventBus.getInstance().dispatch((short) 22, null, 0, 0, bu);

                        // Completing locally sends the same reload and envelope as a server reply
                        // does in onContactInfoLoaded.
                        ChatDataManager.getInstance().getAllContacts();
                        Envelope envelope = new Envelope(null, 0, 0, null);
                        EventBus.getInstance().post(envelope, "event_contact_getallinfo");
                    }
                    break;
                case 2:
                    dataSource.pollOrgBuddy(bu.memberId);
                    break;
            }
        }
    }

    /**
     * Merges a server reply of a contact's entries into the record keyed by info.fileId. If the
     * contact is no longer in contacts, bu is null and a successful reply is ignored.
     */
    public void onContactInfoLoaded(Object obj, boolean success) {
        FileInfo info = (FileInfo) obj;
        String buId = null;
        if (info != null) {
            buId = info.fileId;
        }
        CompanyRecord bu = (CompanyRecord) contacts.get(buId);

        // Status 3 makes the next processContact request this contact again.
        if (!success) {
            if (bu != null) {
                bu.loadStatus = 3;
                EventBus.getInstance().dispatch((short) 22, null, 0, 0, bu);
            }
        } else if (bu != null) {
            try {
                int count = 0;
                if (info.versions == null) {
                    count = 0;
                } else {
                    count = info.versions.size();
                }
                // Both counters are rebuilt from the reply rather than added to.
                bu.memberCount = 0;
                bu.activeCount = 0;
                MessageBase me = null;
                if (info.versions != null && info.versions.keySet() != null) {
                    Object[] keys = info.versions.keySet().toArray();

                    for (int k = 0; k < count; k++) {
                        FileInfo.FileShare fs = info.versions.get(keys[k]);
                        // Any result other than a FolderEntry is replaced by a new FolderEntry.
                        // Its label is looked up by the key shareId@memberId, for example s1@m1.
                        me = config.loadUser(fs.shareId, bu.memberId, fs.owner, false);
                        //find the old message
                        if (!(me instanceof FolderEntry)) {
                            me = new FolderEntry();
                            me.label = keyGenerator.getItemValue(fs.shareId + "@" + bu.memberId);
                        }
                        me.sender = bu;
                        me.entryId = fs.shareId;
                        me.name = fs.owner;
                        me.subject = fs.createTime;
                        me.body = fs.name + "@" + bu.companyName;
                        me.position = k + 1;
                        me.kind = 1;
                        me.title = fs.shareId + "@" + bu.memberId;
                        // The label is looked up again from title, so new and reused entries both
                        // get the value for the shareId@memberId key.
                        me.label = keyGenerator.getItemValue(me.title);

                        if (me.parent == null) {
                            me.parent = new ContactEntryExt();
                        }
                        // The parent key is the share's permission; its name is updated only when
                        // shareOut holds that key, otherwise the earlier value stays.
                        me.parent.key = fs.permission;
                        // Parent and owner times come from the shareOut and shareIn maps when
                        // present.
                        if (info.shareOut != null && info.shareOut.containsKey(me.parent.key)) {
                            me.parent.name = info.shareOut.get(me.parent.key).time;
                        }

                        if (me.owner == null) {
                            me.owner = new ApplicationEntry();
                        }
                        me.owner.key = fs.expireTime;
                        if (info.shareIn != null && info.shareIn.containsKey(me.owner.key)) {
                            me.owner.name = info.shareIn.get(me.owner.key).time;
                        }

                        // activeCount counts entries whose count is non-zero.
                        if (me.count != 0) {
                            bu.activeCount++;
                        }

                        // Entries are keyed by shareId, so a later share with the same id replaces
                        // the earlier one.
                        bu.entries.put(me.entryId, me);

                        //remove it from the pending to remove
                        if (pendingRemovals.size() > 0) {
                            pendingRemovals.remove(me.entryId);
                        }
                    }
                }

                int entryCount = 0;
                if (bu.entries == null) {
                    entryCount = 0;
                } else {
                    entryCount = bu.entries.size();
                }
                Object[] keys = null;
                if (info.versions != null) {
                    keys = info.versions.keySet().toArray();
                }
                // This pass removes stored entries missing from the reply. After a removal, j and
                // entryCount step back, so the scan checks index j again. Example: entries a, b, c
                // and a reply holding b: a is removed and j stays 0, b is kept, then c is removed.
                for (int j = 0; j < entryCount; j++) {
                    boolean present = false;
                    me = (FolderEntry) bu.entries.getAt(j);

                    for (int i = 0; i < count; i++) {
                        FileInfo.FileShare fs = info.versions.get(keys[i]);
                        if (me.entryId.equals(fs.shareId)) {
                            present = true;
                            break;
                        }
                    }

                    if (!present) {
                        entryCount--;
                        bu.entries.remove(me.entryId);
                        j--;
                    }
                }
                // Recounted after pruning. A later applyServerContacts overwrites it with the
                // server's count, which processContact compares with the entries size.
                bu.memberCount = bu.entries.size();
                // the company's row counts, online/total
                bu.onlineContactCount = bu.activeCount;
                bu.contactCount = bu.memberCount;

                // Stored as role; applyServerContacts compares it with the next member role to
                // choose changeType.
                bu.role = info.fileName;
                bu.loadStatus = 2;
                // processContact skips any record with loaded set.
                bu.loaded = true;


                indexer.submitTask(bu.entries.toList(), 1);

                // extEntries is rebuilt from shareOut on every reply, keyed by versionId.
                if (info.shareOut != null && info.shareOut.keySet() != null) {
                    if (bu.extEntries == null) {
                        bu.extEntries = new OrderedMap();
                    } else {
                        bu.extEntries.clear();
                    }
                    Object[] outs = info.shareOut.keySet().toArray();
                    FileInfo.FileVersion fv = null;
                    ContactEntryExt ex = null;

                    for (int j = 0; j < outs.length; j++) {
                        fv = info.shareOut.get(outs[j]);
                        ex = new ContactEntryExt();

                        ex.key = fv.versionId;
                        ex.url = fv.url;
                        ex.time = fv.time;
                        ex.contact = bu;

                        bu.extEntries.put(ex.key, ex);
                    }
                }

                // appEntries is rebuilt from shareIn the same way.
                if (info.shareIn != null && info.shareIn.keySet() != null) {
                    Object[] ins = info.shareIn.keySet().toArray();
                    if (bu.appEntries == null) {
                        bu.appEntries = new OrderedMap();
                    } else {
                        bu.appEntries.clear();
                    }
                    FileInfo.FileVersion fv = null;
                    ApplicationEntry ae = null;

                    for (int j = 0; j < ins.length; j++) {
                        fv = info.shareIn.get(ins[j]);
                        ae = new ApplicationEntry();

                        ae.key = fv.versionId;
                        ae.time = fv.time;
                        ae.contact = bu;

                        bu.appEntries.put(ae.key, ae);
                    }
                }

                contactStore.hasMember(buId);
                // The single record is converted with true and saved on its own.
                UnionCompany uc = DataMapper.toCompanyEntity(bu, true);

                contactStore.saveConversation(uc);


            } catch (Exception ex) {
                bu.loadStatus = 3;
                ex.printStackTrace();
            }

            EventBus.getInstance().dispatch((short) 22, null, 0, 0, bu);

            ChatDataManager.getInstance().getAllContacts();
            Envelope envelope = new Envelope(null, 0, 0, null);
            EventBus.getInstance().post(envelope, "event_contact_getallinfo");

            // Only a contact with entries triggers the batch send and the type-4 poll for this id.
            if (bu.entries.size() > 0) {
                dataSource.sendFileBatch(bu.entries.toList());
                dataSource.pollByType((byte) 4, buId);
            }
        }
    }

    public void enqueueTransfer(ContactInfo ci) {
        // Event 237 is dispatched with no data before the request is handed to dataSource;
        // cancelTransfer does the same.
        EventBus.getInstance().dispatch((short) 237, null, 0, 0, null);
        dataSource.acceptSubscription(ci);
    }

    public void cancelTransfer(ContactInfo ci) {
        EventBus.getInstance().dispatch((short) 237, null, 0, 0, null);
        dataSource.localAgreeRequest(ci);
    }

    @Override
    public void reset() {
        finished = true;

        state = 11;
        pendingData = null;
        worker = null;
    }

    @Override
    public void release() {
        finished = true;

        state = 11;
        pendingData = null;
    }

    /**
     * data is the listener's requester. On success a ContactInfo gets sortOrder 3, its progress is
     * reported and receipt 2 is sent. Failures map result 2 to 3 and result 3 to 4, both with a
     * receipt, and any other result to 0. A non-zero type forces 0 after any receipt. Example:
     * type 1 with result 2 sends the receipt, then reports sortOrder 0.
     */
    public void handleResult(int type, int result, Object data, Object obj) {
        if (type == 0 && result == 0) {
            if (data instanceof ContactInfo) {
                ((ContactInfo) data).sortOrder = 3;
                progressReporter.markDone(((ContactInfo) data).sortOrder, ((ContactInfo) data).progress);
                dataSource.sendReceipt(2, String.valueOf(((ContactInfo) data).messageId));
            }
            EventBus.getInstance().dispatch((short) 237, data, type, result, obj);
        } else {
            if (data instanceof ContactInfo) {
                switch (result) {
                    case 2:
                        ((ContactInfo) data).sortOrder = 3;
                        dataSource.sendReceipt(2, String.valueOf(((ContactInfo) data).messageId));
                        break;
                    case 3:
                        ((ContactInfo) data).sortOrder = 4;
                        dataSource.sendReceipt(2, String.valueOf(((ContactInfo) data).messageId));
                        break;
                    default:
                        ((ContactInfo) data).sortOrder = 0;
                        break;
                }

                if (type != 0) {
                    ((ContactInfo) data).sortOrder = 0;
                }

                progressReporter.markDone(((ContactInfo) data).sortOrder, ((ContactInfo) data).progress);
            }
            // On failure data fills both the requester and data slots of event 237; on success the
            // data slot carries obj.
            EventBus.getInstance().dispatch((short) 237, data, type, result, data);
        }
    }

    /**
     * Ends once finished is set or another worker takes its place.
     */
    private class SyncRunnable implements Runnable {
        @Override
        public void run() {
            while (!finished && worker == this) {
                try {
                    if (busy) {
                        Thread.sleep(100);
                        continue;
                    }
                    switch (state) {
                        case 11:
                            // A non-zero code ends the run and is sent as the result of event 21;
                            // zero waits for the listener to move to state 12.
                            int errorCode = dataSource.pollOrgVersion();
                            if (errorCode != 0) {
                                finished = true;
                                EventBus.getInstance().dispatch((short) 21, null, 0, errorCode, null);
                            } else {
                                busy = true;
                            }
                            break;
                        case 12:
                            if (pendingData instanceof ReadStatus) {
                                ReadStatus rs = (ReadStatus) pendingData;
                                String status = rs.readTime;

                                // An empty stored version counts as changed. The new version is
                                // stored at once, and break leaves only the switch, so the loop
                                // continues in state 13.
                                if (AppUtils.message == null || AppUtils.message.equals("")) {
                                    state = 13;
                                    AppUtils.message = status;
                                    break;
                                } else if (!AppUtils.message.equals(status)) {
                                    AppUtils.message = status;
                                    state = 13;
                                    break;
                                } else {
                                    if (mode == 1) {
                                        EventBus.getInstance().dispatch((short) 21, null, 0, 0, contacts);
                                    }
                                    processContacts();
                                }
                            }
                            // Reached when the version is unchanged or the reply is not a
                            // ReadStatus, so either case ends the run.
                            finished = true;
                            break;
                        case 13:
                            dataSource.pollOrgList();
                            // Waits until the listener sets state 14 with the list reply.
                            busy = true;
                            break;
                        case 14:
                            if (pendingData instanceof MeetingInfo) {
                                MeetingInfo mi = (MeetingInfo) pendingData;
                                applyServerContacts(mi);
                                // Stores the version held in AppUtils.message after the merge,
                                // under index 4.
                                ServiceLocator.getFileCacheStore().setIndexName(4, AppUtils.message);

                                processContacts();
                            }
                            finished = true;
                            break;
                        default:
                            break;
                    }

                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }

            // Only the current worker cleans up; a worker replaced through reset leaves the shared
            // fields to its successor.
            if (worker == this) {
                executor.cancel(worker);
                worker = null;

                pendingData = null;
                busy = false;
            }
        }
    }
}
