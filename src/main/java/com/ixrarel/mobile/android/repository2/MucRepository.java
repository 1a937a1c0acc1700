/*
 * Stores and queries rooms (MucRoom), members (MucMember), messages (MucMsg) and action messages
 * (MucActionMsg) in SQLite through DBFlow query builders, implementing the ScheduleStore
 * operations. Most methods run a single select, update or delete. Those that write several rows or
 * tables go through the inherited executeTransaction, and a few use the inherited database field
 * for raw writes. Every public method catches exceptions, logs them under the "MucRepository" tag
 * and returns a fallback such as false, null, -1, 0 or an empty list, so callers learn of failures
 * only from the return value. Some methods build on others: updateEvent deletes through isValid
 * before it reinserts, updateEventText starts with updateEvent, and buildSchedule starts a
 * background thread that updates stored status separately from the page it returns.
 */
package com.ixrarel.mobile.android.repository2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.GeocodeState;
import com.ixrarel.mobile.android.db.message.MucActionMsg;
import com.ixrarel.mobile.android.db.message.MucActionMsgAdapter;
import com.ixrarel.mobile.android.db.message.MucMember;
import com.ixrarel.mobile.android.db.message.MucMemberAdapter;
import com.ixrarel.mobile.android.db.message.MucMsg;
import com.ixrarel.mobile.android.db.message.MucMsgAdapter;
import com.ixrarel.mobile.android.db.message.MucRoom;
import com.ixrarel.mobile.android.db.message.MucRoomAdapter;
import com.ixrarel.mobile.android.db.message.UserLocation;
import com.ixrarel.mobile.android.db.message.UserSummaryMsg;
import com.ixrarel.mobile.android.data.ScheduleStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declares no fields of its own. All data lives in the database reached through inherited helpers
 * (executeTransaction, database, updateTask, saveTaskLink, deleteByType), so an instance needs no
 * setup and each call stands alone.
 */
public class MucRepository extends ChatExtraRepositoryImpl implements ScheduleStore {

    public MucRepository() {

    }

    /**
     * Moves every status-1 message of the room whose stamp is strictly before time to status 2, in
     * one UPDATE. Rows stamped exactly at time are left alone. Example: three status-1 rows
     * stamped 100, 200 and 300 with time 300 change only the first two. A null or empty roomId
     * skips the database and returns false, and a thrown exception is logged and also gives false.
     */
    @Override
    public boolean setTime(String roomId, long time) {
        boolean ret = false;
        if (!TextUtils.isEmpty(roomId)) {
            try {
                SQLite.update(MucMsg.class).set(MucMsgAdapter.status.eq(2))
                    .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                    .and(MucMsgAdapter.status.eq(1))
                    .and(MucMsgAdapter.stamp.lessThan(time))
                    .execute();
                ret = true;
            } catch (Exception e) {
                Logger.error("MucRepository", e);
            }
        }
        return ret;
    }

    /**
     * DBFlow's save inserts the room or updates it by its primary key. A room without a roomId is
     * not written and gives false. The room object itself must not be null, because getRoomId is
     * called before any check.
     */
    @Override
    public boolean saveSetting(final MucRoom room) {
        boolean ret = false;
        if (!TextUtils.isEmpty(room.getRoomId())) {
            try {
                executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper wrapper) {
                        room.save();
                    }
                });
                ret = true;
            } catch (Exception e) {
                Logger.error("MucRepository", e);
            }
        }
        return ret;
    }

    /**
     * Stamps the member with roomId before saving, so the row is stored under that room whatever
     * id the member carried before. Unlike saveSetting, an empty roomId is not rejected. The
     * setRoomId change stays on the passed object even if the save then fails.
     */
    @Override
    public boolean saveForKey(final String roomId, final MucMember member) {
        boolean ret = false;
        try {
            member.setRoomId(roomId);
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    member.save();
                }
            });
            ret = true;
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return ret;
    }

    /**
     * Writes roomId into the cid column of every member row whose uid equals name, across all
     * rooms. ret starts true and only a thrown exception turns it false, so zero matching rows
     * still return true.
     */
    @Override
    public boolean matchKey(String roomId, String name) {
        boolean ret = true;
        try {
            SQLite.update(MucMember.class)
                .set(MucMemberAdapter.cid.eq(roomId))
                .where(new SQLOperator[]{MucMemberAdapter.uid.eq(name)})
                .execute();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Reads the cid column, which matchKey writes, from the first member row whose uid equals
     * clientInfo. No matching row, or an error, gives null. The finally block closes the cursor on
     * every path, including the error path.
     */
    @Override
    public String formatKey(String clientInfo) {
        String key = null;
        Cursor cursor = null;
        try {
            cursor = SQLite.select(MucMemberAdapter.cid).from(MucMember.class)
                .where(new SQLOperator[]{MucMemberAdapter.uid.eq(clientInfo)}).query();
            if (cursor != null && cursor.moveToFirst()) {
                key = cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return key;
    }

    /**
     * Sets leaveTime to at and status to event for the member identified by both roomId and uid. A
     * member that does not exist still gives true, because only an exception changes ret.
     */
    @Override
    public boolean saveEventAt(String roomId, long at, int event, String uid) {
        boolean ret = true;
        try {
            SQLite.update(MucMember.class)
                .set(MucMemberAdapter.leaveTime.eq(at), MucMemberAdapter.status.eq(event))
                .where(new SQLOperator[]{MucMemberAdapter.roomId.eq(roomId)})
                .and(MucMemberAdapter.uid.eq(uid))
                .execute();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Rather than removing anything, it sets the room's msgStamp to at. listKeys orders rooms by
     * that column, so this call moves the room within that list.
     */
    @Override
    public boolean removeAt(String roomId, long at) {
        boolean ret = true;
        try {
            SQLite.update(MucRoom.class).set(MucRoomAdapter.msgStamp.eq(at))
                .where(new SQLOperator[]{MucRoomAdapter.roomId.eq(roomId)})
                .execute();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Loads the room and then attaches its members in a second query. That query leaves out status
     * 100 and 101 and sorts by mucRole in descending order (false means not ascending in DBFlow's
     * orderBy). A missing room returns null without running the member query. Any exception,
     * including one from the member query, also returns null rather than a room without members.
     */
    @Override
    public MucRoom getSetting(String roomId) {
        MucRoom setting = null;
        try {
            // An empty property array selects all columns.
            setting = SQLite.select(new IProperty[0]).from(MucRoom.class)
                .where(new SQLOperator[]{MucRoomAdapter.roomId.eq(roomId)})
                .querySingle();
            if (setting != null) {
                setting.setMembers(SQLite.select(new IProperty[0]).from(MucMember.class)
                    .where(new SQLOperator[]{MucMemberAdapter.roomId.eq(setting.getRoomId())})
                    .and(MucMemberAdapter.status.notEq(100))
                    .and(MucMemberAdapter.status.notEq(101))
                    .orderBy(MucMemberAdapter.mucRole, false)
                    .queryList());
            }
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            setting = null;
        }
        return setting;
    }

    /**
     * Returns every room id, largest msgStamp first. The list is created before the try, so an
     * error partway through the cursor returns the ids read so far rather than an empty list.
     */
    @Override
    public List<String> listKeys() {
        List<String> keys = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = SQLite.select(MucRoomAdapter.roomId).from(MucRoom.class)
                .orderBy(MucRoomAdapter.msgStamp, false).query();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    keys.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keys;
    }

    /**
     * Finds the message whose msgId equals createTime in room dataArk and returns its recordId.
     * Only that column is selected, so the other fields of msg stay unset. -1 means no match or an
     * error.
     */
    @Override
    public int compareKeys(String createTime, String dataArk) {
        try {
            MucMsg msg = SQLite.select(MucMsgAdapter.recordId).from(MucMsg.class)
                .where(new SQLOperator[]{MucMsgAdapter.msgId.eq(createTime)})
                .and(MucMsgAdapter.roomId.eq(dataArk))
                .querySingle();
            if (msg != null) {
                return msg.getRecordId();
            }
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return -1;
    }

    /**
     * Overwrites the msgId of the message with recordId id with ark. The result is false only if
     * an exception is thrown; a missing row still gives true.
     */
    @Override
    public boolean hasTag(int id, String ark) {
        boolean ret = true;
        try {
            SQLite.update(MucMsg.class).set(MucMsgAdapter.msgId.eq(ark))
                .where(new SQLOperator[]{MucMsgAdapter.recordId.eq(id)})
                .execute();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Reads one page of type 1 or 2 messages for the room, newest first, into events. It returns a
     * GeocodeState whose retryCount is the number of rows read and whose enabled flag reports
     * whether the page forms an unbroken chain starting from priority.
     */
    @Override
    public GeocodeState buildSchedule(final String roomId, long until, int size, String priority,
                                      List<MucMsg> events) {
        GeocodeState schedule = new GeocodeState();
        try {
            List<MucMsg> msgList = null;
            // An until of 0 asks for the newest page; any other value pages backwards from until,
            // excluding messages stamped exactly at until. Both queries sort by stamp and then
            // recordId, descending, so messages with equal stamps still come out in a fixed order.
            if (until == 0L) {
                msgList = SQLite.select(new IProperty[0]).from(MucMsg.class)
                    .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                    .and(OperatorGroup.clause(new SQLOperator[]{MucMsgAdapter.type.eq(1)})
                        .or(MucMsgAdapter.type.eq(2)))
                    .orderBy(MucMsgAdapter.stamp, false)
                    .orderBy(MucMsgAdapter.recordId, false)
                    .offset(0)
                    .limit(size)
                    .queryList();
            } else {
                msgList = SQLite.select(new IProperty[0]).from(MucMsg.class)
                    .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                    .and(MucMsgAdapter.stamp.lessThan(until))
                    .and(OperatorGroup.clause(new SQLOperator[]{MucMsgAdapter.type.eq(1)})
                        .or(MucMsgAdapter.type.eq(2)))
                    .orderBy(MucMsgAdapter.stamp, false)
                    .orderBy(MucMsgAdapter.recordId, false)
                    .limit(size)
                    .queryList();
            }
            // events holds the same objects as msgList, so the status changes made in the loop
            // below are also seen by the caller through events.
            events.addAll(msgList);
            boolean hasUnReadMsg = false;
            // Status-1 rows in the page are switched to 2 in memory only; the stored rows are
            // changed by the thread below.
            for (MucMsg msg : msgList) {
                if (msg.getStatus() == 1) {
                    msg.setStatus(2);
                    hasUnReadMsg = true;
                }
            }
            // The thread is started only when at least one row in this page had status 1. It
            // updates every status-1 row of the room, not just this page. Any failure inside it is
            // logged within the thread, so it never reaches the surrounding handler or the returned state.
            if (hasUnReadMsg) {
                // Mark the room's unread messages as read in the background
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            SQLite.update(MucMsg.class).set(MucMsgAdapter.status.eq(2))
                                .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                                .and(MucMsgAdapter.status.eq(1))
                                .execute();
                        } catch (Exception e) {
                            Logger.error("MucRepository", e);
                        }
                    }
                }.start();
            }
            // priority_ holds the id that the next message must match. Example: with priority "c",
            // the page c (pre b), b (pre a), a passes. c matches its own msgId, so the expectation
            // becomes b; then b matches and the expectation becomes a. If the second row were x
            // with msgId x and preMsgId y, it would match neither, and the walk would stop with
            // enabled false.
            String priority_ = priority;
            for (MucMsg event : msgList) {
                // A status-5 or face-7 message counts as linked. continue skips the reassignment
                // of priority_ below, so the expected id is unchanged for the next message.
                if (event.getStatus() == 5 || event.getFace() == 7) {
                    schedule.enabled = true;
                    continue;
                } else if (TextUtils.isEmpty(priority_) ||
                    !(priority_.equals(event.getMsgId()) || priority_.equals(event.getPreMsgId()))) {
                    // An empty priority, or a message that matches neither id, ends the walk here.
                    schedule.enabled = false;
                    break;
                } else {
                    schedule.enabled = true;
                }
                priority_ = event.getPreMsgId();
            }
            // After the walk, the row count overrides the flag. The first page (until 0) is marked
            // enabled. A later page with fewer rows than size is marked disabled, whatever the
            // chain walk decided. Example: size 20 with until set and 12 rows found gives
            // retryCount 12 and enabled false.
            schedule.retryCount = msgList.size();
            if (until == 0L) {
                schedule.enabled = true;
            } else {
                if (schedule.retryCount != size) {
                    schedule.enabled = false;
                }
            }
        } catch (Exception e) {
            // On an exception the partly built state is still returned, and events may already
            // hold rows.
            Logger.error("MucRepository", e);
        }
        return schedule;
    }

    /**
     * Returns the newest type 1 or 2 message of the room, with the same ordering as
     * buildSchedule's first page, or null when there is none.
     */
    @Override
    public MucMsg getEvent(String roomId) {
        MucMsg msg = null;
        try {
            msg = SQLite.select(new IProperty[0]).from(MucMsg.class).where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                .and(OperatorGroup.clause(new SQLOperator[]{MucMsgAdapter.type.eq(1)})
                    .or(MucMsgAdapter.type.eq(2)))
                .orderBy(MucMsgAdapter.stamp, false)
                .orderBy(MucMsgAdapter.recordId, false)
                .querySingle();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return msg;
    }

    /**
     * Deletes the room's messages, the room row and its members inside one executeTransaction call
     * through the wrapper. An exception from any of the three deletes is logged and gives false.
     */
    @Override
    public boolean isBusy(final String roomId) {
        boolean ret = true;
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    SQLite.delete(MucMsg.class)
                        .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                        .querySingle(wrapper);

                    SQLite.delete(MucRoom.class)
                        .where(new SQLOperator[]{MucRoomAdapter.roomId.eq(roomId)})
                        .querySingle(wrapper);

                    SQLite.delete(MucMember.class)
                        .where(new SQLOperator[]{MucMemberAdapter.roomId.eq(roomId)})
                        .querySingle(wrapper);
                }
            });
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }

        return ret;
    }

    /**
     * Deletes every room whose status is not 2, then every message of every room, then, through
     * raw SQL, every member whose roomid no longer matches a remaining room. The member cleanup
     * must come after the room delete, because it checks which rooms are left.
     */
    @Override
    public boolean isEmptySchedule() {
        boolean ret = true;
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    SQLite.delete(MucRoom.class)
                        .where(new SQLOperator[]{MucRoomAdapter.status.notEq(2)})
                        .querySingle(wrapper);

                    SQLite.delete(MucMsg.class).querySingle(wrapper);

                    wrapper.execSQL("delete From MU_MUCMember where not exists (select  RoomID from  MU_MUCRoom where mu_mucmember.roomid = mu_mucroom.roomid)");
                }
            });
        } catch (Exception e) {
            Logger.error("MucRepository", e);

            ret = false;
        }
        return ret;
    }

    /**
     * Deletes the message with this recordId. It returns true even when no row matched;
     * updateEvent uses it to drop the old row before reinserting.
     */
    @Override
    public boolean isValid(int msgRecordId) {
        boolean ret = true;
        try {
            SQLite.delete(MucMsg.class).where(new SQLOperator[]{MucMsgAdapter.recordId.eq(msgRecordId)}).execute();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    @Override
    public int getPriority(String roomId) {
        int count = 0;
        try {
            count = (int) SQLite.selectCountOf().from(MucMsg.class)
                .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                .and(MucMsgAdapter.status.eq(1))
                .count();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return count;
    }

    /**
     * Stores msg with the given status and writes the id returned by insert back onto the object
     * as an int. A recordId of 0 means the message has not been stored, so it is just inserted.
     * Otherwise the old row is first deleted through isValid and the message is inserted again. In
     * both cases recordId ends up as the value returned by this insert.
     */
    @Override
    public boolean updateEvent(final MucMsg msg, final int status) {
        boolean ret = false;
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    long recordId = 0;
                    if (msg.getRecordId() == 0) {
                        msg.setStatus(status);
                        recordId = msg.insert(wrapper);
                        msg.setRecordId((int) recordId);
                    } else {
                        isValid(msg.getRecordId());
                        msg.setStatus(status);
                        recordId = msg.insert(wrapper);
                        msg.setRecordId((int) recordId);
                    }
                }
            });
            // ret becomes true only when executeTransaction returns without throwing.
            ret = true;
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return ret;
    }

    /**
     * Sets the status of the single message with recordId id. The result is false only when an
     * exception is thrown.
     */
    @Override
    public boolean checkRange(int id, int status) {
        boolean ret = true;
        try {
            SQLite.update(MucMsg.class)
                .set(MucMsgAdapter.status.eq(status))
                .where(new SQLOperator[]{MucMsgAdapter.recordId.eq(id)})
                .execute();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Moves status-4 messages of the room whose stamp lies strictly between from and to to status
     * 5; rows stamped exactly at either end are excluded. Example: from 100 and to 200 changes
     * rows stamped 101 to 199 only.
     */
    @Override
    public boolean setRange(String clientId, long from, long to) {
        boolean ret = true;
        try {
            SQLite.update(MucMsg.class)
                .set(MucMsgAdapter.status.eq(5))
                .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(clientId)})
                .and(MucMsgAdapter.stamp.greaterThan(from))
                .and(MucMsgAdapter.stamp.lessThan(to))
                .and(MucMsgAdapter.status.eq(4))
                .execute();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Returns the msgId of the newest message in the room that has a non-null msgId and a status
     * other than 5, or null.
     */
    @Override
    public String getEventTitle(String roomId) {
        String title = null;
        try {
            MucMsg msg = SQLite.select(new IProperty[0])
                .from(MucMsg.class)
                .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                .and(MucMsgAdapter.msgId.isNotNull())
                .and(MucMsgAdapter.status.notEq(5))
                .orderBy(MucMsgAdapter.stamp, false)
                .orderBy(MucMsgAdapter.recordId, false)
                .querySingle();
            if (msg != null) {
                title = msg.getMsgId();
            }
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return title;
    }

    /**
     * Saves msg first so that its recordId is set. Then location is stored as business type 2,
     * linked to that recordId as a string. updateTask runs only when the location insert returns a
     * positive row id.
     */
    @Override
    public boolean updateEventWithTask(final MucMsg msg, final UserLocation location) {
        boolean ret = false;
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    msg.save();

                    location.setBusinessType(2);
                    location.setBusinessRecordId("" + msg.getRecordId());
                    long id = location.insert(wrapper);
                    if (id > 0L) {
                        updateTask(location, 1, msg.getRoomId(), msg.getFromUid());
                    }
                }
            });
            ret = true;
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return ret;
    }

    /**
     * Stores msg through updateEvent with its current status, which replaces any stored copy and
     * gives msg its new recordId. The share object is then linked through saveTaskLink with msgId
     * and roomId.
     */
    @Override
    public boolean updateEventText(final MucMsg msg, String msgId, String roomId) {
        boolean ret = false;
        try {
            // A false result from updateEvent stops before the link step and returns false.
            if (!updateEvent(msg, msg.getStatus())) {
                return false;
            }

            // A null share object throws at this point. The exception is logged and false is
            // returned, even though the message itself has already been stored.
            msg.getUserShareMsg().setBusinessType(2);

            saveTaskLink(msgId, roomId, msg.getUserShareMsg());
            ret = true;
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return ret;
    }

    /**
     * With flag 0, it copies preMsgId, status and stamp from event onto every row with the same
     * msgId, in any room. Any other flag copies only preMsgId onto the single row with event's
     * recordId.
     */
    @Override
    public boolean removeEvent(final MucMsg event, int flag) {
        boolean ret = true;
        try {
            if (flag == 0) {
                SQLite.update(MucMsg.class)
                    .set(MucMsgAdapter.preMsgId.eq(event.getPreMsgId()),
                        MucMsgAdapter.status.eq(event.getStatus()),
                        MucMsgAdapter.stamp.eq(event.getStamp()))
                    .where(new SQLOperator[]{MucMsgAdapter.msgId.eq(event.getMsgId())})
                    .execute();
            } else {
                SQLite.update(MucMsg.class)
                    .set(MucMsgAdapter.preMsgId.eq(event.getPreMsgId()))
                    .where(new SQLOperator[]{MucMsgAdapter.recordId.eq(event.getRecordId())})
                    .execute();
            }
        } catch (Exception e) {
            ret = false;
            Logger.error("MucRepository", e);
        }
        return ret;
    }

    /**
     * Updates the stored copies of event, matched by msgId and roomId. It returns true only when
     * at least one copy exists. A message that is not yet stored is never inserted here and gives
     * false.
     */
    @Override
    public boolean saveEvent(final MucMsg event) {
        boolean ret = false;
        try {
            List<MucMsg> msgList = SQLite.select(new IProperty[0])
                .from(MucMsg.class)
                .where(new SQLOperator[]{MucMsgAdapter.msgId.eq(event.getMsgId())})
                .and(MucMsgAdapter.roomId.eq(event.getRoomId()))
                .queryList();
            if (msgList.size() > 0) {

                // Stored copies that do not all share one previous id get overwritten
                String prevId = null;
                // prevId stays non-empty only if every copy has the same non-empty preMsgId.
                // Example: copies with a and a keep prevId a, and nothing is written. Copies with
                // a and b, or any copy with no preMsgId, clear prevId and trigger the update.
                for (MucMsg item : msgList) {
                    if (TextUtils.isEmpty(item.getPreMsgId())) {
                        prevId = null;
                        break;
                    }
                    if (TextUtils.isEmpty(prevId)) {
                        prevId = item.getPreMsgId();
                        continue;
                    }
                    if (!TextUtils.equals(prevId, item.getPreMsgId())) {
                        prevId = null;
                        break;
                    }
                }

                // A failure of this update is logged here, and ret still becomes true because a
                // copy exists.
                if (TextUtils.isEmpty(prevId)) {
                    try {
                        SQLite.update(MucMsg.class)
                            .set(MucMsgAdapter.preMsgId.eq(event.getPreMsgId()),
                                MucMsgAdapter.status.eq(event.getStatus()),
                                MucMsgAdapter.stamp.eq(event.getStamp()))
                            .where(new SQLOperator[]{MucMsgAdapter.msgId.eq(event.getMsgId())})
                            .and(MucMsgAdapter.roomId.eq(event.getRoomId()))
                            .execute();
                    } catch (Exception e) {
                        Logger.error("MucRepository", e);
                    }
                }
                ret = true;
            }
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return ret;
    }

    /**
     * Matches the msg column, not recordId, against the given string and returns one such message
     * or null.
     */
    @Override
    public MucMsg getNextEvent(String recordId) {
        MucMsg event = null;
        try {
            event = SQLite.select(new IProperty[0]).from(MucMsg.class).where(new SQLOperator[]{MucMsgAdapter.msg.eq(recordId)}).querySingle();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return event;
    }

    /**
     * Saves the action message inside a transaction. The result is false only when an exception
     * escapes.
     */
    @Override
    public boolean saveSlot(final MucActionMsg slot) {
        boolean ret = false;
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    slot.save();
                }
            });
            ret = true;
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return ret;
    }

    /**
     * Returns the newest action message of the room, ordered by stamp and then recordId, or null.
     */
    @Override
    public MucActionMsg getSlot(String roomId) {
        MucActionMsg slot = null;
        try {
            slot = SQLite.select(new IProperty[0]).from(MucActionMsg.class)
                .where(new SQLOperator[]{MucActionMsgAdapter.roomId.eq(roomId)})
                .orderBy(MucActionMsgAdapter.stamp, false)
                .orderBy(MucActionMsgAdapter.recordId, false)
                .querySingle();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return slot;
    }

    /**
     * Returns the room's action messages in ascending stamp order. A from or until of 0 leaves
     * that bound open, and non-zero bounds include their end. Example: from 0 and until 500
     * returns every slot stamped up to and including 500. An error gives an empty list rather than
     * null.
     */
    @Override
    public List<MucActionMsg> listSlots(String roomId, long from, long until) {
        List<MucActionMsg> slots = null;
        try {
            Where stmt = SQLite.select(new IProperty[0])
                .from(MucActionMsg.class)
                .where(new SQLOperator[]{MucActionMsgAdapter.roomId.eq(roomId)});
            if (from != 0L) {
                stmt = stmt.and(MucActionMsgAdapter.stamp.greaterThanOrEq(from));
            }
            if (until != 0L) {
                stmt = stmt.and(MucActionMsgAdapter.stamp.lessThanOrEq(until));
            }
            slots = stmt.orderBy(MucActionMsgAdapter.stamp, true)
                .queryList();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            slots = new ArrayList<MucActionMsg>(0);
        }
        return slots;
    }

    /**
     * Saves msg and inserts summary linked to msg's recordId. When that insert returns a positive
     * id, it also adds a row for the message to the fts_chat_message table.
     */
    @Override
    public boolean updateEventMeta(final MucMsg msg, final UserSummaryMsg summary) {
        boolean ret = false;
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    msg.save();
                    summary.setBusinessRecordId(String.valueOf(msg.getRecordId()));
                    final long id = summary.insert(wrapper);
                    if (id > 0L) {
                        String summarys = msg.getMsg();
                        // When msg has no text, the stored text is built from the summary's title,
                        // owner and content, joined by single spaces.
                        if (summarys == null || summarys.length() <= 0) {
                            summarys = summary.getTitle() + " " + summary.getOwner() + " " +
                                summary.getContent();
                        } else {
                            // Drop a leading "[...]" tag from the text
                            if (summarys.startsWith("[")) {
                                int idx = summarys.indexOf(']');
                                // The tag is dropped only when the "]" follows at least one
                                // character and is not the last character. Example: "[File]report"
                                // becomes "report", while "[]x" and "[File]" stay as they are.
                                if (idx > 1 && idx != summarys.length() - 1) {
                                    summarys = summarys.substring(idx + 1);
                                }
                            }
                        }
                        ContentValues cvs = new ContentValues();
                        // The id is "1_" followed by the recordId, which pairs with type 1 below.
                        // The stamp is stored after integer division by 1000, so 1500999 becomes
                        // 1500.
                        cvs.put("id", "1_" + msg.getRecordId());
                        cvs.put("message", summarys);
                        cvs.put("type", 1);
                        cvs.put("subject_id", msg.getRoomId());
                        cvs.put("stamp", msg.getStamp() / 1000L);
                        cvs.put("msg_type", summary.getModuleId());
                        cvs.put("uid", msg.getFromUid());
                        // This insert goes to the writable database directly rather than through
                        // the wrapper. CONFLICT_NONE leaves conflict handling to the table's own
                        // definition.
                        database.getWritableDatabase().insertWithOnConflict("fts_chat_message", null, cvs, SQLiteDatabase.CONFLICT_NONE);
                    }
                }
            });
            ret = true;
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return ret;
    }

    /**
     * Returns the newest message of the room of any type, ordered by stamp and then recordId, or
     * null.
     */
    @Override
    public MucMsg getCurrentEvent(String roomId) {
        MucMsg current = null;
        try {
            current = SQLite.select(new IProperty[0]).from(MucMsg.class)
                .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                .orderBy(MucActionMsgAdapter.stamp, false)
                .orderBy(MucActionMsgAdapter.recordId, false)
                .querySingle();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return current;
    }

    /**
     * Returns the newest message of the room whose msg column equals dataArk, or null.
     */
    @Override
    public MucMsg getEventFor(String dataArk, String roomId) {
        MucMsg event = null;
        try {
            event = SQLite.select(new IProperty[0]).from(MucMsg.class)
                .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                .and(MucMsgAdapter.msg.eq(dataArk))
                .orderBy(MucActionMsgAdapter.stamp, false)
                .orderBy(MucActionMsgAdapter.recordId, false)
                .querySingle();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return event;
    }

    /**
     * Sets msgId to clientId on the row whose recordId equals entryId. The id is narrowed to int
     * first, so a value above Integer.MAX_VALUE wraps before it is matched.
     */
    @Override
    public boolean hasEntry(long entryId, String clientId) {
        boolean ret = true;
        try {
            SQLite.update(MucMsg.class).set(MucMsgAdapter.msgId.eq(clientId))
                .where(new SQLOperator[]{MucMsgAdapter.recordId.eq((int) entryId)})
                .execute();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Returns every message whose clientId matches, in the order the query yields them, or an
     * empty list on error.
     */
    @Override
    public List<MucMsg> listEventsFor(String clientId) {
        List<MucMsg> events = null;
        try {
            events = SQLite.select(new IProperty[0]).from(MucMsg.class)
                .where(new SQLOperator[]{MucMsgAdapter.clientId.eq(clientId)})
                .queryList();
        } catch (Exception e) {
            Logger.error("MucRepository", e);

            events = new ArrayList<MucMsg>(0);
        }
        return events;
    }

    /**
     * Writes each message inside one transaction: recordId 0 is inserted, and any other id is
     * saved. For saved messages with face 3 or 4 and a file task, the name the account store gives
     * for the task id is collected and returned. Other saved messages are passed to deleteByType
     * with their recordId, their face and 2. Null or empty input gives an empty list.
     */
    @Override
    public List<String> listIds(final List<MucMsg> events) {
        List<String> dir = null;
        try {
            if (events != null && !events.isEmpty()) {
                dir = new ArrayList<String>();
                final List<String> dirs = dir;
                executeTransaction(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper wrapper) {
                        for (MucMsg msg : events) {
                            if (msg.getRecordId() == 0) {
                                msg.insert(wrapper);
                            } else {
                                msg.save(wrapper);
                                // Face 3 and 4 messages skip deleteByType even when they have no
                                // file task.
                                if (msg.getFace() == 3 || msg.getFace() == 4) {
                                    if (msg.getFtTask() != null) {
                                        String fileId = ServiceLocator.getAccountStore()
                                            .getName(msg.getFtTask().getTaskId());
                                        dirs.add(fileId);
                                    }
                                    continue;
                                }

                                deleteByType(msg.getRecordId(), msg.getFace(), 2);
                            }
                        }
                    }
                });
            } else {
                dir = new ArrayList<String>(0);
            }
        } catch (Exception e) {
            // An exception discards any names collected so far and returns an empty list.
            Logger.error("MucRepository", e);
            dir = new ArrayList<String>(0);
        }
        return dir;
    }

    /**
     * Writes uid as the subject of room arkId. A room that does not exist still leads to the
     * indexing step below, because an update that matches nothing does not throw.
     */
    @Override
    public boolean hasPair(String arkId, String uid) {
        boolean ret = true;
        try {
            SQLite.update(MucRoom.class).set(MucRoomAdapter.subject.eq(uid))
                .where(new SQLOperator[]{MucRoomAdapter.roomId.eq(arkId)})
                .execute();

            // The new subject is indexed for the pinyin search only after the room update has not
            // thrown, and a failure in either step gives false.
            OrgRepository.indexPinyin(uid, database.getWritableDatabase());
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Sets name to uid on every member row whose uid equals subject, across all rooms. The result
     * is false only when an exception is thrown.
     */
    @Override
    public boolean isSamePair(String subject, String uid) {
        boolean ret = true;
        try {
            SQLite.update(MucMember.class).set(MucMemberAdapter.name.eq(uid))
                .where(new SQLOperator[]{MucMemberAdapter.uid.eq(subject)})
                .execute();
        } catch (Exception e) {
            Logger.error("MucRepository", e);
            ret = false;
        }
        return ret;
    }

    /**
     * Returns the stamp of the message with recordId entryId in the room when its face differs
     * from status. It returns 0 when no such row exists or an error occurs.
     */
    @Override
    public long nextSlot(String roomId, int entryId, int status) {
        try {
            MucMsg current = SQLite.select(new IProperty[0])
                .from(MucMsg.class)
                .where(new SQLOperator[]{MucMsgAdapter.recordId.eq(entryId)})
                .and(MucMemberAdapter.roomId.eq(roomId))
                .and(MucMsgAdapter.face.notEq(status))
                .querySingle();
            if (current != null) {
                return current.getStamp();
            }
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        return 0L;
    }

    /**
     * Returns up to pageSize messages of the room in ascending stamp, then recordId, order. With
     * prev, it takes messages stamped at or after offset. If fewer than pageSize come back, it
     * loads the newest pageSize messages instead and reverses them into ascending order. Example:
     * pageSize 20 with only 8 rows at or after offset returns the room's latest 20, oldest first.
     * Without prev, it takes only messages stamped strictly after offset.
     */
    @Override
    public List<MucMsg> listEvents(String roomId, long offset, int pageSize, boolean prev) {
        List<MucMsg> msgList = null;
        try {
            Where stmt = SQLite.select(new IProperty[0]).from(MucMsg.class)
                .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                .orderBy(MucMsgAdapter.stamp, true)
                .orderBy(MucMsgAdapter.recordId, true)
                .limit(pageSize);
            if (prev) {
                msgList = stmt.and(MucMsgAdapter.stamp.greaterThanOrEq(offset)).queryList();
                if (msgList == null || msgList.size() < pageSize) {
                    msgList = SQLite.select(new IProperty[0]).from(MucMsg.class)
                        .where(new SQLOperator[]{MucMsgAdapter.roomId.eq(roomId)})
                        .orderBy(MucMsgAdapter.stamp, false)
                        .orderBy(MucMsgAdapter.recordId, false)
                        .offset(0)
                        .limit(pageSize)
                        .queryList();
                    if (msgList != null) {
                        Collections.reverse(msgList);
                    }
                }
            } else {
                msgList = stmt.and(MucMsgAdapter.stamp.greaterThan(offset)).queryList();
            }
            if (msgList != null) {
                return msgList;
            }
        } catch (Exception e) {
            Logger.error("MucRepository", e);
        }
        // An error or a null result gives a new empty list, so callers never receive null.
        msgList = new ArrayList<MucMsg>(0);
        return msgList;
    }
}
