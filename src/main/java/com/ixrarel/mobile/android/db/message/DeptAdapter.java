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
     * Non-unique index on ParentDeptID then FOrder, matching lookups of a parent's children in
     * display order.
     */
    public static final IndexProperty<Dept> PARENT_DEPT_ORDER_INDEX = new IndexProperty<>("Dept_ParentDeptOrder", false, Dept.class, PARENT_DEPT_ID, FORDER);

    // Untyped overrides delegate to the typed helpers below.
    @Override
    public OperatorGroup a(Object obj) {
        return getPrimaryConditionClause((Dept) obj);
    }

    @Override
    public void a(DatabaseStatement statement, Object obj) {
        bindPrimaryKey(statement, (Dept) obj);
    }

    @Override
    public void a(DatabaseStatement statement, Object obj, int i) {
        bindToInsertValues(statement, (Dept) obj, i);
    }

    @Override
    public void a(FlowCursor cursor, Object obj) {
        readFromCursor(cursor, (Dept) obj);
    }

    @Override
    public boolean a(Object obj, DatabaseWrapper database) {
        return existsInDatabase((Dept) obj, database);
    }

    @Override
    public void b(DatabaseStatement statement, Object obj) {
        bindToStatement(statement, (Dept) obj);
    }

    @Override
    public Object h() {
        return newModel();
    }

    public DeptAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<Dept> a() {
        return Dept.class;
    }

    @Override
    public final String b() {
        return "`MU_Dept`";
    }

    public final Dept newModel() {
        return new Dept();
    }

    @Override
    public final Property a(String str) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(str)) {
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
     * Offsets run from i + 1 to i + 9 in the exact column order of d(); there is no autoincrement
     * column, so every column is bound here.
     */
    public final void bindToInsertValues(DatabaseStatement statement, Dept dept, int i) {
        statement.b(i + 1, dept.getDeptId());
        statement.b(i + 2, dept.getCompanyId());
        statement.b(i + 3, dept.getParentDeptId());
        statement.b(i + 4, dept.getVersion());
        statement.b(i + 5, dept.getName());
        // A null userCount is stored as 0 and a null status below as 1, mirroring the defaults in
        // Dept and readFromCursor.
        if (dept.getUserCount() != null) {
            statement.a(i + 6, dept.getUserCount());
        } else {
            statement.a(i + 6, 0L);
        }
        statement.a(i + 7, dept.getForder());
        if (dept.getStatus() != null) {
            statement.a(i + 8, dept.getStatus());
        } else {
            statement.a(i + 8, 1L);
        }
        statement.a(i + 9, dept.getExpandStatus());
    }

    /**
     * Binds the nine SET values of e(), then DeptID and CompanyID again at 10 and 11 for the WHERE
     * clause; the key order must match bindPrimaryKey and the WHERE text.
     */
    public final void bindToStatement(DatabaseStatement statement, Dept dept) {
        statement.b(1, dept.getDeptId());
        statement.b(2, dept.getCompanyId());
        statement.b(3, dept.getParentDeptId());
        statement.b(4, dept.getVersion());
        statement.b(5, dept.getName());
        if (dept.getUserCount() != null) {
            statement.a(6, dept.getUserCount());
        } else {
            statement.a(6, 0L);
        }
        statement.a(7, dept.getForder());
        if (dept.getStatus() != null) {
            statement.a(8, dept.getStatus());
        } else {
            statement.a(8, 1L);
        }
        statement.a(9, dept.getExpandStatus());
        statement.b(10, dept.getDeptId());
        statement.b(11, dept.getCompanyId());
    }

    public final void bindPrimaryKey(DatabaseStatement statement, Dept dept) {
        statement.b(1, dept.getDeptId());
        statement.b(2, dept.getCompanyId());
    }

    @Override
    public final String d() {
        return "INSERT OR REPLACE INTO `MU_Dept`(`DeptID`,`CompanyID`,`ParentDeptID`,`Version`,`Name`,`UserCount`,`FOrder`,`Status`,`ExpandStatus`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MU_Dept` SET `DeptID`=?,`CompanyID`=?,`ParentDeptID`=?,`Version`=?,`Name`=?,`UserCount`=?,`FOrder`=?,`Status`=?,`ExpandStatus`=? WHERE `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_Dept` WHERE `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String g() {
        // The key is the pair DeptID and CompanyID, so the same DeptID may exist under different
        // companies; INSERT OR REPLACE in d() overwrites a row with the same pair.
        return "CREATE TABLE IF NOT EXISTS `MU_Dept`(`DeptID` TEXT NOT NULL, `CompanyID` TEXT NOT NULL, `ParentDeptID` TEXT NOT NULL, `Version` TEXT, `Name` TEXT NOT NULL, `UserCount` INTEGER, `FOrder` INTEGER, `Status` INTEGER, `ExpandStatus` INTEGER, PRIMARY KEY(`DeptID`, `CompanyID`))";
    }

    public final void readFromCursor(FlowCursor cursor, Dept dept) {
        dept.setDeptId(cursor.a("DeptID"));
        dept.setCompanyId(cursor.a("CompanyID"));
        dept.setParentDeptId(cursor.a("ParentDeptID"));
        dept.setVersion(cursor.a("Version"));
        dept.setName(cursor.a("Name"));
        // Falls back to 0 for userCount and 1 for status when the column holds no value, keeping
        // reads consistent with the defaults used when writing.
        dept.setUserCount(Integer.valueOf(cursor.a("UserCount", 0)));
        dept.setForder(cursor.b("FOrder"));
        dept.setStatus(cursor.a("Status", 1));
        dept.setExpandStatus(cursor.b("ExpandStatus"));
    }

    /**
     * Unlike the autoincrement table, there is no id shortcut here; it always queries by the
     * composite key.
     */
    public final boolean existsInDatabase(Dept dept, DatabaseWrapper database) {
        return SQLite.b().a(Dept.class).a(new SQLOperator[]{getPrimaryConditionClause(dept)}).c(database);
    }

    /**
     * Both key parts are combined into one condition group; a null DeptID or CompanyID yields a
     * condition that matches no stored row, since both columns are NOT NULL.
     */
    public final OperatorGroup getPrimaryConditionClause(Dept dept) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(DEPT_ID.b(dept.getDeptId()));
        clause.and(COMPANY_ID.b(dept.getCompanyId()));
        return clause;
    }
}
