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
 * Repository for groups, group members, group messages, group action events and group
 * notifications, built on DBFlow queries. Almost every method catches any exception, logs it and
 * reports failure through its return value (false, null, 0, -1 or an empty list) instead of
 * throwing.
 */
public class GroupRepository extends ChatExtraRepositoryImpl implements GroupStore{

    private static final String TAG = "GroupRepository";

    /**
     * Updates the name, title, notice, pubStatus and verify fields of the row that matches the
     * group id, then refreshes the pinyin index for the group name on the same database.
     */
    @Override
    public boolean saveItem(JGGroup item) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(JGGroup.class)
                    .a(GroupAdapter.groupName.b(item.getGroupName()),
                            GroupAdapter.title.b(item.getTitle()),
                            GroupAdapter.notice.b(item.getNotice()),
                            GroupAdapter.pubStatus.b(item.getPubStatus()),
                            GroupAdapter.verify.b(item.getVerify()))
                    .a(GroupAdapter.groupId.b(item.getGroupId())).k();

            OrgRepository.indexPinyin(item.getGroupName(), database.m());
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Passes the group to D() and refreshes the pinyin index, both inside one transaction so that
     * either both take effect or neither does.
     */
    @Override
    public boolean removeItem(final JGGroup item) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    item.D();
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
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(JGGroup.class)
                    .a(GroupAdapter.status.b(2))
                    .a(GroupAdapter.createTime, true)
                    .a(GroupAdapter.keywords, true)
                    .d();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Maps groupId to state. With a non-null keywords value, only that group is queried, and only
     * if its state is 5 or 3. With a null keywords value, every group is queried using the
     * conditions built by a() and b() on states 5 and 3. A group with no match is missing from the
     * map. Query errors return whatever was collected before the error.
     */
    @Override
    public Map<String, String> getSettingsMap(String keywords) {
        Map<String,String> map = new HashMap<>();
        Cursor cursor = null;

        try {
            if(keywords != null) {
                cursor = com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupAdapter.groupId, GroupAdapter.status)
                        .a(JGGroup.class)
                        .a(OperatorGroup.clause(GroupAdapter.status.b(5)).a(GroupAdapter.status.b(3)))
                        .a(GroupAdapter.groupId.b(keywords)).j();
            } else {
                cursor = com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupAdapter.groupId, GroupAdapter.status)
                        .a(JGGroup.class)
                        .a(GroupAdapter.status.b(5))
                        .b(GroupAdapter.status.b(3)).j();
            }

            // The cursor is read only when it is non-null and has at least one row. It is closed
            // in the finally block on every path.
            if(cursor != null && cursor.moveToFirst()) {
                do {
                    map.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
        } finally {
            if(cursor!= null) {
                cursor.close();
            }
        }

        return map;
    }

    @Override
    public boolean saveLink(final GroupMember link) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    link.D();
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
                    FlowManager.i(GroupMember.class).a(links, wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean removeByKey(String groupId) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupMember.class)
                    .a(GroupMemberAdapter.groupId.b(groupId)).k();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean isSameKey(String groupId, String jid) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupMember.class)
                    .a(GroupMemberAdapter.groupId.b(groupId))
                    .a(GroupMemberAdapter.jid.b(jid)).k();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean hasKey(String groupId) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a()
                    .a(GroupMember.class)
                    .a(GroupMemberAdapter.jid.b(groupId)).k();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean updateName(int action, String groupId, String jid) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupMember.class)
                    .a(GroupMemberAdapter.role.b(action))
                    .a(GroupMemberAdapter.groupId.b(groupId))
                    .a(GroupMemberAdapter.jid.b(jid)).k();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Writes a null group name as an empty string. After the update, the pinyin index is refreshed
     * with the original name value.
     */
    @Override
    public boolean hasItem(JGGroup group) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(JGGroup.class)
                    .a(GroupAdapter.groupName.b(group.getGroupName() == null ? "" : group.getGroupName()),
                            GroupAdapter.keywords.b(group.getKeywords()),
                            GroupAdapter.status.b(group.getStatus()),
                            GroupAdapter.verify.b(group.getVerify()),
                            GroupAdapter.pubStatus.b(group.getPubStatus()))
                    .a(GroupAdapter.groupId.b(group.getGroupId())).k();

            OrgRepository.indexPinyin(group.getGroupName(), database.m());
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Updates title, name, keywords, notice, verify and pubStatus of the matching group. A null
     * name is stored as an empty string, as in hasItem.
     */
    @Override
    public boolean deleteItem(JGGroup group) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(JGGroup.class)
                    .a(GroupAdapter.title.b(group.getTitle()),
                            GroupAdapter.groupName.b(group.getGroupName() == null ? "" : group.getGroupName()),
                            GroupAdapter.keywords.b(group.getKeywords()),
                            GroupAdapter.notice.b(group.getNotice()),
                            GroupAdapter.verify.b(group.getVerify()),
                            GroupAdapter.pubStatus.b(group.getPubStatus()))
                    .a(GroupAdapter.groupId.b(group.getGroupId())).k();

            OrgRepository.indexPinyin(group.getGroupName(), database.m());
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * When visible is true, the new state is written only to rows whose current state is 2 or 4.
     * When it is false, the new state overwrites any state of the group.
     */
    @Override
    public boolean setState(String groupId, int stamp, boolean visible) {
        try {
            if(visible) {
                com.raizlabs.android.dbflow.sql.language.SQLite.a(JGGroup.class)
                        .a(GroupAdapter.status.b(stamp))
                        .a(GroupAdapter.groupId.b(groupId))
                        .a(OperatorGroup.clause(GroupAdapter.status.b(2)).a(GroupAdapter.status.b(4)))
                        .k();

            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.a(JGGroup.class)
                        .a(GroupAdapter.status.b(stamp))
                        .a(GroupAdapter.groupId.b(groupId)).k();
            }

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean updateRelation(String groupId, String action, String status) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(JGGroup.class)
                    .a(GroupAdapter.verify.b(action),
                            GroupAdapter.pubStatus.b(status))
                    .a(GroupAdapter.groupId.b(groupId)).k();

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public JGGroup getItem(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(JGGroup.class)
                    .a(GroupAdapter.groupId.b(groupId))
                    .e();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    @Override
    public boolean updateTimes(int op, String groupId, long stamp, long id) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupMsg.class)
                    .a(GroupMsgAdapter.stamp.b(stamp),
                            GroupMsgAdapter.mTime.b(id),
                            GroupMsgAdapter.msgId.b(groupId))
                    .a(GroupMsgAdapter.recordId.b(op)).k();

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Removes the group's member rows and message rows in one transaction. Only true or false is
     * reported, never the number of rows.
     */
    @Override
    public boolean isEnabled(final String groupId) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupMember.class)
                            .a(GroupMemberAdapter.groupId.b(groupId))
                            .e(wrapper);

                    com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupMsg.class)
                            .a(GroupMsgAdapter.groupId.b(groupId))
                            .e(wrapper);


                }
            });

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public List<GroupMember> listLinks(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupMember.class)
                    .a(GroupMemberAdapter.groupId.b(groupId))
                    .d();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return new ArrayList<>(1);
        }
    }

    @Override
    public boolean isLocked(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.b()
                    .a(GroupMember.class)
                    .a(GroupMemberAdapter.groupId.b(groupId))
                    .i();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Ties the location to the message as business type 3, using the string form of the message id
     * as the record id. updateTask is called only when the location was saved. True is returned
     * even when saving the location fails.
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
     * stamp, depending on the comparison g(). The returned state carries the page size in
     * retryCount and a continuity flag in enabled.
     */
    @Override
    public GeocodeState buildMemberList(String groupId, long stamp, int limit, String userId, List<GroupMsg> target, boolean android) {
        GeocodeState geocode = new GeocodeState();
        StopWatch watch = new StopWatch();

        try {
            List<GroupMsg> messages;

            if (stamp == 0) {
                messages = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                        .a(GroupMsg.class)
                        .a(GroupMsgAdapter.groupId.b(groupId))
                        .a(OperatorGroup.clause(GroupMsgAdapter.type.b(1))
                                .a(GroupMsgAdapter.type.b(2))
                                .a(GroupMsgAdapter.type.b(3)))
                        .a(GroupMsgAdapter.stamp, false)
                        .a(GroupMsgAdapter.recordId, false)
                        .b(0)
                        .a(limit)
                        .d();
            } else {
                messages = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                        .a(GroupMsg.class)
                        .a(GroupMsgAdapter.groupId.b(groupId))
                        .a(GroupMsgAdapter.stamp.g(stamp))
                        .a(OperatorGroup.clause(GroupMsgAdapter.type.b(1))
                                .a(GroupMsgAdapter.type.b(2))
                                .a(GroupMsgAdapter.type.b(3)))
                        .a(GroupMsgAdapter.stamp, false)
                        .a(GroupMsgAdapter.recordId, false)
                        .a(limit)
                        .d();
            }

            Logger.trace(TAG, "Time_Statistics: getGroupMsgs %s: select message: %d", groupId, watch.elapsedTime());

            boolean update = false;

            // Status 1 is raised to 2 in memory, so the caller sees the new value at once even
            // before the database write below has run.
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
                            com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupMsg.class)
                                    .a(GroupMsgAdapter.status.b(2))
                                    .a(GroupMsgAdapter.groupId.b(groupId))
                                    .a(GroupMsgAdapter.status.b(1)).k();
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }
                }.start();
            }

            geocode.retryCount = messages.size();

            String lastFau = userId;

            // The run stays continuous while each message has status 5 or face 7, or while its
            // name or jid matches the previous sender (starting from userId). After a sender
            // match, the jid of that message becomes the one to match next. The first message that
            // fits none of these breaks the run and clears enabled. An empty page leaves enabled
            // at its default value.
            for (GroupMsg msg : messages) {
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

            // The latest page (stamp 0) is always marked enabled. An older page that came back
            // shorter than limit is always marked not enabled, whatever the loop found. For
            // example, with limit 20 and 13 rows returned, enabled is false.
            if (stamp == 0) {
                geocode.enabled = true;
            } else if (geocode.retryCount != limit) {
                geocode.enabled = false;
            }

            // The page is inserted at index 0 so that it comes before the messages target already
            // holds.
            target.addAll(0, messages);

        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        Logger.trace(TAG, "Time_Statistics: getGroupMsgs %s using %d", groupId, watch.elapsedTime());

        return geocode;
    }

    @Override
    public boolean isDirty() {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupMsg.class)
                    .k();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean isOpen(int id) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupMsg.class)
                    .a(GroupMsgAdapter.recordId.b(id)).k();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Returns the number of stored messages for groupId, narrowed from a long to an int. A failure
     * returns 0.
     */
    @Override
    public int getVersion(String groupId) {
        try {
            return (int) com.raizlabs.android.dbflow.sql.language.SQLite.b()
                    .a(GroupMsg.class)
                    .a(GroupMsgAdapter.groupId.b(groupId))
                    .h();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return 0;
        }
    }

    @Override
    public void setStatus(final String groupId, int limit) {
        try {
            Logger.info(TAG,"Begining clean the message of group %s, %d", groupId, getVersion(groupId));
            // This selects the oldest messages first, ordered by stamp and then recordId
            // ascending. Only messages with status 1, 2 or 6 are chosen, and at most limit of
            // them. Messages with any other status are never removed by this cleanup.
            final List<GroupMsg> messages = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0]).
                    a(GroupMsg.class)
                    .a(GroupMsgAdapter.groupId.b(groupId))
                    .a(OperatorGroup.clause(GroupMsgAdapter.status.b(1))
                            .a(GroupMsgAdapter.status.b(2))
                            .a(GroupMsgAdapter.status.b(6)))
                    .a(GroupMsgAdapter.stamp, true)
                    .a(GroupMsgAdapter.recordId, true)
                    .a(limit).d();

            if(messages != null && messages.size() > 0) {
                executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper wrapper) {
                        List<Integer> idGroup = new ArrayList<>();
                        // UserLocation and UserSummaryMsg store the business record id as a
                        // string, so they are matched against the string form of each id.
                        // MsgIndex, UserShareMsg and GroupMsg are matched against the integer
                        // list.
                        List<String> idStrGroup = new ArrayList<>();

                        // The full-text table keys each group message as the string '2_' followed
                        // by its record id. For that reason the ids are quoted and prefixed here
                        // instead of being passed as integers. With ids 5 and 9 the statement
                        // becomes DELETE FROM fts_chat_message WHERE id IN('2_5', '2_9').
                        final StringBuffer sb = new StringBuffer("DELETE FROM fts_chat_message WHERE id IN(");
                        boolean hasId = false;

                        for (GroupMsg message : messages) {
                            idGroup.add(message.getId());
                            idStrGroup.add(String.valueOf(message.getId()));

                            // Only the first id is written without a leading comma, which keeps
                            // the list valid SQL.
                            if(hasId) {
                                sb.append(", '2_").append(String.valueOf(message.getId())).append("'");
                            } else {
                                sb.append("'2_").append(String.valueOf(message.getId())).append("'");
                                hasId = true;
                            }
                        }

                        // The closing parenthesis is added only when at least one id was written.
                        // The statement runs only in that case too, so a bare "IN(" is never
                        // executed.
                        if(hasId) {
                            sb.append(")");
                        }

                        Logger.info(TAG,"Begining clean the message of group %s, %d", groupId, idGroup.size());
                        // The delete triggers are dropped while the dependent rows are removed explicitly and recreated afterwards
                        database.m().a("DROP TRIGGER IF EXISTS JGGroupMsg_Delete");
                        database.m().a("DROP TRIGGER IF EXISTS GroupMsg_Ad");

                        com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupMsg.class)
                                .a(GroupMsgAdapter.recordId.a(idGroup)).e(wrapper);

                        Logger.info(TAG,"Deleting from MsgIndex");
                        com.raizlabs.android.dbflow.sql.language.SQLite.c(MsgIndex.class)
                                .a(MsgIndexAdapter.msgTypeColumn.b(6))
                                .a(MsgIndexAdapter.msgRecordIdColumn.a(idGroup)).e(wrapper);

                        Logger.info(TAG,"Deleting from UserLocation");
                        com.raizlabs.android.dbflow.sql.language.SQLite.c(UserLocation.class)
                                .a(UserLocationAdapter.businessType.b(3))
                                .a(UserLocationAdapter.businessRecordId.a(idStrGroup)).e(wrapper);

                        Logger.info(TAG,"Deleting from UserShareMsg");
                        com.raizlabs.android.dbflow.sql.language.SQLite.c(UserShareMsg.class)
                                .a(UserShareMsgAdapter.businessType.b(3))
                                .a(UserShareMsgAdapter.businessRecordId.a(idGroup)).e(wrapper);

                        Logger.info(TAG,"Deleting from UserSummaryMsg");
                        com.raizlabs.android.dbflow.sql.language.SQLite.c(UserSummaryMsg.class)
                                .a(UserSummaryMsgAdapter.businessType.b(3))
                                .a(UserSummaryMsgAdapter.businessRecordId.a(idStrGroup)).e(wrapper);

                        if(hasId) {
                            Logger.info(TAG,"Deleting from fts_chat_message");
                            database.m().a(sb.toString());
                        }

                        // This recreates the cascade trigger with the same conditions as the
                        // explicit deletes above: MsgType 6 for MsgIndex, and businessType 3
                        // together with the Face value of the deleted row for the location, share
                        // and summary tables. If a Face check or a business type changes here, the
                        // explicit deletes above must change with it, and the other way round.
                        database.m().a("Create Trigger IF NOT EXISTS JGGroupMsg_Delete After delete on MU_JGGroupMsg for each row" +
                                " begin" +
                                "    delete from MU_MsgIndex where MsgType=6 and MsgRecordID=old.RecordID;" +
                                "    delete from MU_UserLocation where old.Face=6 and businessType=3 and businessRecordID=old.RecordID;" +
                                "    delete from MU_UserShareMsg where old.Face=8 and BusinessType=3 and BusinessRecordID =old.RecordID;" +
                                "    delete from MU_UserSummaryMsg where old.Face=11 and BusinessType=3 and BusinessRecordID=old.RecordID;" +
                                " end;");

                        // This recreates the full-text cleanup trigger. Its key format '2_' ||
                        // RecordID must match the keys built into the IN list above. For example,
                        // RecordID 57 gives the key '2_57'.
                        database.m().a("CREATE TRIGGER IF NOT EXISTS GroupMsg_Ad AFTER DELETE ON MU_JGGroupMsg " +
                                "FOR EACH ROW BEGIN" +
                                " DELETE FROM fts_chat_message WHERE id='2_'||old.RecordID;" +
                                " END;");
                    }
                });
            }

            Logger.info(TAG,"Finished clean the message of group %s, %d", groupId, getVersion(groupId));

        } catch (Exception e) {
            Logger.logException(TAG,e);
            Logger.error(TAG,e.getMessage());
        }
    }

    /**
     * An id of 0 means the message has not been stored yet. In that case the status is set and the
     * message is inserted through c(). Otherwise the message is passed to b() unchanged, and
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
                        message.c(wrapper);
                    } else {
                        message.b(wrapper);
                    }
                }
            });

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean checkFlag(int recordId, int checkFlag) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupMsg.class)
                    .a(GroupMsgAdapter.status.b(checkFlag))
                    .a(GroupMsgAdapter.recordId.b(recordId)).k();

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean removeMember(GroupMsg message, int status) {
        try {
            if(status == 0) {
                com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupMsg.class)
                        .a(GroupMsgAdapter.preMsgId.b(message.getJid()),
                                GroupMsgAdapter.status.b(message.getStatus()),
                                GroupMsgAdapter.stamp.b(message.getStamp()))
                        .a(GroupMsgAdapter.msgId.b(message.getName())).k();


            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupMsg.class)
                        .a(GroupMsgAdapter.preMsgId.b(message.getJid()))
                        .a(GroupMsgAdapter.recordId.b(message.getId())).k();
            }

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean hasName(int recordId, String action) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupMsg.class)
                    .a(GroupMsgAdapter.msg.b(action))
                    .a(GroupMsgAdapter.recordId.b(recordId)).k();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Returns the newest message of type 1 or 2 in the conversation, with face 7 excluded or
     * compared through c(). Ties on stamp are broken by recordId, highest first.
     */
    @Override
    public GroupMsg getMember(String jid) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupMsg.class)
                    .a(GroupMsgAdapter.groupId.b(jid))
                    .a(GroupMsgAdapter.face.c(7))
                    .a(OperatorGroup.clause(GroupMsgAdapter.type.b(1)).a(GroupMsgAdapter.type.b(2)))
                    .a(GroupMsgAdapter.stamp, false)
                    .a(GroupMsgAdapter.recordId, false)
                    .e();

        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    @Override
    public GroupMsg getOwner(String jid) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupMsg.class)
                    .a(GroupMsgAdapter.groupId.b(jid))
                    .a(OperatorGroup.clause(GroupMsgAdapter.type.b(1)).a(GroupMsgAdapter.type.b(2)))
                    .a(GroupMsgAdapter.stamp, false)
                    .a(GroupMsgAdapter.recordId, false)
                    .e();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    @Override
    public GroupMsg findGroup(String groupId, int type, String groupName) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupMsg.class)
                    .a(GroupMsgAdapter.groupId.b(groupId))
                    .a(GroupMsgAdapter.face.b(type))
                    .a(GroupMsgAdapter.msg.b(groupName))
                    .e();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    @Override
    @Deprecated
    public String getDisplayName(String groupName) {
        return null;
    }

    /**
     * Returns the id of the first message where groupId matches userId and name matches groupId,
     * or -1 when there is none or the query fails.
     */
    @Override
    public int compareKeys(String groupId, String userId) {
        try {
            GroupMsg msg = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupMsg.class)
                    .a(GroupMsgAdapter.groupId.b(userId))
                    .a(GroupMsgAdapter.msgId.b(groupId))
                    .e();

            if(msg != null) {
                return msg.getId();
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        return -1;
    }

    /**
     * Always returns a session, which is empty when nothing matches or an error occurs. The index
     * is set to each message id in turn until bindKey rejects a jid. After that it holds the id of
     * the message whose jid was rejected.
     */
    @Override
    public GroupSession openSession(String groupId, String userId) {
        GroupSession session;
        try {
            List<GroupMsg> names = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupMsg.class)
                    .a(GroupMsgAdapter.groupId.b(userId))
                    .a(GroupMsgAdapter.msgId.b(groupId))
                    .d();

            if(names.size() > 0) {
                session = new GroupSession();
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

        session = new GroupSession();
        return session;
    }

    /**
     * Filters on groupId and target only when they are non-empty, so passing null or "" widens the
     * match instead of requiring an empty column.
     */
    @Override
    public boolean updateFields(String msgId, int type, String groupId, String target) {
        try {
            Where query = com.raizlabs.android.dbflow.sql.language.SQLite.b()
                    .a(GroupActionMsg.class)
                    .a(GroupActionMsgAdapter.mid.b(msgId))
                    .a(GroupActionMsgAdapter.actionType.b(type));

            if(!TextUtils.isEmpty(groupId)) {
                query = query.a(GroupActionMsgAdapter.groupId.b(groupId));
            }

            if(!TextUtils.isEmpty(target)) {
                query = query.a(GroupActionMsgAdapter.toJid.b(target));
            }

            return query.i();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Stamps mtime with the current wall clock time before saving, so listEvents and getEvent
     * order events by the time they were saved.
     */
    @Override
    public boolean saveEvent(final GroupActionMsg event) {
        try {
            event.setMtime(System.currentTimeMillis());
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    event.c(wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * A value of true deletes every action event for all groups. A value of false deletes only the
     * events of groupId.
     */
    @Override
    public boolean setEnabled(String groupId, boolean pinned) {
        try {
            if(pinned) {
                com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupActionMsg.class).k();
            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupActionMsg.class)
                        .a(GroupActionMsgAdapter.groupId.b(groupId)).k();
            }

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * A range or page value of 0 means that bound is not applied. The result is sorted by mtime,
     * oldest first.
     */
    @Override
    public List<GroupActionMsg> listEvents(String groupId, long range, long page) {
        try {
            Where from = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupActionMsg.class)
                    .a(GroupActionMsgAdapter.groupId.b(groupId));

            if(range != 0) {
                from = from.a(GroupActionMsgAdapter.mtime.d(range));
            }

            if(page != 0) {
                from = from.a(GroupActionMsgAdapter.mtime.f(page));
            }

            return from.a(GroupActionMsgAdapter.mtime, true).d();

        } catch (Exception e) {
            Logger.logException(TAG,e);
            return new ArrayList<>(1);
        }
    }

    /**
     * Returns the latest action event of the group by mtime, with recordId breaking ties.
     */
    @Override
    public GroupActionMsg getEvent(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupActionMsg.class)
                    .a(GroupActionMsgAdapter.groupId.b(groupId))
                    .a(GroupActionMsgAdapter.mtime, false)
                    .a(GroupActionMsgAdapter.recordId, false)
                    .e();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return null;
        }
    }

    @Override
    public boolean isMuted(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.b()
                    .a(GroupNotificationMsg.class)
                    .a(GroupNotificationMsgAdapter.groupId.b(groupId))
                    .i();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean saveGroup(final GroupNotificationMsg notice) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    notice.F();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Unlike its neighbours, this method does not catch exceptions, so a failure in the
     * transaction reaches the caller. It returns true on every normal return.
     */
    @Override
    public boolean removeGroup(final GroupNotificationMsg notice) {
        executeTransaction(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper wrapper) {
                notice.b(wrapper);
            }
        });
        return true;
    }

    /**
     * A value of true deletes every notification. A value of false deletes only the notification
     * whose record id equals checkFlag.
     */
    @Override
    public boolean setFlag(int checkFlag, boolean delete) {
        try {
            if(delete) {
                com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupNotificationMsg.class).k();
            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.c(GroupNotificationMsg.class)
                        .a(GroupNotificationMsgAdapter.recordId.b(checkFlag)).k();
            }

            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean isEmpty() {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.b().a(GroupNotificationMsg.class).i();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    @Override
    public boolean checkIndex(int recordId, int actionType) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupNotificationMsg.class)
                    .a(GroupNotificationMsgAdapter.processStatus.b(actionType))
                    .a(GroupNotificationMsgAdapter.recordId.b(recordId)).k();
            return true;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return false;
        }
    }

    /**
     * Sets state to actionType and processFlag to 2. When delete is true, this applies to type 1
     * notifications of the message id that are still in state 0 or 1. Otherwise it applies to the
     * record whose id is entryType. The return value is 1 after any update that runs without
     * error, and 0 after a failure. It is never a row count.
     */
    @Override
    public int countGroups(int actionType, int entryType, String groupId, boolean delete) {
        try {
            if(delete) {
                com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupNotificationMsg.class)
                        .a(GroupNotificationMsgAdapter.status.b(actionType),
                                GroupNotificationMsgAdapter.processStatus.b(2))
                        .a(GroupNotificationMsgAdapter.mid.b(groupId))
                        .a(GroupNotificationMsgAdapter.msgType.b(1))
                        .a(OperatorGroup.clause(GroupNotificationMsgAdapter.status.b(0))
                                .a(GroupNotificationMsgAdapter.status.b(1)))
                        .k();
            } else {
                com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupNotificationMsg.class)
                        .a(GroupNotificationMsgAdapter.status.b(actionType),
                                GroupNotificationMsgAdapter.processStatus.b(2))
                        .a(GroupNotificationMsgAdapter.recordId.b(entryType)).k();
            }

            return 1;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return 0;
        }
    }

    /**
     * Returns 1 after the update runs and 0 on failure. It does not return the number of changed
     * rows.
     */
    @Override
    public int count() {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupNotificationMsg.class)
                    .a(GroupNotificationMsgAdapter.status.b(0))
                    .a(OperatorGroup.clause(GroupNotificationMsgAdapter.msgType.b(0))
                            .a(GroupNotificationMsgAdapter.msgType.b(10)))
                    .a(OperatorGroup.clause(GroupNotificationMsgAdapter.status.b(1))
                            .a(GroupNotificationMsgAdapter.status.b(2)))
                    .k();
            return 1;
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return 0;
        }
    }

    /**
     * Only a notification in state 0 is matched. A missing row or a failure returns -1.
     */
    @Override
    public int findGroupIndex(String messageId, String groupId, int actionType) {
        try {
            GroupNotificationMsg msg = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupNotificationMsg.class)
                    .a(GroupNotificationMsgAdapter.mid.b(messageId))
                    .a(GroupNotificationMsgAdapter.fromJid.b(groupId))
                    .a(GroupNotificationMsgAdapter.msgType.b(actionType))
                    .a(GroupNotificationMsgAdapter.status.b(0))
                    .e();

            if(msg != null) {
                return msg.getRecordId();
            }
        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        return -1;
    }

    /**
     * The GroupName column from the left join is copied onto each notice when the cursor has it.
     * Notices with no matching group get whatever the cursor holds for that column. An empty
     * result or an error gives an empty list.
     */
    @Override
    public List<GroupNotificationMsg> listGroupsOf(String type) {
        final String query = "select MU_JGGroupNotificationMsg.* ,MU_JGGroup.GroupName from MU_JGGroupNotificationMsg left join MU_JGGroup on MU_JGGroupNotificationMsg.GroupID = MU_JGGroup.GroupID where MU_JGGroupNotificationMsg.GroupID = ?";
        Cursor cursor = null;

        try {
            cursor = FlowManager.e(DatabaseMigrations.class).a(query, new String[]{type});

            if (cursor != null && cursor.moveToFirst()) {
                List<GroupNotificationMsg> groups = new ArrayList<>(cursor.getCount());
                ModelAdapter<GroupNotificationMsg> adapter = FlowManager.i(GroupNotificationMsg.class);

                do {
                    final GroupNotificationMsg notice = adapter.b(FlowCursor.from(cursor));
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
    public List<GroupNotificationMsg> listRange(String groupId, int type, int status) {
        final String query = "select MU_JGGroupNotificationMsg.* ,MU_JGGroup.GroupName from MU_JGGroupNotificationMsg left join MU_JGGroup on MU_JGGroupNotificationMsg.GroupID = MU_JGGroup.GroupID where MU_JGGroupNotificationMsg.GroupID = ? and MU_JGGroupNotificationMsg.MsgType = ? and MU_JGGroupNotificationMsg.ProcessStatus = ?";
        Cursor cursor = null;

        try {
            cursor = FlowManager.e(DatabaseMigrations.class).a(query,
                    new String[]{String.valueOf(groupId), String.valueOf(type), String.valueOf(status)});

            if (cursor != null && cursor.moveToFirst()) {
                List<GroupNotificationMsg> groups = new ArrayList<>(cursor.getCount());
                ModelAdapter<GroupNotificationMsg> adapter = FlowManager.i(GroupNotificationMsg.class);

                do {
                    final GroupNotificationMsg notice = adapter.b(FlowCursor.from(cursor));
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
            // offset and limit are ints, so they are appended directly into SQLite's "LIMIT
            // offset,count" form. For example, offset 40 with limit 20 returns rows 41 to 60,
            // newest by MTime first.
            builder.append("select a.*,b.GroupName as GroupName from MU_JGGroupNotificationMsg a ")
                    .append("left join MU_JGGroup b ")
                    .append("on a.GroupID = b.GroupID order by MTime desc limit ")
                    .append(offset)
                    .append(",")
                    .append(limit);

            cursor = database.m().a(builder.toString(), null);

            if (cursor != null && cursor.moveToFirst()) {
                List<GroupNotificationMsg> groups = new ArrayList<>(cursor.getCount());
                ModelAdapter<GroupNotificationMsg> adapter = FlowManager.i(GroupNotificationMsg.class);

                do {
                    final GroupNotificationMsg notice = adapter.b(FlowCursor.from(cursor));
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
    public GroupNotificationMsg getCurrentGroup() {
        Cursor cursor = null;

        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select a.*,b.GroupName as GroupName from MU_JGGroupNotificationMsg a ")
                    .append("left join MU_JGGroup b ")
                    .append("on a.GroupID = b.GroupID order by MTime DESC limit 1");

            cursor = database.m().a(builder.toString(), null);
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
     * Builds a notice from the current cursor row, then fills in GroupName from the joined column
     * when the query selected it.
     */
    private GroupNotificationMsg loadNotice(Cursor cursor) {
        final GroupNotificationMsg notice = FlowManager.i(GroupNotificationMsg.class).b(FlowCursor.from(cursor));
        final int columnIndex = cursor.getColumnIndex("GroupName");

        if (columnIndex != -1) {
            notice.setGroupName(cursor.getString(columnIndex));
        }

        return notice;
    }

    /**
     * The lookup is by the Mid column even though the parameter is named groupId. Returns null
     * when there is no row or the query fails.
     */
    @Override
    public GroupNotificationMsg getGroup(String groupId) {
        final String query = "select MU_JGGroupNotificationMsg.* ,MU_JGGroup.GroupName from MU_JGGroupNotificationMsg left join MU_JGGroup on MU_JGGroupNotificationMsg.GroupID = MU_JGGroup.GroupID where MU_JGGroupNotificationMsg.Mid = ?";
        Cursor cursor = null;

        try {
            cursor = database.m().a(query, new String[]{groupId});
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
        // recordId is a long, so concatenating it can only produce digits in the SQL text.
        final String query = "select MU_JGGroupNotificationMsg.* ,MU_JGGroup.GroupName from MU_JGGroupNotificationMsg left join MU_JGGroup on MU_JGGroupNotificationMsg.GroupID = MU_JGGroup.GroupID where MU_JGGroupNotificationMsg.RecordID=" + recordId;
        Cursor cursor = null;

        try {
            cursor = database.m().a(query, null);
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
    public List<GroupMsg> listMembersOf(String groupId) {
        try {
            return com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupMsg.class)
                    .a(GroupMsgAdapter.groupId.b(groupId))
                    .d();
        } catch (Exception e) {
            Logger.logException(TAG,e);
            return new ArrayList<>(0);
        }
    }

    /**
     * Moves messages of the group from status 4 to status 5 within the stamp bounds set by
     * d(minTime) and g(maxTime). Rows with any other status stay as they are.
     */
    @Override
    public void updateRange(String idGroup, long minTime, long maxTime) {
        try {
            com.raizlabs.android.dbflow.sql.language.SQLite.a(GroupMsg.class)
                    .a(GroupMsgAdapter.status.b(5))
                    .a(GroupMsgAdapter.groupId.b(idGroup))
                    .a(GroupMsgAdapter.stamp.d(minTime))
                    .a(GroupMsgAdapter.stamp.g(maxTime))
                    .a(GroupMsgAdapter.status.b(4)).k();
        } catch (Exception e) {
            Logger.logException(TAG,e);
        }
    }

    /**
     * Saves each message in one transaction. A message with id 0 is inserted. Any other message is
     * updated. For an updated message with face 3 or 4, the jid resolved from the user id in its
     * extra is collected. For an updated message with any other face, deleteByType is called with
     * business type 3. The returned list holds the collected jids and may contain duplicates or
     * whatever resolveJid returns.
     */
    @Override
    public List<String> listIds(final List<GroupMsg> messages) {
        try {
            // Null or empty input returns an empty list and does not open a transaction.
            if(messages != null && !messages.isEmpty()) {
                final List<String> addIds = new ArrayList<>();

                executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper wrapper) {
                            for (GroupMsg msg : messages) {
                                if(msg.getId() == 0) {
                                    msg.c(wrapper);
                                } else {
                                    msg.b(wrapper);
                                    if(msg.getFace() == 3 || msg.getFace() == 4) {

                                        if(msg.getExtra() != null) {
                                            String jid = ServiceLocator.getAccountStore().getName(msg.getExtra().getTaskId());
                                            addIds.add(jid);
                                        }
                                    } else {
                                        deleteByType(msg.getId(),msg.getFace(),3);
                                    }
                                }
                            }
                        }
                });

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
     * Returns the stamp of the matching message, or 0 when there is none or the query fails. A
     * return of 0 therefore cannot be told apart from a stored stamp of 0.
     */
    @Override
    public long getTimestamp(String id, int idGroup, int sellerId) {
        try {
            GroupMsg msg = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupMsg.class)
                    .a(GroupMsgAdapter.recordId.b(idGroup))
                    .a(GroupMsgAdapter.groupId.b(id))
                    .a(GroupMsgAdapter.face.c(sellerId))
                    .e();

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
     * recordId. When isLoadMore is false, messages on one side of stamp are loaded using d(). When
     * it is true, messages on the other side are loaded using e(). If that returns fewer than arg
     * rows, the newest arg messages of the conversation are loaded instead.
     */
    @Override
    public List<GroupMsg> listMembers(String userId, long stamp, int arg, boolean isLoadMore) {
        try {

            Where query = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                    .a(GroupMsg.class)
                    .a(GroupMsgAdapter.groupId.b(userId))
                    .a(GroupMsgAdapter.stamp, true)
                    .a(GroupMsgAdapter.recordId, true)
                    .a(arg);

            List<GroupMsg> names;

            if(isLoadMore) {
                names = query.a(GroupMsgAdapter.stamp.e(stamp)).d();

                if(names == null || names.size() < arg) {
                    // This fallback reads the newest rows in descending order with offset 0 and
                    // then reverses them, so the result stays ascending like the main query. For
                    // example, with arg 20 it returns the latest 20 messages, oldest first.
                    names = com.raizlabs.android.dbflow.sql.language.SQLite.a(new IProperty[0])
                            .a(GroupMsg.class)
                            .a(GroupMsgAdapter.groupId.b(userId))
                            .a(GroupMsgAdapter.stamp, false)
                            .a(GroupMsgAdapter.recordId, false)
                            .b(0)
                            .a(arg).d();

                    if(names != null) {
                        Collections.reverse(names);
                    }
                }

            } else {
                names = query.a(GroupMsgAdapter.stamp.d(stamp)).d();
            }

            return names != null ? names : new ArrayList<GroupMsg>(0);

        } catch (Exception e) {
            Logger.logException(TAG,e);
        }

        return new ArrayList<>(0);
    }

}
