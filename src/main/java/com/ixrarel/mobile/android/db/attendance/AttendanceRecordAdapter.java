/*
 * Maps AttendanceRecord to the mobi_attendance_record SQLite table for DBFlow, with twenty
 * columns. The query strings and bind methods form pairs: getInsertStatementQuery with
 * bindToInsertStatement, getUpdateStatementQuery with bindToUpdateStatement, and
 * getDeleteStatementQuery with bindToDeleteStatement, and each binder fills placeholders by
 * position. loadFromCursor is the read path and sets every field by column name, while getProperty
 * and the static Property fields serve query building. record_id is the AUTOINCREMENT key that
 * links them: inserts omit it, updateAutoIncrement stores it, and exists, update, delete and the
 * condition clause look rows up by it.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Model adapter for the {@code mobi_attendance_record} table.
 */
public final class AttendanceRecordAdapter extends ModelAdapter<AttendanceRecord> {

    /**
     * Column names here must match the CREATE TABLE text in getCreationQuery(), the cursor keys in the cursor
     * read method and the names in the INSERT and UPDATE strings. A mismatch in any one of them
     * fails only at run time.
     */
    public static final Property<Integer> recordId = new Property<>(AttendanceRecord.class, "record_id");
    /**
     * Each Property pairs the model class with a bare column name for building queries. Its
     * generic type follows the Java field type: Integer, Double, Long or String.
     */
    public static final Property<String> jid = new Property<>(AttendanceRecord.class, "jid");
    public static final Property<String> attendanceId = new Property<>(AttendanceRecord.class, "attendance_id");
    public static final Property<String> attendanceRecordId = new Property<>(AttendanceRecord.class, "attendance_record_id");
    public static final Property<String> shiftId = new Property<>(AttendanceRecord.class, "shift_id");
    public static final Property<String> timesectionId = new Property<>(AttendanceRecord.class, "timesection_id");
    public static final Property<Integer> recordType = new Property<>(AttendanceRecord.class, "record_type");
    public static final Property<Integer> deviceType = new Property<>(AttendanceRecord.class, "device_type");
    public static final Property<String> deviceName = new Property<>(AttendanceRecord.class, "device_name");
    public static final Property<String> ipAddress = new Property<>(AttendanceRecord.class, "ip_address");
    public static final Property<Double> longitude = new Property<>(AttendanceRecord.class, "longitude");
    public static final Property<Double> latitude = new Property<>(AttendanceRecord.class, "latitude");
    public static final Property<String> locationDescription = new Property<>(AttendanceRecord.class, "location_description");
    public static final Property<String> attendanceType = new Property<>(AttendanceRecord.class, "attendance_type");
    public static final Property<String> abnormalAppeal = new Property<>(AttendanceRecord.class, "abnormal_appeal");
    public static final Property<Integer> abnormalType = new Property<>(AttendanceRecord.class, "abnormal_type");
    public static final Property<String> abnormalProcessResult = new Property<>(AttendanceRecord.class, "abnormal_process_result");
    public static final Property<Long> stamp = new Property<>(AttendanceRecord.class, "stamp");
    public static final Property<Integer> dateType = new Property<>(AttendanceRecord.class, "date_type");
    public static final Property<Integer> updateEnabled = new Property<>(AttendanceRecord.class, "update_enabled");

    /**
     * Lists all twenty columns in CREATE TABLE order, with record_id first. This count of 20
     * matches the columns and placeholders of getCompiledStatementQuery().
     */
    public static final IProperty[] allColumns = new IProperty[]{recordId, jid, attendanceId, attendanceRecordId, shiftId, timesectionId,
            recordType, deviceType, deviceName, ipAddress, longitude, latitude, locationDescription, attendanceType, abnormalAppeal, abnormalType,
            abnormalProcessResult, stamp, dateType, updateEnabled};

    /**
     * The DatabaseDefinition passed in goes to ModelAdapter, which ties this adapter to that
     * database.
     */
    public AttendanceRecordAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never executed; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<AttendanceRecord> getModelClass() {
        return AttendanceRecord.class;
    }

    @Override
    public final String getTableName() {
        // Returned with backticks, the same quoted form the SQL strings use.
        return "`mobi_attendance_record`";
    }

    @Override
    public final AttendanceRecord newInstance() {
        // Gives the library an empty model to fill through loadFromCursor. Every field starts at
        // null or 0.
        return new AttendanceRecord();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so getProperty("shift_id") and
        // getProperty("`shift_id`") both return shiftId.
        String name = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        switch (name) {
            case "`record_id`":
                return recordId;
            case "`jid`":
                return jid;
            case "`attendance_id`":
                return attendanceId;
            case "`attendance_record_id`":
                return attendanceRecordId;
            case "`shift_id`":
                return shiftId;
            case "`timesection_id`":
                return timesectionId;
            case "`record_type`":
                return recordType;
            case "`device_type`":
                return deviceType;
            case "`device_name`":
                return deviceName;
            case "`ip_address`":
                return ipAddress;
            case "`longitude`":
                return longitude;
            case "`latitude`":
                return latitude;
            case "`location_description`":
                return locationDescription;
            case "`attendance_type`":
                return attendanceType;
            case "`abnormal_appeal`":
                return abnormalAppeal;
            case "`abnormal_type`":
                return abnormalType;
            case "`abnormal_process_result`":
                return abnormalProcessResult;
            case "`stamp`":
                return stamp;
            case "`date_type`":
                return dateType;
            case "`update_enabled`":
                return updateEnabled;

            // A column from another table, or a misspelled one, ends here with
            // IllegalArgumentException rather than a null property.
            default:
                throw new IllegalArgumentException("Invalid column name passed. " +
                        "Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(AttendanceRecord model, Number number) {
        // SQLite reports the new row id as a Number, and intValue narrows it to the int key,
        // keeping its low 32 bits.
        model.setRecordId(number.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // This is the key column whose value SQLite generates, the one left out of
        // getInsertStatementQuery().
        return "record_id";
    }

    /**
     * Binds the 19 non-key columns in the order of the column list in getInsertStatementQuery(), shifted by start. With
     * start 0, jid goes to slot 1 and update_enabled to slot 19. record_id is left out so that
     * SQLite assigns it through AUTOINCREMENT.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AttendanceRecord model, int start) {
        // Strings go through bindStringOrNull, so a null field is bound as SQL NULL. For the first
        // five columns, that makes SQLite refuse the row under the table's NOT NULL rule.
        statement.bindStringOrNull(start + 1, model.getJid());
        statement.bindStringOrNull(start + 2, model.getAttendanceId());
        statement.bindStringOrNull(start + 3, model.getAttendanceRecordId());
        statement.bindStringOrNull(start + 4, model.getShiftId());
        statement.bindStringOrNull(start + 5, model.getTimesectionId());
        // Integer columns bind with bindLong, and the int fields widen to long without loss.
        statement.bindLong(start + 6, model.getRecordType());
        statement.bindLong(start + 7, model.getDeviceType());
        statement.bindStringOrNull(start + 8, model.getDeviceName());
        statement.bindStringOrNull(start + 9, model.getIpAddress());

        // Coordinates go in as REAL values. A field that was never set is bound as 0.0, not NULL,
        // because primitives have no null.
        statement.bindDouble(start + 10, model.getLongitude());
        statement.bindDouble(start + 11, model.getLatitude());

        statement.bindStringOrNull(start + 12, model.getLocationDescription());
        statement.bindStringOrNull(start + 13, model.getAttendanceType());
        statement.bindStringOrNull(start + 14, model.getAbnormalAppeal());
        // abnormalType is bound as a number even when never set, so the nullable abnormal_type
        // column gets 0 rather than NULL.
        statement.bindLong(start + 15, model.getAbnormalType());
        statement.bindStringOrNull(start + 16, model.getAbnormalProcessResult());

        // stamp is a long and goes in whole through bindLong. dateType and updateEnabled are ints
        // widened to long.
        statement.bindLong(start + 17, model.getStamp());
        statement.bindLong(start + 18, model.getDateType());
        statement.bindLong(start + 19, model.getUpdateEnabled());
    }

    /**
     * Binds 21 values for the UPDATE in getUpdateStatementQuery(): slots 1 to 20 are the SET columns, and slot 21 is the
     * WHERE record_id. Adding a column shifts that final slot, so both this method and getUpdateStatementQuery() must
     * change together.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, AttendanceRecord model) {
        // record_id leads the SET list even though the WHERE also uses it, so the model's key must
        // already be the stored one for the row to be found.
        statement.bindLong(1, model.getRecordId());
        statement.bindStringOrNull(2, model.getJid());
        statement.bindStringOrNull(3, model.getAttendanceId());
        statement.bindStringOrNull(4, model.getAttendanceRecordId());
        statement.bindStringOrNull(5, model.getShiftId());
        statement.bindStringOrNull(6, model.getTimesectionId());
        statement.bindLong(7, model.getRecordType());
        statement.bindLong(8, model.getDeviceType());
        statement.bindStringOrNull(9, model.getDeviceName());
        statement.bindStringOrNull(10, model.getIpAddress());

        statement.bindDouble(11, model.getLongitude());
        statement.bindDouble(12, model.getLatitude());

        statement.bindStringOrNull(13, model.getLocationDescription());
        statement.bindStringOrNull(14, model.getAttendanceType());
        statement.bindStringOrNull(15, model.getAbnormalAppeal());
        statement.bindLong(16, model.getAbnormalType());
        statement.bindStringOrNull(17, model.getAbnormalProcessResult());
        statement.bindLong(18, model.getStamp());

        statement.bindLong(19, model.getDateType());
        statement.bindLong(20, model.getUpdateEnabled());
        statement.bindLong(21, model.getRecordId());
    }

    /**
     * Binds only the key, which is the single placeholder used by the DELETE in getDeleteStatementQuery().
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, AttendanceRecord model) {
        statement.bindLong(1, model.getRecordId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // Names the nineteen non-key columns, so there are 19 placeholders, and the new row's
        // record_id comes from AUTOINCREMENT. INSERT OR REPLACE turns a conflict on a uniqueness
        // constraint into replacing the old row rather than raising an error.
        return "INSERT OR REPLACE INTO `mobi_attendance_record`(`jid`,`attendance_id`,`attendance_record_id`,`shift_id`,`timesection_id`,`record_type`,"
                + "`device_type`,`device_name`,`ip_address`,`longitude`,`latitude`,`location_description`,`attendance_type`,`abnormal_appeal`,`abnormal_type`,`abnormal_process_result`,`stamp`,`date_type`,`update_enabled`)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Also lists record_id, so this query carries twenty placeholders and writes the model's
        // own key. With INSERT OR REPLACE, an existing row with that key is replaced.
        return "INSERT OR REPLACE INTO `mobi_attendance_record`(`record_id`,`jid`,`attendance_id`,`attendance_record_id`,`shift_id`,`timesection_id`,`record_type`,"
                + "`device_type`,`device_name`,`ip_address`,`longitude`,`latitude`,`location_description`,`attendance_type`,`abnormal_appeal`,`abnormal_type`,`abnormal_process_result`,`stamp`,`date_type`,`update_enabled`)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Rewrites every column, the key included, and finds the row by the key in the last
        // placeholder. Slots 1 and 21 are both bound to getRecordId(), so the key stays the same.
        return "UPDATE `mobi_attendance_record` SET `record_id`=?,`jid`=?,`attendance_id`=?,`attendance_record_id`=?,`shift_id`=?,`timesection_id`=?,"
                + "`record_type`=?,`device_type`=?,`device_name`=?,`ip_address`=?,`longitude`=?,`latitude`=?,`location_description`=?,`attendance_type`=?,`abnormal_appeal`=?,"
                + "`abnormal_type`=?,`abnormal_process_result`=?,`stamp`=?,`date_type`=?,`update_enabled`=? WHERE `record_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `mobi_attendance_record` WHERE `record_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // The first eight columns are NOT NULL. A null in any of the five text columns makes
        // SQLite reject the write, while recordType and deviceType, being int fields, always
        // supply a value. The remaining columns allow NULL, but the model never binds NULL to the
        // numeric ones.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_record`(`record_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`jid` TEXT NOT NULL, `attendance_id` TEXT NOT NULL, `attendance_record_id` TEXT NOT NULL, `shift_id` TEXT NOT NULL, `timesection_id` TEXT NOT NULL"
                + ", `record_type` INTEGER NOT NULL, `device_type` INTEGER NOT NULL, `device_name` TEXT, `ip_address` TEXT, `longitude` REAL, `latitude` REAL, "
                + "`location_description` TEXT, `attendance_type` TEXT, `abnormal_appeal` TEXT, `abnormal_type` INTEGER, `abnormal_process_result` TEXT, `stamp` INTEGER, "
                + "`date_type` INTEGER, `update_enabled` INTEGER)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AttendanceRecord model) {
        // Every column is read by name, so a cursor whose columns come in another order, such as
        // one from a custom SELECT, still fills the right fields.
        model.setRecordId(cursor.getIntOrDefault("record_id"));
        model.setJid(cursor.getStringOrDefault("jid"));
        model.setAttendanceId(cursor.getStringOrDefault("attendance_id"));
        model.setAttendanceRecordId(cursor.getStringOrDefault("attendance_record_id"));
        model.setShiftId(cursor.getStringOrDefault("shift_id"));
        model.setTimesectionId(cursor.getStringOrDefault("timesection_id"));
        model.setRecordType(cursor.getIntOrDefault("record_type"));
        model.setDeviceType(cursor.getIntOrDefault("device_type"));
        model.setDeviceName(cursor.getStringOrDefault("device_name"));
        model.setIpAddress(cursor.getStringOrDefault("ip_address"));
        // When a nullable column such as longitude holds NULL, the primitive field takes the
        // cursor's default value. The model therefore holds that default, not a marker of absence.
        model.setLongitude(cursor.getDoubleOrDefault("longitude"));
        model.setLatitude(cursor.getDoubleOrDefault("latitude"));
        model.setLocationDescription(cursor.getStringOrDefault("location_description"));
        model.setAttendanceType(cursor.getStringOrDefault("attendance_type"));
        model.setAbnormalAppeal(cursor.getStringOrDefault("abnormal_appeal"));
        model.setAbnormalType(cursor.getIntOrDefault("abnormal_type"));
        model.setAbnormalProcessResult(cursor.getStringOrDefault("abnormal_process_result"));
        // stamp is read as a long, matching its bindLong, so values beyond the int range load
        // intact.
        model.setStamp(cursor.getLongOrDefault("stamp"));

        model.setDateType(cursor.getIntOrDefault("date_type"));
        model.setUpdateEnabled(cursor.getIntOrDefault("update_enabled"));
    }

    /**
     * Rows with a key of 0 or less are treated as not saved and never queried. Otherwise the
     * result depends on a lookup by the clause from getPrimaryConditionClause(model).
     */
    @Override
    public final boolean exists(AttendanceRecord model, DatabaseWrapper wrapper) {
        return model.getRecordId() > 0 && SQLite.selectCountOf().from(AttendanceRecord.class)
                .where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AttendanceRecord model) {
        // The clause is built fresh on each call from the model's current recordId, so after
        // updateAutoIncrement it matches the newly inserted row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(recordId.eq(model.getRecordId()));
        return clause;
    }
}
