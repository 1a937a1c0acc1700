/*
 * Stores and reads three kinds of records in the local database through DBFlow: phone-contact
 * friends (MobileFriend), friend notices (FriendNotificationMsg) and contacts of other companies
 * (OtherContact), plus one insert-or-replace into UnionCompany. Most methods wrap their query in
 * try/catch, log the exception through Logger and return a fallback such as false, an empty
 * collection, null, 0 or "". Batch writes and deletes run inside executeTransaction from
 * BaseRepository, and every statement in them is given the same DatabaseWrapper. The class
 * declares no fields, so calls share nothing but the database. Update methods change only rows
 * that already exist and never insert missing ones.
 */
package com.ixrarel.mobile.android.repository2;

import android.database.Cursor;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.db.message.CompanyAdapter;
import com.ixrarel.mobile.android.db.message.FriendNotificationMsg;
import com.ixrarel.mobile.android.db.message.FriendNotificationMsgAdapter;
import com.ixrarel.mobile.android.db.message.MobileFriend;
import com.ixrarel.mobile.android.db.message.MobileFriendAdapter;
import com.ixrarel.mobile.android.db.message.OtherContact;
import com.ixrarel.mobile.android.db.message.OtherContactAdapter;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.data.ConfigStore;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendRepository extends BaseRepository implements ConfigStore {

    public FriendRepository() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<MobileFriend> listGroups() {
        // Returns every MobileFriend row in storage order; a failed query gives an empty list,
        // never null.
        List<MobileFriend> df;
        try {
            df = SQLite.select().from(MobileFriend.class).queryList();
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            df = new ArrayList<>(0);
        }
        return df;
    }
    @Override
    public Map<String, MobileFriend> getGroupMap() {
        Cursor cursor = null;
        try {
            // The cursor is read by hand rather than through queryList so that rows can be keyed
            // while they are loaded.
            cursor = SQLite.select().from(MobileFriend.class).query();
            final ModelAdapter table = FlowManager.getModelAdapter(MobileFriend.class);
            if (cursor != null && cursor.moveToFirst()) {
                Map<String, MobileFriend> map = new HashMap<>(cursor.getCount());
                do {
                    // FlowCursor.from wraps the raw cursor so the model adapter can fill a
                    // MobileFriend from the current row.
                    MobileFriend friend = (MobileFriend) table.loadFromCursor(FlowCursor.from(cursor));
                    // Keyed by mobile number. If two rows share a mobile, the later row read
                    // replaces the earlier one in the map.
                    map.put(friend.getMobile(), friend);
                } while (cursor.moveToNext());
                // The finally block still closes the cursor on this early return.
                return map;
            }
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the table is empty, the cursor is null or the query threw; callers always
        // get a map, never null.
        return new HashMap<>();
    }

    @Override
    public boolean updateStatus(final String jid, final int status) {
        boolean flag;
        try {
            // Sets the status on every friend row whose jid matches. The result is true even when
            // no row matched, because only an exception gives false.
            SQLite.update(MobileFriend.class)
                    .set(MobileFriendAdapter.statusColumn.eq(status))
                    .where(MobileFriendAdapter.jidColumn.eq(jid))
                    .execute();
            flag = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean removeAll(final List<String> mobiles) {
        boolean flag;
        try {
            executeTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // A null or empty list is not a no-op: it takes the else branch and deletes
                    // every MobileFriend row. For example, ["138..."] deletes one mobile, while []
                    // clears the table.
                    if ((mobiles != null) && !mobiles.isEmpty()) {
                        SQLite.delete(MobileFriend.class)
                                .where(MobileFriendAdapter.mobileColumn.in(mobiles))
                                .querySingle(wrapper);
                    } else {
                        SQLite.delete(MobileFriend.class)
                                .querySingle(wrapper);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean saveGroups(final List<MobileFriend> friends) {
        boolean flag;
        try {
            executeTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // Each non-null friend updates the existing row with the same mobile and
                    // overwrites name, code, jid, jName and status. A friend whose mobile has no
                    // row is skipped silently, since nothing is inserted.
                    for (MobileFriend friend : friends) {
                        if (friend != null) {
                            SQLite.update(MobileFriend.class)
                                    .set(MobileFriendAdapter.mobileNameColumn.eq(friend.getMobileName()),
                                            MobileFriendAdapter.codeColumn.eq(friend.getCode()),
                                            MobileFriendAdapter.jidColumn.eq(friend.getJid()),
                                            MobileFriendAdapter.jNameColumn.eq(friend.getJName()),
                                            MobileFriendAdapter.statusColumn.eq(friend.getStatus()))
                                    .where(MobileFriendAdapter.mobileColumn.eq(friend.getMobile()))
                                    .querySingle(wrapper);
                        }
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean removeGroups(final List<MobileFriend> friends) {
        boolean flag;
        try {
            executeTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // Deletes by mobile only, so the other fields of the passed friends are
                    // ignored; null elements are skipped.
                    for (MobileFriend friend : friends) {
                        if (friend != null) {
                            SQLite.delete(MobileFriend.class)
                                    .where(MobileFriendAdapter.mobileColumn.eq(friend.getMobile()))
                                    .querySingle(wrapper);
                        }
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean updateState(final FriendNotificationMsg message, final int status) {
        boolean flag;
        try {
            executeTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // The caller's message object is changed: its error code is set to status
                    // before the insert. Because insert adds a new row, calling this twice with
                    // the same message object tries to store it twice.
                    message.setErrorCode(status);
                    message.insert(wrapper);
                }
            });
            flag = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    @Override
    public List<FriendNotificationMsg> listEntries() {
        List<FriendNotificationMsg> list;
        try {
            // The false argument sorts by stamp descending, so the newest notice comes first; a
            // failure returns an empty list.
            list = SQLite.select().from(FriendNotificationMsg.class).orderBy(FriendNotificationMsgAdapter.stamp, false).queryList();
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            list = new ArrayList<>(1);
        }
        return list;
    }

    @Override
    public FriendNotificationMsg findEntry(String mid) {
        FriendNotificationMsg val = null;
        try {
            // Returns the single notice with this mid, or null when none exists or the query
            // failed.
            val = SQLite.select().from(FriendNotificationMsg.class).where(FriendNotificationMsgAdapter.mid.eq(mid)).querySingle();
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
        }
        return val;
    }

    @Override
    public List<OtherContact> listAllConfigs() {
        List<OtherContact> list = null;
        try {
            // Unlike listGroups, a failure here returns null, so callers must check for it.
            list = SQLite.select().from(OtherContact.class).queryList();
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
        }
        return list;
    }

    @Override
    public boolean saveEntries(final List<OtherContact> contacts) {
        boolean flag;
        try {
            executeTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    for (OtherContact contact : contacts) {
                        // Only the keywords column is rewritten, for the row matching both userId
                        // and companyId. Elements are not null-checked, so a null contact throws
                        // inside the transaction.
                        SQLite.update(OtherContact.class)
                                .set(OtherContactAdapter.keywords.eq(contact.getKeywords()))
                                .where(OtherContactAdapter.userId.eq(contact.getUserId()))
                                .and(OtherContactAdapter.companyId.eq(contact.getCompanyId()))
                                .querySingle(wrapper);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean saveDetails(final OtherContact contact) {
        boolean flag;
        try {
            executeTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // The contact's own row holds its details.
                    contact.save(wrapper);
                }
            });
            flag = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    @Override
    public String getValue(String key, String skey) {
        Cursor cursor = null;
        try {
            // Selects only the mid column of notices sent from key whose msgSubType is 1.
            Where query = SQLite.select(FriendNotificationMsgAdapter.mid)
                    .from(FriendNotificationMsg.class)
                    .where(FriendNotificationMsgAdapter.fromJid.eq(key))
                    .and(FriendNotificationMsgAdapter.msgSubType.eq(1));
            // A non-empty skey excludes that one mid from the result; null or "" applies no
            // exclusion.
            if (!TextUtils.isEmpty(skey)) {
                query = query.and(FriendNotificationMsgAdapter.mid.notEq(skey));
            }
            cursor = query.query();
            if (cursor != null) {
                StringBuilder sb = new StringBuilder();
                // Builds a comma-joined list: mids "a", "b" and "c" give "a,b,c". An empty result
                // leaves moveToFirst false, the loop does not run, and "" is returned.
                if (cursor.moveToFirst()) {
                    sb.append(cursor.getString(0));
                }
                while (cursor.moveToNext()) {
                    sb.append(",").append(cursor.getString(0));
                }
                // The finally block closes the cursor before this value reaches the caller.
                return sb.toString();
            }
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also reached on a null cursor or an exception, so failure and "no matches" both look
        // like "".
        return "";
    }

    @Override
    public void putValue(String key, String skey) {
        // An empty or null key writes nothing. orReplace makes a second call with the same key
        // overwrite the stored code instead of adding a row.
        if (!TextUtils.isEmpty(key)) {
            try {
                SQLite.insert(UnionCompany.class)
                        .orReplace()
                        .columnValues(CompanyAdapter.companyId.eq(key), CompanyAdapter.code.eq(skey))
                        .execute();
            } catch (Exception e) {
                Logger.error("FriendRepository", e);
            }
        }
    }

    @Override
    public boolean hasKey(String key) {
        boolean flag;
        try {
            // An empty key deletes every OtherContact row, not none.
            if (TextUtils.isEmpty(key)) {
                SQLite.delete(OtherContact.class).execute();
            } else {
                // The key is split into userId at index 0 and companyId at index 1. If splitKey
                // returns fewer than two parts, the array access throws, the catch logs it, and
                // false is returned with nothing deleted.
                String[] vals = StringUtils.splitKey(key);
                SQLite.delete(OtherContact.class)
                        .where(OtherContactAdapter.userId.eq(vals[0]))
                        .and(OtherContactAdapter.companyId.eq(vals[1]))
                        .execute();
            }
            flag = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    @Override
    public FriendNotificationMsg getCurrentEntry() {
        FriendNotificationMsg val = null;
        try {
            // Same descending stamp order as listEntries, so querySingle yields the newest notice,
            // or null when there are none.
            val = SQLite.select().from(FriendNotificationMsg.class)
                    .orderBy(FriendNotificationMsgAdapter.stamp, false).querySingle();
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
        }
        return val;
    }

    @Override
    public long getLastTime() {
        long countVal;
        try {
            // Counts notices whose status is 1; a failed count is reported as 0.
            countVal = SQLite.selectCountOf()
                    .from(FriendNotificationMsg.class)
                    .where(FriendNotificationMsgAdapter.status.eq(1))
                    .count();
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            countVal = 0;
        }
        return countVal;
    }

    @Override
    public boolean checkFlag(int index, int flag) {
        boolean val;
        try {
            // Writes flag into status for the notice whose recordId equals index. The result is
            // true even if that row does not exist.
            SQLite.update(FriendNotificationMsg.class)
                    .set(FriendNotificationMsgAdapter.status.eq(flag))
                    .where(FriendNotificationMsgAdapter.recordId.eq(index))
                    .execute();
            val = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            val = false;
        }
        return val;
    }

    @Override
    public boolean setRange(String jid, int sort, int flag) {
        boolean val;
        try {
            // Every msgSubType 4 notice from jid gets status 2, with sort stored in processStatus
            // and flag in errorCode.
            SQLite.update(FriendNotificationMsg.class)
                    .set(FriendNotificationMsgAdapter.status.eq(2),
                            FriendNotificationMsgAdapter.processStatus.eq(sort),
                            FriendNotificationMsgAdapter.errorCode.eq(flag))
                    .where(FriendNotificationMsgAdapter.fromJid.eq(jid))
                    .and(FriendNotificationMsgAdapter.msgSubType.eq(4))
                    .execute();

            val = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            val = false;
        }
        return val;
    }

    @Override
    public FriendNotificationMsg getEntry(String key) {
        FriendNotificationMsg val = null;
        try {
            // Picks the newest msgSubType 4 notice from key, the same rows that setRange changes;
            // returns null if none.
            val = SQLite.select()
                    .from(FriendNotificationMsg.class)
                    .where(FriendNotificationMsgAdapter.fromJid.eq(key))
                    .and(FriendNotificationMsgAdapter.msgSubType.eq(4))
                    .orderBy(FriendNotificationMsgAdapter.stamp, false).querySingle();
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
        }
        return val;
    }

    @Override
    public boolean saveTimed(final long time, final String val, final boolean flag) {
        try {
            // flag true wins over both other arguments and deletes every notice.
            if (flag) {
                SQLite.delete(FriendNotificationMsg.class).execute();
            } else if (!TextUtils.isEmpty(val)) {
                // With a sender given, all of that sender's notices are deleted except the one
                // whose recordId is time. The (int) cast keeps the low 32 bits, so 4294967301L
                // compares as 5.
                SQLite.delete(FriendNotificationMsg.class)
                        .where(FriendNotificationMsgAdapter.fromJid.eq(val))
                        .and(FriendNotificationMsgAdapter.recordId.notEq(((int) time))).execute();
            } else {
                // With no sender, only the single notice whose recordId equals (int) time is
                // removed.
                SQLite.delete(FriendNotificationMsg.class)
                        .where(FriendNotificationMsgAdapter.recordId.eq(((int) time)))
                        .execute();
            }
            // True means no exception was thrown, not that any row was deleted.
            return true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
        }
        return false;
    }

    @Override
    public boolean isSynced() {
        boolean flag;
        try {
            // True once at least one notice row exists; a failed count reads as false.
            flag = SQLite.selectCountOf().from(FriendNotificationMsg.class).count() > 0L;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    /** Deletes the stored contact of another company by its jid (uid@cid); a null jid deletes them all. */
    @Override
    public boolean removeUser(final String jid) {
        boolean flag;
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    if (jid != null) {
                        // For "u1@c1", uid is "u1" and the part after '@', "c1", is the company.
                        // An '@' at index 0 does not count, so "@c1" is used whole as the userId.
                        String uid = jid.indexOf('@') > 0 ? jid.substring(0, jid.indexOf('@')) : jid;
                        if (jid.indexOf('@') > 0) {
                            SQLite.delete(OtherContact.class)
                                    .where(OtherContactAdapter.userId.eq(uid))
                                    .and(OtherContactAdapter.companyId.eq(jid.substring(jid.indexOf('@') + 1)))
                                    .querySingle(wrapper);
                        } else {
                            // Without a company part, every contact with this userId is removed,
                            // whatever its companyId.
                            SQLite.delete(OtherContact.class)
                                    .where(OtherContactAdapter.userId.eq(uid))
                                    .querySingle(wrapper);
                        }
                    } else {
                        SQLite.delete(OtherContact.class)
                                .querySingle(wrapper);
                    }
                }
            });
            flag = true;
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
            flag = false;
        }
        return flag;
    }

    /** Writes the direction into the friend notice whose row id is recordId, that row (updateState inserts a new one). */
    @Override
    public boolean updateEntryState(int recordId, int direction) {
        FriendNotificationMsg message = null;
        try {
            // A failed lookup is logged and leaves message null, so it returns false just like a
            // missing row.
            message = SQLite.select().from(FriendNotificationMsg.class).where(FriendNotificationMsgAdapter.recordId.eq(recordId)).querySingle();
        } catch (Exception e) {
            Logger.error("FriendRepository", e);
        }
        if (message == null) {
            return false;
        }
        // Only errorCode changes on the loaded row; its other columns are written back as read.
        message.setErrorCode(direction);
        // update() runs outside the try block, so an exception it throws reaches the caller
        // instead of being logged.
        return message.update();
    }
}
