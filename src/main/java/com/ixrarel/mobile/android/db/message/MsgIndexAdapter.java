/*
 * Maps MsgIndex objects to and from rows of the MU_MsgIndex SQLite table for DBFlow. Each
 * Object-typed override casts and forwards to the matching MsgIndex-typed method. Writes go
 * through bindToInsertValues, which binds the twelve non-key columns at an offset, so the insert
 * query (offset 0) and the update query (offset 1, with RecordID first and again in the WHERE)
 * share one binding order. Reads go through loadFromCursor, which looks each column up by name.
 * MsgStamp and MTime pass through one IdStringConverter per adapter, which the static column
 * properties reach through FlowManager, and RecordID is the auto-increment key behind exists,
 * update and delete.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.ixrarel.mobile.android.db.converter.IdStringConverter;

/**
 * Description: model adapter for {@link MsgIndex}
 */
public final class MsgIndexAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Each static Property names one column for building queries; its string must match the column
     * name in getCreationQuery, and getProperty maps the same names back to these fields.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> recordIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(MsgIndex.class, "RecordID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> msgTypeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(MsgIndex.class, "MsgType");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> msgSubTypeColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(MsgIndex.class, "MsgSubType");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> msgRecordIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(MsgIndex.class, "MsgRecordID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> midColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgIndex.class, "Mid");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> statusColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<Integer>(MsgIndex.class, "Status");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromJidColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgIndex.class, "FromJID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromUidColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgIndex.class, "FromUID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> fromNameColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgIndex.class, "FromName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> roomIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgIndex.class, "RoomID");
    /**
     * The converter is resolved only when the property is used: the getter asks FlowManager for
     * the adapter registered for the model class and reads its converter field, so the cast holds
     * only if that adapter is a MsgIndexAdapter.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> msgStampColumn = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(MsgIndex.class, "MsgStamp", true, new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> modelclass) {
            return ((MsgIndexAdapter) FlowManager.getInstanceAdapter(modelclass)).converter;
        }
    });
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> msgColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgIndex.class, "Msg");
    /**
     * Same converter lookup as msgStampColumn, for the MTime column.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long> mTimeColumn = new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty<String, Long>(MsgIndex.class, "MTime", true, new com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty.TypeConverterGetter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.converter.TypeConverter getTypeConverter(Class<?> modelclass) {
            return ((MsgIndexAdapter) FlowManager.getInstanceAdapter(modelclass)).converter;
        }
    });
    /**
     * Thirteen properties in the table's column order, RecordID first.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {recordIdColumn, msgTypeColumn, msgSubTypeColumn, msgRecordIdColumn, midColumn, statusColumn, fromJidColumn,
            fromUidColumn, fromNameColumn, roomIdColumn, msgStampColumn, msgColumn, mTimeColumn};

    /**
     * Index named MsgIndex_Mid over the Mid column alone; the false argument makes it non-unique,
     * so several rows may share a Mid.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<MsgIndex> midIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<MsgIndex>("MsgIndex_Mid", false, MsgIndex.class, midColumn);
    /**
     * Created once in the constructor and shared by loadFromCursor, bindToInsertValues and both
     * type-converted column properties.
     */
    private final IdStringConverter converter;

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((MsgIndex) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (MsgIndex) model);
    }

    /**
     * The caller supplies the offset; with start 0 the twelve values fill placeholders 1 to 12 of
     * getInsertStatementQuery.
     */
    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (MsgIndex) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (MsgIndex) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        updateAutoIncrement((MsgIndex) model, id);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
        return exists((MsgIndex) model, database);
    }

    /**
     * Update binding reuses the two-argument bindToInsertStatement, which fills all fourteen
     * placeholders of getUpdateStatementQuery.
     */
    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToInsertStatement(statement, (MsgIndex) model);
    }

    /**
     * The converter is set right after the base constructor, before any load or bind can reach it.
     */
    public MsgIndexAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        converter = new IdStringConverter();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<MsgIndex> getModelClass() {
        return MsgIndex.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_MsgIndex`";
    }

    /**
     * Names the key column whose generated value comes back through updateAutoIncrement after an
     * insert.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "RecordID";
    }

    /**
     * The generated row id is narrowed with intValue; a new model keeps RecordID 0 until this
     * runs, and exists treats 0 as unsaved.
     */
    public final void updateAutoIncrement(MsgIndex model, Number id) {
        model.setRecordId(id.intValue());
    }

    /**
     * RecordID is left out so SQLite assigns it; the twelve placeholders are filled by
     * bindToInsertValues with start 0.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_MsgIndex`(`MsgType`,`MsgSubType`,`MsgRecordID`,`Mid`,`Status`,`FromJID`,`FromUID`,`FromName`,`RoomID`,`MsgStamp`,`Msg`,`MTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Same insert with RecordID as the first of thirteen placeholders, so a row can be written
     * under a known key.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `MU_MsgIndex`(`RecordID`,`MsgType`,`MsgSubType`,`MsgRecordID`,`Mid`,`Status`,`FromJID`,`FromUID`,`FromName`,`RoomID`,`MsgStamp`,`Msg`,`MTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Fourteen placeholders: thirteen SET values, then the RecordID that selects the row.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_MsgIndex` SET `RecordID`=?,`MsgType`=?,`MsgSubType`=?,`MsgRecordID`=?,`Mid`=?,`Status`=?,`FromJID`=?,`FromUID`=?,`FromName`=?,`RoomID`=?,`MsgStamp`=?,`Msg`=?,`MTime`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_MsgIndex` WHERE `RecordID`=?";
    }

    /**
     * Only RecordID carries a constraint; the Mid index is defined separately by midIndex.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `MU_MsgIndex`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `MsgType` INTEGER, `MsgSubType` INTEGER, `MsgRecordID` INTEGER, `Mid` TEXT, `Status` INTEGER, `FromJID` TEXT, `FromUID` TEXT, `FromName` TEXT, `RoomID` TEXT, `MsgStamp` INTEGER, `Msg` TEXT, `MTime` INTEGER)";
    }

    /**
     * Columns are read by name, so their order in the cursor does not matter; for the plain int
     * and String columns a missing or NULL value yields the cursor's default.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, MsgIndex model) {
        model.setRecordId(cursor.getIntOrDefault("RecordID"));
        model.setMsgType(cursor.getIntOrDefault("MsgType"));
        model.setMsgSubType(cursor.getIntOrDefault("MsgSubType"));
        model.setMsgRecordId(cursor.getIntOrDefault("MsgRecordID"));
        model.setMid(cursor.getStringOrDefault("Mid"));
        model.setStatus(cursor.getIntOrDefault("Status"));
        model.setFromJid(cursor.getStringOrDefault("FromJID"));
        model.setFromUid(cursor.getStringOrDefault("FromUID"));
        model.setFromName(cursor.getStringOrDefault("FromName"));
        model.setRoomId(cursor.getStringOrDefault("RoomID"));

        // Timestamps are read as strings and turned into Long by the converter; the -1 check
        // covers a cursor that lacks the column.
        int index_MsgStamp = cursor.getColumnIndex("MsgStamp");
        if (index_MsgStamp != -1 && !cursor.isNull(index_MsgStamp)) {
            model.setMsgStamp(converter.getModelValue(cursor.getString(index_MsgStamp)).longValue());
        } else {
            // A missing or NULL MsgStamp still goes through the converter, as null, and its result
            // is unboxed with longValue.
            model.setMsgStamp(converter.getModelValue((String) null).longValue());
        }

        model.setMsg(cursor.getStringOrDefault("Msg"));

        // Same path as MsgStamp, for MTime.
        int index_MTime = cursor.getColumnIndex("MTime");
        if (index_MTime != -1 && !cursor.isNull(index_MTime)) {
            model.setMtime(converter.getModelValue(cursor.getString(index_MTime)).longValue());
        } else {
            model.setMtime(converter.getModelValue((String) null).longValue());
        }
    }

    /**
     * Returns false without a query when RecordID is 0 or negative, so an unsaved model counts as
     * new; otherwise a count query on getPrimaryConditionClause decides.
     */
    public final boolean exists(MsgIndex model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
        return model.getRecordId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(MsgIndex.class)
                .where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(database);
    }

    /**
     * This fills the update query: RecordID at 1, then bindToInsertValues with start 1 puts
     * MsgType at 2 through MTime at 13.
     */
    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement insertStatement, MsgIndex model) {
        insertStatement.bindLong(1, model.getRecordId());
        bindToInsertValues(insertStatement, model, 1);
        // value for the WHERE `RecordID`=? clause
        insertStatement.bindLong(14, model.getRecordId());
    }

    /**
     * Binds the single placeholder of getDeleteStatementQuery.
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement deleteStatement, MsgIndex model) {
        deleteStatement.bindLong(1, model.getRecordId());
    }

    /**
     * Each value goes to start plus its position: with start 0, MsgType is 1 and MTime is 12; with
     * start 1, they are 2 and 13. int fields bind as long, and null Strings bind SQL NULL.
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement insertStatement, MsgIndex model, int start) {
        insertStatement.bindLong(start + 1, model.getMsgType());
        insertStatement.bindLong(start + 2, model.getMsgSubType());
        insertStatement.bindLong(start + 3, model.getMsgRecordId());
        insertStatement.bindStringOrNull(start + 4, model.getMid());
        insertStatement.bindLong(start + 5, model.getStatus());
        insertStatement.bindStringOrNull(start + 6, model.getFromJid());
        insertStatement.bindStringOrNull(start + 7, model.getFromUid());
        insertStatement.bindStringOrNull(start + 8, model.getFromName());
        insertStatement.bindStringOrNull(start + 9, model.getRoomId());
        // The timestamp is bound in the converter's string form; a null field binds NULL without
        // calling the converter.
        String refMsgStamp = model.getMsgStamp() != null ? converter.getDBValue(model.getMsgStamp()) : null;
        insertStatement.bindStringOrNull(start + 10, refMsgStamp);
        insertStatement.bindStringOrNull(start + 11, model.getMsg());
        String refMTime = model.getMtime() != null ? converter.getDBValue(model.getMtime()) : null;
        insertStatement.bindStringOrNull(start + 12, refMTime);
    }

    /**
     * quoteIfNeeded wraps an unquoted name in backticks, so Mid and `Mid` both match; matching is
     * case-sensitive, so mid throws like any unknown name.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`RecordID`": {
                return recordIdColumn;
            }
            case "`MsgType`": {
                return msgTypeColumn;
            }
            case "`MsgSubType`": {
                return msgSubTypeColumn;
            }
            case "`MsgRecordID`": {
                return msgRecordIdColumn;
            }
            case "`Mid`": {
                return midColumn;
            }
            case "`Status`": {
                return statusColumn;
            }
            case "`FromJID`": {
                return fromJidColumn;
            }
            case "`FromUID`": {
                return fromUidColumn;
            }
            case "`FromName`": {
                return fromNameColumn;
            }
            case "`RoomID`": {
                return roomIdColumn;
            }
            case "`MsgStamp`": {
                return msgStampColumn;
            }
            case "`Msg`": {
                return msgColumn;
            }
            case "`MTime`": {
                return mTimeColumn;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final MsgIndex newInstance() {
        return new MsgIndex();
    }

    /**
     * RecordID equality is the whole key condition, and exists builds its count query on it.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(MsgIndex model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(recordIdColumn.eq(model.getRecordId()));
        return clause;
    }
}
