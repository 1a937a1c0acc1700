/*
 * Maps AttendanceRule objects to the mobi_attedance_rule table for DBFlow. It holds the column
 * properties, returns the create, insert, update and delete SQL, and binds the rule's three
 * strings and three ints to their placeholders. rule_id is the only key, so exists, update and
 * delete all select by it. The Object-typed overrides cast to AttendanceRule and forward to the
 * typed methods, which is how the base ModelAdapter reaches them. The column order rule_id,
 * rule_name, version, device_type, auto_locate_start_mode, auto_locate_time_interval must match
 * across the property array, the SQL strings and the bind methods.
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

public final class AttendanceRuleTable extends ModelAdapter {
    public static final Property<String> RULE_ID = new Property<String>(AttendanceRule.class, "rule_id");
    public static final Property<String> RULE_NAME = new Property<String>(AttendanceRule.class, "rule_name");
    public static final Property<String> VERSION = new Property<String>(AttendanceRule.class, "version");
    public static final Property<Integer> DEVICE_TYPE = new Property<Integer>(AttendanceRule.class, "device_type");
    public static final Property<Integer> AUTO_LOCATE_START_MODE = new Property<Integer>(AttendanceRule.class, "auto_locate_start_mode");
    public static final Property<Integer> AUTO_LOCATE_TIME_INTERVAL = new Property<Integer>(AttendanceRule.class, "auto_locate_time_interval");
    /**
     * Same six-column order as the insert SQL and bindToInsertValues.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] { RULE_ID, RULE_NAME, VERSION, DEVICE_TYPE, AUTO_LOCATE_START_MODE, AUTO_LOCATE_TIME_INTERVAL };

    /**
     * 创建 AttendanceRuleTable .
     * <p>
     * Create AttendanceRuleTable.
     */
    public AttendanceRuleTable(DatabaseDefinition definition) {
        super(definition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Throws ClassCastException for a model of another class; the overrides below cast the same
     * way.
     */
    @Override public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((AttendanceRule) model);
    }

    @Override public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (AttendanceRule) model);
    }

    @Override public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (AttendanceRule) model, start);
    }

    @Override public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (AttendanceRule) model);
    }

    @Override public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((AttendanceRule) model, wrapper);
    }

    /**
     * Update binding uses bindToStatement because the update SQL needs a seventh placeholder for
     * the WHERE key.
     */
    @Override public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToStatement(statement, (AttendanceRule) model);
    }

    @Override public final Class<AttendanceRule> getModelClass() {
        return AttendanceRule.class;
    }

    @Override public final String getTableName() {
        // The same backtick-quoted name appears verbatim in every SQL string below, so it must be
        // changed in all of them together.
        return "`mobi_attedance_rule`";
    }

    public final AttendanceRule newInstance() {
        return new AttendanceRule();
    }

    @Override public final Property getProperty(String columnName) {
        // quoteIfNeeded lets device_type and `device_type` both return DEVICE_TYPE; any name
        // outside the six columns throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`rule_id`":
                return RULE_ID;
            case "`rule_name`":
                return RULE_NAME;
            case "`version`":
                return VERSION;
            case "`device_type`":
                return DEVICE_TYPE;
            case "`auto_locate_start_mode`":
                return AUTO_LOCATE_START_MODE;
            case "`auto_locate_time_interval`":
                return AUTO_LOCATE_TIME_INTERVAL;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * The int fields are widened to long for bindLong; with start 0 the six values land in
     * placeholders 1 to 6 in column order.
     */
    public final void bindToInsertValues(DatabaseStatement statement, AttendanceRule model, int start) {
        statement.bindStringOrNull((start + 1), model.getRuleId());
        statement.bindStringOrNull((start + 2), model.getRuleName());
        statement.bindStringOrNull((start + 3), model.getVersion());
        statement.bindLong((start + 4), model.getDeviceType());
        statement.bindLong((start + 5), model.getAutoLocateStartMode());
        statement.bindLong((start + 6), model.getAutoLocateTimeInterval());
    }

    /**
     * Seven placeholders: 1 to 6 are the SET values and 7 is the WHERE rule_id from the same
     * model, so the update only reaches the row already stored under the model's current ruleId.
     */
    public final void bindToStatement(DatabaseStatement statement, AttendanceRule model) {
        statement.bindStringOrNull(1, model.getRuleId());
        statement.bindStringOrNull(2, model.getRuleName());
        statement.bindStringOrNull(3, model.getVersion());
        statement.bindLong(4, model.getDeviceType());
        statement.bindLong(5, model.getAutoLocateStartMode());
        statement.bindLong(6, model.getAutoLocateTimeInterval());
        statement.bindStringOrNull(7, model.getRuleId());
    }

    /**
     * Fills the single WHERE rule_id placeholder of the delete SQL.
     */
    public final void bindToDeleteStatement(DatabaseStatement statement, AttendanceRule model) {
        statement.bindStringOrNull(1, model.getRuleId());
    }

    @Override public final String getCompiledStatementQuery() {
        // An insert whose rule_id already exists replaces that row rather than failing on the
        // primary key.
        return "INSERT OR REPLACE INTO `mobi_attedance_rule`(`rule_id`,`rule_name`,`version`,`device_type`,`auto_locate_start_mode`,`auto_locate_time_interval`) VALUES (?,?,?,?,?,?)";
    }

    @Override public final String getUpdateStatementQuery() {
        return "UPDATE `mobi_attedance_rule` SET `rule_id`=?,`rule_name`=?,`version`=?,`device_type`=?,`auto_locate_start_mode`=?,`auto_locate_time_interval`=? WHERE `rule_id`=?";
    }

    @Override public final String getDeleteStatementQuery() {
        return "DELETE FROM `mobi_attedance_rule` WHERE `rule_id`=?";
    }

    @Override public final String getCreationQuery() {
        // rule_name, version and device_type are NOT NULL, so a null name or version is rejected,
        // while the two auto_locate columns accept NULL.
        return "CREATE TABLE IF NOT EXISTS `mobi_attedance_rule`(`rule_id` TEXT NOT NULL, `rule_name` TEXT NOT NULL, `version` TEXT NOT NULL, `device_type` INTEGER NOT NULL, `auto_locate_start_mode` INTEGER, `auto_locate_time_interval` INTEGER, PRIMARY KEY(`rule_id`))";
    }

    /**
     * The auto_locate columns may be NULL in the table, but the fields are primitive ints, so a
     * NULL there loads as getIntOrDefault's default rather than as null.
     */
    public final void loadFromCursor(FlowCursor cursor, AttendanceRule model) {
        model.setRuleId(cursor.getStringOrDefault("rule_id"));
        model.setRuleName(cursor.getStringOrDefault("rule_name"));
        model.setVersion(cursor.getStringOrDefault("version"));
        model.setDeviceType(cursor.getIntOrDefault("device_type"));
        model.setAutoLocateStartMode(cursor.getIntOrDefault("auto_locate_start_mode"));
        model.setAutoLocateTimeInterval(cursor.getIntOrDefault("auto_locate_time_interval"));
    }

    /**
     * Counts rows with the model's rule_id and returns true when at least one exists.
     */
    public final boolean exists(AttendanceRule model, DatabaseWrapper wrapper) {
        return ((SQLite.selectCountOf().from(AttendanceRule.class))
                .where(new SQLOperator[] { (getPrimaryConditionClause(model)) })).hasData(wrapper);
    }

    /**
     * Builds the one-term clause rule_id = model's ruleId used by exists.
     */
    public final OperatorGroup getPrimaryConditionClause(AttendanceRule model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(RULE_ID.eq(model.getRuleId()));
        return clause;
    }
}
