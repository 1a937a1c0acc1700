package com.ixrarel.mobile.android.repository2;

import android.content.ContentValues;
import android.database.Cursor;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.MemberStore;
import com.ixrarel.mobile.android.db.message.SummaryMsg;
import com.ixrarel.mobile.android.db.message.SummaryMsgAdapter;
import com.ixrarel.mobile.android.db.message.UserSummaryMsg;
import com.ixrarel.mobile.android.db.message.UserSummaryMsgAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method catches all exceptions, logs them and returns a fallback (false, 0, null or an
 * empty list), so callers never see a database error.
 */
public class SummaryMsgRepository extends BaseRepository implements MemberStore {
    public SummaryMsgRepository() {
        // Never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * True when at least one summary message has msgType equal to mid; a failed count reads as
     * inactive.
     */
    @Override
    public boolean isMemberActive(String mid) {
        try {
            long count = SQLite.selectCountOf()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.msgType.eq(mid))
                    .count();
            return count > 0;
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return false;
        }
    }

    /**
     * Same count as isMemberActive but filtered on the mid column instead of msgType.
     */
    @Override
    public boolean isMemberLocked(String mid) {
        try {
            long count = SQLite.selectCountOf()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.mid.eq(mid))
                    .count();
            return count > 0;
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return false;
        }
    }

    /**
     * Only rows whose unread count is not 0, newest stamp first; an empty list on error.
     */
    @Override
    public List<SummaryMsg> listMembers() {
        try {
            return SQLite.select()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.unreadCount.greaterThan(0))
                    .orderBy(SummaryMsgAdapter.stamp, false)
                    .queryList();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return new ArrayList<>(0);
        }
    }

    /**
     * Counts the same rows that listMembers returns, so the two stay consistent.
     */
    @Override
    public long getMemberCount() {
        try {
            return SQLite.selectCountOf()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.unreadCount.greaterThan(0))
                    .count();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return 0;
        }
    }

    /**
     * Several rows may share a msgType; ordering by stamp descending makes the single row returned
     * the newest one.
     */
    @Override
    public SummaryMsg getMember(String mid) {
        try {
            return SQLite.select()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.msgType.eq(mid))
                    .orderBy(SummaryMsgAdapter.stamp, false)
                    .querySingle();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return null;
        }
    }

    @Override
    public List<SummaryMsg> listMembersOf(String module) {
        try {
            return SQLite.select()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.moduleId.eq(module))
                    .orderBy(SummaryMsgAdapter.stamp, false)
                    .queryList();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Reads only the msgType column, so column index 0 is that value; the cursor is closed in
     * finally on every path.
     */
    @Override
    public List<String> listMemberKeys() {
        Cursor cursor = null;
        try {
            cursor = SQLite.select(SummaryMsgAdapter.msgType)
                    .distinct()
                    .from(SummaryMsg.class)
                    .query();
            if (cursor != null) {
                // The cursor count sizes the list up front so it is not regrown while reading.
                List<String> result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }

                return result;
            }
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached on a null cursor or an error; callers get an empty list, never null.
        return new ArrayList<>(1);
    }

    @Override
    public boolean saveMember(final SummaryMsg member) {
        try {
            // The save runs inside saveContact with the transaction wrapper, so the write shares
            // that wrapper.
            saveContact(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    member.insert(wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return false;
        }
    }

    @Override
    public boolean updateMemberMeta(UserSummaryMsg msg, long dateline, String recordId, String recordType) {
        try {
            int type;
            // Business type 1 maps to 0, 2 maps to 1, and any other value maps to 2.
            if (msg.insert() > -1) {
                if (msg.getBusinessType() == 1) {
                    type = 0;
                } else if (msg.getBusinessType() == 2) {
                    type = 1;
                } else {
                    type = 2;
                }

                if (recordType != null && recordType.length() > 0) {
                    // Drop a leading "[...]" tag from the text
                    if (recordType.startsWith("[")) {
                        int minder = recordType.indexOf(']');

                        // The tag is cut only when it holds at least one character and text
                        // follows it; "[a]hi" becomes "hi", while "[]hi" and "[a]" are kept whole.
                        if (minder > 1 && minder != recordType.length() - 1) {
                            recordType = recordType.substring(minder + 1);
                        }
                    }
                } else {
                    // With no text given, the indexed message is built from title, owner and
                    // content joined by spaces.
                    recordType = msg.getTitle() + " " + msg.getOwner() + " " + msg.getContent();
                }

                ContentValues values = new ContentValues();
                // The id joins the mapped type and the business record id, for example type 1 with
                // record 42 gives "1_42", so the same record under different types stays distinct.
                values.put("id", type + "_" + msg.getBusinessRecordId());
                values.put("message", recordType);
                values.put("type", type);
                values.put("subject_id", recordId);
                // dateline is in milliseconds and stamp is stored in seconds, for example 1500000
                // becomes 1500.
                values.put("stamp", dateline / 1000);
                values.put("msg_type", msg.getModuleId());
                values.put("uid", msg.getUid());

                database
                        .getWritableDatabase()
                        .insertWithOnConflict("fts_chat_message", null, values, 0);
                return true;
            }

            return false;
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return false;
        }
    }

    @Override
    public UserSummaryMsg getMemberMeta(String recordId, int businessType, String userId) {
        try {
            UserSummaryMsg msg = SQLite.select()
                    .from(UserSummaryMsg.class)
                    .where(UserSummaryMsgAdapter.uid.eq(recordId))
                    .and(UserSummaryMsgAdapter.businessType.eq(businessType))
                    .and(UserSummaryMsgAdapter.businessRecordId.eq(userId))
                    .querySingle();
            return msg;
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
        }
        return null;
    }

    /**
     * Summary messages of a type, newest first.
     *
     * @param msgType value of the msgType column
     * @param page    number of rows to skip
     * @param offset  maximum number of rows
     * @return matching messages, empty on error
     */
    @Override
    public List<SummaryMsg> listMembersRangeOfType(String msgType, int page, int offset) {
        try {
            return SQLite.select()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.msgType.eq(msgType))
                    .orderBy(SummaryMsgAdapter.stamp, false)
                    .limit(offset)
                    .offset(page)
                    .queryList();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Summary messages of a type with a non-zero unread count, newest first.
     *
     * @param msgType value of the msgType column
     * @param page    number of rows to skip
     * @param offset  maximum number of rows
     * @return matching messages, empty on error
     */
    @Override
    public List<SummaryMsg> listMembersPageOfType(String msgType, int page, int offset) {
        try {
            return SQLite.select()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.msgType.eq(msgType))
                    .and(SummaryMsgAdapter.unreadCount.greaterThan(0))
                    .orderBy(SummaryMsgAdapter.stamp, false)
                    .limit(offset)
                    .offset(page)
                    .queryList();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Finds the summary message of a type with the given mid.
     *
     * @param msgType value of the msgType column
     * @param mid     value of the mid column
     * @return the message, or null
     */
    @Override
    public SummaryMsg getMemberByMid(String msgType, String mid) {
        try {
            return SQLite.select()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.msgType.eq(msgType))
                    .and(SummaryMsgAdapter.mid.eq(mid))
                    .querySingle();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return null;
        }
    }

    /**
     * Summary messages of a module, newest first.
     *
     * @param idFilter value of the moduleId column
     * @param page     number of rows to skip
     * @param offset   maximum number of rows
     * @return matching messages, empty on error
     */
    @Override
    public List<SummaryMsg> listMembersRange(long idFilter, int page, int offset) {
        try {
            return SQLite.select()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.moduleId.eq(String.valueOf(idFilter)))
                    .orderBy(SummaryMsgAdapter.stamp, false)
                    .limit(offset)
                    .offset(page)
                    .queryList();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Summary messages of a module with a non-zero unread count, newest first.
     *
     * @param idFilter value of the moduleId column
     * @param page     number of rows to skip
     * @param offset   maximum number of rows
     * @return matching messages, empty on error
     */
    @Override
    public List<SummaryMsg> listMembersPage(long idFilter, int page, int offset) {
        try {
            return SQLite.select()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.moduleId.eq(String.valueOf(idFilter)))
                    .and(SummaryMsgAdapter.unreadCount.greaterThan(0))
                    .orderBy(SummaryMsgAdapter.stamp, false)
                    .limit(offset)
                    .offset(page)
                    .queryList();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Sets the unread count of the summary message with the given record id.
     *
     * @param appId record id
     * @param type  new unread count
     * @return false on error
     */
    @Override
    public boolean hasMember(long appId, int type) {
        try {
            SQLite.update(SummaryMsg.class)
                    .set(SummaryMsgAdapter.unreadCount.eq(type))
                    .where(SummaryMsgAdapter.recordId.eq((int)appId))
                    .execute();
            return true;
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
        }
        return false;
    }

    /**
     * Clears the unread count of the summary messages of a type,
     * limited to one module when appId is positive.
     *
     * @param appId   value of the moduleId column, used only when positive
     * @param message value of the msgType column
     * @return false on error
     */
    @Override
    public boolean hasMemberKey(long appId, String message) {
        try {
            Where query = SQLite.update(SummaryMsg.class)
                    .set(SummaryMsgAdapter.unreadCount.eq(0))
                    .where(SummaryMsgAdapter.msgType.eq(message));

            // Zero or a negative appId clears the unread count for the type in every module.
            if (appId > 0) {
                query = query.and(SummaryMsgAdapter.moduleId.eq(String.valueOf(appId)));
            }

            query
                    .execute();
            return true;
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
        }
        return false;
    }

    /**
     * Counts the summary messages of a type with a non-zero unread count.
     *
     * @param mid value of the msgType column
     * @return count, 0 on error
     */
    @Override
    public long getMemberTime(String mid) {
        try {
            return SQLite.selectCountOf()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.msgType.eq(mid))
                    .and(SummaryMsgAdapter.unreadCount.greaterThan(0))
                    .count();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return 0;
        }
    }

    /**
     * Finds the summary message of a type with the given record id.
     *
     * @param recordId record id
     * @param mid      value of the msgType column
     * @return the message, or null
     */
    @Override
    public SummaryMsg getMemberAt(int recordId, String mid) {
        try {
            return SQLite.select()
                    .from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.msgType.eq(mid))
                    .and(SummaryMsgAdapter.recordId.eq(recordId))
                    .querySingle();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
        }
        return null;
    }

    /**
     * Deletes the summary message with the given record id.
     *
     * @param recordId record id
     * @return false on error
     */
    @Override
    public boolean isOnline(int recordId) {
        try {
            SQLite.delete(SummaryMsg.class)
                    .where(SummaryMsgAdapter.recordId.eq(recordId))
                    .execute();
            return true;
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
            return false;
        }
    }

    /**
     * Runs a delete filtered on mid, then loads the summary message with that mid.
     *
     * @param mid value of the mid column
     * @return the message, or null
     */
    @Override
    public SummaryMsg findMember(String mid) {
        try {
            // The delete uses the c comparison on mid, unlike the b comparison in the load that
            // follows.
            SQLite.delete(SummaryMsg.class)
                    .where(SummaryMsgAdapter.mid.notEq(mid))
                    .execute();
            return SQLite.select().from(SummaryMsg.class)
                    .where(SummaryMsgAdapter.mid.eq(mid))
                    .querySingle();
        } catch (Exception e) {
            Logger.error("SummaryMsgRepository", e);
        }
        return null;
    }
}
