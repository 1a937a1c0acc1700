/*
 * Maps MucMember objects to and from rows of the MU_MUCMember table for DBFlow. It supplies the
 * SQL to create, insert-or-replace, update and delete rows, binds model fields to those
 * statements' placeholders, and fills a model from a cursor row. Rows are keyed by the pair RoomID
 * and UID, and that key drives the delete and update WHERE clauses, the exists check and
 * getPrimaryConditionClause. The two time columns pass through one IdStringConverter held by the
 * adapter instance. The static typed properties reach that converter by looking up the registered
 * adapter through FlowManager, so the adapter must be registered before those properties are used.
 */
package com.ixrarel.mobile.android.db.message;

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
 * Model adapter for the {@code MU_MUCMember} table.
 */
public final class MucMemberAdapter extends ModelAdapter<MucMember> {
    public MucMemberAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    public final Class<MucMember> getModelClass() {
        return MucMember.class;
    }

    public final String getTableName() {
        return "`MU_MUCMember`";
    }

    @Override public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both RoomID and `RoomID` match here;
        // matching is case-sensitive, and any other name, including a column of another table,
        // throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`RoomID`":
                return roomId;

            case "`UID`":
                return uid;

            case "`CID`":
                return cid;

            case "`Name`":
                return name;

            case "`MUCRole`":
                return mucRole;

            case "`Status`":
                return status;

            case "`EnterTime`":
                return enterTime;

            case "`LeaveTime`":
                return leaveTime;

            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE means inserting a member whose RoomID and UID already exist overwrites
        // that row instead of failing on the primary key; the column order here is the order
        // bindInsertValues fills.
        return "INSERT OR REPLACE INTO `MU_MUCMember`(`RoomID`,`UID`,`CID`,`Name`,`MUCRole`,`Status`,`EnterTime`,`LeaveTime`) VALUES (?,?,?,?,?,?,?,?)";
    }

    public final String getUpdateStatementQuery() {
        // Ten placeholders: eight for the SET list and two for the WHERE key, all filled by
        // bindUpdateValues from the same model, so WHERE uses the model's current RoomID and UID
        // and an update cannot move a row to a new key.
        return "UPDATE `MU_MUCMember` SET `RoomID`=?,`UID`=?,`CID`=?,`Name`=?,`MUCRole`=?,`Status`=?,`EnterTime`=?,`LeaveTime`=? WHERE `RoomID`=? AND `UID`=?";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_MUCMember` WHERE `RoomID`=? AND `UID`=?";
    }

    public final String getCreationQuery() {
        // The composite primary key makes RoomID and UID unique only as a pair; the time columns
        // are declared INTEGER while the adapter binds and reads them as strings through the
        // converter.
        return "CREATE TABLE IF NOT EXISTS `MU_MUCMember`(`RoomID` TEXT NOT NULL, `UID` TEXT NOT NULL, `CID` TEXT, `Name` TEXT, `MUCRole` INTEGER, `Status` INTEGER, `EnterTime` INTEGER, `LeaveTime` INTEGER, PRIMARY KEY(`RoomID`, `UID`))";
    }

    /**
     * Plain columns are read by name; the OrDefault getters fall back to a default when the column
     * is absent from the cursor or NULL, so a row from a narrower projection still loads.
     */
    public final void loadFromCursor(FlowCursor cursor, MucMember model) {
        model.setRoomId(cursor.getStringOrDefault("RoomID"));
        model.setUid(cursor.getStringOrDefault("UID"));
        model.setCid(cursor.getStringOrDefault("CID"));
        model.setName(cursor.getStringOrDefault("Name"));
        model.setMucRole(cursor.getIntOrDefault("MUCRole"));
        model.setStatus(cursor.getIntOrDefault("Status"));
        // A missing column (index -1) and a NULL value take the same path and pass null to the
        // converter, so the model's time is whatever the converter yields for null.
        int index_ENTERTIME = cursor.getColumnIndex("EnterTime");
        if (index_ENTERTIME != -1 && !cursor.isNull(index_ENTERTIME)) {
            model.setEnterTime(timeConverter.getModelValue(cursor.getString(index_ENTERTIME)));
        } else {
            model.setEnterTime(timeConverter.getModelValue((String) null));
        }

        int index_LEAVETIME = cursor.getColumnIndex("LeaveTime");
        if (index_LEAVETIME != -1 && !cursor.isNull(index_LEAVETIME)) {
            model.setLeaveTime(timeConverter.getModelValue(cursor.getString(index_LEAVETIME)));
        } else {
            model.setLeaveTime(timeConverter.getModelValue((String) null));
        }
    }

    public final boolean exists(MucMember model, DatabaseWrapper wrapper) {
        // Counts rows matching the model's RoomID and UID; with the composite key that count is
        // zero or one, and hasData reports whether it is nonzero.
        return SQLite.selectCountOf().from(MucMember.class).where(new SQLOperator[] { getPrimaryConditionClause(model) }).hasData(wrapper);
    }

    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, MucMember model) {
        bindDeleteValues(databaseStatement, model);
    }

    /**
     * findex shifts every position: with 0 the values land on placeholders 1 to 8 of the insert
     * query, and a caller whose statement has earlier placeholders passes their count.
     */
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, MucMember model, int findex) {
        bindInsertValues(databaseStatement, model, findex);
    }

    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, MucMember model) {
        bindUpdateValues(databaseStatement, model);
    }

    private final void bindDeleteValues(DatabaseStatement databaseStatement, MucMember model) {
        databaseStatement.bindStringOrNull(1, model.getRoomId());
        databaseStatement.bindStringOrNull(2, model.getUid());
    }

    private final void bindInsertValues(DatabaseStatement databaseStatement, MucMember model, int findex) {
        databaseStatement.bindStringOrNull(findex + 1, model.getRoomId());
        databaseStatement.bindStringOrNull(findex + 2, model.getUid());
        databaseStatement.bindStringOrNull(findex + 3, model.getCid());
        databaseStatement.bindStringOrNull(findex + 4, model.getName());
        databaseStatement.bindLong(findex + 5, model.getMucRole());
        databaseStatement.bindLong(findex + 6, model.getStatus());

        // A null time is bound as SQL NULL without calling the converter; a non-null one is stored
        // as the converter's string form.
        databaseStatement.bindStringOrNull(findex + 7, model.getEnterTime() != null ? timeConverter.getDBValue(model.getEnterTime()) : null);

        databaseStatement.bindStringOrNull(findex + 8, model.getLeaveTime() != null ? timeConverter.getDBValue(model.getLeaveTime()) : null);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(MucMember model) {
        // Builds RoomID = value AND UID = value from the model, the same key that the delete and
        // update statements bind.
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(roomId.eq(model.getRoomId()));
        condition.and(uid.eq(model.getUid()));
        return condition;
    }

    private final void bindUpdateValues(DatabaseStatement databaseStatement, MucMember model) {
        databaseStatement.bindStringOrNull(1, model.getRoomId());
        databaseStatement.bindStringOrNull(2, model.getUid());
        databaseStatement.bindStringOrNull(3, model.getCid());
        databaseStatement.bindStringOrNull(4, model.getName());
        databaseStatement.bindLong(5, model.getMucRole());
        databaseStatement.bindLong(6, model.getStatus());

        databaseStatement.bindStringOrNull(7, model.getEnterTime() != null ? timeConverter.getDBValue(model.getEnterTime()) : null);

        databaseStatement.bindStringOrNull(8, model.getLeaveTime() != null ? timeConverter.getDBValue(model.getLeaveTime()) : null);

        databaseStatement.bindStringOrNull(9, model.getRoomId());
        databaseStatement.bindStringOrNull(10, model.getUid());
    }

    public final MucMember newInstance() {
        return new MucMember();
    }

    /**
     * One converter per adapter instance, shared by loading, binding and the static enterTime and
     * leaveTime properties; it is created with the instance, so it exists before any of those
     * methods run.
     */
    private final IdStringConverter timeConverter = new IdStringConverter();

    public static final Property<String> roomId =
        new Property<String>(MucMember.class, "RoomID");

    public static final Property<String> uid =
        new Property<String>(MucMember.class, "UID");

    public static final Property<String> cid =
        new Property<String>(MucMember.class, "CID");

    public static final Property<String> name =
        new Property<String>(MucMember.class, "Name");

    public static final Property<Integer> mucRole =
        new Property<Integer>(MucMember.class, "MUCRole");

    public static final Property<Integer> status =
        new Property<Integer>(MucMember.class, "Status");

    /**
     * DB type String, model type Long; the getter casts whatever adapter FlowManager returns for
     * MucMember to MucMemberAdapter, so a different adapter registered for the class would throw
     * ClassCastException.
     */
    public static final TypeConvertedProperty<String, Long> enterTime =
        new TypeConvertedProperty<String, Long>(MucMember.class, "EnterTime", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((MucMemberAdapter)(FlowManager.getInstanceAdapter(modelClass))).timeConverter;
                }
            });
    public static final TypeConvertedProperty<String, Long> leaveTime =
        new TypeConvertedProperty<String, Long>(MucMember.class, "LeaveTime", true,
            new TypeConvertedProperty.TypeConverterGetter() {
                @Override
                public TypeConverter getTypeConverter(Class<?> modelClass) {
                    return ((MucMemberAdapter)(FlowManager.getInstanceAdapter(modelClass))).timeConverter;
                }
            });

    /**
     * Same order as the insert columns and the getProperty cases.
     */
    public static final IProperty[] allColumns = {roomId,uid,cid,name,mucRole,status,enterTime,leaveTime
};

}
