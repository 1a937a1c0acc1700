/*
 * DBFlow adapter that maps AttendanceConfig to the table mobi_attendance_config. It supplies the
 * column properties, the SQL text for create, insert, update and delete, and binders that fill
 * each statement's placeholders in the same column order as that SQL. Rows come back through
 * loadFromCursor, and exists and getPrimaryConditionClause match rows on config_id alone. Each
 * Object-typed override casts to AttendanceConfig and delegates to its typed overload.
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

public final class AttendanceConfigTable extends ModelAdapter {
    /**
     * Used by getPrimaryConditionClause to match a row on its key.
     */
    public static final Property<Integer> configIdColumn = new Property<Integer>(AttendanceConfig.class, "config_id");
    public static final Property<String> configValueColumn = new Property<String>(AttendanceConfig.class, "config_value");

    /**
     * Listed in the same order as the columns of the insert query.
     */
    public static final IProperty[] allColumns = new IProperty[]{
            configIdColumn,
            configValueColumn
    };

    /**
     * The cast throws ClassCastException if a model of another type is passed in.
     */
    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((AttendanceConfig) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (AttendanceConfig) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindToStatement(statement, (AttendanceConfig) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (AttendanceConfig) model);
    }

    @Override
    public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((AttendanceConfig) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToUpdateStatement(statement, (AttendanceConfig) model);
    }

    /**
     * The database definition goes to ModelAdapter, which the base class uses to run statements
     * against that database.
     */
    public AttendanceConfigTable(DatabaseDefinition config) {
        super(config);
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless, and config_value is NOT NULL, so a null value
     * is rejected by SQLite.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_config`"
                + "(`config_id` INTEGER"
                + ", `config_value` TEXT NOT NULL"
                + ", PRIMARY KEY(`config_id`))";
    }

    @Override
    public final String getTableName() {
        return "`mobi_attendance_config`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // config_id appears twice, once as the new value and once in the WHERE clause, so
        // bindToUpdateStatement must bind it at positions 1 and 3.
        return "UPDATE `mobi_attendance_config` SET `config_id`=?,`config_value`=? WHERE `config_id`=?";
    }

    @Override
    public final Class<AttendanceConfig> getModelClass() {
        return AttendanceConfig.class;
    }

    public final AttendanceConfig newInstance() {
        return new AttendanceConfig();
    }

    /**
     * quoteIfNeeded wraps a bare name in backticks, so "config_id" and "`config_id`" both match;
     * any other name throws.
     */
    @Override
    public final Property getProperty(String s) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(s)) {
            case "`config_id`":
                return configIdColumn;
            case "`config_value`":
                return configValueColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Positions are offset by start, so with start 0 the id fills placeholder 1 and the value
     * fills placeholder 2 of the insert query; a null value is bound as SQL NULL.
     */
    public final void bindToStatement(DatabaseStatement statement, AttendanceConfig model, int start) {
        statement.bindLong(start + 1, model.getConfigId());
        statement.bindStringOrNull(start + 2, model.getConfigValue());
    }

    /**
     * Positions 1 and 2 fill the SET list and position 3 fills the WHERE key, matching
     * getUpdateStatementQuery.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, AttendanceConfig model) {
        statement.bindLong(1, model.getConfigId());
        statement.bindStringOrNull(2, model.getConfigValue());
        statement.bindLong(3, model.getConfigId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, AttendanceConfig model) {
        statement.bindLong(1, model.getConfigId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // OR REPLACE means inserting an entry whose config_id already exists overwrites that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `mobi_attendance_config`(`config_id`,`config_value`) VALUES (?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `mobi_attendance_config` WHERE `config_id`=?";
    }

    /**
     * The OrDefault getters fall back to a default (0 for the id, null for the value) when the
     * column is missing or NULL.
     */
    public final void loadFromCursor(FlowCursor cursor, AttendanceConfig model) {
        model.setConfigId(cursor.getIntOrDefault("config_id"));
        model.setConfigValue(cursor.getStringOrDefault("config_value"));
    }

    /**
     * Counts rows matching the key; hasData is true only when at least one row matches.
     */
    public final boolean exists(AttendanceConfig model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(AttendanceConfig.class).where(new SQLOperator[] { getPrimaryConditionClause(model) }).hasData(wrapper);
    }

    /**
     * The key is the single column config_id, so the clause holds one equality.
     */
    public final OperatorGroup getPrimaryConditionClause(AttendanceConfig model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(configIdColumn.eq(model.getConfigId()));
        return clause;
    }
}
