/*
 * Maps GroupContact objects to rows of MU_GroupContact for DBFlow. It binds model fields into the
 * insert, update and delete statements, fills models back from cursors, and builds the four-column
 * primary-key clause used by the existence check. DBFlow calls the untyped overrides, which cast
 * and hand off to the typed methods, so passing any other model type fails with a
 * ClassCastException. The column constants serve both the name lookup in getProperty and query
 * building.
 */
package com.ixrarel.mobile.android.db.message;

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
 * Maps GroupContact to the MU_GroupContact table. The bind methods must keep the exact column
 * order of the SQL strings in getCompiledStatementQuery(), getUpdateStatementQuery() and getDeleteStatementQuery().
 */
public final class GroupContactAdapter extends ModelAdapter {
    public static final Property<String> groupIdColumn = new Property<>(GroupContact.class, "GroupID");
    public static final Property<String> userIdColumn = new Property<>(GroupContact.class, "UserID");
    public static final Property<String> deptIdColumn = new Property<>(GroupContact.class, "DeptID");
    public static final Property<String> companyIdColumn = new Property<>(GroupContact.class, "CompanyID");
    public static final Property<Integer> userTypeColumn = new Property<>(GroupContact.class, "UserType");
    public static final Property<Integer> forderColumn = new Property<>(GroupContact.class, "FOrder");
    /**
     * Lists the six columns in table order.
     */
    public static final IProperty[] allColumns = {groupIdColumn, userIdColumn, deptIdColumn, companyIdColumn, userTypeColumn, forderColumn};

    // Untyped entry points delegating to the typed methods below
    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return getPrimaryConditionClause((GroupContact) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindDeleteValues(statement, (GroupContact) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
        bindInsertValues(statement, (GroupContact) o, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        assignFromCursor(cursor, (GroupContact) o);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper wrapper) {
        // Runs the count query in deleteRecord, so existence means a row with the same four key
        // values is present; nothing is deleted.
        return deleteRecord((GroupContact) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindUpdateValues(statement, (GroupContact) o);
    }

    public GroupContactAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded adds backticks to a bare name, so both GroupID and `GroupID` match. The
        // switch compares strings case-sensitively, and any other name throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`GroupID`": {
                return groupIdColumn;
            }
            case "`UserID`": {
                return userIdColumn;
            }
            case "`DeptID`": {
                return deptIdColumn;
            }
            case "`CompanyID`": {
                return companyIdColumn;
            }
            case "`UserType`": {
                return userTypeColumn;
            }
            case "`FOrder`": {
                return forderColumn;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final Class<GroupContact> getModelClass() {
        return GroupContact.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_GroupContact`";
    }

    public final GroupContact newInstance() {
        return new GroupContact();
    }

    /**
     * start is the number of placeholders already bound before these six, and SQLite placeholder
     * indexes are 1-based. With start 0 the values land at 1 to 6, matching the column list of the
     * INSERT statement.
     */
    public final void bindInsertValues(DatabaseStatement statement, GroupContact model, int start) {
        statement.bindStringOrNull(start + 1, model.getGroupId());
        statement.bindStringOrNull(start + 2, model.getUserId());
        statement.bindStringOrNull(start + 3, model.getDeptId());
        statement.bindStringOrNull(start + 4, model.getCompanyId());
        if (model.getUserType() != null) {
            statement.bindNumberOrNull(start + 5, model.getUserType());
        } else {
            // A null userType is stored as 1, the same default GroupContact starts with and
            // assignFromCursor falls back to.
            statement.bindLong(start + 5, 1L);
        }
        // forder is a primitive int, so it is always bound as a number, and an unset value is
        // stored as 0.
        statement.bindLong(start + 6, model.getForder());
    }

    public final void bindUpdateValues(DatabaseStatement statement, GroupContact model) {
        statement.bindStringOrNull(1, model.getGroupId());
        statement.bindStringOrNull(2, model.getUserId());
        statement.bindStringOrNull(3, model.getDeptId());
        statement.bindStringOrNull(4, model.getCompanyId());
        if (model.getUserType() != null) {
            statement.bindNumberOrNull(5, model.getUserType());
        } else {
            statement.bindLong(5, 1L);
        }
        statement.bindLong(6, model.getForder());
        // Indexes 7 to 10 fill the WHERE clause from the same getters as the SET part, so the key
        // columns are rewritten to their own values. If a key field was changed on the model, the
        // update looks for a row with the new key and leaves the old row untouched.
        statement.bindStringOrNull(7, model.getGroupId());
        statement.bindStringOrNull(8, model.getUserId());
        statement.bindStringOrNull(9, model.getDeptId());
        statement.bindStringOrNull(10, model.getCompanyId());
    }

    /**
     * The binding order must match the WHERE clause of getDeleteStatementQuery().
     */
    public final void bindDeleteValues(DatabaseStatement statement, GroupContact model) {
        statement.bindStringOrNull(1, model.getGroupId());
        statement.bindStringOrNull(2, model.getUserId());
        statement.bindStringOrNull(3, model.getDeptId());
        statement.bindStringOrNull(4, model.getCompanyId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE means that inserting a model whose four key values already exist
        // overwrites that row instead of failing.
        return "INSERT OR REPLACE INTO `MU_GroupContact`(`GroupID`,`UserID`,`DeptID`,`CompanyID`,`UserType`,`FOrder`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_GroupContact` SET `GroupID`=?,`UserID`=?,`DeptID`=?,`CompanyID`=?,`UserType`=?,`FOrder`=? WHERE `GroupID`=? AND `UserID`=? AND `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_GroupContact` WHERE `GroupID`=? AND `UserID`=? AND `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // The four key columns are NOT NULL, so saving a model with any null id makes SQLite
        // reject the statement; UserType and FOrder may be NULL at the table level.
        return "CREATE TABLE IF NOT EXISTS `MU_GroupContact`(`GroupID` TEXT NOT NULL, `UserID` TEXT NOT NULL, `DeptID` TEXT NOT NULL, `CompanyID` TEXT NOT NULL, `UserType` INTEGER, `FOrder` INTEGER, PRIMARY KEY(`GroupID`, `UserID`, `DeptID`, `CompanyID`))";
    }

    /**
     * Reads each column by name, so the cursor may come from any query that selects these columns.
     * A missing or NULL text column gives null, a missing or NULL FOrder gives 0, and UserType
     * gives 1.
     */
    public final void assignFromCursor(FlowCursor cursor, GroupContact model) {
        // Begin assigning all columns
        model.setGroupId(cursor.getStringOrDefault("GroupID"));
        model.setUserId(cursor.getStringOrDefault("UserID"));
        model.setDeptId(cursor.getStringOrDefault("DeptID"));
        model.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        model.setUserType(cursor.getIntOrDefault("UserType", 1));
        model.setForder(cursor.getIntOrDefault("FOrder"));
    }

    public final boolean deleteRecord(GroupContact model, DatabaseWrapper wrapper) {
        // Only reads: it counts rows matching the primary-key clause and returns true when the
        // count is above zero.
        return SQLite.selectCountOf()
                .from(GroupContact.class)
                .where(new SQLOperator[]{getPrimaryConditionClause(model)})
                .hasData(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(GroupContact model) {
        // Joins equality tests on the four key columns with AND, the same columns as the table's
        // PRIMARY KEY, so at most one row can match.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(groupIdColumn.eq(model.getGroupId()));
        clause.and(userIdColumn.eq(model.getUserId()));
        clause.and(deptIdColumn.eq(model.getDeptId()));
        clause.and(companyIdColumn.eq(model.getCompanyId()));
        return clause;
    }
}
