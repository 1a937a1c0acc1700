/*
 * Keeps the conversation list: one row per conversation in MU_MainMsg and, optionally, one pin
 * entry in MU_MainTopMsg. It reads and writes them through DBFlow and converts between MainMessage
 * records and ChatSession objects. The raw-SQL reads go through query() and left-join the pin
 * table, so each session also carries TopStamp and TopStatus. Writes run either as direct DBFlow
 * updates or inside executeTransaction. toRecord and toModel are the shared mapping between the
 * two shapes. Most public methods catch any exception, log it under the "MainMsgRepository" tag,
 * and return false, null, 0 or an empty list instead.
 */
package com.ixrarel.mobile.android.repository2;

import android.database.Cursor;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.ixrarel.mobile.android.db.message.MainMessage;
import com.ixrarel.mobile.android.db.message.MainMsgTable;
import com.ixrarel.mobile.android.db.message.MainTopMsg;
import com.ixrarel.mobile.android.db.message.MainTopMsgAdapter;
import com.ixrarel.mobile.android.data.LabelStore;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.StringQuery;
import com.raizlabs.android.dbflow.structure.InstanceAdapter;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Session repository implementation
 */
public class MainMsgRepositoryImpl extends BaseRepository implements LabelStore {

    /** TopStamp is stored through this converter (as MainTopMsgAdapter writes it), so it is read back through it. */
    private static final IdStringConverter STAMPS = new IdStringConverter();

    public MainMsgRepositoryImpl() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Runs raw SQL on the writable database and hands back a live Cursor that the caller owns.
     * listRange, listPinned and the two-argument findLabel close it in their finally blocks.
     */
    private Cursor query(String sql, String[] bindArgs) {
        return database.getWritableDatabase().rawQuery(sql, bindArgs);
    }

    @Override
    public List<ChatSession> listLabels() {
        List<ChatSession> chatSessions;
        try {
            // A UNION of five selects over visible rows. Chat rows count only when their ChatID,
            // cast to an integer, is a status-1 user in MU_Contact, MU_unContact or
            // MU_OtherContact. Muc rows count when their ChatID is not a room with one of the
            // listed statuses. Group rows count when their ChatID is a status-2 group. UNION drops
            // identical rows, and the outer query keeps the 50 newest by MsgStamp.
            chatSessions = toModelList(
                    new StringQuery(
                            MainMessage.class,
                            "select * from (select a.* from MU_MainMsg as a where a.MainMsgType ='chat' and a.VisibleFlag = 1 and cast(a.ChatID as integer) in (select UserID from MU_Contact where status = 1) union select a.* from MU_MainMsg as a where a.MainMsgType ='chat' and a.VisibleFlag = 1 and cast(a.ChatID as integer) in (select UserID from MU_unContact where status = 1) union select a.* from MU_MainMsg as a where a.MainMsgType ='chat' and a.VisibleFlag = 1 and cast(a.ChatID as integer) in (select UserID from MU_OtherContact where status = 1) union select a.* from MU_MainMsg as a where a.MainMsgType ='muc' and a.VisibleFlag = 1 and a.ChatID not in (select RoomID from MU_MUCRoom where status in (1, 3, 4, 5, 6, 100)) union select a.* from MU_MainMsg as a where a.MainMsgType ='group' and a.VisibleFlag = 1 and a.ChatID in (select GroupID from MU_JGGroup where status = 2) ) as A order by A.MsgStamp desc limit 50")
                            .queryList(database.getWritableDatabase())
            );
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
            // Any failure, in the SQL or in the conversion, yields an empty list rather than null.
            chatSessions = new ArrayList<>(6);
        }
        return chatSessions;
    }

    @Override
    public List<ChatSession> listRange(int offset, int rows) {
        Cursor cursor = null;
        try {
            // the first page covers at least as many rows as there are top entries
            if (offset == 0) {
                // Example: with rows = 20 and 30 entries in MU_MainTopMsg, the first page becomes
                // LIMIT 0,30. Later pages keep the caller's offset and row count unchanged.
                long ntops = SQLite.selectCountOf().from(MainTopMsg.class).count();
                if (ntops > rows) {
                    rows = (int) ntops;
                }
            }
            StringBuilder rawQuery = new StringBuilder();
            // SQLite's multi-argument max() returns NULL when any argument is NULL. A row with no
            // pin entry therefore gets a null MaxStamp and sorts after the rows that have one,
            // ordered among themselves by MTime. A row whose ChatID is null joins every pin row of
            // its type.
            rawQuery.append("SELECT a.*,b.TopStamp,b.TopStatus,max(a.MTime,b.TopStamp) as MaxStamp FROM MU_MainMsg a LEFT JOIN MU_MainTopMsg b")
                    .append(" ON a.MainMsgType = b.MainMsgType AND (a.ChatID=b.ChatID OR a.ChatID is null)")
                    .append(" WHERE a.VisibleFlag =").append(1)
                    .append(" ORDER BY MaxStamp DESC,a.MTime DESC")
                    .append(" LIMIT ").append(offset).append(',').append(rows);
            cursor = query(rawQuery.toString(), null);
            InstanceAdapter adapter = FlowManager.getInstanceAdapter(MainMessage.class);
            List<ChatSession> result = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each row gets a fresh instance from the adapter, which loadFromCursor then
                    // fills from the current cursor position.
                    MainMessage mainMessage = (MainMessage) adapter.newInstance();
                    adapter.loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor.from(cursor), mainMessage);
                    // TopStamp is read as a string and turned into a long by STAMPS. TopStatus is
                    // read as an int and later narrowed to a byte.
                    long topStamp = STAMPS.getModelValue(cursor.getString(cursor.getColumnIndex("TopStamp")));
                    int topStatus = cursor.getInt(cursor.getColumnIndex("TopStatus"));
                    ChatSession chatSession = toModel(mainMessage);
                    chatSession.setTopStatus((byte) topStatus);
                    // The pinned flag is derived only here, from TopStatus equal to 1. The other
                    // readers set just the status and the stamp.
                    chatSession.pinned = topStatus == 1;
                    chatSession.setTopStamp(topStamp);
                    result.add(chatSession);
                } while (cursor.moveToNext());
            }
            return result;
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // Reached only after an exception, because the successful path returns inside the try.
        return new ArrayList<>(0);
    }

    @Override
    public ChatSession findLabel(String labelType, String labelName, Integer labelStatus) {
        ChatSession result = null;
        try {
            List<String> args = new ArrayList<>();
            StringBuilder rawQuery = new StringBuilder();
            // The same join as listRange, but only the first matching row is turned into a
            // session. TopStamp and TopStatus are not copied onto it.
            rawQuery.append("SELECT a.*,b.TopStamp,b.TopStatus,max(a.MTime,b.TopStamp) as MaxStamp FROM MU_MainMsg a LEFT JOIN MU_MainTopMsg b")
                    .append(" ON a.MainMsgType = b.MainMsgType AND (a.ChatID=b.ChatID OR a.ChatID is null)")
                    .append(" WHERE a.MainMsgType=?");
            args.add(labelType);
            // A null or empty labelName drops the ChatID filter, so the first row of that type is
            // returned.
            if (!TextUtils.isEmpty(labelName)) {
                rawQuery.append(" AND a.ChatID=?");
                args.add(labelName);
            }
            if (labelStatus != null) {
                // The status is appended as a number rather than bound. Only the type and the chat
                // id travel as bind arguments.
                rawQuery.append(" and a.VisibleFlag = ").append(labelStatus);
            }
            Cursor cursor = query(rawQuery.toString(), args.toArray(new String[0]));
            // The single-model loader converts one row into a record. toModel turns a null record
            // into null, so no match yields null.
            result = toModel((MainMessage) FlowManager.getModelAdapter(MainMessage.class).getSingleModelLoader().load(FlowCursor.from(cursor)));
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        }
        return result;
    }

    @Override
    public ChatSession findLabel(String labelType, Boolean onlyDisplayed) {
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT a.*,b.TopStamp,b.TopStatus FROM MU_MainMsg a LEFT JOIN MU_MainTopMsg b")
                    .append(" ON a.MainMsgType = b.MainMsgType AND (a.ChatID=b.ChatID OR a.ChatID is null)")
                    .append(" WHERE a.MainMsgType =?");
            // A null onlyDisplayed adds no visibility filter. true requires VisibleFlag 1 and
            // false requires VisibleFlag 0.
            if (onlyDisplayed != null) {
                sql.append(" and a.VisibleFlag = ").append(onlyDisplayed.booleanValue() ? 1 : 0);
            }
            cursor = query(sql.toString(), new String[]{labelType});
            // A null cursor returns null before the finally block runs, which then has nothing to
            // close.
            if (cursor == null) return null;
            if (cursor.moveToFirst()) {
                ModelAdapter adapter = FlowManager.getModelAdapter(MainMessage.class);
                long topStamp = STAMPS.getModelValue(cursor.getString(cursor.getColumnIndex("TopStamp")));
                int topStatus = cursor.getInt(cursor.getColumnIndex("TopStatus"));
                // This loadFromCursor overload creates and returns a new record. The two top
                // fields are read from the same row beforehand.
                MainMessage mainMessage = (MainMessage) adapter.loadFromCursor(FlowCursor.from(cursor));
                ChatSession chatSession = toModel(mainMessage);
                chatSession.setTopStamp(topStamp);
                chatSession.setTopStatus((byte) topStatus);
                return chatSession;
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    @Override
    public boolean updateLabel(String labelType, String labelName, int labelStatus) {
        boolean result = true;
        try {
            // Sets VisibleFlag to labelStatus on every row of the type. Passing 0 removes a row
            // from the lists that require VisibleFlag 1.
            Where where = SQLite.update(MainMessage.class)
                    .set(MainMsgTable.visibleFlag.eq(Integer.valueOf(labelStatus)))
                    .where(new SQLOperator[]{MainMsgTable.mainMsgType.eq(labelType)});
            // Without a labelName, every conversation of that type is updated, not just one.
            if (!TextUtils.isEmpty(labelName)) {
                where.and(MainMsgTable.chatId.eq(labelName)).execute();
            } else {
                where.execute();
            }
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
            result = false;
        }
        // true means only that no exception was thrown; it says nothing about whether any row was
        // changed.
        return result;
    }

    @Override
    public List<ChatSession> listPinned() {
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            // Uses the same join and ordering as listRange, but has no LIMIT and no filter on
            // TopStatus. Every visible conversation is returned.
            sql.append("SELECT a.*,b.TopStamp,b.TopStatus,max(a.MTime,b.TopStamp) as MaxStamp FROM MU_MainMsg a LEFT JOIN MU_MainTopMsg b")
                    .append(" ON a.MainMsgType = b.MainMsgType AND (a.ChatID=b.ChatID OR a.ChatID is null)")
                    .append(" WHERE a.VisibleFlag =").append(1)
                    .append(" ORDER BY MaxStamp DESC,a.MTime DESC");
            cursor = query(sql.toString(), null);
            // The list is presized to the cursor's row count; a null cursor gives capacity 0.
            List<ChatSession> result = new ArrayList<>(cursor == null ? 0 : cursor.getCount());

            ModelAdapter adapter = FlowManager.getModelAdapter(MainMessage.class);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    FlowCursor flowCursor = com.raizlabs.android.dbflow.structure.database.FlowCursor.from(cursor);
                    MainMessage mainMsg = new MainMessage();
                    adapter.loadFromCursor(flowCursor, mainMsg);
                    long topStamp = STAMPS.getModelValue(cursor.getString(cursor.getColumnIndex("TopStamp")));
                    int topStatus = cursor.getInt(cursor.getColumnIndex("TopStatus"));
                    // The session is built from a second record loaded from the same cursor
                    // position.
                    ChatSession chatSession = toModel((MainMessage) adapter.loadFromCursor(flowCursor));
                    chatSession.setTopStamp(topStamp);
                    chatSession.setTopStatus((byte) topStatus);
                    // toModel does not copy MsgStatus, so it is taken straight from the cursor
                    // column here.
                    chatSession.setMsgStatus(cursor.getInt(cursor.getColumnIndex("MsgStatus")));
                    result.add(chatSession);
                } while (cursor.moveToNext());
            }
            return result;
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return new ArrayList<>();
    }

    @Override
    public int getCount() {
        int result = 0;
        try {
            // This adds up unreadCount over visible sessions, applying the conditions on the
            // ixrarel and ixrarel_helper types. It returns 0 on failure.
            result = (int) SQLite
                    .select(Method.sum(new IProperty[]{MainMsgTable.unreadCount}))
                    .from(MainMessage.class)
                    .where(new SQLOperator[]{MainMsgTable.mainMsgType.notEq("ixrarel")})
                    .and(MainMsgTable.visibleFlag.eq(Integer.valueOf(1)))
                    .and(MainMsgTable.mainMsgType.notEq("ixrarel_helper"))
                    .count();
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        }
        return result;
    }

    @Override
    public List<ChatSession> listByFlag(String flagSymbol, boolean onlyComplex) {
        List<ChatSession> chatSessions = new ArrayList<>();
        try {
            // Selects every column of MU_MainMsg rows whose MainMsgType equals flagSymbol.
            Where where = SQLite.select(new IProperty[0])
                    .from(MainMessage.class)
                    .where(new SQLOperator[]{MainMsgTable.mainMsgType.eq(flagSymbol)});
            // onlyComplex true returns rows of any visibility. false adds the VisibleFlag = 1
            // condition.
            chatSessions = onlyComplex ?
                    toModelList(where.queryList())
                    : toModelList(where.and(MainMsgTable.visibleFlag.eq(Integer.valueOf(1))).queryList());
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        }
        return chatSessions;
    }

    @Override
    public boolean saveLabel(final ChatSession chatSession) {
        boolean result = true;
        try {
            // The session's row (its type and chat id) is deleted inside one transaction, as
            // ConversationManager.deleteConversation asks. An exception is logged and reported as false.
            executeTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
                    // The record is rebuilt from the session by toRecord, not loaded from the
                    // table, before the delete runs on the transaction's wrapper.
                    MainMessage mainMessage = toRecord(chatSession);
                    mainMessage.delete(wrapper);
                }
            });
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
            result = false;
        }
        // true unless executeTransaction throws; it does not report whether a row was actually
        // deleted.
        return result;
    }

    @Override
    public boolean removeLabel(final ChatSession chatSession) {
        boolean result = true;
        try {
            executeTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
                    MainMessage mainMessage = toRecord(chatSession);
                    // The record from toRecord always carries VisibleFlag 1, so an inserted
                    // conversation is immediately listed.
                    mainMessage.insert(wrapper);
                }
            });
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
            result = false;
        }
        return result;
    }

    @Override
    public ChatSession getDefaultLabel() {
        ChatSession result = null;
        try {
            // Takes the single chat, group or muc row with the largest msgStamp (orderBy with
            // ascending false). Visibility is ignored.
            MainMessage mainMessage = SQLite
                    .select(new IProperty[0])
                    .from(MainMessage.class)
                    .where(new SQLOperator[]{MainMsgTable.mainMsgType.in("chat", new String[]{"group", "muc"})})
                    .orderBy(MainMsgTable.msgStamp, false).querySingle();
            // An empty table gives a null record, which toModel turns into null.
            result = toModel(mainMessage);
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        }
        return result;
    }

    @Override
    public boolean updateLabelRange(final String type, final String id, final long topStamp, final long status) {
        boolean result = true;
        // This transaction is not wrapped in a try, so any exception from it reaches the caller.
        // Otherwise the method returns true.
        executeTransaction(new ITransaction() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
                MainTopMsg mainTopMsg = new MainTopMsg();
                // The long status is narrowed to int for the pin row.
                mainTopMsg.setStatus((int) status);
                mainTopMsg.setStamp(topStamp);
                mainTopMsg.setMsgType(type);
                mainTopMsg.setChatId(id);
                // save() inserts or updates the pin row by its key. A second call for the same
                // type and chat id therefore changes the existing entry.
                mainTopMsg.save();
            }
        });
        return result;
    }

    @Override
    @Deprecated
    public boolean hasLabelObject(ChatSession chatSession) {
        // Delegates entirely to upsertMsgAndTop.
        return upsertMsgAndTop(chatSession);
    }

    public boolean upsertMsgAndTop(final ChatSession chatSession) {
        boolean result = true;
        try {
            executeTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
                    MainMessage mainMessage = toRecord(chatSession);
                    // save() writes the conversation row as an insert or an update, whichever
                    // applies.
                    mainMessage.save(wrapper);

                    // Both the conversation row and its pin row come from the same session inside
                    // one transaction, so they share type and chat id.
                    MainTopMsg mainTopMsg = new MainTopMsg();
                    mainTopMsg.setStatus(chatSession.getTopStatus());
                    mainTopMsg.setStamp(chatSession.getTopStamp());
                    mainTopMsg.setMsgType(chatSession.getChatType());
                    mainTopMsg.setChatId(chatSession.getTargetId());
                    mainTopMsg.save();
                }
            });
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
            result = false;
        }
        return result;
    }

    @Override
    public void setDefaultLabel(ChatSession labelObject) {
        try {
            Where where = SQLite
                    .select(new IProperty[0])
                    .from(MainTopMsg.class)
                    .where(new SQLOperator[]{MainTopMsgAdapter.mainMsgTypeColumn.eq(labelObject.getChatType())});
            MainTopMsg top;
            // With a target id, the pin row must match both type and chat id. Without one, the
            // first pin row of the type is taken.
            if (!TextUtils.isEmpty(labelObject.getTargetId())) {
                top = (MainTopMsg) where.and(MainTopMsgAdapter.chatIdColumn.eq(labelObject.getTargetId())).querySingle();
            } else {
                top = (MainTopMsg) where.querySingle();
            }

            // If no pin row exists, the session keeps whatever top status and stamp it already
            // had.
            if (top != null) {
                labelObject.setTopStatus((byte) top.getStatus());
                // Any exception is logged, including one from unboxing a null stamp. In that case
                // the status has already been set but the stamp has not.
                labelObject.setTopStamp(top.getStamp().longValue());
            }
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        }
    }

    @Override
    public List<ChatSession> listAllLabels() {
        List<ChatSession> chatSessionList = new ArrayList<>();
        try {
            // Reads every pin row, whether or not a matching conversation row exists.
            List<MainTopMsg> tops = SQLite
                    .select(new IProperty[0])
                    .from(MainTopMsg.class)
                    .queryList();
            for (MainTopMsg topMsg : tops) {
                ChatSession chatSession = new ChatSession();
                // These sessions carry only the stamp, status, type and chat id; all other fields
                // keep ChatSession's defaults.
                chatSession.setTopStamp(topMsg.getStamp().longValue());
                chatSession.setTopStatus((byte) topMsg.getStatus());
                chatSession.setChatType(topMsg.getMsgType());
                chatSession.setTargetId(topMsg.getChatId());
                chatSessionList.add(chatSession);
            }
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        }
        return chatSessionList;
    }

    @Override
    public List<ChatSession> listHiddenLabels() {
        List<ChatSession> chatSessionList = new ArrayList<>();
        try {
            // Keeps only pin rows with TopStatus 1, the value listRange reads as pinned.
            List<MainTopMsg> tops = SQLite
                    .select(new IProperty[0])
                    .from(MainTopMsg.class)
                    .where(new SQLOperator[]{MainTopMsgAdapter.topStatusColumn.eq(Integer.valueOf(1))})
                    .queryList();
            for (MainTopMsg topMsg : tops) {
                ChatSession chatSession = new ChatSession();
                chatSession.setTopStamp(topMsg.getStamp().longValue());
                chatSession.setTopStatus((byte) topMsg.getStatus());
                chatSession.setChatType(topMsg.getMsgType());
                chatSession.setTargetId(topMsg.getChatId());
                chatSessionList.add(chatSession);
            }
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        }
        return chatSessionList;
    }

    @Override
    public boolean hasLabelPair(String labelType, String labelName) {
        boolean result = true;
        try {
            // Selects conversation rows of the type, narrowed by chat id when one is given.
            Where where = SQLite
                    .select()
                    .from(MainMessage.class)
                    .where(new SQLOperator[]{MainMsgTable.mainMsgType.eq(labelType)});
            // The result depends only on whether execute() threw; whether any row matched does not
            // affect it.
            if (!TextUtils.isEmpty(labelName)) {
                where.and(MainTopMsgAdapter.chatIdColumn.eq(labelName)).execute();
            } else {
                where.execute();
            }
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
            result = false;
        }
        return result;
    }

    @Override
    public boolean isLabelSet(String labelType, String labelName) {
        boolean result = true;
        try {
            // Same shape as hasLabelPair, run against the pin table and filtered on its type
            // column.
            Where where = SQLite
                    .select()
                    .from(MainTopMsg.class)
                    .where(new SQLOperator[]{MainTopMsgAdapter.mainMsgTypeColumn.eq(labelType)});
            if (!TextUtils.isEmpty(labelName)) {
                where.and(MainTopMsgAdapter.chatIdColumn.eq(labelName)).execute();
            } else {
                where.execute();
            }
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
            result = false;
        }
        return result;
    }

    @Override
    public boolean hasLabel(String id) {
        boolean result = false;
        // An empty or null id returns false without touching the database.
        if (!TextUtils.isEmpty(id)) {
            try {
                // Clears the unread count and the at-status on every row whose MainMsgType equals
                // id.
                SQLite
                        .update(MainMessage.class)
                        .set(MainMsgTable.unreadCount.eq(Integer.valueOf(0)),
                                MainMsgTable.atToStatus.eq(Integer.valueOf(0)))
                        .where(new SQLOperator[]{MainMsgTable.mainMsgType.eq(id)})
                        .execute();
                result = true;
            } catch (Exception e) {
                Logger.error("MainMsgRepository", e);
            }
        }
        return result;
    }

    @Override
    public boolean compareLabels(String labelType, String labelName) {
        boolean result = false;
        // An empty or null labelName returns false and changes nothing.
        if (!TextUtils.isEmpty(labelName)) {
            try {
                // Writes labelType into MsgTitle of the group row whose ChatID is labelName; true
                // means only that no exception occurred.
                SQLite
                        .update(MainMessage.class)
                        .set(MainMsgTable.msgTitle.eq(labelType))
                        .where(new SQLOperator[]{MainMsgTable.mainMsgType.eq("group")})
                        .and(MainMsgTable.chatId.eq(labelName))
                        .execute();
                result = true;
            } catch (Exception e) {
                Logger.error("MainMsgRepository", e);
            }
        }
        return result;
    }

    @Override
    public int countLabels(String labelType) {
        int result = 0;
        try {
            // Sums unreadCount over every row of the type, with no visibility filter, unlike
            // getCount.
            result = (int) SQLite
                    .select(Method.sum(new IProperty[]{MainMsgTable.unreadCount}))
                    .from(MainMessage.class)
                    .where(new SQLOperator[]{MainMsgTable.mainMsgType.eq(labelType)})
                    .count();
        } catch (Exception e) {
            Logger.error("MainMsgRepository", e);
        }
        return result;
    }


    private MainMessage toRecord(ChatSession chatSession) {
        // Copies the session field by field into a new record, including msgStatus, which toModel
        // does not read back.
        MainMessage mainMessage = new MainMessage();
        mainMessage.setChatId(chatSession.getTargetId());
        mainMessage.setMsgType(chatSession.getChatType());
        mainMessage.setMsgTitle(chatSession.getTitle());
        mainMessage.setDraft(chatSession.getDraft());
        mainMessage.setFromJid(chatSession.getSenderId());
        mainMessage.setContentType(chatSession.getSortOrder()); // the last message's kind (MsgType), as the list reads it
        mainMessage.setMsgStamp(chatSession.getUpdateTime());
        mainMessage.setSubType(chatSession.getSubType());
        mainMessage.setAtToStatus(chatSession.getAtFlag());
        mainMessage.setMsgContent(chatSession.getContent());
        mainMessage.setMsgId(chatSession.getLastMessageId());
        mainMessage.setUnreadCount(chatSession.getUnreadCount());
        mainMessage.setMtime(chatSession.getSendTime());
        mainMessage.setMsgStatus(chatSession.getMsgStatus());
        mainMessage.setFromName(chatSession.getLastSender());
        mainMessage.setAvatar(chatSession.getIcon());
        mainMessage.setExtra(chatSession.getExtra());
        // a kept conversation is listed (the lists read VisibleFlag 1, updateLabel hides one); pinned is its being on
        // top, which MU_MainTopMsg keeps (TopStatus)
        mainMessage.setVisibleFlag(Integer.valueOf(1));
        return mainMessage;
    }

    private ChatSession toModel(MainMessage mainMessage) {
        // A null record maps to null. The list builders therefore pass nulls through instead of
        // failing on them.
        if (mainMessage == null) return null;
        ChatSession session = new ChatSession();
        session.setDraft(mainMessage.getDraft());
        // The narrowing casts keep only the low bits. A contentType of 70000, for example, becomes
        // 4464 as a short sortOrder.
        session.setAtFlag((byte) mainMessage.getAtToStatus());
        session.setTargetId(mainMessage.getChatId());
        session.setSortOrder((short) mainMessage.getContentType());
        session.setChatType(mainMessage.getMsgType());
        session.setContent(mainMessage.getMsgContent());
        session.setLastMessageId(mainMessage.getMsgId());
        session.setSenderId(mainMessage.getFromJid());
        // msgStamp and msgTime are unboxed, so a record with either of them null cannot be converted.
        session.setUpdateTime(mainMessage.getMsgStamp().longValue());
        session.setTitle(mainMessage.getMsgTitle());
        session.setLastMessage(mainMessage.getMsgTitle()); // the title as the message list reads it (MessageItemFactory)
        session.setSubType((short) mainMessage.getSubType());
        // Unboxing Mtime throws on null, like msgStamp above. The callers' catch blocks then log
        // the error and return their fallback value.
        session.setSendTime(mainMessage.getMtime().longValue());
        session.setUnreadCount(mainMessage.getUnreadCount());
        session.setLastSender(mainMessage.getFromName());
        session.setIcon(mainMessage.getAvatar());
        session.setExtra(mainMessage.getExtra());
        return session;
    }

    private List<ChatSession> toModelList(List<MainMessage> mainMessages) {
        // A null input list gives an empty list presized to 6.
        if (mainMessages == null) return new ArrayList<>(6);
        int maxIndex = mainMessages.size();
        List<ChatSession> chatSessions = new ArrayList<>(maxIndex);
        MainMessage temp;
        for (int i = 0; i < maxIndex; i++) {
            temp = mainMessages.get(i);
            // Each record is mapped in order; a null element becomes a null entry in the result.
            chatSessions.add(toModel(temp));
        }
        return chatSessions;
    }
}
