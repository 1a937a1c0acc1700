/*
 * Maps AttendanceShift models to the mobi_attendance_shift SQLite table for the DBFlow framework.
 * The untyped ModelAdapter overrides cast the model and pass it to the typed bind, read and key
 * methods. Rows are identified by the four-column key jid, shift_date, shift_id and date_type, and
 * shift_name is the only column outside it. Each bind method fills placeholders in the exact order
 * of its matching SQL string. A column change therefore has to be made in the constants, the SQL
 * strings, the bind methods and readFromCursor together.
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

public final class AttendanceShiftAdapter extends ModelAdapter {
    /**
     * Each constant pairs the model class with a raw column name. The constants are used both to
     * build query conditions and for the lookup in getProperty.
     */
    public static final Property<String> JID = new Property(AttendanceShift.class, "jid");
    public static final Property<String> SHIFT_DATE = new Property(AttendanceShift.class, "shift_date");
    public static final Property<String> SHIFT_ID = new Property(AttendanceShift.class, "shift_id");
    public static final Property<String> SHIFT_NAME = new Property(AttendanceShift.class, "shift_name");
    public static final Property<Integer> DATE_TYPE = new Property(AttendanceShift.class, "date_type");
    /**
     * Listed in the same column order as the creation and insert statements.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{JID, SHIFT_DATE, SHIFT_ID, SHIFT_NAME, DATE_TYPE};

    // Untyped entry points delegate to the typed methods below.
    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return buildPrimaryConditions((AttendanceShift) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (AttendanceShift) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindInsertValuesAt(statement, (AttendanceShift) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        readFromCursor(cursor, (AttendanceShift) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return existsInDb((AttendanceShift) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindUpdateValues(statement, (AttendanceShift) model);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    public AttendanceShiftAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        // Dead branch that only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<AttendanceShift> getModelClass() {
        return AttendanceShift.class;
    }

    @Override
    public final String getTableName() {
        return "`mobi_attendance_shift`";
    }

    public final AttendanceShift createModel() {
        return new AttendanceShift();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so "shift_id" and "`shift_id`" reach the
        // same case; any other name, such as a column of another table, throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`jid`":
                return JID;
            case "`shift_date`":
                return SHIFT_DATE;
            case "`shift_id`":
                return SHIFT_ID;
            case "`shift_name`":
                return SHIFT_NAME;
            case "`date_type`":
                return DATE_TYPE;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
    }

    /**
     * Binds the five columns at indexes start+1 through start+5, in the column order of
     * getCompiledStatementQuery. With start 0, jid goes to placeholder 1 and date_type to
     * placeholder 5. Null strings bind as SQL NULL, and the int date type is widened to a long.
     */
    public final void bindInsertValuesAt(DatabaseStatement statement, AttendanceShift model, int start) {
        statement.bindStringOrNull(start + 1, model.getJid());
        statement.bindStringOrNull(start + 2, model.getShiftDate());
        statement.bindStringOrNull(start + 3, model.getShiftId());
        statement.bindStringOrNull(start + 4, model.getShiftName());
        statement.bindLong(start + 5, model.getDateType());
    }

    /**
     * Placeholders 1 to 5 are the SET values and 6 to 9 the WHERE key, and both come from the
     * current model. If a key field is changed on the model before updating, the WHERE clause
     * looks for the new key rather than the stored row.
     */
    public final void bindUpdateValues(DatabaseStatement statement, AttendanceShift model) {
        statement.bindStringOrNull(1, model.getJid());
        statement.bindStringOrNull(2, model.getShiftDate());
        statement.bindStringOrNull(3, model.getShiftId());
        statement.bindStringOrNull(4, model.getShiftName());
        statement.bindLong(5, model.getDateType());
        statement.bindStringOrNull(6, model.getJid());
        statement.bindStringOrNull(7, model.getShiftDate());
        statement.bindStringOrNull(8, model.getShiftId());
        statement.bindLong(9, model.getDateType());
    }

    /**
     * Binds only the four key columns, in the order of the WHERE clause in
     * getDeleteStatementQuery; shift_name plays no part in deletion.
     */
    public final void bindDeleteValues(DatabaseStatement statement, AttendanceShift model) {
        statement.bindStringOrNull(1, model.getJid());
        statement.bindStringOrNull(2, model.getShiftDate());
        statement.bindStringOrNull(3, model.getShiftId());
        statement.bindLong(4, model.getDateType());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // With OR REPLACE, an insert whose four key values match an existing row replaces that row
        // instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `mobi_attendance_shift`(`jid`,`shift_date`,`shift_id`,`shift_name`,`date_type`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `mobi_attendance_shift` SET `jid`=?,`shift_date`=?,`shift_id`=?,`shift_name`=?,`date_type`=? WHERE `jid`=? AND `shift_date`=? AND `shift_id`=? AND `date_type`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `mobi_attendance_shift` WHERE `jid`=? AND `shift_date`=? AND `shift_id`=? AND `date_type`=?";
    }

    @Override
    public final String getCreationQuery() {
        // All five columns are NOT NULL. The composite primary key leaves out shift_name, so two
        // shifts that differ only in name map to one row.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_shift`(`jid` TEXT NOT NULL, `shift_date` TEXT NOT NULL, `shift_id` TEXT NOT NULL, `shift_name` TEXT NOT NULL, `date_type` INTEGER NOT NULL, PRIMARY KEY(`jid`, `shift_date`, `shift_id`, `date_type`))";
    }

    /**
     * Reads columns by name, so the cursor's column order does not matter. The OrDefault getters
     * fall back to a default when a column is absent or null.
     */
    public final void readFromCursor(FlowCursor cursor, AttendanceShift model) {
        model.setJid(cursor.getStringOrDefault("jid"));
        model.setShiftDate(cursor.getStringOrDefault("shift_date"));
        model.setShiftId(cursor.getStringOrDefault("shift_id"));
        model.setShiftName(cursor.getStringOrDefault("shift_name"));
        model.setDateType(cursor.getIntOrDefault("date_type"));
    }

    public final boolean existsInDb(AttendanceShift model, DatabaseWrapper wrapper) {
        // Counts rows that match the model's full key and returns true only when at least one row
        // matches.
        return SQLite.selectCountOf().from(AttendanceShift.class).where(new SQLOperator[]{this.buildPrimaryConditions(model)}).hasData(wrapper);
    }

    public final OperatorGroup buildPrimaryConditions(AttendanceShift model) {
        // Builds jid = ? AND shift_date = ? AND shift_id = ? AND date_type = ?, the same key used
        // by the update and delete statements. The int date type is boxed for the typed property.
        OperatorGroup conditions = OperatorGroup.clause();
        String value = model.getJid();
        conditions.and(JID.eq(value));
        value = model.getShiftDate();
        conditions.and(SHIFT_DATE.eq(value));
        value = model.getShiftId();
        conditions.and(SHIFT_ID.eq(value));
        int dateType = model.getDateType();
        conditions.and(DATE_TYPE.eq(Integer.valueOf(dateType)));
        return conditions;
    }
}
