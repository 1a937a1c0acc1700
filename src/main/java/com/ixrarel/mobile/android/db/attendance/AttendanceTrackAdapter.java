/*
 * Maps AttendanceTrack models to the mobi_attendance_track SQLite table for DBFlow. The untyped
 * overrides cast the model and forward it to typed methods, which bind statement placeholders,
 * read cursor rows and build the key condition. Rows are keyed by the single auto-increment column
 * record_id. The insert statement leaves record_id out so SQLite generates it, and
 * applyAutoIncrementId copies the generated value back onto the model. Update, delete and
 * existence checks all match on record_id alone, so they only find a row once the model carries
 * its generated id.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class AttendanceTrackAdapter extends ModelAdapter {
    /**
     * Each constant names one column of mobi_attendance_track. RECORD_ID is the only column used
     * in the key condition built here.
     */
    public static final Property<Integer> RECORD_ID = new Property(AttendanceTrack.class, "record_id");
    public static final Property<String> JID = new Property(AttendanceTrack.class, "jid");
    public static final Property<Integer> TYPE = new Property(AttendanceTrack.class, "type");
    public static final Property<String> ATTENDANCE_ID = new Property(AttendanceTrack.class, "attendance_id");
    public static final Property<String> LOCATION_ID = new Property(AttendanceTrack.class, "location_id");
    public static final Property<Double> LONGITUDE = new Property(AttendanceTrack.class, "longitude");
    public static final Property<Double> LATITUDE = new Property(AttendanceTrack.class, "latitude");
    public static final Property<String> LOCATION_DESCRIPTION = new Property(AttendanceTrack.class, "location_description");
    public static final Property<String> REMARK = new Property(AttendanceTrack.class, "remark");
    public static final Property<Long> STAMP = new Property(AttendanceTrack.class, "stamp");
    /**
     * Same column order as the creation statement and the compiled insert.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{RECORD_ID, JID, TYPE, ATTENDANCE_ID, LOCATION_ID, LONGITUDE, LATITUDE, LOCATION_DESCRIPTION, REMARK, STAMP};

    // Untyped entry points delegate to the typed methods below.
    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return buildPrimaryConditions((AttendanceTrack) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (AttendanceTrack) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindInsertValuesAt(statement, (AttendanceTrack) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        readFromCursor(cursor, (AttendanceTrack) model);
    }

    @Override
    public void updateAutoIncrement(Object model, Number id) {
        // Receives the id generated by an insert so the model can record its new key.
        applyAutoIncrementId((AttendanceTrack) model, id);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return existsInDb((AttendanceTrack) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindUpdateValues(statement, (AttendanceTrack) model);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    public AttendanceTrackAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        // Dead branch that only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<AttendanceTrack> getModelClass() {
        return AttendanceTrack.class;
    }

    @Override
    public final String getTableName() {
        return "`mobi_attendance_track`";
    }

    public final AttendanceTrack createModel() {
        return new AttendanceTrack();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Bare and backticked names both match: for example, "stamp" becomes "`stamp`" and returns
        // STAMP, while an unknown name throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`record_id`":
                return RECORD_ID;
            case "`jid`":
                return JID;
            case "`type`":
                return TYPE;
            case "`attendance_id`":
                return ATTENDANCE_ID;
            case "`location_id`":
                return LOCATION_ID;
            case "`longitude`":
                return LONGITUDE;
            case "`latitude`":
                return LATITUDE;
            case "`location_description`":
                return LOCATION_DESCRIPTION;
            case "`remark`":
                return REMARK;
            case "`stamp`":
                return STAMP;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
    }

    public final void applyAutoIncrementId(AttendanceTrack model, Number id) {
        // intValue narrows the Number to an int, so only the low 32 bits of a larger id are kept.
        model.setRecordId(id.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Must name the column that getInsertStatementQuery leaves out and that
        // applyAutoIncrementId fills.
        return "record_id";
    }

    /**
     * Skips record_id so SQLite assigns it; nine placeholders from start+1 to start+9 in the order
     * of the statement returned by getInsertStatementQuery().
     */
    public final void bindInsertValuesAt(DatabaseStatement statement, AttendanceTrack model, int start) {
        statement.bindStringOrNull(start + 1, model.getJid());
        statement.bindLong(start + 2, model.getType());
        statement.bindStringOrNull(start + 3, model.getAttendanceId());
        statement.bindStringOrNull(start + 4, model.getLocationId());
        statement.bindDouble(start + 5, model.getLongitude());
        statement.bindDouble(start + 6, model.getLatitude());
        statement.bindStringOrNull(start + 7, model.getLocationDescription());
        statement.bindStringOrNull(start + 8, model.getRemark());
        statement.bindLong(start + 9, model.getStamp());
    }

    /**
     * Placeholders 1 to 10 hold the SET values in column order, and 11 holds record_id for the
     * WHERE clause. The row updated is therefore the one whose key equals the model's current
     * recordId.
     */
    public final void bindUpdateValues(DatabaseStatement statement, AttendanceTrack model) {
        statement.bindLong(1, model.getRecordId());
        statement.bindStringOrNull(2, model.getJid());
        statement.bindLong(3, model.getType());
        statement.bindStringOrNull(4, model.getAttendanceId());
        statement.bindStringOrNull(5, model.getLocationId());
        statement.bindDouble(6, model.getLongitude());
        statement.bindDouble(7, model.getLatitude());
        statement.bindStringOrNull(8, model.getLocationDescription());
        statement.bindStringOrNull(9, model.getRemark());
        statement.bindLong(10, model.getStamp());
        statement.bindLong(11, model.getRecordId());
    }

    public final void bindDeleteValues(DatabaseStatement statement, AttendanceTrack model) {
        // The row is deleted by record_id alone, and every other field on the model is ignored.
        statement.bindLong(1, model.getRecordId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // Lists nine columns without record_id, matching the nine bindings of bindInsertValuesAt.
        // Leaving the key out lets SQLite's AUTOINCREMENT choose it.
        return "INSERT OR REPLACE INTO `mobi_attendance_track`(`jid`,`type`,`attendance_id`,`location_id`,`longitude`,`latitude`,`location_description`,`remark`,`stamp`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Unlike getInsertStatementQuery, this statement lists all ten columns, with record_id
        // first.
        return "INSERT OR REPLACE INTO `mobi_attendance_track`(`record_id`,`jid`,`type`,`attendance_id`,`location_id`,`longitude`,`latitude`,`location_description`,`remark`,`stamp`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `mobi_attendance_track` SET `record_id`=?,`jid`=?,`type`=?,`attendance_id`=?,`location_id`=?,`longitude`=?,`latitude`=?,`location_description`=?,`remark`=?,`stamp`=? WHERE `record_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `mobi_attendance_track` WHERE `record_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // With AUTOINCREMENT, SQLite does not reuse the id of a deleted row. jid, type,
        // attendance_id and location_id are NOT NULL, while the coordinates, description, remark
        // and stamp may be NULL.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_track`(`record_id` INTEGER PRIMARY KEY AUTOINCREMENT, `jid` TEXT NOT NULL, `type` INTEGER NOT NULL, `attendance_id` TEXT NOT NULL, `location_id` TEXT NOT NULL, `longitude` REAL, `latitude` REAL, `location_description` TEXT, `remark` TEXT, `stamp` INTEGER)";
    }

    /**
     * Reads each column by name. A NULL in an optional column comes back as the getter's default,
     * so a NULL stamp or coordinate becomes 0 on the model.
     */
    public final void readFromCursor(FlowCursor cursor, AttendanceTrack model) {
        model.setRecordId(cursor.getIntOrDefault("record_id"));
        model.setJid(cursor.getStringOrDefault("jid"));
        model.setType(cursor.getIntOrDefault("type"));
        model.setAttendanceId(cursor.getStringOrDefault("attendance_id"));
        model.setLocationId(cursor.getStringOrDefault("location_id"));
        model.setLongitude(cursor.getDoubleOrDefault("longitude"));
        model.setLatitude(cursor.getDoubleOrDefault("latitude"));
        model.setLocationDescription(cursor.getStringOrDefault("location_description"));
        model.setRemark(cursor.getStringOrDefault("remark"));
        model.setStamp(cursor.getLongOrDefault("stamp"));
    }

    public final boolean existsInDb(AttendanceTrack model, DatabaseWrapper wrapper) {
        boolean exists;
        // A recordId of 0 or less, such as on a model from createModel that was never inserted, is
        // reported as absent without running a query. Otherwise, the result depends on whether any
        // row has that record_id.
        if (model.getRecordId() > 0) {
            exists = SQLite.selectCountOf().from(AttendanceTrack.class).where(new SQLOperator[]{this.buildPrimaryConditions(model)}).hasData(wrapper);
        } else {
            exists = false;
        }

        return exists;
    }

    public final OperatorGroup buildPrimaryConditions(AttendanceTrack model) {
        OperatorGroup conditions = OperatorGroup.clause();
        Property property = RECORD_ID;
        int recordId = model.getRecordId();
        // Builds the single condition record_id = ?, boxed from the int recordId. Both existsInDb
        // and getPrimaryConditionClause use it.
        conditions.and(property.eq(Integer.valueOf(recordId)));
        return conditions;
    }
}
