/*
 * Maps GroupMsg objects to rows of the SQLite table MU_JGGroupMsg for the DBFlow library. It
 * declares one Property per column, supplies the SQL for create, insert, update and delete, binds
 * model fields to statement parameters and reads rows back from a cursor. Rows are keyed by the
 * auto-incremented RecordID, and the update, delete and existence paths all bind or match on it.
 * Stamp and MTime pass through the IdStringConverter held by each adapter, both when binding and
 * when loading, and the static stamp and mTime properties reach that same converter through
 * FlowManager. The parameter order in each binder must match the column order in its SQL string.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.config.FlowManager;

public final class GroupMsgAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Column handles for building queries. Their names must match the quoted names in getProperty
     * and in the SQL strings, and recordId is the column getPrimaryConditionClause matches on.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> recordId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(
        GroupMsg.class, "RecordID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> groupId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class,
        "GroupID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> msgId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class,
        "MsgID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> preMsgId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class,
        "PreMsgID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> type = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class, "Type");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromJid = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class,
        "FromJID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromName = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class,
        "FromName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> status = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class,
        "Status");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> msg = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class, "Msg");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> face = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class, "Face");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> activeRevoke = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class,
        "ActiveRevoke");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> originalFace = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class, "OriginalFace");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> font = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class, "Font");
    /**
     * The database side is String and the model side Long. With the true flag, values compared
     * against this column go through the converter supplied by the getter, which gives the same
     * String form that bindToStatement writes.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> stamp = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(GroupMsg.class, "Stamp", true, new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
        {
            // Never runs; only keeps a reference to the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
            // Looks up the adapter that FlowManager registered for the table and borrows its
            // dateConverter, so queries on stamp use the same converter instance as binding and
            // loading. The cast throws ClassCastException if the table maps to any other adapter
            // type.
            return ((GroupMsgAdapter) FlowManager.getInstanceAdapter(table)).dateConverter;
        }
    });
    /**
     * Same converter lookup as stamp, applied to the MTime column.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> mTime = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(GroupMsg.class, "MTime", true, new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
        {
            // Never runs; only keeps a reference to the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> table) {
            return ((GroupMsgAdapter) FlowManager.getInstanceAdapter(table)).dateConverter;
        }
    });
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> originalImage = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class, "OriginalImage");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> atToJids = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class,
        "AtToJIDs");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> atToJidIndexs = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class, "AtToJIDIndexs");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> clientId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(GroupMsg.class,
        "ClientID");
    /**
     * Lists the 19 columns in the same order as the column lists of the compiled and update SQL.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.sql.language.property.IProperty[] {recordId, groupId, msgId, preMsgId, type, fromJid, fromName, status, msg, face, activeRevoke,
        originalFace, font, stamp, mTime, originalImage, atToJids, atToJidIndexs, clientId};
    /**
     * Four single-column indexes, on Stamp, GroupID, MsgID and ClientID. The false argument makes
     * each one non-unique, so the RecordID primary key stays the table's only uniqueness rule.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupMsg> stampIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupMsg>("GroupMsg_Stamp", false, GroupMsg.class, stamp);
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupMsg> groupIdIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupMsg>("GroupMsg_GroupID", false, GroupMsg.class, groupId);
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupMsg> msgIdIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupMsg>("GroupMsg_MsgID", false, GroupMsg.class, msgId);
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupMsg> clientIdIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<GroupMsg>("GroupMsg_ClientID", false, GroupMsg.class, clientId);
    /**
     * One converter per adapter instance, never reassigned. It is read by bindToStatement,
     * bindToInsertStatement and loadFromCursor, and the static properties reach it through
     * FlowManager.
     */
    private final IdStringConverter dateConverter = new IdStringConverter();

    // Untyped entry points of the base adapter, forwarding to the typed methods below
    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((GroupMsg) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (GroupMsg) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindToStatement(statement, (GroupMsg) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (GroupMsg) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number value) {
        setRecordId((GroupMsg) model, value);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return delete((GroupMsg) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToInsertStatement(statement, (GroupMsg) model);
    }

    public GroupMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
        // Never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<GroupMsg> getModelClass() {
        return GroupMsg.class;
    }

    @Override
    public final String getTableName() {
        // The name is returned already backtick-quoted and must stay identical to the table name
        // written into every SQL string below.
        return "`MU_JGGroupMsg`";
    }

    public final GroupMsg newInstance() {
        return new GroupMsg();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        com.raizlabs.android.dbflow.sql.language.property.Property property;
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`RecordID`":
                property = recordId;
                break;

            case "`GroupID`":
                property = groupId;
                break;

            case "`MsgID`":
                property = msgId;
                break;

            case "`PreMsgID`":
                property = preMsgId;
                break;

            case "`Type`":
                property = type;
                break;

            case "`FromJID`":
                property = fromJid;
                break;

            case "`FromName`":
                property = fromName;
                break;

            case "`Status`":
                property = status;
                break;

            case "`Msg`":
                property = msg;
                break;

            case "`Face`":
                property = face;
                break;

            case "`ActiveRevoke`":
                property = activeRevoke;
                break;

            case "`OriginalFace`":
                property = originalFace;
                break;

            case "`Font`":
                property = font;
                break;

            case "`Stamp`":
                property = stamp;
                break;

            case "`MTime`":
                property = mTime;
                break;

            case "`OriginalImage`":
                property = originalImage;
                break;

            case "`AtToJIDs`":
                property = atToJids;
                break;

            case "`AtToJIDIndexs`":
                property = atToJidIndexs;
                break;

            case "`ClientID`":
                property = clientId;
                break;

            // Unknown names throw instead of returning null.
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return property;
    }

    /**
     * Narrows the row id with intValue, because the model id is set from an int in both this
     * method and loadFromCursor.
     */
    public final void setRecordId(GroupMsg model, Number value) {
        model.setId(value.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "RecordID";
    }

    /**
     * Fills the 18 non-key columns at positions start+1 through start+18, in the column order of
     * getInsertStatementQuery. For example, with start 0 GroupID goes to parameter 1 and ClientID
     * to parameter 18. Strings may be null, and int fields are bound with bindLong.
     */
    public final void bindToStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, GroupMsg
        model, int start) {
        statement.bindStringOrNull(start + 1, model.getGroupId());
        statement.bindStringOrNull(start + 2, model.getMsgId());
        statement.bindStringOrNull(start + 3, model.getPreMsgId());
        statement.bindLong(start + 4, model.getType());
        statement.bindStringOrNull(start + 5, model.getFromJid());
        statement.bindStringOrNull(start + 6, model.getFromName());
        statement.bindLong(start + 7, model.getStatus());
        statement.bindStringOrNull(start + 8, model.getMsg());
        statement.bindLong(start + 9, model.getFace());
        statement.bindLong(start + 10, model.getActiveRevoke());
        statement.bindLong(start + 11, model.getOriginalFace());
        statement.bindStringOrNull(start + 12, model.getFont());
        // A null Stamp or MTime is bound as SQL NULL without calling the converter; otherwise the
        // converter's String form is stored.
        statement.bindStringOrNull(start + 13, model.getStamp() != null ? dateConverter.getDBValue(model.getStamp()) : null);
        statement.bindStringOrNull(start + 14, model.getMtime() != null ? dateConverter.getDBValue(model.getMtime()) : null);
        statement.bindLong(start + 15, model.getOriginalImage());
        statement.bindStringOrNull(start + 16, model.getAtToJids());
        statement.bindStringOrNull(start + 17, model.getAtToJidIndexes());
        statement.bindStringOrNull(start + 18, model.getClientId());
    }

    // Binds every column, then RecordID again for the WHERE clause
    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
                                            GroupMsg model) {
        // Parameter 1 is RecordID and parameter 20 is the WHERE id, matching
        // getUpdateStatementQuery. Both read the same getId value, so an update never changes a
        // row's key.
        statement.bindLong(1, model.getId());
        statement.bindStringOrNull(2, model.getGroupId());
        statement.bindStringOrNull(3, model.getMsgId());
        statement.bindStringOrNull(4, model.getPreMsgId());
        statement.bindLong(5, model.getType());
        statement.bindStringOrNull(6, model.getFromJid());
        statement.bindStringOrNull(7, model.getFromName());
        statement.bindLong(8, model.getStatus());
        statement.bindStringOrNull(9, model.getMsg());
        statement.bindLong(10, model.getFace());
        statement.bindLong(11, model.getActiveRevoke());
        statement.bindLong(12, model.getOriginalFace());
        statement.bindStringOrNull(13, model.getFont());
        statement.bindStringOrNull(14, model.getStamp() != null ? dateConverter.getDBValue(model.getStamp()) : null);
        statement.bindStringOrNull(15, model.getMtime() != null ? dateConverter.getDBValue(model.getMtime()) : null);
        statement.bindLong(16, model.getOriginalImage());
        statement.bindStringOrNull(17, model.getAtToJids());
        statement.bindStringOrNull(18, model.getAtToJidIndexes());
        statement.bindStringOrNull(19, model.getClientId());
        statement.bindLong(20, model.getId());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,
                                            GroupMsg model) {
        // Fills the single placeholder of getDeleteStatementQuery.
        statement.bindLong(1, model.getId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_JGGroupMsg`(`GroupID`,`MsgID`,`PreMsgID`,`Type`," +
            "`FromJID`,`FromName`,`Status`,`Msg`,`Face`,`ActiveRevoke`,`OriginalFace`,`Font`," +
            "`Stamp`,`MTime`,`OriginalImage`,`AtToJIDs`,`AtToJIDIndexs`,`ClientID`) VALUES (?,?,?," +
            "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_JGGroupMsg`(`RecordID`,`GroupID`,`MsgID`,`PreMsgID`," +
            "`Type`,`FromJID`,`FromName`,`Status`,`Msg`,`Face`,`ActiveRevoke`,`OriginalFace`,`Font`," +
            "`Stamp`,`MTime`,`OriginalImage`,`AtToJIDs`,`AtToJIDIndexs`,`ClientID`) VALUES (?,?,?,?," +
            "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_JGGroupMsg` SET `RecordID`=?,`GroupID`=?,`MsgID`=?,`PreMsgID`=?,`Type`=?," +
            "`FromJID`=?,`FromName`=?,`Status`=?,`Msg`=?,`Face`=?,`ActiveRevoke`=?,`OriginalFace`=?," +
            "`Font`=?,`Stamp`=?,`MTime`=?,`OriginalImage`=?,`AtToJIDs`=?,`AtToJIDIndexs`=?," +
            "`ClientID`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_JGGroupMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `MU_JGGroupMsg`(`RecordID` INTEGER PRIMARY KEY " +
            "AUTOINCREMENT, `GroupID` TEXT NOT NULL, `MsgID` TEXT, `PreMsgID` TEXT, `Type` " +
            "INTEGER, `FromJID` TEXT, `FromName` TEXT, `Status` INTEGER, `Msg` TEXT, `Face` " +
            "INTEGER, `ActiveRevoke` INTEGER, `OriginalFace` INTEGER, `Font` TEXT, `Stamp` " +
            "INTEGER, `MTime` INTEGER, `OriginalImage` INTEGER, `AtToJIDs` TEXT, `AtToJIDIndexs` " +
            "TEXT, `ClientID` TEXT)";
    }

    /**
     * Fills a model from the cursor's current row by column name, so column order in the query
     * does not matter and columns missing from the projection are tolerated. getIntOrDefault
     * yields 0 and getStringOrDefault yields null for a missing or NULL column.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor,
                                     GroupMsg model) {
        model.setId(cursor.getIntOrDefault("RecordID"));
        model.setGroupId(cursor.getStringOrDefault("GroupID"));
        // MsgID is loaded through setName and PreMsgID through setJid (their names in the
        // repositories) and into msgId and preMsgId, which the bind methods read.
        model.setName(cursor.getStringOrDefault("MsgID"));
        model.setJid(cursor.getStringOrDefault("PreMsgID"));
        model.setMsgId(model.getName());
        model.setPreMsgId(model.getJid());
        model.setType(cursor.getIntOrDefault("Type"));
        model.setFromJid(cursor.getStringOrDefault("FromJID"));
        model.setFromName(cursor.getStringOrDefault("FromName"));
        model.setStatus(cursor.getIntOrDefault("Status"));
        model.setMsg(cursor.getStringOrDefault("Msg"));
        model.setFace(cursor.getIntOrDefault("Face"));
        model.setActiveRevoke(cursor.getIntOrDefault("ActiveRevoke"));
        model.setOriginalFace(cursor.getIntOrDefault("OriginalFace"));
        model.setFont(cursor.getStringOrDefault("Font"));

        // Converted columns are read by index by hand, where -1 means the column is absent from
        // the cursor.
        int index_stamp = cursor.getColumnIndex("Stamp");
        if (index_stamp != -1 && !cursor.isNull(index_stamp)) {
            model.setStamp(dateConverter.getModelValue(cursor.getString(index_stamp)));
        } else {
            // An absent or NULL value still goes through the converter, so the model gets whatever
            // the converter returns for null rather than keeping its previous value.
            model.setStamp(dateConverter.getModelValue((String) null));
        }

        int index_mTime = cursor.getColumnIndex("MTime");
        if (index_mTime != -1 && !cursor.isNull(index_mTime)) {
            model.setMtime(dateConverter.getModelValue(cursor.getString(index_mTime)));
        } else {
            model.setMtime(dateConverter.getModelValue((String) null));
        }

        model.setOriginalImage(cursor.getIntOrDefault("OriginalImage"));
        model.setAtToJids(cursor.getStringOrDefault("AtToJIDs"));
        model.setAtToJidIndexes(cursor.getStringOrDefault("AtToJIDIndexs"));
        model.setClientId(cursor.getStringOrDefault("ClientID"));
    }

    /**
     * Removes nothing. It returns true only when the model has a positive id and a row with that
     * RecordID is counted. An id of 0 or below returns false without touching the database, and
     * since stored ids start at 1, no real row is skipped.
     */
    public final boolean delete(GroupMsg model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper
                                    wrapper) {
        return model.getId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(GroupMsg.class)
            .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(GroupMsg model) {
        // RecordID = id is the only condition, so a row is identified by RecordID alone.
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(recordId.eq(model.getId()));
        return clause;
    }
}
