/*
 * Stores and reads group chat data in SQLite through DBFlow, covering groups (JGGroup), their
 * members (GroupMember), group messages (GroupMsg), group action events (GroupActionMsg) and group
 * notifications (GroupNotificationMsg). Most methods build one update, delete or select, catch any
 * exception, log it under TAG, and report failure as false, null, -1, 0 or an empty list. Model
 * saves, inserts and multi-table deletes run inside the inherited executeTransaction as
 * ITransaction callbacks. Several notification reads use raw SQL that left-joins the group table
 * to attach a group name, either through loadNotice or through identical inline loops. Each of the
 * four methods that write a group name then passes that name to OrgRepository.indexPinyin.
 */
package com.ixrarel.mobile.android.repository2;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixrarel.mobile.android.config.GeocodeState;
import com.ixrarel.mobile.android.util.StopWatch;
import com.ixrarel.mobile.android.data.GroupStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.DatabaseMigrations;
import com.ixrarel.mobile.android.db.message.GroupActionMsg;
import com.ixrarel.mobile.android.db.message.GroupActionMsgAdapter;
import com.ixrarel.mobile.android.db.message.GroupAdapter;
import com.ixrarel.mobile.android.db.message.GroupMember;
import com.ixrarel.mobile.android.db.message.GroupMemberAdapter;
import com.ixrarel.mobile.android.db.message.GroupMsg;
import com.ixrarel.mobile.android.db.message.GroupMsgAdapter;
import com.ixrarel.mobile.android.db.message.GroupNotificationMsg;
import com.ixrarel.mobile.android.db.message.GroupNotificationMsgAdapter;
import com.ixrarel.mobile.android.db.message.JGGroup;
import com.ixrarel.mobile.android.db.message.MsgIndex;
import com.ixrarel.mobile.android.db.message.MsgIndexAdapter;
import com.ixrarel.mobile.android.db.message.UserLocation;
import com.ixrarel.mobile.android.db.message.UserLocationAdapter;
import com.ixrarel.mobile.android.db.message.UserShareMsg;
import com.ixrarel.mobile.android.db.message.UserShareMsgAdapter;
import com.ixrarel.mobile.android.db.message.UserSummaryMsg;
import com.ixrarel.mobile.android.db.message.UserSummaryMsgAdapter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the inherited database field and the inherited executeTransaction, saveTask, updateTask and
 * deleteByType methods, and implements the GroupStore methods marked with Override.
 */
public class GroupRepository extends ChatExtraRepositoryImpl implements GroupStore{

    private static final String TAG = "GroupRepository";

    /**
     * Overwrites name, title, notice, pubStatus and verify on the row whose groupId matches, and
     * leaves keywords and status as stored. An id with no row changes nothing, still runs
     * indexPinyin on the name, and still returns true. Unlike hasItem and deleteItem, a null name
     * is written as null rather than as an empty string.
     */
    @Override
    public boolean saveItem(JGGroup item) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.update(JGGroup.class)
                    .set(GroupAdapter.groupName.eq(item.getGroupName()),
                            GroupAdapter.title.eq(item.getTitle()),
                            GroupAdapter.notice.eq(item.getNotice()),
                            GroupAdapter.pubStatus.eq(item.getPubStatus()),
                            GroupAdapter.verify.eq(item.getVerify()))
                    .where(GroupAdapter.groupId.eq(item.getGroupId())).execute();

            // Pinyin indexing runs on the writable database outside any transaction, only after
            // the update statement has finished without throwing.
            OrgRepository.indexPinyin(item.getGroupName(), database.getWritableDatabase());
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Saves the whole model rather than deleting anything. DBFlow save updates the row when it
     * exists and inserts it otherwise. The save and the pinyin indexing both receive the same
     * transaction wrapper.
     */
    @Override
    public boolean removeItem(final JGGroup item) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    item.save();
                    OrgRepository.indexPinyin(item.getGroupName(), wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Lists groups whose status is 2, sorted ascending by creation time and then by keywords. A
     * failure returns an empty list.
     */
    @Override
    public List<JGGroup> listAllGroups() {
        // An empty property array selects every column, the same as a plain select().
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(JGGroup.class)
                    .where(GroupAdapter.status.eq(2))
                    .orderBy(GroupAdapter.createTime, true)
                    .orderBy(GroupAdapter.keywords, true)
                    .queryList();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            // A fresh empty list rather than null, so callers can iterate the result without a
            // null check.
            return new ArrayList<>(1);
        }
    }

    /**
     * Maps groupId to state. With a non-null keywords value, only that group is queried, and only
     * if its state is 5 or 3. With a null keywords value, every group is queried using the
     * conditions built by where() and or() on states 5 and 3. A group with no match is missing from the
     * map. Query errors return whatever was collected before the error.
     */
    @Override
    public Map<String, String> getSettingsMap(String keywords) {
        Map<String,String> map = new HashMap<>();
        Cursor cursor = null;

        try {
            if(keywords != null) {
                // The status alternatives are wrapped in one clause so that the groupId condition
                // applies to both: the query reads (status 5 or status 3) and groupId equals
                // keywords.
                cursor = com.raizlabs.android.dbflow.sql.language.SQLite.select(GroupAdapter.groupId, GroupAdapter.status)
                        .from(JGGroup.class)
                        .where(OperatorGroup.clause(GroupAdapter.status.eq(5)).or(GroupAdapter.status.eq(3)))
                        .and(GroupAdapter.groupId.eq(keywords)).query();
            } else {
                cursor = com.raizlabs.android.dbflow.sql.language.SQLite.select(GroupAdapter.groupId, GroupAdapter.status)
                        .from(JGGroup.class)
                        .where(GroupAdapter.status.eq(5))
                        .or(GroupAdapter.status.eq(3)).query();
            }

            // Column 0 is groupId and column 1 is status because that is the order given to
            // select(). Both are read as strings, so a status of 5 is stored in the map as "5". A
            // later row with the same groupId would replace the earlier value.
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    map.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
        } finally {
            // The finally block closes the cursor on both the success path and the exception path.
            // The map is returned either way.
            if(cursor!= null) {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * Saves one member row inside a transaction. DBFlow save updates the row when it exists and
     * inserts it otherwise.
     */
    @Override
    public boolean saveLink(final GroupMember link) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    link.save();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean saveLinks(final List<GroupMember> links) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // All links are written through the GroupMember model adapter with the one
                    // transaction wrapper. An empty list writes nothing and still returns true.
                    FlowManager.getModelAdapter(GroupMember.class).saveAll(links, wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Deletes every member row of the group. A group with no members is not treated as an error
     * and still returns true.
     */
    @Override
    public boolean removeByKey(String groupId) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupMember.class)
                    .where(GroupMemberAdapter.groupId.eq(groupId)).execute();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Deletes the member rows that match both groupId and jid. It returns true whenever no
     * exception is thrown, so the result does not say whether any row existed.
     */
    @Override
    public boolean isSameKey(String groupId, String jid) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupMember.class)
                    .where(GroupMemberAdapter.groupId.eq(groupId))
                    .and(GroupMemberAdapter.jid.eq(jid)).execute();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Runs a select over members whose jid column equals the argument. It returns true when the
     * select completes without an exception. The rows are never read, so the result is the same
     * whether or not any member matched.
     */
    @Override
    public boolean hasKey(String groupId) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.select()
                    .from(GroupMember.class)
                    .where(GroupMemberAdapter.jid.eq(groupId)).execute();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Writes action into the role column of the member rows that match both groupId and jid. The
     * result is true even when no row matches.
     */
    @Override
    public boolean updateName(int action, String groupId, String jid) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupMember.class)
                    .set(GroupMemberAdapter.role.eq(action))
                    .where(GroupMemberAdapter.groupId.eq(groupId))
                    .and(GroupMemberAdapter.jid.eq(jid)).execute();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Overwrites name, keywords, status, verify and pubStatus on the matching group. A null name
     * is stored as an empty string, while indexPinyin still receives the original value, including
     * null.
     */
    @Override
    public boolean hasItem(JGGroup group) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.update(JGGroup.class)
                    .set(GroupAdapter.groupName.eq(group.getGroupName() == null ? "" : group.getGroupName()),
                            GroupAdapter.keywords.eq(group.getKeywords()),
                            GroupAdapter.status.eq(group.getStatus()),
                            GroupAdapter.verify.eq(group.getVerify()),
                            GroupAdapter.pubStatus.eq(group.getPubStatus()))
                    .where(GroupAdapter.groupId.eq(group.getGroupId())).execute();

            OrgRepository.indexPinyin(group.getGroupName(), database.getWritableDatabase());
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Follows the same pattern as hasItem but writes title, name, keywords, notice, verify and
     * pubStatus. Status is left unchanged, so this method never moves a group between the status
     * values that listAllGroups and getSettingsMap filter on.
     */
    @Override
    public boolean deleteItem(JGGroup group) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.update(JGGroup.class)
                    .set(GroupAdapter.title.eq(group.getTitle()),
                            GroupAdapter.groupName.eq(group.getGroupName() == null ? "" : group.getGroupName()),
                            GroupAdapter.keywords.eq(group.getKeywords()),
                            GroupAdapter.notice.eq(group.getNotice()),
                            GroupAdapter.verify.eq(group.getVerify()),
                            GroupAdapter.pubStatus.eq(group.getPubStatus()))
                    .where(GroupAdapter.groupId.eq(group.getGroupId())).execute();

            OrgRepository.indexPinyin(group.getGroupName(), database.getWritableDatabase());
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * With visible true, the new status is written only when the current status is 2 or 4. For
     * example, a group at status 3 stays at 3. With visible false, the status is written whatever
     * its current value.
     */
    @Override
    public boolean setState(String groupId, int stamp, boolean visible) {
        try {
            if(visible) {
                com.raizlabs.android.dbflow.sql.language.SQLite.update(JGGroup.class)
                        .set(GroupAdapter.status.eq(stamp))
                        .where(GroupAdapter.groupId.eq(groupId))
                        .and(OperatorGroup.clause(GroupAdapter.status.eq(2)).or(GroupAdapter.status.eq(4)))
                        .execute();

            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.update(JGGroup.class)
                        .set(GroupAdapter.status.eq(stamp))
                        .where(GroupAdapter.groupId.eq(groupId)).execute();
            }

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Writes action into verify and status into pubStatus. Both are strings and are passed through
     * as given.
     */
    @Override
    public boolean updateRelation(String groupId, String action, String status) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.update(JGGroup.class)
                    .set(GroupAdapter.verify.eq(action),
                            GroupAdapter.pubStatus.eq(status))
                    .where(GroupAdapter.groupId.eq(groupId)).execute();

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Returns null both when no group has this id and when the query fails, so callers cannot tell
     * these two cases apart.
     */
    @Override
    public JGGroup getItem(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(JGGroup.class)
                    .where(GroupAdapter.groupId.eq(groupId))
                    .querySingle();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    /**
     * Parameters map to columns by position, not by name. op selects the row by recordId, stamp
     * goes to stamp, id goes to mTime, and groupId goes to msgId. For example, updateTimes(12,
     * "m1", 500L, 600L) sets stamp 500, mTime 600 and msgId "m1" on record 12.
     */
    @Override
    public boolean updateTimes(int op, String groupId, long stamp, long id) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupMsg.class)
                    .set(GroupMsgAdapter.stamp.eq(stamp),
                            GroupMsgAdapter.mTime.eq(id),
                            GroupMsgAdapter.msgId.eq(groupId))
                    .where(GroupMsgAdapter.recordId.eq(op)).execute();

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Deletes the group's member rows and then its message rows. Both statements run through the
     * same transaction wrapper. The result is true when no exception reaches this method, whatever
     * the number of rows removed.
     */
    @Override
    public boolean isEnabled(final String groupId) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupMember.class)
                            .where(GroupMemberAdapter.groupId.eq(groupId))
                            .querySingle(wrapper);

                    com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupMsg.class)
                            .where(GroupMsgAdapter.groupId.eq(groupId))
                            .querySingle(wrapper);


                }
            });

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Returns all member rows of the group. No orderBy is given, so the order is whatever SQLite
     * returns. An error yields an empty list.
     */
    @Override
    public List<GroupMember> listLinks(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupMember.class)
                    .where(GroupMemberAdapter.groupId.eq(groupId))
                    .queryList();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Returns true when the group has at least one member row. hasData on a count query is true
     * for any count above zero.
     */
    @Override
    public boolean isLocked(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf()
                    .from(GroupMember.class)
                    .where(GroupMemberAdapter.groupId.eq(groupId))
                    .hasData();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Tags the location with business type 3 and uses the message id as its record id. setStatus
     * later uses this same pair to delete the location. updateTask runs only when saveTask reports
     * success, yet the method returns true either way; only an exception yields false.
     */
    @Override
    public boolean updateMemberInfo(GroupMsg msg, UserLocation location) {
        try {
            location.setBusinessType(3);
            location.setBusinessRecordId(String.valueOf(msg.getId()));

            if(saveTask(location)) {
                updateTask(location,2, msg.getGroupId(),msg.getFromJid());
            }

            return true;

        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Loads a page of group messages of type 1, 2 or 3 and prepends them to target, newest first.
     * A stamp of 0 loads the latest page. Any other stamp loads messages older than or at that
     * stamp, depending on the comparison lessThan(). The returned state carries the page size in
     * retryCount and a continuity flag in enabled.
     */
    @Override
    public GeocodeState buildMemberList(String groupId, long stamp, int limit, String userId, List<GroupMsg> target, boolean android) {
        // This state is returned even after an exception. On failure it keeps its default fields,
        // and target is left untouched because addAll is the last step inside the try.
        GeocodeState geocode = new GeocodeState();
        StopWatch watch = new StopWatch();

        try {
            List<GroupMsg> messages;

            if (stamp == 0) {
                // For stamp 0, the newest limit messages are taken. offset(0) starts at the first
                // row of the descending stamp and recordId order.
                messages = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                        .from(GroupMsg.class)
                        .where(GroupMsgAdapter.groupId.eq(groupId))
                        .and(OperatorGroup.clause(GroupMsgAdapter.type.eq(1))
                                .or(GroupMsgAdapter.type.eq(2))
                                .or(GroupMsgAdapter.type.eq(3)))
                        .orderBy(GroupMsgAdapter.stamp, false)
                        .orderBy(GroupMsgAdapter.recordId, false)
                        .offset(0)
                        .limit(limit)
                        .queryList();
            } else {
                // The stamp bound is strict, so a message whose stamp equals the given stamp is
                // excluded from this page.
                messages = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                        .from(GroupMsg.class)
                        .where(GroupMsgAdapter.groupId.eq(groupId))
                        .and(GroupMsgAdapter.stamp.lessThan(stamp))
                        .and(OperatorGroup.clause(GroupMsgAdapter.type.eq(1))
                                .or(GroupMsgAdapter.type.eq(2))
                                .or(GroupMsgAdapter.type.eq(3)))
                        .orderBy(GroupMsgAdapter.stamp, false)
                        .orderBy(GroupMsgAdapter.recordId, false)
                        .limit(limit)
                        .queryList();
            }

            Logger.trace(TAG, "Time_Statistics: getGroupMsgs %s: select message: %d", groupId, watch.elapsedTime());

            boolean update = false;

            // Status 1 messages are changed to 2 on the loaded objects themselves. Target
            // therefore receives status 2 even when android is false and no database update is
            // started.
            for (GroupMsg msg : messages) {
                if (msg.getStatus() == 1) {
                    msg.setStatus(2);
                    update = true;
                }
            }

            // The matching database update runs on a separate thread that is started and not
            // awaited. It is not inside a transaction; a failure in it is logged within the thread.
            // It changes every status 1 row in the group, not only the rows that were loaded.
            if(android && update) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupMsg.class)
                                    .set(GroupMsgAdapter.status.eq(2))
                                    .where(GroupMsgAdapter.groupId.eq(groupId))
                                    .and(GroupMsgAdapter.status.eq(1)).execute();
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }
                }.start();
            }

            // retryCount holds the number of loaded rows. The end check compares it with limit.
            geocode.retryCount = messages.size();

            // lastFau starts at userId. After each name or jid match it moves to that message's
            // jid, so every message must link to the jid of the last matched message.
            String lastFau = userId;

            for (GroupMsg msg : messages) {
                // && binds tighter than ||, so the else-if reads as (lastFau equals the name) or
                // (lastFau equals the jid), each guarded against nulls. Status 5 and face 7
                // messages pass without moving lastFau. Example with userId "u": a message with
                // name "u" and jid "j1" moves lastFau to "j1". A next message with jid "j1"
                // continues the chain. A message matching neither, with status not 5 and face not
                // 7, sets enabled to false and ends the loop.
                if (msg.getStatus() == 5 || msg.getFace() == 7) {
                    geocode.enabled = true;
                } else if (lastFau != null && msg.getName() != null && lastFau.equals(msg.getName()) || lastFau != null && msg.getJid() != null && lastFau.equals(msg.getJid())) {
                    geocode.enabled = true;
                    lastFau = msg.getJid();
                } else {
                    geocode.enabled = false;
                    break;
                }
            }

            // These end checks override the loop. A first page is always marked enabled, and a
            // later page shorter than limit is always marked not enabled. Example with limit 20:
            // stamp 0 with 5 rows gives true. Stamp 900 with 5 rows gives false. Stamp 900 with 20
            // rows keeps the loop's value.
            if (stamp == 0) {
                geocode.enabled = true;
            } else if (geocode.retryCount != limit) {
                geocode.enabled = false;
            }

            // Inserting at index 0 places this page ahead of whatever target already holds. The
            // page keeps its newest-first order.
            target.addAll(0, messages);

        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        // This trace covers the whole method, including the status loop and the continuity scan,
        // unlike the trace after the select.
        Logger.trace(TAG, "Time_Statistics: getGroupMsgs %s using %d", groupId, watch.elapsedTime());

        return geocode;
    }

    /**
     * Deletes every group message row of every group. It returns true when no exception occurs.
     */
    @Override
    public boolean isDirty() {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupMsg.class)
                    .execute();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Deletes the message whose recordId equals id. It returns true even when no row matched.
     */
    @Override
    public boolean isOpen(int id) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupMsg.class)
                    .where(GroupMsgAdapter.recordId.eq(id)).execute();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * The long count is narrowed to int by a cast. 0 stands for both an empty group and a failed
     * query. setStatus calls this method before and after cleanup for its log lines.
     */
    @Override
    public int getVersion(String groupId) {
        try {
            return (int) com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf()
                    .from(GroupMsg.class)
                    .where(GroupMsgAdapter.groupId.eq(groupId))
                    .count();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return 0;
        }
    }

    /**
     * Removes up to limit of the group's oldest messages with status 1, 2 or 6, oldest by stamp
     * and then by recordId, together with the rows that refer to them. Messages with any other
     * status are never selected, so they stay regardless of age.
     */
    @Override
    public void setStatus(final String groupId, int limit) {
        try {
            Logger.info(TAG,"Begining clean the message of group %s, %d", groupId, getVersion(groupId));
            final List<GroupMsg> messages = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0]).
                    from(GroupMsg.class)
                    .where(GroupMsgAdapter.groupId.eq(groupId))
                    .and(OperatorGroup.clause(GroupMsgAdapter.status.eq(1))
                            .or(GroupMsgAdapter.status.eq(2))
                            .or(GroupMsgAdapter.status.eq(6)))
                    .orderBy(GroupMsgAdapter.stamp, true)
                    .orderBy(GroupMsgAdapter.recordId, true)
                    .limit(limit).queryList();

            // When nothing qualifies, the transaction is skipped entirely, so the triggers are
            // neither dropped nor recreated.
            if(messages != null && messages.size() > 0) {
                executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper wrapper) {
                        // idGroup holds the ids as integers for the MsgIndex, GroupMsg and
                        // UserShareMsg filters. idStrGroup holds the same ids as strings for
                        // UserLocation and UserSummaryMsg, whose businessRecordId is matched
                        // against strings here.
                        List<Integer> idGroup = new ArrayList<>();
                        List<String> idStrGroup = new ArrayList<>();

                        final StringBuffer sb = new StringBuffer("DELETE FROM fts_chat_message WHERE id IN(");
                        boolean hasId = false;

                        // Each id becomes a quoted '2_<id>' literal, the same form the GroupMsg_Ad
                        // trigger builds with '2_'||old.RecordID. For example, ids 7 and 9 produce
                        // DELETE FROM fts_chat_message WHERE id IN('2_7', '2_9').
                        for (GroupMsg message : messages) {
                            idGroup.add(message.getId());
                            idStrGroup.add(String.valueOf(message.getId()));

                            // hasId records that the first literal has been written, so only the
                            // later literals get a leading comma.
                            if(hasId) {
                                sb.append(", '2_").append(String.valueOf(message.getId())).append("'");
                            } else {
                                sb.append("'2_").append(String.valueOf(message.getId())).append("'");
                                hasId = true;
                            }
                        }

                        // The closing parenthesis is added only when at least one id was written.
                        // The statement is executed under the same condition further down.
                        if(hasId) {
                            sb.append(")");
                        }

                        Logger.info(TAG,"Begining clean the message of group %s, %d", groupId, idGroup.size());
                        // The delete triggers are dropped while the dependent rows are removed explicitly and recreated afterwards
                        database.getWritableDatabase().execSQL("DROP TRIGGER IF EXISTS JGGroupMsg_Delete");
                        // IF EXISTS lets each drop succeed when that trigger is already absent.
                        database.getWritableDatabase().execSQL("DROP TRIGGER IF EXISTS GroupMsg_Ad");

                        // The message rows are deleted first. With both triggers gone, this delete
                        // leaves the dependent rows for the explicit deletes below.
                        com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupMsg.class)
                                .where(GroupMsgAdapter.recordId.in(idGroup)).querySingle(wrapper);

                        Logger.info(TAG,"Deleting from MsgIndex");
                        // Index rows are matched on message type 6 and the integer ids.
                        com.raizlabs.android.dbflow.sql.language.SQLite.delete(MsgIndex.class)
                                .where(MsgIndexAdapter.msgTypeColumn.eq(6))
                                .and(MsgIndexAdapter.msgRecordIdColumn.in(idGroup)).querySingle(wrapper);

                        Logger.info(TAG,"Deleting from UserLocation");
                        // These explicit deletes match only business type 3 and the ids. The
                        // recreated JGGroupMsg_Delete trigger also checks the deleted row's Face
                        // for each of these three tables.
                        com.raizlabs.android.dbflow.sql.language.SQLite.delete(UserLocation.class)
                                .where(UserLocationAdapter.businessType.eq(3))
                                .and(UserLocationAdapter.businessRecordId.in(idStrGroup)).querySingle(wrapper);

                        Logger.info(TAG,"Deleting from UserShareMsg");
                        com.raizlabs.android.dbflow.sql.language.SQLite.delete(UserShareMsg.class)
                                .where(UserShareMsgAdapter.businessType.eq(3))
                                .and(UserShareMsgAdapter.businessRecordId.in(idGroup)).querySingle(wrapper);

                        Logger.info(TAG,"Deleting from UserSummaryMsg");
                        com.raizlabs.android.dbflow.sql.language.SQLite.delete(UserSummaryMsg.class)
                                .where(UserSummaryMsgAdapter.businessType.eq(3))
                                .and(UserSummaryMsgAdapter.businessRecordId.in(idStrGroup)).querySingle(wrapper);

                        // Runs the IN list assembled above through the writable database rather
                        // than the transaction wrapper.
                        if(hasId) {
                            Logger.info(TAG,"Deleting from fts_chat_message");
                            database.getWritableDatabase().execSQL(sb.toString());
                        }

                        // The trigger is recreated with IF NOT EXISTS after the explicit deletes.
                        // Later deletes from MU_JGGroupMsg then remove the dependent rows again,
                        // one row at a time.
                        database.getWritableDatabase().execSQL("Create Trigger IF NOT EXISTS JGGroupMsg_Delete After delete on MU_JGGroupMsg for each row" +
                                " begin" +
                                "    delete from MU_MsgIndex where MsgType=6 and MsgRecordID=old.RecordID;" +
                                "    delete from MU_UserLocation where old.Face=6 and businessType=3 and businessRecordID=old.RecordID;" +
                                "    delete from MU_UserShareMsg where old.Face=8 and BusinessType=3 and BusinessRecordID =old.RecordID;" +
                                "    delete from MU_UserSummaryMsg where old.Face=11 and BusinessType=3 and BusinessRecordID=old.RecordID;" +
                                " end;");

                        // This trigger restores the per-row full-text cleanup, using the same '2_'
                        // prefix as the IN list built above.
                        database.getWritableDatabase().execSQL("CREATE TRIGGER IF NOT EXISTS GroupMsg_Ad AFTER DELETE ON MU_JGGroupMsg " +
                                "FOR EACH ROW BEGIN" +
                                " DELETE FROM fts_chat_message WHERE id='2_'||old.RecordID;" +
                                " END;");
                    }
                });
            }

            // The count is read again after the cleanup, so the two log lines show how many
            // messages the group held before and after.
            Logger.info(TAG,"Finished clean the message of group %s, %d", groupId, getVersion(groupId));

        } catch (Exception e) {
            // Every exception that reaches this point is logged twice, once as an exception and
            // once by its message. The method itself has no return value to signal the failure.
            Logger.logException(TAG,e);
            Logger.error(TAG,e.getMessage());
        }
    }

    /**
     * An id of 0 means the message has not been stored yet. In that case the status is set and the
     * message is inserted through insert(). Otherwise the message is passed to save() unchanged, and
     * status is ignored.
     */
    @Override
    public boolean updateMember(final GroupMsg message, final int status) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {

                    if(message.getId() == 0) {
                        message.setStatus(status);
                        message.insert(wrapper);
                    } else {
                        message.save(wrapper);
                    }
                }
            });

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Writes checkFlag into the status column of the message with this recordId.
     */
    @Override
    public boolean checkFlag(int recordId, int checkFlag) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupMsg.class)
                    .set(GroupMsgAdapter.status.eq(checkFlag))
                    .where(GroupMsgAdapter.recordId.eq(recordId)).execute();

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * With status 0, the row is found by its msgId equal to message.getName(). It gets preMsgId
     * from the jid, and status and stamp from the message. With any other status, the row is found
     * by recordId equal to message.getId() and only preMsgId changes. Either way, true means no
     * exception occurred, not that a row matched.
     */
    @Override
    public boolean removeMember(GroupMsg message, int status) {
        try {
            if(status == 0) {
                com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupMsg.class)
                        .set(GroupMsgAdapter.preMsgId.eq(message.getJid()),
                                GroupMsgAdapter.status.eq(message.getStatus()),
                                GroupMsgAdapter.stamp.eq(message.getStamp()))
                        .where(GroupMsgAdapter.msgId.eq(message.getName())).execute();


            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupMsg.class)
                        .set(GroupMsgAdapter.preMsgId.eq(message.getJid()))
                        .where(GroupMsgAdapter.recordId.eq(message.getId())).execute();
            }

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Replaces the msg column of the one record with action.
     */
    @Override
    public boolean hasName(int recordId, String action) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupMsg.class)
                    .set(GroupMsgAdapter.msg.eq(action))
                    .where(GroupMsgAdapter.recordId.eq(recordId)).execute();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Returns the newest message of type 1 or 2 in the conversation, with face 7 excluded or
     * compared through notEq(). Ties on stamp are broken by recordId, highest first.
     */
    @Override
    public GroupMsg getMember(String jid) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupMsg.class)
                    .where(GroupMsgAdapter.groupId.eq(jid))
                    .and(GroupMsgAdapter.face.notEq(7))
                    .and(OperatorGroup.clause(GroupMsgAdapter.type.eq(1)).or(GroupMsgAdapter.type.eq(2)))
                    .orderBy(GroupMsgAdapter.stamp, false)
                    .orderBy(GroupMsgAdapter.recordId, false)
                    .querySingle();

        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    /**
     * Runs the same query as getMember without the face filter, so a face 7 message can be
     * returned here.
     */
    @Override
    public GroupMsg getOwner(String jid) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupMsg.class)
                    .where(GroupMsgAdapter.groupId.eq(jid))
                    .and(OperatorGroup.clause(GroupMsgAdapter.type.eq(1)).or(GroupMsgAdapter.type.eq(2)))
                    .orderBy(GroupMsgAdapter.stamp, false)
                    .orderBy(GroupMsgAdapter.recordId, false)
                    .querySingle();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    /**
     * Matches the group, the face column against type, and the msg column against groupName. It
     * returns the first match or null. No order clause is given, so with several matches the
     * returned row is not fixed.
     */
    @Override
    public GroupMsg findGroup(String groupId, int type, String groupName) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupMsg.class)
                    .where(GroupMsgAdapter.groupId.eq(groupId))
                    .and(GroupMsgAdapter.face.eq(type))
                    .and(GroupMsgAdapter.msg.eq(groupName))
                    .querySingle();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    /**
     * Always returns null without touching the database.
     */
    @Override
    @Deprecated
    public String getDisplayName(String groupName) {
        return null;
    }

    /**
     * The groupId column is matched against userId and the msgId column against groupId. The
     * method returns the record id of the first match, or -1 when nothing matches or the query
     * fails.
     */
    @Override
    public int compareKeys(String groupId, String userId) {
        try {
            GroupMsg msg = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupMsg.class)
                    .where(GroupMsgAdapter.groupId.eq(userId))
                    .and(GroupMsgAdapter.msgId.eq(groupId))
                    .querySingle();

            if(msg != null) {
                return msg.getId();
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        return -1;
    }

    @Override
    public GroupSession openSession(String groupId, String userId) {
        GroupSession session;
        try {
            // Uses the same crossed matching as compareKeys: the groupId column against userId and
            // msgId against groupId.
            List<GroupMsg> names = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupMsg.class)
                    .where(GroupMsgAdapter.groupId.eq(userId))
                    .and(GroupMsgAdapter.msgId.eq(groupId))
                    .queryList();

            if(names.size() > 0) {
                session = new GroupSession();
                // Each message overwrites session.index before bindKey is tried. After a false
                // return, index holds the id of the message that failed. After a full pass, it
                // holds the id of the last message.
                for (GroupMsg msg: names) {
                    session.index = msg.getId();
                    if(!session.bindKey(msg.getJid())) {
                        break;
                    }
                }

                return session;
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        // Reached when no message matches or when the query throws. Both cases yield a newly
        // constructed session.
        session = new GroupSession();
        return session;
    }

    /**
     * Returns whether any action event exists with this mid and action type. groupId and target
     * each narrow the match only when non-empty, since TextUtils.isEmpty treats null and "" alike.
     * For example, updateFields("m1", 2, null, "x") checks only mid, type and toJid.
     */
    @Override
    public boolean updateFields(String msgId, int type, String groupId, String target) {
        try {
            Where query = com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf()
                    .from(GroupActionMsg.class)
                    .where(GroupActionMsgAdapter.mid.eq(msgId))
                    .and(GroupActionMsgAdapter.actionType.eq(type));

            if(!TextUtils.isEmpty(groupId)) {
                query = query.and(GroupActionMsgAdapter.groupId.eq(groupId));
            }

            if(!TextUtils.isEmpty(target)) {
                query = query.and(GroupActionMsgAdapter.toJid.eq(target));
            }

            return query.hasData();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean saveEvent(final GroupActionMsg event) {
        try {
            // mtime is set to the current wall-clock time before insertion, replacing any value
            // the caller set. listEvents and getEvent filter and order on this value.
            event.setMtime(System.currentTimeMillis());
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    event.insert(wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * With pinned true, every action event of every group is deleted and groupId is ignored.
     * Otherwise only this group's events are deleted.
     */
    @Override
    public boolean setEnabled(String groupId, boolean pinned) {
        try {
            if(pinned) {
                com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupActionMsg.class).execute();
            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupActionMsg.class)
                        .where(GroupActionMsgAdapter.groupId.eq(groupId)).execute();
            }

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public List<GroupActionMsg> listEvents(String groupId, long range, long page) {
        try {
            Where from = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupActionMsg.class)
                    .where(GroupActionMsgAdapter.groupId.eq(groupId));

            // A range of 0 disables the lower bound, and a page of 0 disables the upper bound. The
            // lower bound is exclusive and the upper bound inclusive. For example, range 1000 and
            // page 2000 return events with mtime from 1001 to 2000, oldest first.
            if(range != 0) {
                from = from.and(GroupActionMsgAdapter.mtime.greaterThan(range));
            }

            if(page != 0) {
                from = from.and(GroupActionMsgAdapter.mtime.lessThanOrEq(page));
            }

            return from.orderBy(GroupActionMsgAdapter.mtime, true).queryList();

        } catch (Exception e) {
            Logger.logException(TAG,e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Returns the newest event of the group by mtime, with ties broken by the highest recordId. It
     * returns null when the group has no events.
     */
    @Override
    public GroupActionMsg getEvent(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupActionMsg.class)
                    .where(GroupActionMsgAdapter.groupId.eq(groupId))
                    .orderBy(GroupActionMsgAdapter.mtime, false)
                    .orderBy(GroupActionMsgAdapter.recordId, false)
                    .querySingle();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    /**
     * Returns true when at least one notification row exists for the group, and false when none
     * exists or the query fails.
     */
    @Override
    public boolean isMuted(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf()
                    .from(GroupNotificationMsg.class)
                    .where(GroupNotificationMsgAdapter.groupId.eq(groupId))
                    .hasData();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Always inserts, unlike removeGroup, which saves and so may update an existing row.
     */
    @Override
    public boolean saveGroup(final GroupNotificationMsg notice) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    notice.insert();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Has no try block, so an exception from executeTransaction reaches the caller instead of
     * becoming false. save() updates an existing row or inserts a new one.
     */
    @Override
    public boolean removeGroup(final GroupNotificationMsg notice) {
        executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper wrapper) {
                notice.save(wrapper);
            }
        });
        return true;
    }

    /**
     * With delete true, every notification row is removed and checkFlag is ignored. Otherwise only
     * the row whose recordId equals checkFlag is removed.
     */
    @Override
    public boolean setFlag(int checkFlag, boolean delete) {
        try {
            if(delete) {
                com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupNotificationMsg.class).execute();
            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.delete(GroupNotificationMsg.class)
                        .where(GroupNotificationMsgAdapter.recordId.eq(checkFlag)).execute();
            }

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Returns true when the notification table has at least one row, and false when it is empty or
     * the query fails.
     */
    @Override
    public boolean isEmpty() {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(GroupNotificationMsg.class).hasData();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Writes actionType into processStatus of the notification with this recordId.
     */
    @Override
    public boolean checkIndex(int recordId, int actionType) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupNotificationMsg.class)
                    .set(GroupNotificationMsgAdapter.processStatus.eq(actionType))
                    .where(GroupNotificationMsgAdapter.recordId.eq(recordId)).execute();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * With delete true, the rows are found by mid equal to groupId, message type 1 and a current
     * status of 0 or 1. With delete false, the row is found by recordId equal to entryType. Both
     * branches set status to actionType and processStatus to 2. The return value is 1 on success
     * and 0 on an exception, not a row count.
     */
    @Override
    public int countGroups(int actionType, int entryType, String groupId, boolean delete) {
        try {
            if(delete) {
                com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupNotificationMsg.class)
                        .set(GroupNotificationMsgAdapter.status.eq(actionType),
                                GroupNotificationMsgAdapter.processStatus.eq(2))
                        .where(GroupNotificationMsgAdapter.mid.eq(groupId))
                        .and(GroupNotificationMsgAdapter.msgType.eq(1))
                        .and(OperatorGroup.clause(GroupNotificationMsgAdapter.status.eq(0))
                                .or(GroupNotificationMsgAdapter.status.eq(1)))
                        .execute();
            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupNotificationMsg.class)
                        .set(GroupNotificationMsgAdapter.status.eq(actionType),
                                GroupNotificationMsgAdapter.processStatus.eq(2))
                        .where(GroupNotificationMsgAdapter.recordId.eq(entryType)).execute();
            }

            return 1;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return 0;
        }
    }

    @Override
    public int count() {
        try {
            // Resets status to 0 on notifications of message type 0 or 10 whose status is 1 or 2.
            // Like countGroups, it returns 1 or 0 to report success or failure, not the number of
            // rows changed.
            com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupNotificationMsg.class)
                    .set(GroupNotificationMsgAdapter.status.eq(0))
                    .where(OperatorGroup.clause(GroupNotificationMsgAdapter.msgType.eq(0))
                            .or(GroupNotificationMsgAdapter.msgType.eq(10)))
                    .and(OperatorGroup.clause(GroupNotificationMsgAdapter.status.eq(1))
                            .or(GroupNotificationMsgAdapter.status.eq(2)))
                    .execute();
            return 1;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return 0;
        }
    }

    /**
     * Only notices still at status 0 qualify, and the groupId argument is compared with fromJid.
     * The method returns the record id, or -1 when nothing matches or the query fails.
     */
    @Override
    public int findGroupIndex(String messageId, String groupId, int actionType) {
        try {
            GroupNotificationMsg msg = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupNotificationMsg.class)
                    .where(GroupNotificationMsgAdapter.mid.eq(messageId))
                    .and(GroupNotificationMsgAdapter.fromJid.eq(groupId))
                    .and(GroupNotificationMsgAdapter.msgType.eq(actionType))
                    .and(GroupNotificationMsgAdapter.status.eq(0))
                    .querySingle();

            if(msg != null) {
                return msg.getRecordId();
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        return -1;
    }

    /**
     * The type argument is bound as the GroupID, so this lists the notices of one group. The left
     * join keeps notices whose group row is missing; their GroupName is then null.
     */
    @Override
    public List<GroupNotificationMsg> listGroupsOf(String type) {
        final String query = "select MU_JGGroupNotificationMsg.* ,MU_JGGroup.GroupName from MU_JGGroupNotificationMsg left join MU_JGGroup on MU_JGGroupNotificationMsg.GroupID = MU_JGGroup.GroupID where MU_JGGroupNotificationMsg.GroupID = ?";
        Cursor cursor = null;

        try {
            // Reads through the database that FlowManager registers for DatabaseMigrations,
            // whereas the later raw queries use the inherited database field.
            cursor = FlowManager.getWritableDatabase(DatabaseMigrations.class).rawQuery(query, new String[]{type});

            if (cursor != null && cursor.moveToFirst()) {
                // A successful moveToFirst means at least one row exists, so the list is sized
                // from the cursor count.
                List<GroupNotificationMsg> groups = new ArrayList<>(cursor.getCount());
                ModelAdapter<GroupNotificationMsg> adapter = FlowManager.getModelAdapter(GroupNotificationMsg.class);

                do {
                    final GroupNotificationMsg notice = adapter.loadFromCursor(FlowCursor.from(cursor));
                    // getColumnIndex returns -1 when the result has no column with that name, so
                    // the joined group name is copied only when the column is present.
                    final int columnIndex = cursor.getColumnIndex("GroupName");

                    if (columnIndex != -1) {
                        notice.setGroupName(cursor.getString(columnIndex));
                    }

                    groups.add(notice);

                } while (cursor.moveToNext());

                return groups;
            }

        } catch (Exception e) {
            Logger.logException(TAG,e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached when the query returns no rows or throws. The cursor has already been closed in
        // the finally block.
        return new ArrayList<>(1);
    }

    @Override
    public List<GroupNotificationMsg> listRange(String groupId, int type, int status) {
        final String query = "select MU_JGGroupNotificationMsg.* ,MU_JGGroup.GroupName from MU_JGGroupNotificationMsg left join MU_JGGroup on MU_JGGroupNotificationMsg.GroupID = MU_JGGroup.GroupID where MU_JGGroupNotificationMsg.GroupID = ? and MU_JGGroupNotificationMsg.MsgType = ? and MU_JGGroupNotificationMsg.ProcessStatus = ?";
        Cursor cursor = null;

        try {
            // String.valueOf turns a null groupId into the text "null", so a null id is bound as
            // that literal text rather than as SQL NULL.
            cursor = FlowManager.getWritableDatabase(DatabaseMigrations.class).rawQuery(query,
                    new String[]{String.valueOf(groupId), String.valueOf(type), String.valueOf(status)});

            if (cursor != null && cursor.moveToFirst()) {
                List<GroupNotificationMsg> groups = new ArrayList<>(cursor.getCount());
                ModelAdapter<GroupNotificationMsg> adapter = FlowManager.getModelAdapter(GroupNotificationMsg.class);

                do {
                    final GroupNotificationMsg notice = adapter.loadFromCursor(FlowCursor.from(cursor));
                    final int columnIndex = cursor.getColumnIndex("GroupName");

                    if (columnIndex != -1) {
                        notice.setGroupName(cursor.getString(columnIndex));
                    }

                    groups.add(notice);

                } while (cursor.moveToNext());

                return groups;
            }

        } catch (Exception e) {
            Logger.logException(TAG,e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new ArrayList<>(1);
    }

    @Override
    public List<GroupNotificationMsg> listGroupsRange(int offset, int limit) {
        Cursor cursor = null;

        try {
            StringBuilder builder = new StringBuilder();
            // SQLite reads "limit offset,count" with the offset first. For offset 20 and limit 10,
            // it skips the 20 newest notices by MTime and returns up to 10 more. The GroupName
            // alias gives the joined column the name that the loop looks up.
            builder.append("select a.*,b.GroupName as GroupName from MU_JGGroupNotificationMsg a ")
                    .append("left join MU_JGGroup b ")
                    .append("on a.GroupID = b.GroupID order by MTime desc limit ")
                    .append(offset)
                    .append(",")
                    .append(limit);

            // The offset and limit are already appended to the SQL text, so no binding arguments
            // are passed.
            cursor = database.getWritableDatabase().rawQuery(builder.toString(), null);

            if (cursor != null && cursor.moveToFirst()) {
                List<GroupNotificationMsg> groups = new ArrayList<>(cursor.getCount());
                ModelAdapter<GroupNotificationMsg> adapter = FlowManager.getModelAdapter(GroupNotificationMsg.class);

                do {
                    final GroupNotificationMsg notice = adapter.loadFromCursor(FlowCursor.from(cursor));
                    final int columnIndex = cursor.getColumnIndex("GroupName");

                    if (columnIndex != -1) {
                        notice.setGroupName(cursor.getString(columnIndex));
                    }

                    groups.add(notice);

                } while (cursor.moveToNext());

                return groups;
            }

        } catch (Exception e) {
            Logger.logException(TAG,e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new ArrayList<>(1);
    }

    /**
     * Returns the single newest notification by MTime with its group name attached. It returns
     * null when the table is empty or the query fails.
     */
    @Override
    public GroupNotificationMsg getCurrentGroup() {
        Cursor cursor = null;

        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select a.*,b.GroupName as GroupName from MU_JGGroupNotificationMsg a ")
                    .append("left join MU_JGGroup b ")
                    .append("on a.GroupID = b.GroupID order by MTime DESC limit 1");

            cursor = database.getWritableDatabase().rawQuery(builder.toString(), null);
            GroupNotificationMsg notice = null;

            if (cursor != null && cursor.moveToFirst()) {
                notice = loadNotice(cursor);
            }

            return notice;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds one notice from the row the cursor currently points at, so the caller must position
     * the cursor first. GroupName is copied only when the result set has that column.
     */
    private GroupNotificationMsg loadNotice(Cursor cursor) {
        final GroupNotificationMsg notice = FlowManager.getModelAdapter(GroupNotificationMsg.class).loadFromCursor(FlowCursor.from(cursor));
        final int columnIndex = cursor.getColumnIndex("GroupName");

        if (columnIndex != -1) {
            notice.setGroupName(cursor.getString(columnIndex));
        }

        return notice;
    }

    /**
     * Looks the notice up by its Mid column with the argument as a bound parameter. Only the first
     * matching row is read.
     */
    @Override
    public GroupNotificationMsg getGroup(String groupId) {
        final String query = "select MU_JGGroupNotificationMsg.* ,MU_JGGroup.GroupName from MU_JGGroupNotificationMsg left join MU_JGGroup on MU_JGGroupNotificationMsg.GroupID = MU_JGGroup.GroupID where MU_JGGroupNotificationMsg.Mid = ?";
        Cursor cursor = null;

        try {
            cursor = database.getWritableDatabase().rawQuery(query, new String[]{groupId});
            GroupNotificationMsg notice = null;

            if (cursor != null && cursor.moveToFirst()) {
                notice = loadNotice(cursor);
            }

            return notice;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public GroupNotificationMsg getGroupById(long recordId) {
        // The record id is appended to the SQL as a number, so the query runs without binding
        // arguments.
        final String query = "select MU_JGGroupNotificationMsg.* ,MU_JGGroup.GroupName from MU_JGGroupNotificationMsg left join MU_JGGroup on MU_JGGroupNotificationMsg.GroupID = MU_JGGroup.GroupID where MU_JGGroupNotificationMsg.RecordID=" + recordId;
        Cursor cursor = null;

        try {
            cursor = database.getWritableDatabase().rawQuery(query, null);
            GroupNotificationMsg notice = null;

            if (cursor != null && cursor.moveToFirst()) {
                notice = loadNotice(cursor);
            }

            return notice;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns every message of the group, with no type filter and no order clause. An error yields
     * an empty list.
     */
    @Override
    public List<GroupMsg> listMembersOf(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupMsg.class)
                    .where(GroupMsgAdapter.groupId.eq(groupId))
                    .queryList();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return new ArrayList<>(0);
        }
    }

    /**
     * Moves messages of the group from status 4 to status 5 within the stamp bounds set by
     * greaterThan(minTime) and lessThan(maxTime). Rows with any other status stay as they are.
     */
    @Override
    public void updateRange(String idGroup, long minTime, long maxTime) {
        try {
            // Both stamp bounds are exclusive. With minTime 100 and maxTime 200, messages stamped
            // 101 through 199 change, while those stamped exactly 100 or 200 do not.
            com.raizlabs.android.dbflow.sql.language.SQLite.update(GroupMsg.class)
                    .set(GroupMsgAdapter.status.eq(5))
                    .where(GroupMsgAdapter.groupId.eq(idGroup))
                    .and(GroupMsgAdapter.stamp.greaterThan(minTime))
                    .and(GroupMsgAdapter.stamp.lessThan(maxTime))
                    .and(GroupMsgAdapter.status.eq(4)).execute();
        } catch (Exception e) {
            Logger.logException(TAG,e);
        }
    }

    @Override
    public List<String> listIds(final List<GroupMsg> messages) {
        try {
            // A null or empty list returns at once, without opening a transaction.
            if(messages != null && !messages.isEmpty()) {
                final List<String> addIds = new ArrayList<>();

                executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper wrapper) {
                            for (GroupMsg msg : messages) {
                                // Id 0 marks a message not yet stored, so it is inserted. Already
                                // stored messages are saved and then handled by their face.
                                if(msg.getId() == 0) {
                                    msg.insert(wrapper);
                                } else {
                                    msg.save(wrapper);
                                    if(msg.getFace() == 3 || msg.getFace() == 4) {

                                        if(msg.getExtra() != null) {
                                            // For stored messages of face 3 or 4 that have an
                                            // extra, the account store name for the extra's task
                                            // id is collected. Messages of those faces without an
                                            // extra add nothing.
                                            String jid = ServiceLocator.getAccountStore().getName(msg.getExtra().getTaskId());
                                            addIds.add(jid);
                                        }
                                    } else {
                                        // Stored messages of any other face are passed to the
                                        // inherited deleteByType with the message id, the face and
                                        // 3.
                                        deleteByType(msg.getId(),msg.getFace(),3);
                                    }
                                }
                            }
                        }
                });

                // Newly inserted messages never contribute to the returned list; only stored
                // messages of face 3 or 4 can.
                return addIds;
            } else {
                return new ArrayList<>(0);
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return new ArrayList<>(0);
        }
    }

    /**
     * Returns the stamp of record idGroup in conversation id, unless that record's face equals
     * sellerId. It returns 0 when the record is excluded, missing, or the query fails.
     */
    @Override
    public long getTimestamp(String id, int idGroup, int sellerId) {
        try {
            GroupMsg msg = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupMsg.class)
                    .where(GroupMsgAdapter.recordId.eq(idGroup))
                    .and(GroupMsgAdapter.groupId.eq(id))
                    .and(GroupMsgAdapter.face.notEq(sellerId))
                    .querySingle();

            if (msg != null) {
                return msg.getStamp();
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        return 0;
    }

    /**
     * Loads up to arg messages for userId around stamp, in ascending order of stamp and then
     * recordId. When isLoadMore is false, messages on one side of stamp are loaded using greaterThan(). When
     * it is true, messages on the other side are loaded using greaterThanOrEq(). If that returns fewer than arg
     * rows, the newest arg messages of the conversation are loaded instead.
     */
    @Override
    public List<GroupMsg> listMembers(String userId, long stamp, int arg, boolean isLoadMore) {
        try {

            // The shared builder already carries the ascending order and the limit. Each branch
            // adds only its stamp condition before running it.
            Where query = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                    .from(GroupMsg.class)
                    .where(GroupMsgAdapter.groupId.eq(userId))
                    .orderBy(GroupMsgAdapter.stamp, true)
                    .orderBy(GroupMsgAdapter.recordId, true)
                    .limit(arg);

            List<GroupMsg> names;

            if(isLoadMore) {
                names = query.and(GroupMsgAdapter.stamp.greaterThanOrEq(stamp)).queryList();

                // The fallback replaces the result rather than adding to it. For example, with arg
                // 20 and only 12 rows at or after stamp, the newest 20 messages of the
                // conversation are loaded instead.
                if(names == null || names.size() < arg) {
                    names = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
                            .from(GroupMsg.class)
                            .where(GroupMsgAdapter.groupId.eq(userId))
                            .orderBy(GroupMsgAdapter.stamp, false)
                            .orderBy(GroupMsgAdapter.recordId, false)
                            .offset(0)
                            .limit(arg).queryList();

                    if(names != null) {
                        // The fallback is read newest first so that limit keeps the latest rows.
                        // Reversing it restores the ascending order that the main query uses.
                        Collections.reverse(names);
                    }
                }

            } else {
                names = query.and(GroupMsgAdapter.stamp.greaterThan(stamp)).queryList();
            }

            // The non-load-more branch has no fallback, so a short result is returned as it is.
            return names != null ? names : new ArrayList<GroupMsg>(0);

        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        return new ArrayList<>(0);
    }

}
