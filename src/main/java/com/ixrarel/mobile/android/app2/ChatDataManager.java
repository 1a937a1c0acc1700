/*
 * Keeps the app-wide, in-memory model of contacts and conversations. It holds maps for
 * union-company domains, placeholder companies for other domains, linked users keyed by full jid
 * and strangers keyed by bare uid, plus a cache of file-backed entities and three sub-caches for
 * conversations, groups and notify contacts. Callers take the one instance from getInstance, then
 * use loadByType to turn a chat session into its display object, loadUser or findUser to turn a
 * uid and domain into a MessageBase, and getRelation to classify a jid. Many lookups create and
 * register placeholder companies or stranger records, so later calls find them. clearAll empties
 * this state, and destroy also drops the instance so the next getInstance starts fresh.
 */
package com.ixrarel.mobile.android.app2;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.data.AccountStore;
import com.ixrarel.mobile.android.data.AttachmentStore;
import com.ixrarel.mobile.android.data.ConversationStore;
import com.ixrarel.mobile.android.data.DbRepository;
import com.ixrarel.mobile.android.data.FileStore;
import com.ixrarel.mobile.android.data.GroupStore;
import com.ixrarel.mobile.android.data.ItemRepository;
import com.ixrarel.mobile.android.data.MessageStore;
import com.ixrarel.mobile.android.data.ProfileStore;
import com.ixrarel.mobile.android.data.ScheduleStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.DatabaseMigrations;
import com.ixrarel.mobile.android.db.message.ExtMsg;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.db.message.MucChannel;
import com.ixrarel.mobile.android.event.EventDispatcher;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.pub.common.ImageLoader;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.CorpNotice;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.model.GroupMemberRef;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ImNotice;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.ImSession;
import com.ixrarel.mobile.android.model.ImageEntity;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model.StrangerContact;
import com.ixrarel.mobile.android.model.TreeNode;
import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ChatDataManager {

    /**
     * Volatile so that, under the double-checked locking in getInstance, no thread sees a
     * reference to a partly constructed instance.
     */
    private static volatile ChatDataManager instance = null;
    /**
     * These three are static but are reassigned in the constructor, so a new instance built after
     * destroy replaces whatever the previous instance left in them.
     */
    private static HashMap<String, Boolean> flags = null;
    private static HashMap<String, Boolean> pendingFlags = null;
    private static ArrayList<String> recentIds = null;
    /**
     * Only cleared and returned here; nothing in this class fills it.
     */
    private OrderedMap contacts = new OrderedMap();
    /**
     * Maps a union-company domain to its company object; getRelation reads the values as
     * CompanyInfo and loadUser and clearAll cast them to CompanyRecord.
     */
    private OrderedMap domains = new OrderedMap();
    /**
     * Keyed by bare uid, not by jid, so one uid seen under two foreign domains shares a single
     * stranger record.
     */
    private OrderedMap strangers = new OrderedMap();
    /**
     * Placeholder CompanyRecord objects for domains that are neither the current company nor a
     * union company, created on demand by loadUser and getCompany.
     */
    private OrderedMap others = new OrderedMap();
    /**
     * Keyed by full jid; getRelation and loadUser read the values as ExtendedEntry, whose level
     * tells friend from removed friend.
     */
    private OrderedMap users = new OrderedMap();
    /**
     * Rebuilt from scratch by each getAllContacts call, keyed by member title.
     */
    private OrderedMap unions = new OrderedMap();
    private OrderedMap friends = new OrderedMap();
    private SearchDataControl listener = null;
    /**
     * Maps an entity id to the ImEntity loaded for it; getEntity fills it on a miss so the load
     * and the status reset run once per id.
     */
    private Hashtable<String, ImEntity> contactCache = null;
    /**
     * Set as a side effect of getAccountName from the attachment store's total.
     */
    public long lastSyncTime = 0;
    private ConversationManager messageStore = null;
    private GroupCache groupStore = null;
    private ContactCache notifyStore = null;

    /**
     * Each repository reference is taken from ServiceLocator once, while the instance is being
     * built, and used for the life of that instance.
     */
    private MessageStore messageDao = ServiceLocator.getMessageStore();
    private DbRepository accountDao = ServiceLocator.getSyncStore();
    private ScheduleStore contactDao = ServiceLocator.getScheduleStore();
    private AccountStore groupDao = ServiceLocator.getAccountStore();
    private ProfileStore userDao = ServiceLocator.getProfileStore();
    private ConversationStore chatDao = ServiceLocator.getConversationStore();
    private FileStore unionDao = ServiceLocator.getFileStore();
    private ItemRepository notifyDao = ServiceLocator.getDeviceStore();

    /**
     * Private so that getInstance is the only way to obtain the manager; it also creates the three
     * sub-caches that the getters below hand out.
     */
    private ChatDataManager() {
        super();
        flags = new HashMap<String, Boolean>();
        pendingFlags = new HashMap<String, Boolean>();
        recentIds = new ArrayList<String>();
        messageStore = new ConversationManager();
        groupStore = new GroupCache();
        notifyStore = new ContactCache();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The unsynchronized null check keeps the common path lock-free, and the second check inside
     * the lock stops two threads that both saw null from building two instances.
     */
    public static ChatDataManager getInstance() {
        if (instance == null) {
            synchronized (ChatDataManager.class) {
                if (instance == null) {
                    instance = new ChatDataManager();
                }
            }
        }
        return instance;
    }

    public ConversationManager getMessageStore() {
        return messageStore;
    }

    public GroupCache getGroupStore() {
        return groupStore;
    }

    public ContactCache getNotifyStore() {
        return notifyStore;
    }

    public void reloadMessages() {
        messageStore.reload();
    }

    /**
     * Returns a different type for each chat type: OrgTreeNode for muc, CorpNotice, GroupMessage,
     * String for brt, GroupEntry, ImSession for group, and ImRemoteContact for group_notify. A
     * null session, an empty type or any other type, such as chat, yields null, so callers must
     * check both for null and for the runtime type.
     */
    public Object loadByType(ChatSession cs) {
        Object o = null;
        if (cs != null && !TextUtils.isEmpty(cs.getChatType())) {
            switch (cs.getChatType()) {
                case "muc":
                    o = findChat(cs);
                    break;
                case "union_corp_notify":
                    o = loadUnionCorpNotify(cs);
                    break;
                case "ixrarel":
                    o = loadIxrarel(cs);
                    break;
                case "brt":
                    o = loadBrtName(cs);
                    break;
                case "system":
                    o = loadSystem(cs);
                    break;
                case "group":
                    o = loadUserItem(cs);
                    break;
                case "group_notify":
                    o = loadGroupNotify(cs);
                    break;
            }
        }
        return o;
    }

    public void setListener(SearchDataControl listener) {
        this.listener = listener;
    }

    /**
     * Reading the account name also refreshes lastSyncTime from the same attachment store record,
     * so callers that need lastSyncTime must call this first.
     */
    public String getAccountName() {
        AttachmentStore table = ServiceLocator.getAttachmentStore();
        String name = table.getKey();
        this.lastSyncTime = table.getTotal();
        return name;
    }

    /**
     * The list is recreated if absent, so callers never receive null and may add to the returned
     * list directly.
     */
    public ArrayList<String> getRecentIds() {
        if (recentIds == null) {
            recentIds = new ArrayList<>();
        }
        return recentIds;
    }

    public Hashtable<String, ImEntity> getContactCache() {
        if (contactCache == null) {
            contactCache = new Hashtable<>();
        }
        return contactCache;
    }

    public HashMap<String, Boolean> getFlags() {
        if (flags == null) {
            flags = new HashMap<>();
        }
        return flags;
    }

    public HashMap<String, Boolean> getPendingFlags() {
        if (pendingFlags == null) {
            pendingFlags = new HashMap<>();
        }
        return pendingFlags;
    }

    public ArrayList<ContactGroup> getNotifyItems() {
        return getNotifyStore().getContacts();
    }

    /**
     * True only when a notify entry exists for the id and its type is 2; a null or empty id, or an
     * unknown id, gives false.
     */
    public boolean isBlocked(String uuid) {
        boolean b = false;
        if (!TextUtils.isEmpty(uuid)) {
            ContactGroup s = getNotifyItem(uuid);
            if (s != null && s.type == 2) {
                b = true;
            }
        }
        return b;
    }

    public void removeNotify(String id) {
        getNotifyStore().removeContact(id);
    }

    /**
     * The jid is split into its local part and domain, and the stored relation record is mapped
     * with the same flag that loadUser passes.
     */
    public ImLocContact loadGroup(String id) {
        String[] resId = StringUtils.splitJid(id);
        return DataMapper.toContactEntity(chatDao.getRelation(resId[0], resId[1]), true);
    }

    public OrderedMap getOthers() {
        if (others == null) {
            others = new OrderedMap();
        }
        return others;
    }

    public OrderedMap getFriends() {
        if (friends == null) {
            friends = new OrderedMap();
        }
        return friends;
    }

    public OrderedMap getContacts() {
        if (contacts == null) {
            contacts = new OrderedMap();
        }
        return contacts;
    }

    public OrderedMap getDomains() {
        if (domains == null) {
            domains = new OrderedMap();
        }
        return domains;
    }

    public OrderedMap getUsers() {
        if (users == null) {
            users = new OrderedMap();
        }
        return users;
    }

    public OrderedMap getUnions() {
        if (unions == null) {
            unions = new OrderedMap();
        }
        return unions;
    }

    /**
     * Each constant carries a fixed code from 0 to 6 that nothing in this class reads.
     */
    public enum RelationType {
        /** 同公司 */
        Loc(0),
        /** 联合企业 */
        Union(1),
        /** 好友 */
        Friend(2),
        /** 联合企业,好友 */
        UnionAndFriend(3),
        /** 联合企业,好友-删除 */
        UnionAndFriendRemoveMe(4),
        /** 好友-删除 */
        FriendRemoveMe(5),
        /** 陌生人 */
        Stranger(6);

        int code;

        private RelationType(int code) {
            this.code = code;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public RelationType getRelation(String id) {
        if (!TextUtils.isEmpty(id) && id.contains("@")) {
            String[] resid = StringUtils.splitJid(id);
            CompanyInfo loc = UserSession.getInstance().getCurrentCompany();
            if (loc != null && resid[1].equals(loc.domain)) { //本地同公司
                return RelationType.Loc;
            }
            if (getDomains().containsKey(resid[1])) {
                CompanyInfo domain = (CompanyInfo) getDomains().get(resid[1]);
                if (domain.members.containsKey(resid[0])) {
                    if (!getUsers().containsKey(id)) { //联合企业
                        return RelationType.Union;
                    } else { //联合企业人
                        ExtendedEntry u = (ExtendedEntry) getUsers().get(id);
                        if (u.getLevel() == 2) { //联合-好友级别为删除
                            return RelationType.UnionAndFriendRemoveMe;
                        } else if (u.getLevel() != 4) { //联合， 好友
                            return RelationType.UnionAndFriend;
                        }
                    }
                }
            }

            if (getUsers().containsKey(id)) { // 好友
                ExtendedEntry u = (ExtendedEntry) getUsers().get(id);
                if (u.getLevel() == 2) { //好友-删除
                    return RelationType.FriendRemoveMe;
                } else {
                    return RelationType.Friend;
                }
            }
        }
        return RelationType.Stranger;
    }

    public OrderedMap getStrangers() {
        if (strangers == null) {
            strangers = new OrderedMap();
        }
        return strangers;
    }

    /**
     * Expects a current company to be set, since its members are read without a null check.
     * Own-company members go in first and union-company members after them, so a union member
     * overwrites an own member with the same title. Linked users are added only when the title is
     * still free, so company entries win over them.
     */
    public OrderedMap getAllContacts() {
        if (unions == null) {
            unions = new OrderedMap();
        } else {
            unions.clear();
        }
        //自己
        CompanyInfo myCorp = UserSession.getInstance().getCurrentCompany();
        // The raw cast through ArrayList reinterprets the list without checking elements; an
        // element that is not a MessageBase fails with ClassCastException in the loop.
        ArrayList<MessageBase> mylist = (ArrayList<MessageBase>) (ArrayList) myCorp.members.toList();
        for (MessageBase mu : mylist) {
            unions.put(mu.title, mu);
        }

        //联合企业
        for (Object o : getDomains().toList()) {
            if (o instanceof CompanyInfo) {
                CompanyInfo company = ((CompanyInfo) o);
                if (company.members != null) {
                    ArrayList<MessageBase> list = (ArrayList<MessageBase>) (ArrayList) company.members.toList();
                    for (MessageBase u : list) {
                        unions.put(u.title, u);
                    }
                }
            }
        }
        //联合人
        ArrayList<MessageBase> union = (ArrayList<MessageBase>) (ArrayList) users.toList();
        for (MessageBase u : union) {
            if (!unions.containsKey(u.title)) {
                unions.put(u.title, u);
            }
        }
        return unions;
    }

    public ArrayList<OrgTreeNode> getChats() {
        return getGroupStore().getAllGroups();
    }

    private OrgTreeNode findChat(ChatSession cs) {
        OrgTreeNode o = null;
        // Both a target id and a chat type are required; otherwise null is returned without asking
        // the group cache.
        if (cs != null && !TextUtils.isEmpty(cs.getTargetId()) && !TextUtils.isEmpty(cs.getChatType())) {
            o = getGroupStore().getGroup(cs.getTargetId());
        }
        return o;
    }

    private GroupMessage loadIxrarel(ChatSession cs) {
        // The session icon must be an integer string; anything else throws NumberFormatException
        // out of loadByType.
        return DataMapper.toGroupMessage(ServiceLocator.getMemberStore().getMemberAt(Integer.parseInt(cs.getIcon()), cs.getChatType()));
    }

    /**
     * Returns the empty string rather than null when the icon is missing, is not all digits or has
     * no stored setting.
     */
    private String loadBrtName(ChatSession cs) {
        String s = "";
        if (!TextUtils.isEmpty(cs.getIcon()) && TextUtils.isDigitsOnly(cs.getIcon())) {
            ExtMsg ext = userDao.getSetting(Integer.parseInt(cs.getIcon()));
            if (ext != null) {
                s = ext.getSubject();
            }
        }
        return s;
    }

    private GroupEntry loadSystem(ChatSession cs) {
        // The icon must parse as a long; a non-numeric icon throws NumberFormatException to the
        // caller.
        Long id = Long.parseLong(cs.getIcon());
        return DataMapper.toGroupEntry(userDao.getProfileById(id));
    }

    private ImSession loadUserItem(ChatSession cs) {
        return getNotifyStore().loadContactPair(cs.getTargetId(), cs.getIcon());
    }

    public GroupMessage getNotifyEntry(String gcode) {
        return getNotifyStore().getCorp(gcode);
    }

    public ImNotice getGroupEntry(String gcode) {
        return getGroupStore().getGroupMember(gcode);
    }

    private ImRemoteContact loadGroupNotify(ChatSession cs) {
        ImRemoteContact nk = null;
        // The numeric check guards the parse, but the value is parsed as an int before widening,
        // so the icon must also fit in int range.
        if (StringUtils.isNumeric(cs.getIcon())) {
            nk = DataMapper.toRemoteContact(ServiceLocator.getGroupStore().getGroupById((long) Integer.parseInt(cs.getIcon())));
        }
        return nk;
    }

    // Replaces each entity with a cached one that has the same id or key.
    public ArrayList<ImEntity> mergeCached(ArrayList<ImEntity> list) {
        // Each incoming entity is compared against every cache key, so the cost grows with list
        // size times cache size; the first match wins and keeps the output in input order.
        ArrayList<ImEntity> result = new ArrayList<>();
        for (ImEntity entity : list) {
            boolean found = false;
            Iterator iterator = getContactCache().keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                // When the id test fails, entity.key is dereferenced, so each incoming entity
                // needs a non-null key. contactCache is used directly because getContactCache
                // above has already created it.
                if (key.equals(entity.id) || entity.key.equals(contactCache.get(key).key)) {
                    found = true;
                    result.add(contactCache.get(key));
                    break;
                }
            }
            if (!found) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Synchronized on the instance. Each key listed by the schedule store must name a group
     * already in the group cache, since its icon and owner are read without a null check. Passing
     * true as asStranger gives an unknown owner a stranger record with access level 10 and access
     * flag 1 before the group is saved back.
     */
    public synchronized void restorePendingGroups() {
        for (String groupId : contactDao.listKeys()) {
            OrgTreeNode group = getGroupStore().getGroup(groupId);
            ImageLoader.getInstance().update(group.icon);
            String domain = contactDao.formatKey(group.ownerId);
            loadUser(group.ownerId, domain, group.ownerName, true);
            getInstance().getGroupStore().saveGroup(group);
        }
    }

    /**
     * Type 3 reads a profile, type 2 reads settings and any other value reads an item;
     * getImageEntity always uses type 2.
     */
    public ImEntity loadEntity(String id, int type) {
        return 3 == type ? DataMapper.toEntity(groupDao.getProfile(id))
                : 2 == type ? DataMapper.toEntity(groupDao.getSettings(id)) : DataMapper.toEntity(groupDao.getItem(id));
    }

    /**
     * A null or empty id returns null without touching the cache. A cache hit is returned as is,
     * so the directory creation and status reset below run only on the first load of an id.
     */
    public ImEntity getEntity(String id, int type) {
        ImEntity entity;
        if (id != null && !id.equals("")) {
            Hashtable<String, ImEntity> cache = getContactCache();
            entity = cache.get(id);
            if (entity == null) {
                entity = loadEntity(id, type);
                if (entity != null) {
                    // The entity is stamped with the caller's id so that it is cached under the
                    // same key the next lookup will use.
                    entity.id = id;
                    // Creates the parent directory of the entity's file. For a/b/c.jpg the
                    // substring is a/b/. With no slash, lastIndexOf gives -1 and the substring is
                    // empty.
                    int lastIndexOf = entity.file.lastIndexOf("/");
                    StringUtils.makeDirs(entity.file.substring(0, lastIndexOf + 1));
                    // an unfinished transfer gets its state reset by direction
                    if (entity.status == 1 || entity.status == 6) {
                        // Transfer type 1 moves the status to 4 and transfer type 2 moves it to 0;
                        // any other transfer type keeps status 1 or 6.
                        switch (entity.transferType) {
                            case 1:
                                entity.status = 4;
                                break;
                            case 2:
                                entity.status = 0;
                                break;
                            default:
                                break;
                        }
                    }
                    cache.put(entity.id, entity);
                }
            }
        } else {
            entity = null;
        }
        return entity;
    }

    public String getVariantId(String id, int fromType, int toType) {
        return groupDao.buildKey(id, fromType, toType);
    }

    /**
     * When the cached image has another size type, the store is asked for the id of the wanted
     * variant. Example: cached sizeType 1 with 2 requested calls buildKey(id, 1, 2). An empty
     * variant id falls back to the same id, which returns the same cached entity.
     */
    public ImEntity getImageEntity(String id, int sizeType) {
        ImEntity entity = getEntity(id, 2);
        if (entity != null && entity instanceof ImageEntity && ((ImageEntity) entity).sizeType != sizeType) {
            String otherId = getVariantId(entity.id, ((ImageEntity) entity).sizeType, sizeType);
            entity = getEntity(TextUtils.isEmpty(otherId) ? entity.id : otherId, 2);
        }
        return entity;
    }

    public void updateMemberJid(String groupId, String uid, String domain) {
        // The group must exist in the group cache; only a member found in it gets its title
        // rewritten to uid@domain.
        ImMessageState member = getGroupStore().getGroup(groupId).findNode(uid);
        if (member != null) {
            member.target.title = uid + "@" + domain;
        }
    }

    public ContactGroup getNotifyItem(String id) {
        return getNotifyStore().getContact(id);
    }

    public void putNotifyItem(ContactGroup item) {
        getNotifyStore().putContact(item);
    }

    // Looks the user up in the own company, union companies, friends and strangers; unknown users become strangers.
    public MessageBase loadUser(String uid, String domain, String name, boolean asStranger) {
        // An exception anywhere in the lookup is printed and turns the result into null. With no
        // current company and a non-empty domain, the domain comparison below throws and the
        // result is null.
        MessageBase user;
        try {
            boolean reused = false;
            CompanyInfo localCompany = UserSession.getInstance().getCurrentCompany();
            if (localCompany == null) {
                user = null;
            } else {
                user = localCompany.getMember(uid);
            }
            if (user == null) {
                // With no domain, the search goes through union companies in map order, then users
                // whose jid local part equals uid, then strangers. It returns from here, so no
                // company record is created on this path.
                if (TextUtils.isEmpty(domain)) {
                    boolean found = false;
                    int count = domains.size();
                    for (int index = 0; index < count; index++) {
                        user = ((CompanyRecord) domains.getAt(index)).getMember(uid);
                        if (user != null) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        Iterator iterator = users.keys();
                        while (iterator.hasNext()) {
                            String jid = iterator.next().toString();
                            // Only the local part of each jid is compared, so the first linked
                            // user in map order with that uid is taken whatever its domain.
                            if (StringUtils.splitJid(jid)[0].equals(uid)) {
                                user = (MessageBase) users.get(jid);
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        user = (StrangerContact) strangers.get(uid);
                        if (user != null) {
                            // A known stranger keeps its stored name unless a non-empty name is
                            // supplied; in both branches userType is forced to 10.
                            if (!TextUtils.isEmpty(name)) {
                                user.name = name;
                            }
                        } else {
                            user = new StrangerContact();
                            user.uid = uid;
                            if (!TextUtils.isEmpty(name)) {
                                user.name = name;
                            }
                            strangers.put(user.uid, user);
                        }
                        user.userType = 10;
                    }
                    return user;
                }
                // For the own domain, a stored relation record is mapped. Without one, a
                // placeholder ImLocContact with state 2 is built. Either way it is added to the
                // current company's members, so the next call finds it through getMember.
                if (domain.equals(localCompany.domain)) {
                    Contact2 record = chatDao.getRelation(uid, domain);
                    if (record == null) {
                        user = new ImLocContact();
                        user.uid = uid;
                        if (!TextUtils.isEmpty(name)) {
                            user.name = name;
                        }
                        user.setState(2);
                    } else {
                        user = DataMapper.toContactEntity(record, true);
                    }
                    user.title = uid + "@" + domain;
                    user.company = localCompany;
                    localCompany.members.put(user.uid, user);
                } else {
                    // A foreign domain is looked up in domains, then in others. An unseen domain
                    // gets a new CompanyRecord registered in others, so repeated calls share one
                    // record.
                    CompanyRecord company = (CompanyRecord) domains.get(domain);
                    if (company == null) {
                        company = (CompanyRecord) others.get(domain);
                    }
                    if (company == null) {
                        company = new CompanyRecord();
                        company.domain = domain;
                        others.put(company.domain, company);
                    }
                    user = (MessageBase) company.members.get(uid);
                    if (user == null) {
                        String jid = uid + "@" + domain;
                        // A linked user found by full jid is returned without its userType being
                        // changed.
                        user = (ExtendedEntry) users.get(jid);
                        if (user == null) {
                            user = (StrangerContact) strangers.get(uid);
                            if (user == null) {
                                user = new StrangerContact();
                            } else {
                                // A reused stranger is already in the map and is not put again,
                                // but its title and company are overwritten to this domain.
                                reused = true;
                            }
                            user.userType = 10;
                            user.uid = uid;
                            user.title = jid;
                            if (!TextUtils.isEmpty(name)) {
                                user.name = name;
                            }
                            user.company = company;
                            // Only with asStranger are access level 10 and flag 1 set; otherwise a
                            // new stranger keeps its default values and a reused one keeps its old
                            // values.
                            if (asStranger) {
                                user.accessLevel = 10;
                                user.accessFlag = 1;
                            }
                            if (!reused) {
                                strangers.put(user.uid, user);
                            }
                        }
                    } else {
                        // A member already held by a union or placeholder company record is marked
                        // with userType 9.
                        user.userType = 9;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

    /**
     * Resolves like loadUser but registers less: an unknown foreign domain gets a CompanyRecord
     * that is not added to others, and a new stranger is neither stored in strangers nor given a
     * userType. Its access and extra flags are set to 0. A null domain or a missing current
     * company throws inside the try, so the result is null.
     */
    public MessageBase findUser(String uid, String domain, String name) {
        MessageBase user;
        try {
            CompanyInfo localCompany = UserSession.getInstance().getCurrentCompany();
            user = localCompany.getMember(uid);
            if (user == null) {
                if (domain.equals(localCompany.domain)) {
                    Contact2 record = chatDao.getRelation(uid, domain);
                    if (record == null) {
                        user = new ImLocContact();
                        user.uid = uid;
                        // Unlike loadUser, the given name is copied even when it is null or empty.
                        user.name = name;
                        user.setState(2);
                    } else {
                        user = DataMapper.toContactEntity(record, true);
                    }
                    user.title = uid + "@" + domain;
                    user.company = localCompany;
                    localCompany.members.put(user.uid, user);
                } else {
                    CompanyRecord company = (CompanyRecord) domains.get(domain);
                    if (company == null) {
                        company = new CompanyRecord();
                        company.domain = domain;
                    }
                    user = (MessageBase) company.members.get(uid);
                    if (user == null) {
                        String jid = uid + "@" + domain;
                        if (users.containsKey(jid)) {
                            user = (MessageBase) users.get(jid);
                        }
                        if (user == null) {
                            user = new StrangerContact();
                            user.uid = uid;
                            user.title = uid + "@" + domain;
                            user.name = name == null ? user.name : name;
                            user.accessFlag = 0;
                            user.extraFlag = 0;
                            user.accessLevel = 0;
                            user.company = company;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            user = null;
        }
        return user;
    }

    /**
     * A null or empty domain gives null and the own domain gives the current company. Otherwise
     * domains is tried, then others, and an unseen domain gets a new CompanyRecord stored in
     * others. Example: a second call with x.com returns the record created by the first.
     */
    public CompanyInfo getCompany(String domain) {
        CompanyInfo company;
        if (domain != null && !domain.equals("")) {
            CompanyInfo localCompany = UserSession.getInstance().getCurrentCompany();
            company = localCompany;
            if (!domain.equals(localCompany.domain)) {
                company = (CompanyInfo) domains.get(domain);
                if (company == null) {
                    company = (CompanyInfo) others.get(domain);
                    if (company == null) {
                        company = new CompanyRecord();
                        company.domain = domain;
                        others.put(company.domain, company);
                    }
                }
            }
        } else {
            company = null;
        }
        return company;
    }

    public void saveMessages(List<MucChannel> list) {
        messageDao.saveMessages(list);
    }

    public List<MucChannel> loadMessages(boolean all) {
        return messageDao.loadMessages(all);
    }

    public void saveMessage(MucChannel record) {
        messageDao.saveMessage(record);
    }

    /**
     * Marks messages as read between the two given values by delegating to the message store.
     */
    public void updateMessages(int from, int to) {
        messageDao.markRead(from, to);
    }

    /**
     * Keys must be jids, since each is split into uid and domain for findUser. The stored member
     * name is passed as the name hint.
     */
    public void refreshMemberNames(OrderedMap members) {
        GroupStore store = ServiceLocator.getGroupStore();
        Iterator iterator = members.keys();
        while (iterator.hasNext()) {
            String jid = iterator.next().toString();
            GroupMemberRef member = (GroupMemberRef) members.get(jid);
            String[] resid = StringUtils.splitJid(jid);
            member.user = findUser(resid[0], resid[1], member.name);
            // The name is rewritten and persisted only when it differs from the resolved user's
            // name or is null. Example: stored A and resolved B leads to A being replaced by B and
            // the link being saved.
            if (member.user != null && (member.name == null || !member.name.equals(member.user.name))) {
                member.name = member.user.name;
                store.saveLink(DataMapper.toGroupRecord(member));
            }
        }
    }

    /**
     * Synchronized on the instance, like restorePendingGroups.
     */
    public synchronized void clearPendingFlags() {
        if (pendingFlags != null) {
            pendingFlags.clear();
        }
    }

    /**
     * Department counts and lists, and union company counts and members, are zeroed before the
     * maps holding them are cleared, so those objects look empty even to code that still holds
     * them. The current company is read before UserSession.reset for the same reason. The maps are
     * emptied rather than set to null, so the getters keep returning the same objects.
     */
    public void clearAll() {
        CompanyInfo localCompany = UserSession.getInstance().getCurrentCompany();
        if (localCompany != null) {
            int count = localCompany.departments.size();
            for (int index = 0; index < count; index++) {
                TreeNode department = (TreeNode) localCompany.departments.getAt(index);
                department.onlineCount = 0;
                department.total = 0;
                department.children.clear();
                department.members.clear();
            }
        }
        // domains is guarded here because the loop reads its size before the null-guarded clears
        // below.
        int domainCount = domains == null ? 0 : domains.size();
        for (int index = 0; index < domainCount; index++) {
            CompanyRecord company = (CompanyRecord) domains.getAt(index);
            company.onlineCount = 0;
            company.members.clear();
        }
        UserSession.getInstance().reset();
        if (others != null) {
            others.clear();
        }
        if (friends != null) {
            friends.clear();
        }
        if (contacts != null) {
            contacts.clear();
        }
        if (domains != null) {
            domains.clear();
        }
        if (strangers != null) {
            strangers.clear();
        }
        if (contactCache != null) {
            contactCache.clear();
        }
        if (pendingFlags != null) {
            pendingFlags.clear();
        }
        if (flags != null) {
            flags.clear();
        }
        if (recentIds != null) {
            recentIds.clear();
        }
        if (users != null) {
            users.clear();
        }
        if (unions != null) {
            unions.clear();
        }
        messageStore.clearCache();
        groupStore.clearCache();
        getNotifyStore().clear();
    }

    /**
     * After this, the next getInstance builds a new manager, whose constructor also replaces the
     * static flag maps and recent id list.
     */
    public void destroy() {
        clearAll();
        instance = null;
    }

    public void closeDatabase() {
        // Closes the database registered with DBFlow under DatabaseMigrations; later database
        // access depends on DBFlow opening it again.
        FlowManager.getDatabase(DatabaseMigrations.class).getHelper().closeDB();
    }

    private CorpNotice loadUnionCorpNotify(ChatSession cs) {
        CorpNotice nk = null;
        if (cs.getChatType().equals("union_corp_notify")) {
            // Maps the latest record from the file store into a CorpNotice; the type test means
            // only a union_corp_notify session gets a result.
            nk = DataMapper.toCorpNotice(unionDao.getLatestFile());
        }
        return nk;
    }

    public List<ChatSession> getMessages(int offset, int limit) {
        // Only the first page, offset 0, also recomputes and broadcasts the unread count, so
        // paging further does not post repeated events.
        if (offset == 0) {
            notifyUnreadChanged();
        }
        return getMessageStore().getPage(offset, limit);
    }

    public void notifyUnreadChanged() {
        // The count is stored through AppUtils.setPending and then read back from
        // AppUtils.pendingCount, so the posted value is whatever that field holds after the
        // update.
        AppUtils.setPending(ServiceLocator.getLabelStore().getCount());
        EventDispatcher.getInstance().post(Integer.valueOf(AppUtils.pendingCount), "msg_unreadcount_change");
    }

    public MessageBase getChatUser(ChatSession chatSession) {

        MessageBase u = null;
        // Only sessions of type chat with a target id are resolved; any other session gives null.
        if (chatSession != null && "chat".equals(chatSession.getChatType()) && !TextUtils.isEmpty(chatSession.getTargetId())) {
            String[] resid = StringUtils.splitJid(chatSession.getTargetId());
            // Passing false as asStranger means a newly created stranger keeps default access
            // fields. The session's last message is what goes in the name slot.
            u = ChatDataManager.getInstance().loadUser(resid[0], resid[1], chatSession.getLastMessage(), false);
        }

        return u;
    }

    /**
     * Builds the current company's member list without the current user. It needs a current
     * company, since that company is read before the null check on its members.
     */
    public List<Object> getSelfMembers() {
        List<Object> result = new ArrayList<>();
        String uuid = UserSession.getInstance().getCurrentJid();
        if (UserSession.getInstance().getCurrentCompany().members != null) {
            OrderedMap empMap = UserSession.getInstance().getCurrentCompany().members;
            String[] resid = StringUtils.splitJid(uuid);
            // The own entry is removed, the list is taken and the entry is put back. Between these
            // steps other readers of the same map see it without that entry.
            Object oValue = empMap.get(resid[0]);
            empMap.remove(resid[0]);
            result = empMap.toList();
            empMap.put(resid[0], oValue);
        }
        return result;
    }
}
