/*
 * DBFlow adapter that maps AttendanceTimesection to the table mobi_attendance_timesection, keyed
 * on the four columns shift_id, timesection_id, date_type and shift_date. It provides column
 * properties, SQL text for create, insert, update and delete, binders whose placeholder order
 * matches that SQL, and a cursor loader that fills a model. exists and getPrimaryConditionClause
 * build their match from the same four key columns. Each Object-typed override casts to
 * AttendanceTimesection and delegates to its typed overload, so a wrong model type throws
 * ClassCastException.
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
 * Final and built from a DatabaseDefinition, which ModelAdapter keeps for running statements.
 */
public final class AttendanceTimesectionTable extends ModelAdapter {
    /**
     * Together with timesectionIdColumn, dateTypeColumn and shiftDateColumn this forms the primary
     * key used by getPrimaryConditionClause.
     */
    public static final Property<String> shiftIdColumn = new Property<String>(AttendanceTimesection.class, "shift_id");
    public static final Property<String> timesectionIdColumn = new Property<String>(AttendanceTimesection.class, "timesection_id");
    public static final Property<String> signInDateColumn = new Property<String>(AttendanceTimesection.class, "sign_in_date");
    public static final Property<String> signOutDateColumn = new Property<String>(AttendanceTimesection.class, "sign_out_date");
    public static final Property<Integer> flexTimeIntervalColumn = new Property<Integer>(AttendanceTimesection.class, "flex_time_interval");
    public static final Property<Integer> dateTypeColumn = new Property<Integer>(AttendanceTimesection.class, "date_type");
    public static final Property<String> shiftDateColumn = new Property<String>(AttendanceTimesection.class, "shift_date");

    /**
     * Same order as the columns of the insert query and of bindToStatement.
     */
    public static final IProperty[] allColumns = new IProperty[]{
            shiftIdColumn,
            timesectionIdColumn,
            signInDateColumn,
            signOutDateColumn,
            flexTimeIntervalColumn,
            dateTypeColumn,
            shiftDateColumn};

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((AttendanceTimesection) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (AttendanceTimesection) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindToStatement(statement, (AttendanceTimesection) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (AttendanceTimesection) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((AttendanceTimesection) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToUpdateStatement(statement, (AttendanceTimesection) model);
    }

    /**
     * The definition is passed to ModelAdapter, which ties the adapter to its database.
     */
    public AttendanceTimesectionTable(DatabaseDefinition config) {
        super(config);
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Only sign_in_date, sign_out_date and flex_time_interval may be NULL; the key columns are NOT
     * NULL, so a model with a null key string fails on insert.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_timesection`"
                + "(`shift_id` TEXT NOT NULL"
                + ", `timesection_id` TEXT NOT NULL"
                + ", `sign_in_date` TEXT"
                + ", `sign_out_date` TEXT"
                + ", `flex_time_interval` INTEGER"
                + ", `date_type` INTEGER NOT NULL"
                + ", `shift_date` TEXT NOT NULL"
                + ", PRIMARY KEY(`shift_id`, `timesection_id`, `date_type`, `shift_date`))";
    }

    @Override
    public final String getTableName() {
        return "`mobi_attendance_timesection`";
    }

    /**
     * Eleven placeholders: the first seven set every column and the last four repeat the key in
     * the WHERE clause, so changing a key field on a loaded model and updating matches the row
     * with the new key, not the old one.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `mobi_attendance_timesection` SET `shift_id`=?,`timesection_id`=?,`sign_in_date`=?,`sign_out_date`=?,`flex_time_interval`=?,`date_type`=?,`shift_date`=? WHERE `shift_id`=? AND `timesection_id`=? AND `date_type`=? AND `shift_date`=?";
    }

    @Override
    public final Class<AttendanceTimesection> getModelClass() {
        return AttendanceTimesection.class;
    }

    public final AttendanceTimesection newInstance() {
        return new AttendanceTimesection();
    }

    /**
     * quoteIfNeeded turns a bare name such as "shift_date" into its backticked form so either
     * spelling matches; any other name throws IllegalArgumentException.
     */
    @Override
    public final Property getProperty(String columnName) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`shift_id`": {
                return shiftIdColumn;
            }
            case "`timesection_id`": {
                return timesectionIdColumn;
            }
            case "`sign_in_date`": {
                return signInDateColumn;
            }
            case "`sign_out_date`": {
                return signOutDateColumn;
            }
            case "`flex_time_interval`": {
                return flexTimeIntervalColumn;
            }
            case "`date_type`": {
                return dateTypeColumn;
            }
            case "`shift_date`": {
                return shiftDateColumn;
            }
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Positions are start plus 1 to 7, so with start 0 shift_id fills placeholder 1 and shift_date
     * fills placeholder 7 of the insert query; null strings are bound as SQL NULL.
     */
    public final void bindToStatement(DatabaseStatement statement, AttendanceTimesection model, int start) {
        statement.bindStringOrNull(start + 1, model.getShiftId());
        statement.bindStringOrNull(start + 2, model.getTimesectionId());
        statement.bindStringOrNull(start + 3, model.getSignInDate());
        statement.bindStringOrNull(start + 4, model.getSignOutDate());
        // bindLong always writes a number, so this adapter never stores NULL in flex_time_interval
        // even though the column allows it.
        statement.bindLong(start + 5, model.getFlexTimeInterval());
        statement.bindLong(start + 6, model.getDateType());
        statement.bindStringOrNull(start + 7, model.getShiftDate());
    }

    /**
     * Positions 1 to 7 fill the SET list and 8 to 11 fill the WHERE key in the order shift_id,
     * timesection_id, date_type, shift_date; for example dateType is bound both at 6 and at 10.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, AttendanceTimesection model) {
        statement.bindStringOrNull(1, model.getShiftId());
        statement.bindStringOrNull(2, model.getTimesectionId());
        statement.bindStringOrNull(3, model.getSignInDate());
        statement.bindStringOrNull(4, model.getSignOutDate());
        statement.bindLong(5, model.getFlexTimeInterval());
        statement.bindLong(6, model.getDateType());
        statement.bindStringOrNull(7, model.getShiftDate());
        statement.bindStringOrNull(8, model.getShiftId());
        statement.bindStringOrNull(9, model.getTimesectionId());
        statement.bindLong(10, model.getDateType());
        statement.bindStringOrNull(11, model.getShiftDate());
    }

    /**
     * Binds only the four key columns, in the same order as the WHERE clause of getDeleteStatementQuery().
     */
    public final void bindToDeleteStatement(DatabaseStatement statement, AttendanceTimesection model) {
        statement.bindStringOrNull(1, model.getShiftId());
        statement.bindStringOrNull(2, model.getTimesectionId());
        statement.bindLong(3, model.getDateType());
        statement.bindStringOrNull(4, model.getShiftDate());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // OR REPLACE means inserting a section whose four key values already exist overwrites that
        // row instead of failing.
        return "INSERT OR REPLACE INTO `mobi_attendance_timesection`(`shift_id`,`timesection_id`,`sign_in_date`,`sign_out_date`,`flex_time_interval`,`date_type`,`shift_date`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `mobi_attendance_timesection` WHERE `shift_id`=? AND `timesection_id`=? AND `date_type`=? AND `shift_date`=?";
    }

    /**
     * The OrDefault getters fall back to a default (null for strings, 0 for ints) when a column is
     * missing or NULL.
     */
    public final void loadFromCursor(FlowCursor cursor, AttendanceTimesection model) {
        model.setShiftId(cursor.getStringOrDefault("shift_id"));
        model.setTimesectionId(cursor.getStringOrDefault("timesection_id"));
        model.setSignInDate(cursor.getStringOrDefault("sign_in_date"));
        model.setSignOutDate(cursor.getStringOrDefault("sign_out_date"));
        model.setFlexTimeInterval(cursor.getIntOrDefault("flex_time_interval"));
        model.setDateType(cursor.getIntOrDefault("date_type"));
        model.setShiftDate(cursor.getStringOrDefault("shift_date"));
    }

    /**
     * Counts rows that match all four key columns; hasData is true only when at least one row
     * matches.
     */
    public final boolean exists(AttendanceTimesection model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(AttendanceTimesection.class).where(new SQLOperator[] { getPrimaryConditionClause(model) }).hasData(wrapper);
    }

    /**
     * Each equality is joined with AND, so a row matches only when all four key values are equal
     * to the model's.
     */
    public final OperatorGroup getPrimaryConditionClause(AttendanceTimesection model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(shiftIdColumn.eq(model.getShiftId()));
        clause.and(timesectionIdColumn.eq(model.getTimesectionId()));
        clause.and(dateTypeColumn.eq(model.getDateType()));
        clause.and(shiftDateColumn.eq(model.getShiftDate()));
        return clause;
    }
}
