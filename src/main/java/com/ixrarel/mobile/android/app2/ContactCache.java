/*
 * Keeps an in-memory ordered map of ContactGroup objects keyed by jid, filled from the group
 * store. Reads go through lookupContact, which checks the map first and falls back to the store,
 * caching the result only when asked. getContacts instead reloads the whole table when the map is
 * empty, and otherwise filters the map to type 2 entries. Writes update the map, and saveContact
 * also passes the group to the store. resetFlags and sortContacts change every cached entry in
 * place. All methods share the one map, so clear empties what every later lookup sees until the
 * map is refilled.
 */
package com.ixrarel.mobile.android.app2;

import android.text.TextUtils;

import com.ixrarel.mobile.android.data.GroupStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.JGGroup;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImSession;
import com.ixrarel.mobile.android.model.OrderedMap;
import com.ixrarel.mobile.android.util2.TypedAccessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ContactCache {
    private GroupStore contactDao;
    private OrderedMap contacts = new OrderedMap();
    // 企业排在最前，其余按拼音排序
    private Comparator contactComparator = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            // A null or non-ContactGroup argument on either side gives -1 before any field is
            // read.
            if (lhs == null || !(lhs instanceof ContactGroup) || rhs == null || !(rhs instanceof ContactGroup))
                return -1;
            String pinyin1 = ((ContactGroup) lhs).pinyin;
            String pinyin2 = ((ContactGroup) rhs).pinyin;
            // When exactly one side is owned by "corp", that side alone decides the order; when
            // both or neither are, pinyin decides. Example: lhs corp and rhs not gives -1, so lhs
            // sorts first.
            if ("corp".equals(((ContactGroup) lhs).ownerName) && !"corp".equals(((ContactGroup) rhs).ownerName)) {
                return -1;
            } else if ("corp".equals(((ContactGroup) rhs).ownerName) && !"corp".equals(((ContactGroup) lhs).ownerName)) {
                return 1;
            } else if (TextUtils.isEmpty(pinyin1) && !TextUtils.isEmpty(pinyin2)) {
                return -1;
            } else if (TextUtils.isEmpty(pinyin2) && !TextUtils.isEmpty(pinyin1)) {
                return 1;
            } else if (TextUtils.isEmpty(pinyin2) && TextUtils.isEmpty(pinyin1)) {
                return 0;
            }
            // The raw difference is clamped to -1, 0 or 1; for example "li" against "wang" is
            // negative, so the result is -1.
            int val = pinyin1.compareTo(pinyin2);
            if (val > 0)
                return 1;
            else if (val < 0)
                return -1;
            return 0;
        }
    };

    public ContactCache() {
        contactDao = ServiceLocator.getGroupStore();
    }

    public ArrayList<ContactGroup> getContacts() {
        ArrayList<ContactGroup> list = new ArrayList<ContactGroup>();
        // After a reload the returned list holds every stored group of any type; only the cached
        // path below keeps just the type 2 entries.
        if (contacts == null || contacts.size() == 0) {
            contacts = new TypedAccessor<>();
            list = reloadFromDb();
        } else {
            for (int i = 0; i < contacts.size(); i++) {
                if (2 == ((ContactGroup) contacts.getAt(i)).type) {
                    list.add((ContactGroup) contacts.getAt(i));
                }
            }
        }
        return list;
    }

    /**
     * Each mapped group is added to the returned list and also put into the map under its jid.
     */
    private ArrayList<ContactGroup> reloadFromDb() {
        List<JGGroup> list = contactDao.listAllGroups();
        ArrayList<ContactGroup> latest = new ArrayList<ContactGroup>(list.size());
        for (JGGroup item : list) {
            ContactGroup group = DataMapper.toContactGroup(item);
            latest.add(group);
            contacts.put(group.jid, group);
        }
        return latest;
    }

    public void removeContact(String groupId) {
        if (!TextUtils.isEmpty(groupId) && contacts.containsKey(groupId))
            contacts.remove(groupId);
    }

    /**
     * With cache true a store hit is put under groupId, so getContact fills the map while
     * fetchContact leaves it untouched. An empty id returns null without touching map or store.
     */
    private ContactGroup lookupContact(String groupId, boolean cache) {
        ContactGroup group = null;
        if (!TextUtils.isEmpty(groupId)) {
            if (contacts != null) {
                group = (ContactGroup) contacts.get(groupId);
            }
            if (group == null) {
                group = DataMapper.toContactGroup(contactDao.getItem(groupId));
                if (group == null) {
                    return null;
                } else if (cache) {
                    contacts.put(groupId, group);
                }
            }
        }
        return group;
    }

    public ContactGroup getContact(String groupId) {
        return lookupContact(groupId, true);
    }

    public ContactGroup fetchContact(String groupId) {
        return lookupContact(groupId, false);
    }

    /**
     * A group found in neither the map nor the store is created with only its jid set and cached
     * but not stored; saveContact is the method here that writes to the store.
     */
    public ContactGroup getOrCreateContact(String groupId) {
        ContactGroup group = getContact(groupId);
        if (group == null) {
            group = new ContactGroup();
            group.jid = groupId;
            contacts.put(groupId, group);
        }
        return group;
    }

    public void putContact(ContactGroup group) {
        contacts.put(group.jid, group);
    }

    /**
     * Only groups already in the map are reset; groups that exist only in the store keep their
     * values until they are loaded.
     */
    public void resetFlags() {
        if (contacts != null) {
            int size = contacts.size();
            for (int i = 0; i < size; i++) {
                ContactGroup contactGroup = (ContactGroup) contacts.getAt(i);
                contactGroup.hidden = false;
                contactGroup.visible = true;
                contactGroup.count = 0;
                contactGroup.level = 0;
                contactGroup.flag = 0;
            }
        }
    }

    public void clear() {
        contacts.clear();
    }

    /**
     * The member record is read only when key is empty or the store's compareKeys for key and jid
     * is zero or more; otherwise chat stays unset. The group lookup does not cache, and a miss
     * falls back to a direct store read of the same jid.
     */
    public ImSession loadContactPair(String jid, String key) {
        ImSession wrapper = new ImSession();
        if (TextUtils.isEmpty(key) || contactDao.compareKeys(key, jid) >= 0) {
            wrapper.chat = DataMapper.toChat(contactDao.getMember(jid));
        }
        wrapper.group = lookupContact(jid, false);
        if (wrapper.group == null) {
            wrapper.group = DataMapper.toContactGroup(contactDao.getItem(jid));
        }
        return wrapper;
    }

    public GroupMessage getCorp(String key) {
        return DataMapper.toGroupMessage(contactDao.getEvent(key));
    }

    /**
     * A null group is ignored; otherwise the mapped record goes to the store before the group is
     * cached.
     */
    public void saveContact(ContactGroup group) {
        if (group != null) {
            contactDao.hasItem(DataMapper.toGroupRecord(group));
            putContact(group);
        }
    }

    public void sortContacts() {
        if (contacts != null) {
            contacts.sort(contactComparator);
        }
    }

    /**
     * Only cached groups are scanned; the first whose owner is "corp" is returned, or null if none
     * is.
     */
    public ContactGroup getCorpContact() {
        ContactGroup group = null;
        for (Iterator iterator = contacts.keys(); iterator.hasNext(); ) {
            String id = (String) iterator.next();
            group = (ContactGroup) contacts.get(id);
            if ("corp".equals(group.ownerName)) {
                return group;
            }
        }
        return null;
    }
}
