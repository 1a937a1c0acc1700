/*
 * Maps Dept objects to rows of the MU_Dept SQLite table for DBFlow, keyed by the pair DeptID and
 * CompanyID, not by a generated id. The column properties back typed queries and getProperty
 * lookups, and the bind methods fill placeholders of the fixed SQL strings in the column order
 * those strings list. Nullable UserCount and Status bind as 0 and 1 when unset and read back with
 * the same defaults, so a round trip keeps Dept's initial values. Update, delete and existence
 * checks all match on both key columns, in DeptID then CompanyID order.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DeptAdapter extends ModelAdapter {
    /**
     * DEPT_ID and COMPANY_ID together form the primary key used by getPrimaryConditionClause.
     */
    public static final Property<String> DEPT_ID = new Property<>(Dept.class, "DeptID");

    public static final Property<String> COMPANY_ID = new Property<>(Dept.class, "CompanyID");

    public static final Property<String> PARENT_DEPT_ID = new Property<>(Dept.class, "ParentDeptID");

    public static final Property<String> VERSION = new Property<>(Dept.class, "Version");

    public static final Property<String> NAME = new Property<>(Dept.class, "Name");

    public static final Property<Integer> USER_COUNT = new Property<>(Dept.class, "UserCount");

    public static final Property<Integer> FORDER = new Property<>(Dept.class, "FOrder");

    public static final Property<Integer> STATUS = new Property<>(Dept.class, "Status");

    public static final Property<Integer> EXPAND_STATUS = new Property<>(Dept.class, "ExpandStatus");

    public static final IProperty[] ALL_COLUMN_PROPERTIES = {DEPT_ID, COMPANY_ID, PARENT_DEPT_ID, VERSION, NAME, USER_COUNT, FORDER, STATUS, EXPAND_STATUS};

    /**
     * Non-unique index over ParentDeptID then FOrder, so queries that filter on a parent and sort
     * by FOrder can use it.
     */
    public static final IndexProperty<Dept> PARENT_DEPT_ORDER_INDEX = new IndexProperty<>("Dept_ParentDeptOrder", false, Dept.class, PARENT_DEPT_ID, FORDER);

    // Untyped overrides delegate to the typed helpers below.
    @Override
    public OperatorGroup getPrimaryConditionClause(Object obj) {
        return getPrimaryConditionClause((Dept) obj);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object obj) {
        bindPrimaryKey(statement, (Dept) obj);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object obj, int i) {
        bindToInsertValues(statement, (Dept) obj, i);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object obj) {
        readFromCursor(cursor, (Dept) obj);
    }

    @Override
    public boolean exists(Object obj, DatabaseWrapper database) {
        return existsInDatabase((Dept) obj, database);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object obj) {
        bindToStatement(statement, (Dept) obj);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    public DeptAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<Dept> getModelClass() {
        return Dept.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_Dept`";
    }

    public final Dept newModel() {
        return new Dept();
    }

    @Override
    public final Property getProperty(String str) {
        // As in CorpCertMsgAdapter, quoteIfNeeded lets bare and backticked names both match;
        // matching is case-sensitive and an unknown name throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`DeptID`":
                return DEPT_ID;
            case "`CompanyID`":
                return COMPANY_ID;
            case "`ParentDeptID`":
                return PARENT_DEPT_ID;
            case "`Version`":
                return VERSION;
            case "`Name`":
                return NAME;
            case "`UserCount`":
                return USER_COUNT;
            case "`FOrder`":
                return FORDER;
            case "`Status`":
                return STATUS;
            case "`ExpandStatus`":
                return EXPAND_STATUS;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Offsets run from i + 1 to i + 9 in the exact column order of getCompiledStatementQuery(); there is no autoincrement
     * column, so every column is bound here.
     */
    public final void bindToInsertValues(DatabaseStatement statement, Dept dept, int i) {
        // DeptID, CompanyID, ParentDeptID and Name are NOT NULL in the table, so a Dept with any
        // of them null binds NULL here and SQLite rejects the row; OR REPLACE only substitutes
        // declared defaults, and none are declared.
        statement.bindStringOrNull(i + 1, dept.getDeptId());
        statement.bindStringOrNull(i + 2, dept.getCompanyId());
        statement.bindStringOrNull(i + 3, dept.getParentDeptId());
        statement.bindStringOrNull(i + 4, dept.getVersion());
        statement.bindStringOrNull(i + 5, dept.getName());
        // A null UserCount binds 0 instead of NULL, the same value Dept starts with and
        // readFromCursor falls back to.
        if (dept.getUserCount() != null) {
            statement.bindNumberOrNull(i + 6, dept.getUserCount());
        } else {
            statement.bindLong(i + 6, 0L);
        }
        statement.bindLong(i + 7, dept.getForder());
        // A null Status binds 1, mirroring Dept's initial status and the read default.
        if (dept.getStatus() != null) {
            statement.bindNumberOrNull(i + 8, dept.getStatus());
        } else {
            statement.bindLong(i + 8, 1L);
        }
        statement.bindLong(i + 9, dept.getExpandStatus());
    }

    /**
     * Binds the nine SET values of getUpdateStatementQuery(), then DeptID and CompanyID again at 10 and 11 for the WHERE
     * clause; the key order must match bindPrimaryKey and the WHERE text.
     */
    public final void bindToStatement(DatabaseStatement statement, Dept dept) {
        statement.bindStringOrNull(1, dept.getDeptId());
        statement.bindStringOrNull(2, dept.getCompanyId());
        statement.bindStringOrNull(3, dept.getParentDeptId());
        statement.bindStringOrNull(4, dept.getVersion());
        statement.bindStringOrNull(5, dept.getName());
        if (dept.getUserCount() != null) {
            statement.bindNumberOrNull(6, dept.getUserCount());
        } else {
            statement.bindLong(6, 0L);
        }
        statement.bindLong(7, dept.getForder());
        if (dept.getStatus() != null) {
            statement.bindNumberOrNull(8, dept.getStatus());
        } else {
            statement.bindLong(8, 1L);
        }
        statement.bindLong(9, dept.getExpandStatus());
        // The WHERE values come from the same model as the SET values, so an update cannot change
        // a key: a Dept whose ids were edited matches the row under the new ids, not its old row.
        statement.bindStringOrNull(10, dept.getDeptId());
        statement.bindStringOrNull(11, dept.getCompanyId());
    }

    public final void bindPrimaryKey(DatabaseStatement statement, Dept dept) {
        // DeptID then CompanyID, matching the two placeholders of getDeleteStatementQuery().
        statement.bindStringOrNull(1, dept.getDeptId());
        statement.bindStringOrNull(2, dept.getCompanyId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Lists all nine columns, since SQLite generates none of them; bindToInsertValues fills
        // the nine placeholders starting at i + 1.
        return "INSERT OR REPLACE INTO `MU_Dept`(`DeptID`,`CompanyID`,`ParentDeptID`,`Version`,`Name`,`UserCount`,`FOrder`,`Status`,`ExpandStatus`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_Dept` SET `DeptID`=?,`CompanyID`=?,`ParentDeptID`=?,`Version`=?,`Name`=?,`UserCount`=?,`FOrder`=?,`Status`=?,`ExpandStatus`=? WHERE `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_Dept` WHERE `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // The key is the pair DeptID and CompanyID, so the same DeptID may exist under different
        // companies; INSERT OR REPLACE in getCompiledStatementQuery() overwrites a row with the same pair.
        return "CREATE TABLE IF NOT EXISTS `MU_Dept`(`DeptID` TEXT NOT NULL, `CompanyID` TEXT NOT NULL, `ParentDeptID` TEXT NOT NULL, `Version` TEXT, `Name` TEXT NOT NULL, `UserCount` INTEGER, `FOrder` INTEGER, `Status` INTEGER, `ExpandStatus` INTEGER, PRIMARY KEY(`DeptID`, `CompanyID`))";
    }

    public final void readFromCursor(FlowCursor cursor, Dept dept) {
        dept.setDeptId(cursor.getStringOrDefault("DeptID"));
        dept.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        dept.setParentDeptId(cursor.getStringOrDefault("ParentDeptID"));
        dept.setVersion(cursor.getStringOrDefault("Version"));
        dept.setName(cursor.getStringOrDefault("Name"));
        // A NULL or missing UserCount reads as 0 and Status as 1, while FOrder and ExpandStatus
        // fall back to 0 through the one-argument getIntOrDefault.
        dept.setUserCount(Integer.valueOf(cursor.getIntOrDefault("UserCount", 0)));
        dept.setForder(cursor.getIntOrDefault("FOrder"));
        dept.setStatus(cursor.getIntOrDefault("Status", 1));
        dept.setExpandStatus(cursor.getIntOrDefault("ExpandStatus"));
    }

    public final boolean existsInDatabase(Dept dept, DatabaseWrapper database) {
        // Unlike CorpCertMsgAdapter there is no key check before the query: every call runs a
        // count query on both key columns.
        return SQLite.selectCountOf().from(Dept.class).where(new SQLOperator[]{getPrimaryConditionClause(dept)}).hasData(database);
    }

    public final OperatorGroup getPrimaryConditionClause(Dept dept) {
        OperatorGroup clause = OperatorGroup.clause();
        // Both terms are ANDed, e.g. DeptID = 'd1' AND CompanyID = 'c1', so the same DeptID under
        // another company does not match.
        clause.and(DEPT_ID.eq(dept.getDeptId()));
        clause.and(COMPANY_ID.eq(dept.getCompanyId()));
        return clause;
    }
}
