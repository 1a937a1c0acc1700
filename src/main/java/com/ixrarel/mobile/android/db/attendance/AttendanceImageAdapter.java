/*
 * Maps AttendanceImage to the mobi_attendance_image SQLite table for DBFlow, supplying the SQL
 * text, the column properties and the code that copies fields to and from statements and cursors.
 * The library runs each bind method against a statement compiled from the matching query string,
 * so a binder's slot numbers must follow the column order of its query. record_id is an
 * AUTOINCREMENT key: inserts leave it out, updateAutoIncrement stores the generated value, and
 * exists, update and delete all find the row by it.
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
 * Model adapter for the {@code mobi_attendance_image} table.
 */
public final class AttendanceImageAdapter extends ModelAdapter<AttendanceImage> {

    public static final Property<Integer> recordId = new Property<>(AttendanceImage.class, "record_id");
    public static final Property<String> jid = new Property<>(AttendanceImage.class, "jid");
    public static final Property<String> attendanceId = new Property<>(AttendanceImage.class, "attendance_id");
    public static final Property<String> locationId = new Property<>(AttendanceImage.class, "location_id");
    public static final Property<String> fsid = new Property<>(AttendanceImage.class, "fsid");

    /**
     * Lists the columns in table order, with record_id first, matching the CREATE TABLE text.
     */
    public static final IProperty[] allColumns = new IProperty[]{recordId, jid, attendanceId, locationId, fsid};

    public AttendanceImageAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never executed; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<AttendanceImage> getModelClass() {
        return AttendanceImage.class;
    }

    @Override
    public final String getTableName() {
        // The name comes back already wrapped in backticks, the same form the SQL strings below
        // use.
        return "`mobi_attendance_image`";
    }

    @Override
    public final AttendanceImage newInstance() {
        return new AttendanceImage();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded adds backticks to a bare name, so both jid and `jid` reach the same case.
        // A name from another table falls to the default branch and throws.
        String name = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        switch (name) {
            case "`record_id`":
                return recordId;
            case "`jid`":
                return jid;
            case "`attendance_id`":
                return attendanceId;
            case "`location_id`":
                return locationId;
            case "`fsid`":
                return fsid;

            default:
                throw new IllegalArgumentException("Invalid column name passed. " +
                        "Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(AttendanceImage model, Number number) {
        model.setRecordId(number.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "record_id";
    }

    /**
     * Binds the four non-key columns in the order used by getInsertStatementQuery(), starting after the given offset.
     * With start 0, jid is at 1 and fsid at 4. record_id is omitted so it is auto-assigned.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AttendanceImage model, int start) {
        statement.bindStringOrNull(start + 1, model.getJid());
        statement.bindStringOrNull(start + 2, model.getAttendanceId());
        statement.bindStringOrNull(start + 3, model.getLocationId());
        statement.bindStringOrNull(start + 4, model.getFsid());
    }

    /**
     * Six slots for getUpdateStatementQuery(): slots 1 to 5 are the SET values, and slot 6 is the WHERE key.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, AttendanceImage model) {
        statement.bindLong(1, model.getRecordId());
        statement.bindStringOrNull(2, model.getJid());
        statement.bindStringOrNull(3, model.getAttendanceId());
        statement.bindStringOrNull(4, model.getLocationId());
        statement.bindStringOrNull(5, model.getFsid());
        statement.bindLong(6, model.getRecordId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, AttendanceImage model) {
        // Only the key is bound, so the other fields play no part in choosing which row is
        // removed.
        statement.bindLong(1, model.getRecordId());
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves record_id out so that SQLite chooses the key. Its four placeholders line up with
        // slots start+1 to start+4 in bindToInsertStatement.
        return "INSERT OR REPLACE INTO `mobi_attendance_image`(`jid`,`attendance_id`,`location_id`,`fsid`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Unlike the insert query, this one also names record_id and has five placeholders, so the
        // model's key is written explicitly.
        return "INSERT OR REPLACE INTO `mobi_attendance_image`(`record_id`,`jid`,`attendance_id`,`location_id`,`fsid`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `mobi_attendance_image` SET `record_id`=?,`jid`=?,`attendance_id`=?,`location_id`=?,`fsid`=? WHERE `record_id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `mobi_attendance_image` WHERE `record_id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // The four text columns are NOT NULL. bindStringOrNull binds a null field as SQL NULL, so
        // saving a model with a null jid, attendanceId, locationId or fsid makes SQLite reject the
        // statement.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_image`(`record_id` INTEGER PRIMARY KEY AUTOINCREMENT, `jid` TEXT NOT NULL, `attendance_id` TEXT NOT NULL, `location_id` TEXT NOT NULL, `fsid` TEXT NOT NULL)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AttendanceImage model) {
        // Each column is looked up by name rather than by position, so a query that selects the
        // columns in another order still fills the right fields.
        model.setRecordId(cursor.getIntOrDefault("record_id"));
        model.setJid(cursor.getStringOrDefault("jid"));
        model.setAttendanceId(cursor.getStringOrDefault("attendance_id"));
        model.setLocationId(cursor.getStringOrDefault("location_id"));
        model.setFsid(cursor.getStringOrDefault("fsid"));
    }

    @Override
    public final boolean exists(AttendanceImage model, DatabaseWrapper wrapper) {
        // A recordId of 0 or less, as on a fresh instance, short-circuits to false before any
        // query runs. Otherwise a SELECT COUNT with the key clause decides.
        return model.getRecordId() > 0 && SQLite.selectCountOf().from(AttendanceImage.class)
                .where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AttendanceImage model) {
        // Builds the condition record_id equals the model's key, which exists uses for its count
        // query.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(recordId.eq(model.getRecordId()));
        return clause;
    }
}
