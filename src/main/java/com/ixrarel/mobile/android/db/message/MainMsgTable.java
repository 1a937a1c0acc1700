package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.b.h_2;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.a.d_2;
import com.raizlabs.android.dbflow.f.a.q_2;
import com.raizlabs.android.dbflow.f.a.s_2;
import com.raizlabs.android.dbflow.f.a.t_2;
import com.raizlabs.android.dbflow.g.b.g_2;
import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.g.b.j_2;
import com.raizlabs.android.dbflow.g.f_2;

/**
 * Columns, statements and bindings of the `MU_MainMsg` table.
 */
public final class MainMsgTable extends f_2 {

    public final static c_2<String> mainMsgType = new c_2<>(MainMessage.class, "MainMsgType");
    public final static c_2<String> chatId = new c_2<>(MainMessage.class, "ChatID");
    public final static c_2<Integer> face = new c_2<>(MainMessage.class, "Face");
    public final static c_2<String> msgTitle = new c_2<>(MainMessage.class, "MsgTitle");
    public final static c_2<String> msgContent = new c_2<>(MainMessage.class, "MsgContent");
    public final static c_2<String> msgId = new c_2<>(MainMessage.class, "MsgID");
    public final static c_2<Integer> msgStatus = new c_2<>(MainMessage.class, "MsgStatus");
    /**
     * MsgStamp is stored through longConverter, so both writing and reading this column depend on
     * the converter held by the MainMsgTable instance.
     */
    public final static d_2<String, Long> msgStamp = new d_2<String, Long>(MainMessage.class, "MsgStamp", true, new d_2.a_2() {
        {
            // Never true. It only keeps a reference to Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public h_2 a(Class<?> table) {
            // The cast assumes the lookup for this table class returns a MainMsgTable. Any other
            // table type throws ClassCastException here.
            return ((MainMsgTable) FlowManager.h(table)).longConverter;
        }
    });
    public final static d_2<String, Long> msgTime = new d_2<String, Long>(MainMessage.class, "MTime", true, new d_2.a_2() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public h_2 a(Class<?> table) {
            return ((MainMsgTable) FlowManager.h(table)).longConverter;
        }
    });
    public final static c_2<Integer> unreadCount = new c_2<>(MainMessage.class, "UnreadCount");
    public final static c_2<Integer> visibleFlag = new c_2<>(MainMessage.class, "VisibleFlag");
    public final static c_2<Integer> atToStatus = new c_2<>(MainMessage.class, "AtToStatus");
    public final static c_2<String> atMsgId = new c_2<>(MainMessage.class, "AtMsgID");
    public final static c_2<String> fromJid = new c_2<>(MainMessage.class, "FromJID");
    public final static c_2<String> fromName = new c_2<>(MainMessage.class, "FromName");
    public final static c_2<String> clientId = new c_2<>(MainMessage.class, "ClientID");
    public final static c_2<Integer> autoReplay = new c_2<>(MainMessage.class, "AutoReplay");
    public final static c_2<String> draft = new c_2<>(MainMessage.class, "Draft");
    public final static c_2<String> extra = new c_2<>(MainMessage.class, "Extra");
    public final static c_2<String> avatar = new c_2<>(MainMessage.class, "Avatar");
    public final static c_2<Integer> contentType = new c_2<>(MainMessage.class, "MsgType");
    public final static c_2<Integer> subType = new c_2<>(MainMessage.class, "SubType");
    /**
     * Keep this order equal to the column order in the INSERT of d(), the CREATE of g() and the
     * bind positions in bindValuesFrom.
     */
    public final static a_2[] allColumns = {mainMsgType, chatId, face, msgTitle, msgContent, msgId, msgStatus, msgStamp,
            msgTime, unreadCount, visibleFlag, atToStatus, atMsgId, fromJid, fromName, clientId, autoReplay, draft, extra, avatar, contentType, subType};

    /**
     * One converter is shared by MsgStamp and MTime, both for binding and for loading.
     */
    private final IdStringConverter longConverter;

    @Override
    public q_2 a(Object model) {
        return buildPrimaryCondition((MainMessage) model);
    }

    @Override
    public void a(g_2 statement, Object model) {
        bindDeleteStatement(statement, (MainMessage) model);
    }

    @Override
    public void a(g_2 statement, Object model, int start) {
        bindValuesFrom(statement, (MainMessage) model, start);
    }

    @Override
    public void a(j_2 cursor, Object model) {
        loadFromCursor(cursor, (MainMessage) model);
    }

    @Override
    public boolean a(Object model, i_2 wrapper) {
        return deleteModel((MainMessage) model, wrapper);
    }

    @Override
    public void b(g_2 statement, Object model) {
        bindUpdateStatement(statement, (MainMessage) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    @Override
    public final Class<MainMessage> a() {
        return MainMessage.class;
    }

    @Override
    public final String b() {
        return "`MU_MainMsg`";
    }

    public MainMsgTable(com.raizlabs.android.dbflow.config.d_2 databaseHolder) {
        super(databaseHolder);
        longConverter = new IdStringConverter();
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Matches backtick-quoted column names only as listed below. Any name not in this table throws
     * rather than returning null.
     */
    @Override
    public final c_2 a(String columnName) {
        switch (com.raizlabs.android.dbflow.f.c_2.c(columnName)) {
            case "`MainMsgType`": {
                return mainMsgType;
            }
            case "`ChatID`": {
                return chatId;
            }
            case "`Face`": {
                return face;
            }
            case "`MsgTitle`": {
                return msgTitle;
            }
            case "`MsgContent`": {
                return msgContent;
            }
            case "`MsgID`": {
                return msgId;
            }
            case "`MsgStatus`": {
                return msgStatus;
            }
            case "`MsgStamp`": {
                return msgStamp;
            }
            case "`MTime`": {
                return msgTime;
            }
            case "`UnreadCount`": {
                return unreadCount;
            }
            case "`VisibleFlag`": {
                return visibleFlag;
            }
            case "`AtToStatus`": {
                return atToStatus;
            }
            case "`AtMsgID`": {
                return atMsgId;
            }
            case "`FromJID`": {
                return fromJid;
            }
            case "`FromName`": {
                return fromName;
            }
            case "`ClientID`": {
                return clientId;
            }
            case "`AutoReplay`": {
                return autoReplay;
            }
            case "`Draft`": {
                return draft;
            }
            case "`Extra`": {
                return extra;
            }
            case "`Avatar`": {
                return avatar;
            }
            case "`MsgType`": {
                return contentType;
            }
            case "`SubType`": {
                return subType;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Binds the 22 INSERT values in d() column order, shifted by start. With start 0, MainMsgType
     * goes to position 1 and SubType to 22. With start 22, they go to 23 and 44.
     */
    public final void bindValuesFrom(g_2 statement, MainMessage model, int start) {
        statement.b(start + 1, model.getMsgType());
        statement.b(start + 2, model.getChatId());
        statement.a(start + 3, model.getFace());
        statement.b(start + 4, model.getMsgTitle());
        statement.b(start + 5, model.getMsgContent());
        statement.b(start + 6, model.getMsgId());
        statement.a(start + 7, model.getMsgStatus());
        // A null timestamp is bound as null directly and never passed to the converter. MTime
        // below follows the same rule.
        statement.b(start + 8, model.getMsgStamp() != null ? longConverter.a(model.getMsgStamp()) : null);
        statement.b(start + 9, model.getMtime() != null ? longConverter.a(model.getMtime()) : null);
        statement.a(start + 10, model.getUnreadCount());
        // A null VisibleFlag is stored as 1. loadFromCursor also defaults a missing value to 1, so
        // null round-trips as 1.
        if (model.getVisibleFlag() != null) {
            statement.a(start + 11, model.getVisibleFlag());
        } else {
            statement.a(start + 11, 1L);
        }
        statement.a(start + 12, model.getAtToStatus());
        statement.b(start + 13, model.getAtMsgId());
        statement.b(start + 14, model.getFromJid());
        statement.b(start + 15, model.getFromName());
        statement.b(start + 16, model.getClientId());
        // A null auto-reply flag is stored as 0. This matches the default of 0 used in
        // loadFromCursor.
        if (model.getIsAutoReplay() != null) {
            statement.a(start + 17, model.getIsAutoReplay());
        } else {
            statement.a(start + 17, 0L);
        }
        statement.b(start + 18, model.getDraft());
        statement.b(start + 19, model.getExtra());
        statement.b(start + 20, model.getAvatar());
        statement.a(start + 21, model.getContentType());
        statement.a(start + 22, model.getSubType());
    }

    /**
     * e() has 24 placeholders. Positions 1 to 22 are the SET list in INSERT order, and 23 and 24
     * are the WHERE key. Reordering either side silently updates the wrong columns or rows.
     */
    public final void bindUpdateStatement(g_2 statement, MainMessage model) {
        statement.b(1, model.getMsgType());
        statement.b(2, model.getChatId());
        statement.a(3, model.getFace());
        statement.b(4, model.getMsgTitle());
        statement.b(5, model.getMsgContent());
        statement.b(6, model.getMsgId());
        statement.a(7, model.getMsgStatus());
        statement.b(8, model.getMsgStamp() != null ? longConverter.a(model.getMsgStamp()) : null);
        statement.b(9, model.getMtime() != null ? longConverter.a(model.getMtime()) : null);
        statement.a(10, model.getUnreadCount());
        if (model.getVisibleFlag() != null) {
            statement.a(11, model.getVisibleFlag());
        } else {
            statement.a(11, 1L);
        }
        statement.a(12, model.getAtToStatus());
        statement.b(13, model.getAtMsgId());
        statement.b(14, model.getFromJid());
        statement.b(15, model.getFromName());
        statement.b(16, model.getClientId());
        if (model.getIsAutoReplay() != null) {
            statement.a(17, model.getIsAutoReplay());
        } else {
            statement.a(17, 0L);
        }
        statement.b(18, model.getDraft());
        statement.b(19, model.getExtra());
        statement.b(20, model.getAvatar());
        statement.a(21, model.getContentType());
        statement.a(22, model.getSubType());
        // The key is bound from the model's current values, so the row updated is the one whose
        // key equals the new key values.
        statement.b(23, model.getMsgType());
        statement.b(24, model.getChatId());
    }

    /**
     * Positions follow the WHERE clause of f(): MainMsgType first, then ChatID.
     */
    public final void bindDeleteStatement(g_2 statement, MainMessage model) {
        statement.b(1, model.getMsgType());
        statement.b(2, model.getChatId());
    }

    @Override
    public final String d() {
        // The primary key is (MainMsgType, ChatID). Inserting an existing pair replaces the whole
        // row instead of failing.
        return "INSERT OR REPLACE INTO `MU_MainMsg`(`MainMsgType`,`ChatID`,`Face`,`MsgTitle`,`MsgContent`,`MsgID`,`MsgStatus`,`MsgStamp`,`MTime`,`UnreadCount`,`VisibleFlag`,`AtToStatus`,`AtMsgID`,`FromJID`,`FromName`,`ClientID`,`AutoReplay`,`Draft`,`Extra`,`Avatar`,`MsgType`,`SubType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MU_MainMsg` SET `MainMsgType`=?,`ChatID`=?,`Face`=?,`MsgTitle`=?,`MsgContent`=?,`MsgID`=?,`MsgStatus`=?,`MsgStamp`=?,`MTime`=?,`UnreadCount`=?,`VisibleFlag`=?,`AtToStatus`=?,`AtMsgID`=?,`FromJID`=?,`FromName`=?,`ClientID`=?,`AutoReplay`=?,`Draft`=?,`Extra`=?,`Avatar`=?,`MsgType`=?,`SubType`=? WHERE `MainMsgType`=? AND `ChatID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_MainMsg` WHERE `MainMsgType`=? AND `ChatID`=?";
    }

    @Override
    public final String g() {
        // MainMsgType is NOT NULL, so a model with a null type is rejected on insert. ChatID may
        // be null even though it is part of the key.
        return "CREATE TABLE IF NOT EXISTS `MU_MainMsg`(`MainMsgType` TEXT NOT NULL, `ChatID` TEXT, `Face` INTEGER, `MsgTitle` TEXT, `MsgContent` TEXT, `MsgID` TEXT, `MsgStatus` INTEGER, `MsgStamp` INTEGER, `MTime` INTEGER, `UnreadCount` INTEGER, `VisibleFlag` INTEGER, `AtToStatus` INTEGER, `AtMsgID` TEXT, `FromJID` TEXT, `FromName` TEXT, `ClientID` TEXT, `AutoReplay` INTEGER, `Draft` TEXT, `Extra` TEXT, `Avatar` TEXT, `MsgType` INTEGER, `SubType` INTEGER, PRIMARY KEY(`MainMsgType`, `ChatID`))";
    }

    public final void loadFromCursor(j_2 cursor, MainMessage model) {
        model.setMsgType(cursor.a("MainMsgType"));
        model.setChatId(cursor.a("ChatID"));
        model.setFace(cursor.b("Face"));
        model.setMsgTitle(cursor.a("MsgTitle"));
        model.setMsgContent(cursor.a("MsgContent"));
        model.setMsgId(cursor.a("MsgID"));
        model.setMsgStatus(cursor.b("MsgStatus"));

        // A missing column (-1) and an SQL NULL are treated alike. Both take the converter's
        // result for a null string.
        int index_MsgStamp = cursor.getColumnIndex("MsgStamp");
        if (index_MsgStamp != -1 && !cursor.isNull(index_MsgStamp)) {
            model.setMsgStamp(longConverter.toLong(cursor.getString(index_MsgStamp)));
        } else {
            model.setMsgStamp(longConverter.toLong((String) null));
        }
        int index_MTime = cursor.getColumnIndex("MTime");
        if (index_MTime != -1 && !cursor.isNull(index_MTime)) {
            model.setMtime(longConverter.toLong(cursor.getString(index_MTime)));
        } else {
            model.setMtime(longConverter.toLong((String) null));
        }
        model.setUnreadCount(cursor.b("UnreadCount"));
        // Rows with a null VisibleFlag load as 1, the same default used when binding.
        model.setVisibleFlag(cursor.a("VisibleFlag", 1));
        model.setAtToStatus(cursor.b("AtToStatus"));
        model.setAtMsgId(cursor.a("AtMsgID"));
        model.setFromJid(cursor.a("FromJID"));
        model.setFromName(cursor.a("FromName"));
        model.setClientId(cursor.a("ClientID"));
        // Rows with a null AutoReplay load as 0, the same default used when binding.
        model.setIsAutoReplay(cursor.a("AutoReplay", 0));
        model.setDraft(cursor.a("Draft"));
        model.setExtra(cursor.a("Extra"));
        model.setAvatar(cursor.a("Avatar"));
        model.setContentType(cursor.b("MsgType"));
        model.setSubType(cursor.b("SubType"));
    }

    public final MainMessage newInstance() {
        return new MainMessage();
    }

    /**
     * Deletes by the same two-column key that buildPrimaryCondition builds.
     */
    public final boolean deleteModel(MainMessage model, i_2 wrapper) {
        return t_2.b()
                .a(MainMessage.class)
                .a(new s_2[]{buildPrimaryCondition(model)})
                .c(wrapper);
    }

    /**
     * Both key columns are always included, so the condition matches at most one row. It agrees
     * with the WHERE clauses of e() and f().
     */
    public final q_2 buildPrimaryCondition(MainMessage model) {
        q_2 clause = q_2.i();
        clause.b(mainMsgType.b(model.getMsgType()));
        clause.b(chatId.b(model.getChatId()));
        return clause;
    }
}
