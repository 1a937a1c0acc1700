/*
 * Maps MucActionMsg objects to and from the SQLite table `MU_MUCActionMsg` for DBFlow. Static
 * Property fields name each column for queries, and the Object-typed ModelAdapter overrides cast
 * their argument and hand it to the typed methods below. Each bind method fills the placeholders
 * of one matching SQL string in column order, so a column added to a query must be bound at the
 * same position. Stamp and time pass through one IdStringConverter per adapter, Long to String
 * when binding and String to Long when loading. RecordID is the autoincrement key and the only
 * column in the update, delete and exists conditions.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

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
import com.ixrarel.mobile.android.db.converter.IdStringConverter;

public final class MucActionMsgAdapter extends ModelAdapter {

    public static final Property<Integer> recordId = new Property<>(MucActionMsg.class, "RecordID");
    public static final Property<String> mid = new Property<>(MucActionMsg.class, "MID");
    public static final Property<String> roomId = new Property<>(MucActionMsg.class, "RoomID");
    public static final Property<String> roomSubject = new Property<>(MucActionMsg.class, "RoomSubject");
    public static final Property<Integer> actionType = new Property<>(MucActionMsg.class, "ActionType");
    public static final Property<String> fromUid = new Property<>(MucActionMsg.class, "FromUID");
    public static final Property<String> fromName = new Property<>(MucActionMsg.class, "FromName");
    public static final Property<String> toJid = new Property<>(MucActionMsg.class, "ToJID");
    public static final Property<String> toName = new Property<>(MucActionMsg.class, "ToName");
    public static final Property<String> preMsgId = new Property<>(MucActionMsg.class, "PreMsgID");

    /**
     * The converter for a converted property comes from the adapter FlowManager registers for the
     * table, cast to this class, so the lookup fails with ClassCastException for a table served by
     * another adapter.
     */
    public static final TypeConvertedProperty<String, Long> stamp = new TypeConvertedProperty<>(MucActionMsg.class, "Stamp", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public TypeConverter getTypeConverter(Class<?> table) {
                    return ((MucActionMsgAdapter) FlowManager.getInstanceAdapter(table)).converter;
                }
            });

    public static final Property<String> msg = new Property<>(MucActionMsg.class, "Msg");

    /**
     * The field is named time but the column is MTime; getProperty and loadFromCursor both use the
     * column name.
     */
    public static final TypeConvertedProperty<String, Long> time = new TypeConvertedProperty<>(MucActionMsg.class, "MTime", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public TypeConverter getTypeConverter(Class<?> table) {
                    return ((MucActionMsgAdapter) FlowManager.getInstanceAdapter(table)).converter;
                }
            });

    public static final Property<String> taskId = new Property<>(MucActionMsg.class, "TaskID");

    /**
     * Same order as the columns in the CREATE TABLE statement returned by getCreationQuery().
     */
    public static final IProperty[] allColumns = {recordId, mid, roomId, roomSubject, actionType, fromUid, fromName, toJid, toName, preMsgId, stamp, msg, time, taskId};

    /**
     * One converter per adapter; the two converted properties above reach this same instance
     * through the registered adapter.
     */
    private final IdStringConverter converter = new IdStringConverter();

    /**
     * The Object-typed overrides from here to newInstance each cast and delegate, so any other
     * model type ends in ClassCastException before SQL is built.
     */
    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((MucActionMsg) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteValues(statement, (MucActionMsg) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int startBindIndex) {
        bindToInsertValues(statement, (MucActionMsg) model, startBindIndex);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (MucActionMsg) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        setAutoIncrement((MucActionMsg) model, id);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((MucActionMsg) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToUpdateValues(statement, (MucActionMsg) model);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    public MucActionMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition database) {
        super(database);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<MucActionMsg> getModelClass() {
        return MucActionMsg.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_MUCActionMsg`";
    }

    public final MucActionMsg newModel() {
        return new MucActionMsg();
    }

    @Override
    public final Property getProperty(String str) {
        // quoteIfNeeded wraps a bare name in backticks, so both MID and `MID` return mid; the
        // switch is case-sensitive, so mid or Time reaches the default and throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`RecordID`":
                return recordId;
            case "`MID`":
                return mid;
            case "`RoomID`":
                return roomId;
            case "`RoomSubject`":
                return roomSubject;
            case "`ActionType`":
                return actionType;
            case "`FromUID`":
                return fromUid;
            case "`FromName`":
                return fromName;
            case "`ToJID`":
                return toJid;
            case "`ToName`":
                return toName;
            case "`PreMsgID`":
                return preMsgId;
            case "`Stamp`":
                return stamp;
            case "`Msg`":
                return msg;
            case "`MTime`":
                return time;
            case "`TaskID`":
                return taskId;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Reached through updateAutoIncrement with the id SQLite reports; intValue keeps only the low
     * 32 bits, so an id above Integer.MAX_VALUE would wrap negative.
     */
    public final void setAutoIncrement(MucActionMsg model, Number id) {
        model.setRecordId(id.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Returned without backticks, unlike getTableName.
        return "RecordID";
    }

    /**
     * RecordID is left out so SQLite assigns it; the thirteen bindings match the thirteen
     * placeholders in getInsertStatementQuery(). With startBindIndex 0, MID goes to index 1 and TaskID to 13.
     */
    public final void bindToInsertValues(DatabaseStatement statement, MucActionMsg model, int startBindIndex) {
        statement.bindStringOrNull(1 + startBindIndex, model.getMid());
        statement.bindStringOrNull(2 + startBindIndex, model.getRoomId());
        statement.bindStringOrNull(3 + startBindIndex, model.getRoomSubject());
        // actionType is an int widened to long, and it has no null case, so an unset value is
        // stored as 0.
        statement.bindLong(4 + startBindIndex, model.getActionType());
        statement.bindStringOrNull(5 + startBindIndex, model.getFromUid());
        statement.bindStringOrNull(6 + startBindIndex, model.getFromName());
        statement.bindStringOrNull(7 + startBindIndex, model.getToJid());
        statement.bindStringOrNull(8 + startBindIndex, model.getToName());
        statement.bindStringOrNull(9 + startBindIndex, model.getPreMsgId());
        // A null stamp binds SQL NULL without reaching the converter; otherwise the converter's
        // string is bound, and time at index 12 follows the same rule.
        statement.bindStringOrNull(10 + startBindIndex, model.getStamp() != null ? converter.fromLong(model.getStamp()) : null);
        statement.bindStringOrNull(11 + startBindIndex, model.getMsg());
        statement.bindStringOrNull(12 + startBindIndex, model.getTime() != null ? converter.fromLong(model.getTime()) : null);
        statement.bindStringOrNull(13 + startBindIndex, model.getTaskId());
    }

    /**
     * Indexes 1 to 14 fill the SET list of getUpdateStatementQuery(), and index 15 fills the trailing WHERE
     * `RecordID`=?, so a row keeps its own id.
     */
    public final void bindToUpdateValues(DatabaseStatement statement, MucActionMsg model) {
        statement.bindLong(1, model.getRecordId());
        statement.bindStringOrNull(2, model.getMid());
        statement.bindStringOrNull(3, model.getRoomId());
        statement.bindStringOrNull(4, model.getRoomSubject());
        statement.bindLong(5, model.getActionType());
        statement.bindStringOrNull(6, model.getFromUid());
        statement.bindStringOrNull(7, model.getFromName());
        statement.bindStringOrNull(8, model.getToJid());
        statement.bindStringOrNull(9, model.getToName());
        statement.bindStringOrNull(10, model.getPreMsgId());
        // Stamp and time follow the same null rule as in bindToInsertValues.
        statement.bindStringOrNull(11, model.getStamp() != null ? converter.fromLong(model.getStamp()) : null);
        statement.bindStringOrNull(12, model.getMsg());
        statement.bindStringOrNull(13, model.getTime() != null ? converter.fromLong(model.getTime()) : null);
        statement.bindStringOrNull(14, model.getTaskId());
        statement.bindLong(15, model.getRecordId());
    }

    public final void bindToDeleteValues(DatabaseStatement statement, MucActionMsg model) {
        // Fills the single placeholder of getDeleteStatementQuery; a model whose recordId is still
        // 0 matches no row, since AUTOINCREMENT ids start at 1.
        statement.bindLong(1, model.getRecordId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // RecordID is left out, so each run adds a row with a fresh id; OR REPLACE can only act on
        // a unique conflict, and RecordID is the table's only unique column.
        return "INSERT OR REPLACE INTO `MU_MUCActionMsg`(`MID`,`RoomID`,`RoomSubject`,`ActionType`,`FromUID`,`FromName`,`ToJID`,`ToName`,`PreMsgID`,`Stamp`,`Msg`,`MTime`,`TaskID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Lists RecordID first with fourteen placeholders, so binding an existing id replaces that
        // whole row rather than only changed columns.
        return "INSERT OR REPLACE INTO `MU_MUCActionMsg`(`RecordID`,`MID`,`RoomID`,`RoomSubject`,`ActionType`,`FromUID`,`FromName`,`ToJID`,`ToName`,`PreMsgID`,`Stamp`,`Msg`,`MTime`,`TaskID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_MUCActionMsg` SET `RecordID`=?,`MID`=?,`RoomID`=?,`RoomSubject`=?,`ActionType`=?,`FromUID`=?,`FromName`=?,`ToJID`=?,`ToName`=?,`PreMsgID`=?,`Stamp`=?,`Msg`=?,`MTime`=?,`TaskID`=? WHERE `RecordID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_MUCActionMsg` WHERE `RecordID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // RoomID is NOT NULL, so inserting or updating a model with a null roomId fails. Stamp and
        // MTime are INTEGER columns that receive strings; under SQLite's INTEGER affinity a string
        // that reads as an integer is stored as one, and loadFromCursor reads it back with
        // getString.
        return "CREATE TABLE IF NOT EXISTS `MU_MUCActionMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `MID` TEXT, `RoomID` TEXT NOT NULL, `RoomSubject` TEXT, `ActionType` INTEGER, `FromUID` TEXT, `FromName` TEXT, `ToJID` TEXT, `ToName` TEXT, `PreMsgID` TEXT, `Stamp` INTEGER, `Msg` TEXT, `MTime` INTEGER, `TaskID` TEXT)";
    }

    public final void loadFromCursor(FlowCursor cursor, MucActionMsg model) {
        // Each OrDefault reader gives a default, 0 for ints and null for strings, when the column
        // is absent from the cursor or holds NULL, so a partial projection still loads.
        model.setRecordId(cursor.getIntOrDefault("RecordID"));
        model.setMid(cursor.getStringOrDefault("MID"));
        model.setRoomId(cursor.getStringOrDefault("RoomID"));
        model.setRoomSubject(cursor.getStringOrDefault("RoomSubject"));
        model.setActionType(cursor.getIntOrDefault("ActionType"));
        model.setFromUid(cursor.getStringOrDefault("FromUID"));
        model.setFromName(cursor.getStringOrDefault("FromName"));
        model.setToJid(cursor.getStringOrDefault("ToJID"));
        model.setToName(cursor.getStringOrDefault("ToName"));
        model.setPreMsgId(cursor.getStringOrDefault("PreMsgID"));

        // getColumnIndex gives -1 when the cursor lacks the column; both that case and SQL NULL
        // pass null to the converter, and stamp takes whatever toLong returns for null.
        int index_Stamp = cursor.getColumnIndex("Stamp");
        if (index_Stamp != -1 && !cursor.isNull(index_Stamp)) {
            model.setStamp(converter.toLong(cursor.getString(index_Stamp)));
        } else {
            model.setStamp(converter.toLong((String) null));
        }
        model.setMsg(cursor.getStringOrDefault("Msg"));
        // MTime is read into time with the same missing-or-null rule as Stamp.
        int index_Time = cursor.getColumnIndex("MTime");
        if (index_Time != -1 && !cursor.isNull(index_Time)) {
            model.setTime(converter.toLong(cursor.getString(index_Time)));
        } else {
            model.setTime(converter.toLong((String) null));
        }
        model.setTaskId(cursor.getStringOrDefault("TaskID"));
    }

    public final boolean exists(MucActionMsg model, DatabaseWrapper wrapper) {
        // The id check runs first: a model with recordId 0, such as one never inserted, returns
        // false with no query. Otherwise a SELECT COUNT filtered by RecordID runs, and hasData
        // reports whether it finds a row.
        return model.getRecordId() > 0 && SQLite.selectCountOf().from(MucActionMsg.class).
                where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(MucActionMsg model) {
        // Builds the single condition that RecordID equals the model's id, shared by exists and
        // the Object-typed override; recordId 5 yields `RecordID`=5.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(recordId.eq(model.getRecordId()));
        return clause;
    }
}
