package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.ixrarel.mobile.android.db.converter.IdStringConverter;

/**
 * Description: model adapter for {@link MsgIndex}
 */
public final class MsgIndexAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {

    /**
     * Static column handles for `MU_MsgIndex`; each name must match the column spelled in the
     * CREATE, INSERT and UPDATE strings below, or column lookup and query building will point at a
     * column that does not exist.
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
     * MsgStamp is a Long in the model but is written and read as a String through the adapter's
     * IdStringConverter; the anonymous lookup fetches that converter from the registered
     * MsgIndexAdapter for the model class.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.d_2<String, Long> msgStampColumn = new com.raizlabs.android.dbflow.f.a.a.d_2<String, Long>(MsgIndex.class, "MsgStamp", true, new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
        {
            // Never runs, since Boolean.FALSE unboxes to false; it only keeps a class reference to
            // Hack inside this class.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.b.h_2 a(Class<?> modelclass) {
            return ((MsgIndexAdapter) FlowManager.h(modelclass)).converter;
        }
    });
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> msgColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<String>(MsgIndex.class, "Msg");
    /**
     * MTime goes through the same IdStringConverter as MsgStamp, so both columns share one string
     * conversion rule.
     */
    public static final com.raizlabs.android.dbflow.f.a.a.d_2<String, Long> mTimeColumn = new com.raizlabs.android.dbflow.f.a.a.d_2<String, Long>(MsgIndex.class, "MTime", true, new com.raizlabs.android.dbflow.f.a.a.d_2.a_2() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.raizlabs.android.dbflow.b.h_2 a(Class<?> modelclass) {
            return ((MsgIndexAdapter) FlowManager.h(modelclass)).converter;
        }
    });
    /**
     * Lists all thirteen columns in the same order as the table definition, with RecordID first.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {recordIdColumn, msgTypeColumn, msgSubTypeColumn, msgRecordIdColumn, midColumn, statusColumn, fromJidColumn,
            fromUidColumn, fromNameColumn, roomIdColumn, msgStampColumn, msgColumn, mTimeColumn};

    /**
     * Non-unique index on Mid, so several rows may share one Mid.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IndexProperty<MsgIndex> midIndex = new com.raizlabs.android.dbflow.sql.language.property.IndexProperty<MsgIndex>("MsgIndex_Mid", false, MsgIndex.class, midColumn);
    /**
     * One converter per adapter instance; the MsgStamp and MTime column lookups reach it through
     * the registered adapter, not through a static field.
     */
    private final IdStringConverter converter;

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup a(Object model) {
        return getPrimaryConditionClause((MsgIndex) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (MsgIndex) model);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (MsgIndex) model, start);
    }

    @Override
    public void a(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (MsgIndex) model);
    }

    @Override
    public void a(Object model, Number id) {
        updateAutoIncrement((MsgIndex) model, id);
    }

    @Override
    public boolean a(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
        return exists((MsgIndex) model, database);
    }

    @Override
    public void b(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindToInsertStatement(statement, (MsgIndex) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public MsgIndexAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        converter = new IdStringConverter();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<MsgIndex> a() {
        return MsgIndex.class;
    }

    @Override
    public final String b() {
        return "`MU_MsgIndex`";
    }

    @Override
    public final String i() {
        return "RecordID";
    }

    /**
     * Copies the id SQLite generated back into the model after insert; intValue truncates any id
     * above Integer.MAX_VALUE.
     */
    public final void updateAutoIncrement(MsgIndex model, Number id) {
        model.setRecordId(id.intValue());
    }

    /**
     * Insert without RecordID, so AUTOINCREMENT picks the key: 12 placeholders, bound from index 1
     * by bindToInsertValues with start 0.
     */
    @Override
    public final String j() {
        return "INSERT OR REPLACE INTO `MU_MsgIndex`(`MsgType`,`MsgSubType`,`MsgRecordID`,`Mid`,`Status`,`FromJID`,`FromUID`,`FromName`,`RoomID`,`MsgStamp`,`Msg`,`MTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Insert with an explicit RecordID: 13 placeholders, where slot 1 is RecordID and slots 2 to
     * 13 are bound with start 1.
     */
    @Override
    public final String d() {
        return "INSERT OR REPLACE INTO `MU_MsgIndex`(`RecordID`,`MsgType`,`MsgSubType`,`MsgRecordID`,`Mid`,`Status`,`FromJID`,`FromUID`,`FromName`,`RoomID`,`MsgStamp`,`Msg`,`MTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * 13 SET placeholders plus a 14th for the WHERE clause, which is why bindToInsertStatement
     * binds RecordID at index 14.
     */
    @Override
    public final String e() {
        return "UPDATE `MU_MsgIndex` SET `RecordID`=?,`MsgType`=?,`MsgSubType`=?,`MsgRecordID`=?,`Mid`=?,`Status`=?,`FromJID`=?,`FromUID`=?,`FromName`=?,`RoomID`=?,`MsgStamp`=?,`Msg`=?,`MTime`=? WHERE `RecordID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_MsgIndex` WHERE `RecordID`=?";
    }

    @Override
    public final String g() {
        return "CREATE TABLE IF NOT EXISTS `MU_MsgIndex`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `MsgType` INTEGER, `MsgSubType` INTEGER, `MsgRecordID` INTEGER, `Mid` TEXT, `Status` INTEGER, `FromJID` TEXT, `FromUID` TEXT, `FromName` TEXT, `RoomID` TEXT, `MsgStamp` INTEGER, `Msg` TEXT, `MTime` INTEGER)";
    }

    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, MsgIndex model) {
        model.setRecordId(cursor.b("RecordID"));
        model.setMsgType(cursor.b("MsgType"));
        model.setMsgSubType(cursor.b("MsgSubType"));
        model.setMsgRecordId(cursor.b("MsgRecordID"));
        model.setMid(cursor.a("Mid"));
        model.setStatus(cursor.b("Status"));
        model.setFromJid(cursor.a("FromJID"));
        model.setFromUid(cursor.a("FromUID"));
        model.setFromName(cursor.a("FromName"));
        model.setRoomId(cursor.a("RoomID"));

        // MsgStamp is read by index so that a missing column (-1) or an SQL NULL still reaches the
        // converter as null; the long value then comes from whatever the converter returns for
        // null.
        int index_MsgStamp = cursor.getColumnIndex("MsgStamp");
        if (index_MsgStamp != -1 && !cursor.isNull(index_MsgStamp)) {
            model.setMsgStamp(converter.a(cursor.getString(index_MsgStamp)).longValue());
        } else {
            model.setMsgStamp(converter.a((String) null).longValue());
        }

        model.setMsg(cursor.a("Msg"));

        // Same missing-or-NULL handling as MsgStamp.
        int index_MTime = cursor.getColumnIndex("MTime");
        if (index_MTime != -1 && !cursor.isNull(index_MTime)) {
            model.setMtime(converter.a(cursor.getString(index_MTime)).longValue());
        } else {
            model.setMtime(converter.a((String) null).longValue());
        }
    }

    /**
     * A RecordID of 0 or less is treated as never saved and skips the database query.
     */
    public final boolean exists(MsgIndex model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
        return model.getRecordId() > 0 && com.raizlabs.android.dbflow.sql.language.SQLite.b().a(MsgIndex.class)
                .a(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).c(database);
    }

    /**
     * Fills all 14 slots of the UPDATE statement: RecordID at 1, the other 12 fields at 2 to 13
     * (start 1), and RecordID again at 14.
     */
    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement insertStatement, MsgIndex model) {
        insertStatement.a(1, model.getRecordId());
        bindToInsertValues(insertStatement, model, 1);
        // value for the WHERE `RecordID`=? clause
        insertStatement.a(14, model.getRecordId());
    }

    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement deleteStatement, MsgIndex model) {
        deleteStatement.a(1, model.getRecordId());
    }

    /**
     * Binds 12 values at start+1 to start+12; start 0 fits the insert without RecordID and start 1
     * the forms led by RecordID. A null MsgStamp or MTime is bound as NULL without calling the
     * converter.
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement insertStatement, MsgIndex model, int start) {
        insertStatement.a(start + 1, model.getMsgType());
        insertStatement.a(start + 2, model.getMsgSubType());
        insertStatement.a(start + 3, model.getMsgRecordId());
        insertStatement.b(start + 4, model.getMid());
        insertStatement.a(start + 5, model.getStatus());
        insertStatement.b(start + 6, model.getFromJid());
        insertStatement.b(start + 7, model.getFromUid());
        insertStatement.b(start + 8, model.getFromName());
        insertStatement.b(start + 9, model.getRoomId());
        String refMsgStamp = model.getMsgStamp() != null ? converter.a(model.getMsgStamp()) : null;
        insertStatement.b(start + 10, refMsgStamp);
        insertStatement.b(start + 11, model.getMsg());
        String refMTime = model.getMtime() != null ? converter.a(model.getMtime()) : null;
        insertStatement.b(start + 12, refMTime);
    }

    /**
     * The name is normalised to its backtick-quoted form before matching, so callers may pass it
     * with or without quotes. Unknown names throw IllegalArgumentException.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property a(String columnName) {
        columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.c(columnName);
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
     * Primary key condition: RecordID equals the model's current id.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(MsgIndex model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(recordIdColumn.b(model.getRecordId()));
        return clause;
    }
}
