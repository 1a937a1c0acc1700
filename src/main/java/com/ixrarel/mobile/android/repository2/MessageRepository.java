/*
 * Stores and reads two kinds of message rows through DBFlow queries. SysMsg records of type 6
 * carry a CorpCertMsg detail linked by mid. ExtMsg records keep their recipients in MsgTosInfo
 * rows, keyed by the message's record id as a string with message type 3. Readers of SysMsg pass
 * each result through attachDetail, and readers of ExtMsg pass each result through
 * loadConversationDetails, so callers get the detail or recipient list already filled in.
 * saveProfile, saveSettings and hasValue run their steps inside a transaction, while the other
 * writes, isEmpty included, issue each statement on its own.
 */
package com.ixrarel.mobile.android.repository2;

import android.database.Cursor;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.ProfileStore;
import com.ixrarel.mobile.android.db.DatabaseMigrations;
import com.ixrarel.mobile.android.db.message.CorpCertMsg;
import com.ixrarel.mobile.android.db.message.CorpCertMsgAdapter;
import com.ixrarel.mobile.android.db.message.ExtMsg;
import com.ixrarel.mobile.android.db.message.ExtMsgAdapter;
import com.ixrarel.mobile.android.db.message.MsgIndex;
import com.ixrarel.mobile.android.db.message.MsgIndexAdapter;
import com.ixrarel.mobile.android.db.message.MsgTosInfo;
import com.ixrarel.mobile.android.db.message.MsgTosInfoAdapter;
import com.ixrarel.mobile.android.db.message.SysMsg;
import com.ixrarel.mobile.android.db.message.SysMsgTable;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields of its own; each method builds and runs its queries from scratch, and every
 * overridden method catches, logs and turns failures into a false, null, zero or empty result, so
 * such a result can mean either "nothing found" or "the query failed".
 */
public class MessageRepository extends BaseRepository implements ProfileStore
{
    public MessageRepository()
    {
        // Never executed; only keeps a reference to Hack.
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean saveProfile(final SysMsg profile)
    {
        try
        {
            // True is reported once runInTransaction returns without throwing; if the profile is
            // not type 6 or has no detail, nothing is written and the result is still true.
            runInTransaction(new ITransaction()
            {
                {
                    if (Boolean.FALSE)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper databaseWrapper)
                {
                    // load reloads the profile from its stored row before the detail is
                    // written. Only the CorpCertMsg detail of type 6 is saved here; the SysMsg row
                    // itself is not written in this method.
                    profile.load();
                    if (profile.getMsgType() == 6)
                    {
                        CorpCertMsg obj = profile.getDetail();
                        if (obj != null)
                        {
                            obj.save(databaseWrapper);
                        }
                    }
                }
            });
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    /**
     * Only type 6 profiles get a detail: the CorpCertMsg whose mid equals the profile's mid. A
     * null profile is ignored, so callers can pass a querySingle result directly. When no detail
     * row exists, setDetail receives null, replacing whatever detail the object held.
     */
    private void attachDetail(SysMsg profile)
    {
        if (profile != null && profile.getMsgType() == 6)
        {
            CorpCertMsg obj = SQLite.select().from(CorpCertMsg.class).where(CorpCertMsgAdapter.mid.eq(profile.getMid()))
                    .querySingle();
            profile.setDetail(obj);
        }
    }


    @Override
    public SysMsg getProfileById(long id)
    {
        SysMsg profile = null;

        try
        {
            // The long id is cast to int before matching recordId; querySingle yields null when no
            // row matches, which attachDetail tolerates.
            profile =
                    SQLite.select().from(SysMsg.class).where(SysMsgTable.recordId.eq((int) id)).querySingle();
            attachDetail(profile);
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            // Reset so that a profile found before attachDetail failed is not returned half
            // filled.
            profile = null;
        }
        return profile;
    }

    @Override
    public boolean checkPair(int recordId, int state)
    {
        try
        {
            // Returns true even when no row has this recordId, because an update that matches
            // nothing does not throw.
            SQLite.update(SysMsg.class).set(SysMsgTable.status.eq(state))
                    .where(SysMsgTable.recordId.eq(recordId)).execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean setFlag(int state, boolean removeAll)
    {
        try
        {
            // removeAll drops every SysMsg row; otherwise the state argument is matched against
            // recordId and only that row is removed.
            if (removeAll)
            {
                // async() queues the delete on DBFlow's transaction queue, so true means the
                // delete was queued; it may not have run when the method returns, and errors
                // raised while it runs later do not reach this catch block.
                SQLite.delete(SysMsg.class).async().execute();
            }
            else
            {
                SQLite.delete(SysMsg.class).where(SysMsgTable.recordId.eq(state)).async().execute();
            }
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean isActive(int state)
    {
        try
        {
            // Deletes every SysMsg row whose msgType equals state, queued asynchronously like the
            // deletes in setFlag, so true means only that the delete was queued.
            SQLite.delete(SysMsg.class).where(SysMsgTable.msgType.eq(state)).async().execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }

        return false;
    }

    @Override
    public int countProfiles(int state)
    {
        try
        {
            // With no ordering, querySingle returns one arbitrary row when several share this
            // msgType. The method returns that row's status, and 0 both when none matches and when
            // the query fails.
            SysMsg msg =
                    SQLite.select().from(SysMsg.class).where(SysMsgTable.msgType.eq(state)).querySingle();
            if (msg != null)
            {
                return msg.getStatus();
            }
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return 0;
    }

    @Override
    public SysMsg getProfileByKey(String localId)
    {
        SysMsg msg = null;

        try
        {
            // localId is matched against the mid column, the same key attachDetail uses to find
            // the CorpCertMsg detail.
            msg = SQLite.select().from(SysMsg.class).where(SysMsgTable.mid.eq(localId)).querySingle();
            attachDetail(msg);
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            msg = null;
        }

        return msg;
    }

    @Override
    public SysMsg getProfileAt(long position)
    {
        SysMsg msg = null;

        try
        {
            // Matches stamp exactly, so position must equal a stored stamp value, not a row index.
            msg = SQLite.select().from(SysMsg.class).where(SysMsgTable.stamp.eq(position)).querySingle();
            attachDetail(msg);
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            msg = null;
        }

        return msg;
    }

    @Override
    public List<SysMsg> listProfiles(int lowerBound, int upperBound)
    {
        List<SysMsg> items;

        try
        {
            // Rows come newest first by stamp; lowerBound is the number of rows skipped and
            // upperBound is passed as the row count, not an end index. For example lowerBound 20
            // and upperBound 10 returns the 21st to 30th newest profiles.
            items =
                    SQLite.select().from(SysMsg.class).orderBy(SysMsgTable.stamp, false).offset(lowerBound)
                            .limit(upperBound)
                            .queryList();
            for (SysMsg msg : items)
            {
                attachDetail(msg);
            }
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            // A failure in the query or in any attachDetail call discards all rows and returns an
            // empty list rather than a partial one.
            items = new ArrayList<SysMsg>();
        }

        return items;
    }

    @Override
    public SysMsg getCurrentProfile()
    {
        SysMsg msg = null;

        try
        {
            // Picks the row with the largest stamp, the newest profile, or null when the table is
            // empty.
            msg = SQLite.select().from(SysMsg.class).orderBy(SysMsgTable.stamp, false).querySingle();
            attachDetail(msg);
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            msg = null;
        }

        return msg;
    }

    @Override
    public boolean saveSettings(final ExtMsg message)
    {
        try
        {
            runInTransaction(new ITransaction()
            {
                {
                    if (Boolean.FALSE)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper databaseWrapper)
                {
                    // A positive id marks a row that already exists, so it is updated; any other
                    // id leads to an insert. getId is read again after either path, so the
                    // recipient rows written at the end are keyed by whatever id the message holds
                    // at that point.
                    int recordId = message.getId();
                    if (recordId > 0)
                    {
                        // update
                        message.update(databaseWrapper);

                        // Old recipient rows of message type 3 and subtype 0 are cleared here
                        // before saveMembers below writes the current attachments, keyed by the id
                        // string, message type 3 and the message's type as subtype.
                        SQLite.delete(MsgTosInfo.class).where(MsgTosInfoAdapter.msgRecordIdColumn.eq(String.valueOf(recordId)))
                                .and(MsgTosInfoAdapter.msgTypeColumn.eq(3)).
                                and(MsgTosInfoAdapter.msgSubTypeColumn.eq(0)).execute(databaseWrapper);

                    }
                    else
                    {
                        message.insert(databaseWrapper);
                    }

                    //保存发送对象
                    MemberMapper
                            .saveMembers(message.getAttachments(), String.valueOf(message.getId()), 3,
                                    message.getType());

                }
            });
            // True means runInTransaction returned without throwing.
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public ExtMsg getSetting(int recordId)
    {
        ExtMsg msg;

        try
        {
            // Returns null straight away when no row has this recordId, skipping
            // loadConversationDetails, which would otherwise dereference the missing message.
            msg = SQLite.select().from(ExtMsg.class).where(ExtMsgAdapter.recordId.eq(recordId)).querySingle();
            if (msg == null)
            {
                return null;
            }
            loadConversationDetails(msg, 3);
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            msg = null;
        }

        return msg;
    }

    @Override
    public ExtMsg getSettingsFor(String recordId)
    {
        ExtMsg msg;

        try
        {
            // The string argument is matched against the mid column, not the numeric recordId
            // column that getSetting uses.
            msg = SQLite.select().from(ExtMsg.class).where(ExtMsgAdapter.mid.eq(recordId)).querySingle();
            if (msg == null)
            {
                return null;
            }
            loadConversationDetails(msg, 3);
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            msg = null;
        }

        return msg;
    }

    @Override
    public ExtMsg getCurrentSettings()
    {
        ExtMsg msg;
        try
        {
            // Newest by stamp among rows whose ncType is not 3; rows of ncType 3 are reached only
            // through the lookups by recordId or mid and through listSettingsFor.
            msg =
                    SQLite.select().from(ExtMsg.class).where(ExtMsgAdapter.ncType.notEq(3))
                            .orderBy(ExtMsgAdapter.stamp, false).querySingle();
            if (msg == null)
            {
                return null;
            }
            loadConversationDetails(msg, 3);
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            msg = null;
        }

        return msg;
    }


    @Override
    public List<ExtMsg> listSettings(int lowerBound, int upperBound)
    {
        List<ExtMsg> items;
        try
        {
            // Same paging rule as listProfiles: lowerBound rows are skipped and at most upperBound
            // rows are returned, newest first, with ncType 3 rows left out.
            items =
                    SQLite.select().from(ExtMsg.class).where(ExtMsgAdapter.ncType.notEq(3))
                            .orderBy(ExtMsgAdapter.stamp, false).offset(lowerBound).limit(upperBound).queryList();
            for (int i = 0; i < items.size(); i++)
            {
                ExtMsg msg = items.get(i);
                loadConversationDetails(msg, 3);//加载成员信息
            }
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            // Any failure, including one while loading members for a single row, yields an empty
            // list.
            items = new ArrayList<>(1);
        }
        return items;
    }

    @Override
    public List<ExtMsg> listSettingsFor(String recordId)
    {
        List<ExtMsg> items;

        try
        {
            // Collects the ncType 3 rows whose reMid equals the given id, that is those pointing
            // at one parent mid, ordered by recordId descending rather than by stamp.
            items =
                    SQLite.select().from(ExtMsg.class).where(ExtMsgAdapter.reMid.eq(recordId))
                            .and(ExtMsgAdapter.ncType.eq(3))
                            .orderBy(ExtMsgAdapter.recordId, false).queryList();
            for (int i = 0; i < items.size(); i++)
            {
                ExtMsg msg = items.get(i);
                loadConversationDetails(msg, 3);//加载成员信息
            }
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
            items = new ArrayList<>(1);
        }

        return items;
    }

    /**
     * Adjusts a loaded ExtMsg in memory and fills its attachments; nothing here is written back.
     * Status 4 is shown as 5. For type 1 with ncType 2, flag becomes 1 when any row with the same
     * mid has a stored status other than 2, else 2; the message's own row counts, so a stored
     * status of 4 still gives flag 1 although the object now says 5.
     */
    private void loadConversationDetails(ExtMsg msg, int msgType)
    {
        if (msg.getStatus() == 4)
        {
            msg.setStatus(5);
        }
        if (msg.getType() == 1 && msg.getNcType() == 2)
        {
            long temp = SQLite.selectCountOf().from(ExtMsg.class).where(ExtMsgAdapter.mid.eq(msg.getMid()))
                    .and(ExtMsgAdapter.status.notEq(2)).count();
            msg.setFlag(temp > 0 ? 1 : 2);
        }
        // Guarantees a non-null list for fillMembersFromCursor to add into.
        if (msg.getAttachments() == null)
        {
            msg.setAttachments(new ArrayList<>());
        }

        Cursor cursor = null;
        try
        {
            // Every caller here passes msgType 3; the subtype is the message's type and the record
            // id is matched in its string form, the same keys saveSettings writes with.
            cursor =
                    SQLite.select().from(MsgTosInfo.class)
                            .where(MsgTosInfoAdapter.msgTypeColumn.eq(msgType))
                            .and(MsgTosInfoAdapter.msgSubTypeColumn.eq(msg.getType()))
                            .and(MsgTosInfoAdapter.msgRecordIdColumn.eq("" + msg.getId())).query();
            MemberMapper.fillMembersFromCursor(msg.getAttachments(), cursor);

        }
        finally
        {
            // The finally block closes the cursor even when filling members throws; the exception
            // still propagates to the caller's catch.
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    @Override
    public boolean hasValue(final int recordId, final String reMid)
    {
        try
        {
            // executeTransaction runs the deletes synchronously in one transaction, so an
            // exception in any delete rolls back all of them and the method returns false.
            FlowManager.getDatabase(DatabaseMigrations.class).executeTransaction(new ITransaction()
            {
                {
                    if (Boolean.FALSE)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper databaseWrapper)
                {
                    SQLite.delete(ExtMsg.class)
                            .where(ExtMsgAdapter.recordId.eq(recordId))
                            .execute(databaseWrapper);

                    if (reMid != null)
                    {
                        // 一并删除 reMid 相同的消息
                        SQLite.delete(ExtMsg.class)
                                .where(ExtMsgAdapter.reMid.eq(reMid))
                                .execute(databaseWrapper);
                    }
                    // Recipient rows of type 3 are removed for this recordId across every subtype.
                    SQLite.delete(MsgTosInfo.class)
                            .where(MsgTosInfoAdapter.msgTypeColumn.eq(3))
                            .and(MsgTosInfoAdapter.msgRecordIdColumn.eq(String.valueOf(recordId))).execute
                            (databaseWrapper);
                }
            });
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean isEmpty()
    {
        try
        {
            // Clears every ExtMsg row and every type 3 recipient row. The method returns true on
            // success and false on failure.
            SQLite.delete(ExtMsg.class).execute();
            // The two deletes run outside a transaction, so if the second fails the ExtMsg rows
            // are already gone and the method returns false.
            SQLite.delete(MsgTosInfo.class)
                    .where(MsgTosInfoAdapter.msgTypeColumn.eq(3)).execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean setIntValue(String mid, int status)
    {
        try
        {
            // Updates every row whose mid equals the argument, while the overload below keys on
            // recordId; both return true even when nothing matched.
            SQLite.update(ExtMsg.class).set(ExtMsgAdapter.status.eq(status))
                    .where(ExtMsgAdapter.mid.eq(mid)).execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean setIntValue(int recordId, int status)
    {
        try
        {
            SQLite.update(ExtMsg.class).set(ExtMsgAdapter.status.eq(status))
                    .where(ExtMsgAdapter.recordId.eq(recordId)).execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean setLongValue(String mid, long timestamp)
    {
        try
        {
            // Writes the timestamp into mTime, not stamp, so the ordering used by the list and
            // current-settings queries is unaffected.
            SQLite.update(ExtMsg.class).set(ExtMsgAdapter.mTime.eq(timestamp))
                    .where(ExtMsgAdapter.mid.eq(mid)).execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean checkInt(String recordId, int status)
    {
        try
        {
            // The argument is matched against reMid, so every child row pointing at that parent
            // mid takes the new status at once.
            SQLite.update(ExtMsg.class).set(ExtMsgAdapter.status.eq(status))
                    .where(ExtMsgAdapter.reMid.eq(recordId)).execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean hasInt(String reMid, int ncStatus)
    {
        try
        {
            // The reMid argument is matched against the mid column, and only ncStatus changes.
            SQLite.update(ExtMsg.class).set(ExtMsgAdapter.ncStatus.eq(ncStatus))
                    .where(ExtMsgAdapter.mid.eq(reMid)).execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean checkString(int reId, String mid)
    {
        try
        {

            // Replaces the mid of the row with this recordId; child rows whose reMid held the old
            // mid are not updated here.
            SQLite.update(ExtMsg.class).set(ExtMsgAdapter.mid.eq(mid))
                    .where(ExtMsgAdapter.recordId.eq(reId)).execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }

    @Override
    public boolean saveSettingsFor(String parentId, ExtMsg msg)
    {
        try
        {
            // Copies the seven reply fields, reMid included, from msg onto every row whose mid is
            // parentId; msg's own id and mid are not used. True is returned even when no row
            // matches.
            SQLite.update(ExtMsg.class)
                    .set(ExtMsgAdapter.reMsg.eq(msg.getReMsg()),
                            ExtMsgAdapter.reFace.eq(msg.getReFace()),
                            ExtMsgAdapter.reRoomId.eq(msg.getReRoomId()),
                            ExtMsgAdapter.reSubject.eq(msg.getReSubject()),
                            ExtMsgAdapter.reStamp.eq(msg.getReStamp()),
                            ExtMsgAdapter.reFormType.eq(msg.getReForType()),
                            ExtMsgAdapter.reMid.eq(msg.getReMid()))
                    .where(ExtMsgAdapter.mid.eq(parentId)).execute();
            return true;
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return false;
    }


    @Override
    public int getSize()
    {
        int count = 0;
        try
        {
            // Counts rows with status 1 that are not ncType 3; the long count is narrowed to int,
            // and 0 is returned on failure as well as when none match.
            count = (int) SQLite.selectCountOf().from(ExtMsg.class).where(ExtMsgAdapter.status.eq(1))
                    .and(ExtMsgAdapter.ncType.notEq(3))
                    .count();
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return count;
    }

    @Override
    public boolean isReady()
    {
        boolean result = false;
        try
        {
            // hasData reports whether the ExtMsg table has at least one row, with no filter
            // applied.
            result = SQLite.selectCountOf().from(ExtMsg.class).hasData();
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return result;
    }

    @Override
    public boolean removeKey(String mid)
    {
        boolean result = false;
        try
        {
            // Only tests whether a MsgIndex row with this mid exists; nothing is removed.
            result = SQLite.selectCountOf().from(MsgIndex.class).where(MsgIndexAdapter.midColumn.eq(mid)).hasData();
        }
        catch (Exception e)
        {
            Logger.error("MessageRepository", e);
        }
        return result;
    }
}
