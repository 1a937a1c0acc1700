/*
 * Maps MainMessage objects to the `MU_MainMsg` SQLite table for DBFlow. Static Property objects
 * name the twenty-two columns, string methods hold the CREATE, INSERT OR REPLACE, UPDATE and
 * DELETE SQL, and the bind and load methods move values between a model and those statements.
 * MsgStamp and MTime pass through the adapter's own IdStringConverter on every write and read.
 * Those two Property objects fetch that converter from the registered adapter instance rather than
 * holding their own. Rows are keyed by the pair MainMsgType and ChatID, and the overrides taking
 * Object simply cast and forward to the typed methods.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Columns, statements and bindings of the `MU_MainMsg` table.
 */
public final class MainMsgTable extends ModelAdapter {

    /**
     * The MainMsgType key column is filled from the model's getMsgType, while the column literally
     * named MsgType belongs to contentType. When editing, match columns by these strings, not by
     * field names.
     */
    public final static Property<String> mainMsgType = new Property<>(MainMessage.class, "MainMsgType");
    public final static Property<String> chatId = new Property<>(MainMessage.class, "ChatID");
    public final static Property<Integer> face = new Property<>(MainMessage.class, "Face");
    public final static Property<String> msgTitle = new Property<>(MainMessage.class, "MsgTitle");
    public final static Property<String> msgContent = new Property<>(MainMessage.class, "MsgContent");
    public final static Property<String> msgId = new Property<>(MainMessage.class, "MsgID");
    public final static Property<Integer> msgStatus = new Property<>(MainMessage.class, "MsgStatus");
    /**
     * The property is static, yet its converter is fetched lazily through FlowManager from the
     * registered MainMsgTable instance's longConverter. The cast throws if the table class maps to
     * another adapter type.
     */
    public final static TypeConvertedProperty<String, Long> msgStamp = new TypeConvertedProperty<String, Long>(MainMessage.class, "MsgStamp", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            // getInstanceAdapter returns the adapter registered for the table class, so
            // conversions here use the same converter instance as the bind and load methods.
            return ((MainMsgTable) FlowManager.getInstanceAdapter(table)).longConverter;
        }
    });
    /**
     * The Java field msgTime maps the MTime column and shares msgStamp's per-adapter converter.
     */
    public final static TypeConvertedProperty<String, Long> msgTime = new TypeConvertedProperty<String, Long>(MainMessage.class, "MTime", true, new TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public TypeConverter getTypeConverter(Class<?> table) {
            return ((MainMsgTable) FlowManager.getInstanceAdapter(table)).longConverter;
        }
    });
    public final static Property<Integer> unreadCount = new Property<>(MainMessage.class, "UnreadCount");
    public final static Property<Integer> visibleFlag = new Property<>(MainMessage.class, "VisibleFlag");
    public final static Property<Integer> atToStatus = new Property<>(MainMessage.class, "AtToStatus");
    public final static Property<String> atMsgId = new Property<>(MainMessage.class, "AtMsgID");
    public final static Property<String> fromJid = new Property<>(MainMessage.class, "FromJID");
    public final static Property<String> fromName = new Property<>(MainMessage.class, "FromName");
    public final static Property<String> clientId = new Property<>(MainMessage.class, "ClientID");
    public final static Property<Integer> autoReplay = new Property<>(MainMessage.class, "AutoReplay");
    public final static Property<String> draft = new Property<>(MainMessage.class, "Draft");
    public final static Property<String> extra = new Property<>(MainMessage.class, "Extra");
    public final static Property<String> avatar = new Property<>(MainMessage.class, "Avatar");
    public final static Property<Integer> contentType = new Property<>(MainMessage.class, "MsgType");
    public final static Property<Integer> subType = new Property<>(MainMessage.class, "SubType");
    /**
     * Keep this order equal to the column order in the INSERT of getCompiledStatementQuery(), the CREATE of getCreationQuery() and the
     * bind positions in bindValuesFrom.
     */
    public final static IProperty[] allColumns = {mainMsgType, chatId, face, msgTitle, msgContent, msgId, msgStatus, msgStamp,
            msgTime, unreadCount, visibleFlag, atToStatus, atMsgId, fromJid, fromName, clientId, autoReplay, draft, extra, avatar, contentType, subType};

    /**
     * It is created once per adapter in the constructor and used by the bind and load methods and
     * the two converted Property objects. It turns the model's Long stamps into the String values
     * bound for MsgStamp and MTime, and back again.
     */
    private final IdStringConverter longConverter;

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return buildPrimaryCondition((MainMessage) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindDeleteStatement(statement, (MainMessage) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindValuesFrom(statement, (MainMessage) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (MainMessage) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        // Existence comes from deleteModel, which only runs a count on the two-column key and
        // changes no rows.
        return deleteModel((MainMessage) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindUpdateStatement(statement, (MainMessage) model);
    }

    @Override
    public final Class<MainMessage> getModelClass() {
        return MainMessage.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_MainMsg`";
    }

    public MainMsgTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
        // This must be assigned before any bind or load call, because those methods dereference it
        // for the stamp columns.
        longConverter = new IdStringConverter();
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Property getProperty(String columnName) {
        // A name is accepted with or without backticks, but the match is case-sensitive and uses
        // SQL column names. So contentType is reached with MsgType and msgTime with MTime.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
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
                // Unknown or wrongly cased names throw instead of returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    /**
     * Binds the 22 INSERT values in getCompiledStatementQuery() column order, shifted by start. With start 0, MainMsgType
     * goes to position 1 and SubType to 22. With start 22, they go to 23 and 44.
     */
    public final void bindValuesFrom(DatabaseStatement statement, MainMessage model, int start) {
        statement.bindStringOrNull(start + 1, model.getMsgType());
        statement.bindStringOrNull(start + 2, model.getChatId());
        // Face, MsgStatus, UnreadCount, AtToStatus, MsgType and SubType go through bindLong with
        // no null branch, unlike VisibleFlag and AutoReplay.
        statement.bindLong(start + 3, model.getFace());
        statement.bindStringOrNull(start + 4, model.getMsgTitle());
        statement.bindStringOrNull(start + 5, model.getMsgContent());
        statement.bindStringOrNull(start + 6, model.getMsgId());
        statement.bindLong(start + 7, model.getMsgStatus());
        // A null stamp binds as SQL NULL without calling the converter. A non-null stamp is bound
        // as the converter's String form.
        statement.bindStringOrNull(start + 8, model.getMsgStamp() != null ? longConverter.getDBValue(model.getMsgStamp()) : null);
        statement.bindStringOrNull(start + 9, model.getMtime() != null ? longConverter.getDBValue(model.getMtime()) : null);
        statement.bindLong(start + 10, model.getUnreadCount());
        // A null VisibleFlag is written as 1, the same default loadFromCursor applies to a NULL
        // column, so an unset value reads back as 1.
        if (model.getVisibleFlag() != null) {
            statement.bindNumberOrNull(start + 11, model.getVisibleFlag());
        } else {
            statement.bindLong(start + 11, 1L);
        }
        statement.bindLong(start + 12, model.getAtToStatus());
        statement.bindStringOrNull(start + 13, model.getAtMsgId());
        statement.bindStringOrNull(start + 14, model.getFromJid());
        statement.bindStringOrNull(start + 15, model.getFromName());
        statement.bindStringOrNull(start + 16, model.getClientId());
        // A null auto-reply value is written as 0, matching the read default of 0.
        if (model.getIsAutoReplay() != null) {
            statement.bindNumberOrNull(start + 17, model.getIsAutoReplay());
        } else {
            statement.bindLong(start + 17, 0L);
        }
        statement.bindStringOrNull(start + 18, model.getDraft());
        statement.bindStringOrNull(start + 19, model.getExtra());
        statement.bindStringOrNull(start + 20, model.getAvatar());
        statement.bindLong(start + 21, model.getContentType());
        statement.bindLong(start + 22, model.getSubType());
    }

    /**
     * getUpdateStatementQuery() has 24 placeholders. Positions 1 to 22 are the SET list in INSERT order, and 23 and 24
     * are the WHERE key. Reordering either side silently updates the wrong columns or rows.
     */
    public final void bindUpdateStatement(DatabaseStatement statement, MainMessage model) {
        // Positions 1 to 22 mirror bindValuesFrom with start 0, with the same null defaults and
        // converter calls.
        statement.bindStringOrNull(1, model.getMsgType());
        statement.bindStringOrNull(2, model.getChatId());
        statement.bindLong(3, model.getFace());
        statement.bindStringOrNull(4, model.getMsgTitle());
        statement.bindStringOrNull(5, model.getMsgContent());
        statement.bindStringOrNull(6, model.getMsgId());
        statement.bindLong(7, model.getMsgStatus());
        statement.bindStringOrNull(8, model.getMsgStamp() != null ? longConverter.getDBValue(model.getMsgStamp()) : null);
        statement.bindStringOrNull(9, model.getMtime() != null ? longConverter.getDBValue(model.getMtime()) : null);
        statement.bindLong(10, model.getUnreadCount());
        if (model.getVisibleFlag() != null) {
            statement.bindNumberOrNull(11, model.getVisibleFlag());
        } else {
            statement.bindLong(11, 1L);
        }
        statement.bindLong(12, model.getAtToStatus());
        statement.bindStringOrNull(13, model.getAtMsgId());
        statement.bindStringOrNull(14, model.getFromJid());
        statement.bindStringOrNull(15, model.getFromName());
        statement.bindStringOrNull(16, model.getClientId());
        if (model.getIsAutoReplay() != null) {
            statement.bindNumberOrNull(17, model.getIsAutoReplay());
        } else {
            statement.bindLong(17, 0L);
        }
        statement.bindStringOrNull(18, model.getDraft());
        statement.bindStringOrNull(19, model.getExtra());
        statement.bindStringOrNull(20, model.getAvatar());
        statement.bindLong(21, model.getContentType());
        statement.bindLong(22, model.getSubType());
        // The WHERE key takes the model's current values, so the row changed is the one already
        // holding this MainMsgType and ChatID. Since the SQL compares ChatID with IS, a null
        // ChatID matches a row whose ChatID is NULL.
        statement.bindStringOrNull(23, model.getMsgType());
        statement.bindStringOrNull(24, model.getChatId());
    }

    /**
     * Positions follow the WHERE clause of getDeleteStatementQuery(): MainMsgType first, then ChatID.
     */
    public final void bindDeleteStatement(DatabaseStatement statement, MainMessage model) {
        statement.bindStringOrNull(1, model.getMsgType());
        // ChatID is compared with IS in the SQL, so a null here deletes the row stored with a NULL
        // ChatID rather than matching nothing.
        statement.bindStringOrNull(2, model.getChatId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // With INSERT OR REPLACE, inserting a MainMsgType and ChatID pair that already exists
        // replaces the old row. Every column, Draft and UnreadCount included, then takes the new
        // model's value.
        return "INSERT OR REPLACE INTO `MU_MainMsg`(`MainMsgType`,`ChatID`,`Face`,`MsgTitle`,`MsgContent`,`MsgID`,`MsgStatus`,`MsgStamp`,`MTime`,`UnreadCount`,`VisibleFlag`,`AtToStatus`,`AtMsgID`,`FromJID`,`FromName`,`ClientID`,`AutoReplay`,`Draft`,`Extra`,`Avatar`,`MsgType`,`SubType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_MainMsg` SET `MainMsgType`=?,`ChatID`=?,`Face`=?,`MsgTitle`=?,`MsgContent`=?,`MsgID`=?,`MsgStatus`=?,`MsgStamp`=?,`MTime`=?,`UnreadCount`=?,`VisibleFlag`=?,`AtToStatus`=?,`AtMsgID`=?,`FromJID`=?,`FromName`=?,`ClientID`=?,`AutoReplay`=?,`Draft`=?,`Extra`=?,`Avatar`=?,`MsgType`=?,`SubType`=? WHERE `MainMsgType`=? AND `ChatID` IS ?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_MainMsg` WHERE `MainMsgType`=? AND `ChatID` IS ?";
    }

    @Override
    public final String getCreationQuery() {
        // Only MainMsgType is NOT NULL. ChatID is part of the primary key but may hold NULL in
        // SQLite, and the UPDATE and DELETE compare it with IS so such rows can still be matched.
        return "CREATE TABLE IF NOT EXISTS `MU_MainMsg`(`MainMsgType` TEXT NOT NULL, `ChatID` TEXT, `Face` INTEGER, `MsgTitle` TEXT, `MsgContent` TEXT, `MsgID` TEXT, `MsgStatus` INTEGER, `MsgStamp` INTEGER, `MTime` INTEGER, `UnreadCount` INTEGER, `VisibleFlag` INTEGER, `AtToStatus` INTEGER, `AtMsgID` TEXT, `FromJID` TEXT, `FromName` TEXT, `ClientID` TEXT, `AutoReplay` INTEGER, `Draft` TEXT, `Extra` TEXT, `Avatar` TEXT, `MsgType` INTEGER, `SubType` INTEGER, PRIMARY KEY(`MainMsgType`, `ChatID`))";
    }

    public final void loadFromCursor(FlowCursor cursor, MainMessage model) {
        model.setMsgType(cursor.getStringOrDefault("MainMsgType"));
        model.setChatId(cursor.getStringOrDefault("ChatID"));
        // getIntOrDefault without an explicit default gives 0 for a missing or NULL column.
        model.setFace(cursor.getIntOrDefault("Face"));
        model.setMsgTitle(cursor.getStringOrDefault("MsgTitle"));
        model.setMsgContent(cursor.getStringOrDefault("MsgContent"));
        model.setMsgId(cursor.getStringOrDefault("MsgID"));
        model.setMsgStatus(cursor.getIntOrDefault("MsgStatus"));

        // The stamp columns are read as text and handed to the converter. An index of -1 means the
        // cursor's projection lacks the column.
        int index_MsgStamp = cursor.getColumnIndex("MsgStamp");
        if (index_MsgStamp != -1 && !cursor.isNull(index_MsgStamp)) {
            model.setMsgStamp(longConverter.toLong(cursor.getString(index_MsgStamp)));
        } else {
            // A missing or NULL stamp still goes through the converter as a null String, so the
            // converter's null handling decides the model value. The cast gives that null the
            // String type.
            model.setMsgStamp(longConverter.toLong((String) null));
        }
        int index_MTime = cursor.getColumnIndex("MTime");
        if (index_MTime != -1 && !cursor.isNull(index_MTime)) {
            model.setMtime(longConverter.toLong(cursor.getString(index_MTime)));
        } else {
            model.setMtime(longConverter.toLong((String) null));
        }
        model.setUnreadCount(cursor.getIntOrDefault("UnreadCount"));
        // VisibleFlag defaults to 1 here and AutoReplay below to 0, mirroring the values the bind
        // methods write for null.
        model.setVisibleFlag(cursor.getIntOrDefault("VisibleFlag", 1));
        model.setAtToStatus(cursor.getIntOrDefault("AtToStatus"));
        model.setAtMsgId(cursor.getStringOrDefault("AtMsgID"));
        model.setFromJid(cursor.getStringOrDefault("FromJID"));
        model.setFromName(cursor.getStringOrDefault("FromName"));
        model.setClientId(cursor.getStringOrDefault("ClientID"));
        model.setIsAutoReplay(cursor.getIntOrDefault("AutoReplay", 0));
        model.setDraft(cursor.getStringOrDefault("Draft"));
        model.setExtra(cursor.getStringOrDefault("Extra"));
        model.setAvatar(cursor.getStringOrDefault("Avatar"));
        model.setContentType(cursor.getIntOrDefault("MsgType"));
        model.setSubType(cursor.getIntOrDefault("SubType"));
    }

    public final MainMessage newInstance() {
        return new MainMessage();
    }

    public final boolean deleteModel(MainMessage model, DatabaseWrapper wrapper) {
        // Returns true when at least one row matches both key columns. No row is deleted, and
        // exists() depends on this read-only behaviour.
        return SQLite.selectCountOf()
                .from(MainMessage.class)
                .where(new SQLOperator[]{buildPrimaryCondition(model)})
                .hasData(wrapper);
    }

    /**
     * Both key columns are always included, so the condition matches at most one row. It agrees
     * with the WHERE clauses of getUpdateStatementQuery() and getDeleteStatementQuery().
     */
    public final OperatorGroup buildPrimaryCondition(MainMessage model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(mainMsgType.eq(model.getMsgType()));
        // The two conditions are joined with AND, so a model matching only one key column does not
        // count as existing.
        clause.and(chatId.eq(model.getChatId()));
        return clause;
    }
}
