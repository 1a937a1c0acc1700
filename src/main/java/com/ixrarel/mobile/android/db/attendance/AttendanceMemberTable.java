/*
 * Maps AttendanceMember objects to the mobi_attendance_members SQLite table for DBFlow: it
 * supplies the create, insert, update and delete SQL and binds model fields to their placeholders.
 * The Object-typed overrides cast the model and forward to typed methods of the same name, which
 * is how the base ModelAdapter reaches them. dept_id is the only key, so the key clause, exists,
 * update and delete all select rows by it. The column order dept_id, parent_id, members is shared
 * by the property array, the insert SQL and every bind method, and must change in all of them
 * together.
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

public final class AttendanceMemberTable extends ModelAdapter {
    public static final Property<String> DEPT_ID = new Property<String>(AttendanceMember.class, "dept_id");
    public static final Property<String> PARENT_ID = new Property<String>(AttendanceMember.class, "parent_id");
    public static final Property<String> MEMBERS = new Property<String>(AttendanceMember.class, "members");
    /**
     * Same order as the insert column list and bindToInsertValues.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[] { DEPT_ID, PARENT_ID, MEMBERS };

    /**
     * 创建 AttendanceMemberTable .
     * <p>
     * Create AttendanceMemberTable.
     */
    public AttendanceMemberTable(DatabaseDefinition definition) {
        super(definition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The cast throws ClassCastException if a model of another class is passed; each override
     * below forwards the same way.
     */
    @Override public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((AttendanceMember) model);
    }

    @Override public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (AttendanceMember) model);
    }

    @Override public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (AttendanceMember) model, start);
    }

    @Override public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (AttendanceMember) model);
    }

    @Override public boolean exists(Object model, DatabaseWrapper wrapper) {
        return exists((AttendanceMember) model, wrapper);
    }

    /**
     * Update binding goes to bindToStatement rather than bindToInsertValues because the update SQL
     * has an extra WHERE placeholder.
     */
    @Override public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToStatement(statement, (AttendanceMember) model);
    }

    @Override public final Class<AttendanceMember> getModelClass() {
        return AttendanceMember.class;
    }

    @Override public final String getTableName() {
        return "`mobi_attendance_members`";
    }

    public final AttendanceMember newInstance() {
        return new AttendanceMember();
    }

    @Override public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both parent_id and `parent_id` reach
        // the `parent_id` case and return PARENT_ID; any other name throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`dept_id`":
                return DEPT_ID;
            case "`parent_id`":
                return PARENT_ID;
            case "`members`":
                return MEMBERS;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Placeholders are 1-based and shifted by start: with start 0, deptId goes to 1, parentId to 2
     * and members to 3, matching the insert column list; a null field is bound as SQL NULL.
     */
    public final void bindToInsertValues(DatabaseStatement statement, AttendanceMember model, int start) {
        statement.bindStringOrNull((start + 1), model.getDeptId());
        statement.bindStringOrNull((start + 2), model.getParentId());
        statement.bindStringOrNull((start + 3), model.getMembers());
    }

    /**
     * Fills the four placeholders of the update SQL: 1 to 3 are the SET values and 4 is the WHERE
     * key. Both key values come from the same getDeptId, so the update only reaches the row
     * already stored under the model's current deptId.
     */
    public final void bindToStatement(DatabaseStatement statement, AttendanceMember model) {
        statement.bindStringOrNull(1, model.getDeptId());
        statement.bindStringOrNull(2, model.getParentId());
        statement.bindStringOrNull(3, model.getMembers());
        statement.bindStringOrNull(4, model.getDeptId());
    }

    /**
     * The single placeholder is the WHERE dept_id of the delete SQL.
     */
    public final void bindToDeleteStatement(DatabaseStatement statement, AttendanceMember model) {
        statement.bindStringOrNull(1, model.getDeptId());
    }

    @Override public final String getCompiledStatementQuery() {
        // OR REPLACE makes an insert with an existing dept_id replace that row instead of failing
        // on the primary key.
        return "INSERT OR REPLACE INTO `mobi_attendance_members`(`dept_id`,`parent_id`,`members`) VALUES (?,?,?)";
    }

    @Override public final String getUpdateStatementQuery() {
        return "UPDATE `mobi_attendance_members` SET `dept_id`=?,`parent_id`=?,`members`=? WHERE `dept_id`=?";
    }

    @Override public final String getDeleteStatementQuery() {
        return "DELETE FROM `mobi_attendance_members` WHERE `dept_id`=?";
    }

    @Override public final String getCreationQuery() {
        // parent_id is NOT NULL, so a model whose parentId is null cannot be stored; IF NOT EXISTS
        // leaves an existing table untouched.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_members`(`dept_id` TEXT, `parent_id` TEXT NOT NULL, `members` TEXT, PRIMARY KEY(`dept_id`))";
    }

    /**
     * Columns are read by name, so the cursor's column order does not matter.
     */
    public final void loadFromCursor(FlowCursor cursor, AttendanceMember model) {
        model.setDeptId(cursor.getStringOrDefault("dept_id"));
        model.setParentId(cursor.getStringOrDefault("parent_id"));
        model.setMembers(cursor.getStringOrDefault("members"));
    }

    /**
     * Runs a SELECT COUNT over the table filtered by the dept_id clause and returns true when a
     * matching row is found.
     */
    public final boolean exists(AttendanceMember model, DatabaseWrapper wrapper) {
        return ((SQLite.selectCountOf().from(AttendanceMember.class))
                .where(new SQLOperator[] { (getPrimaryConditionClause(model)) })).hasData(wrapper);
    }

    /**
     * Builds the one-term clause dept_id = model's deptId used by exists.
     */
    public final OperatorGroup getPrimaryConditionClause(AttendanceMember model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(DEPT_ID.eq(model.getDeptId()));
        return clause;
    }
}
