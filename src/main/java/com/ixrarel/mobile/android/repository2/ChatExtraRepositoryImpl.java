/*
 * Implements TaskStore over three DBFlow tables, UserShareMsg, UserLocation and UserSummaryMsg,
 * plus a raw insert into the fts_chat_message table. Saves run inside the inherited
 * runInTransaction, lookups match on uid, the company id as a string and a record id, and
 * deleteByType picks its table from a numeric type. Failures are caught, logged under one tag and
 * turned into false or null, except in updateTask, where nothing is caught and exceptions from the
 * insert reach the caller.
 */
package com.ixrarel.mobile.android.repository2;

import android.content.ContentValues;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.TaskStore;
import com.ixrarel.mobile.android.db.message.UserLocation;
import com.ixrarel.mobile.android.db.message.UserLocationAdapter;
import com.ixrarel.mobile.android.db.message.UserShareMsg;
import com.ixrarel.mobile.android.db.message.UserShareMsgAdapter;
import com.ixrarel.mobile.android.db.message.UserSummaryMsg;
import com.ixrarel.mobile.android.db.message.UserSummaryMsgAdapter;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class ChatExtraRepositoryImpl extends BaseRepository implements TaskStore {
    public ChatExtraRepositoryImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean saveTaskLink(final String uid, final String cid, final UserShareMsg shareMsg) {
        try {
            runInTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // uid and cid are set on shareMsg before saving, so the caller's object is
                    // changed even if the save then fails.
                    shareMsg.setUid(uid);
                    shareMsg.setCid(cid);
                    shareMsg.save(wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("ChatExtraRepository", e);
            return false;
        }
    }

    @Override
    public UserShareMsg findTaskLink(String uid, int companyId, int recordId) {
        try {
            // The int companyId is compared as a string, the form in which saveTaskLink stores
            // cid; querySingle yields one matching row or null when none match.
            return SQLite.select(new IProperty[0]).from(UserShareMsg.class).where(new SQLOperator[]{UserShareMsgAdapter.uid.eq(uid)}).and(UserShareMsgAdapter.cid.eq(String.valueOf(companyId))).and(UserShareMsgAdapter.recordId.eq(Integer.valueOf(recordId))).querySingle();
        } catch (Exception e) {
            Logger.error("ChatExtraRepository", e);
            return null;
        }
    }

    @Override
    public boolean saveTask(final UserLocation task) {
        try {
            runInTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    task.save(wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("ChatExtraRepository", e);
            return false;
        }
    }

    @Override
    public void updateTask(UserLocation userLocation, int msgType, String uid, String cid) {
        // Index the message for full-text search
        ContentValues fullTextValues = new ContentValues();
        // The id joins msgType and the business record id with an underscore, e.g. msgType 6 and
        // record id "abc" give "6_abc".
        fullTextValues.put("id", msgType + "_" + userLocation.getBusinessRecordId());
        fullTextValues.put("message", userLocation.getText());
        fullTextValues.put("type", Integer.valueOf(msgType));
        fullTextValues.put("subject_id", uid);
        // getTimestamp() is unboxed, so a null timestamp throws; the value is integer-divided by
        // 1000, e.g. 1234567 becomes 1234.
        fullTextValues.put("stamp", Long.valueOf(userLocation.getTimestamp().longValue() / 1000));
        fullTextValues.put("msg_type", Integer.valueOf(11));
        // subject_id takes the uid argument while the uid column takes cid.
        fullTextValues.put("uid", cid);
        // The insert uses the raw writable SQLite database from the inherited database field
        // rather than DBFlow, with conflict algorithm 0, SQLiteDatabase.CONFLICT_NONE; the
        // returned row id is not used.
        this.database.getWritableDatabase().insertWithOnConflict("fts_chat_message", null, fullTextValues, 0);
    }

    @Override
    public UserLocation findTask(String uid, int companyId, String eventId) {
        try {
            return SQLite.select(new IProperty[0]).from(UserLocation.class).where(new SQLOperator[]{UserLocationAdapter.uid.eq(uid)}).and(UserLocationAdapter.cid.eq(String.valueOf(companyId))).and(UserLocationAdapter.businessRecordId.eq(eventId)).querySingle();
        } catch (Exception e) {
            Logger.error("ChatExtraRepository", e);
            return null;
        }
    }

    @Override
    public UserLocation queryTask(String uid, int companyId, String uuid) {
        try {
            // Runs the same query as findTask: uid, company id as a string and businessRecordId.
            return SQLite.select(new IProperty[0]).from(UserLocation.class).where(new SQLOperator[]{UserLocationAdapter.uid.eq(uid)}).and(UserLocationAdapter.cid.eq(String.valueOf(companyId))).and(UserLocationAdapter.businessRecordId.eq(uuid)).querySingle();
        } catch (Exception e) {
            Logger.error("ChatExtraRepository", e);
            return null;
        }
    }

    public boolean deleteByType(long eventUuid, int type, int companyId) {
        // Only types 6, 8 and 11 have a case, each choosing a table and matching businessRecordId
        // and cid; any other type returns false without touching the database.
        switch (type) {
            case 6:
                try {
                    SQLite.select().from(UserLocation.class).where(new SQLOperator[]{UserLocationAdapter.businessRecordId.eq(String.valueOf(eventUuid))}).and(UserLocationAdapter.cid.eq(String.valueOf(companyId))).execute();
                    // true means only that execute() did not throw.
                    return true;
                } catch (Exception e) {
                    Logger.error("ChatExtraRepository", e);
                    return false;
                }
            case 8:
                try {
                    // Here businessRecordId is compared as an int, so eventUuid is narrowed by a
                    // cast that keeps its low 32 bits, e.g. 4294967297 becomes 1; cases 6 and 11
                    // compare it as a decimal string.
                    SQLite.select().from(UserShareMsg.class).where(new SQLOperator[]{UserShareMsgAdapter.businessRecordId.eq(Integer.valueOf((int) eventUuid))}).and(UserShareMsgAdapter.cid.eq(String.valueOf(companyId))).execute();
                    return true;
                } catch (Exception e2) {
                    Logger.error("ChatExtraRepository", e2);
                    return false;
                }
            case 11:
                try {
                    SQLite.select().from(UserSummaryMsg.class).where(new SQLOperator[]{UserSummaryMsgAdapter.businessRecordId.eq(String.valueOf(eventUuid))}).and(UserSummaryMsgAdapter.cid.eq(String.valueOf(companyId))).execute();
                    return true;
                } catch (Exception e3) {
                    Logger.error("ChatExtraRepository", e3);
                    return false;
                }
            default:
                return false;
        }
    }
}
