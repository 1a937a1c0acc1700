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
 * order of the SQL strings in d(), e() and f().
 */
public final class GroupContactAdapter extends ModelAdapter {
    public static final Property<String> groupIdColumn = new Property<>(GroupContact.class, "GroupID");
    public static final Property<String> userIdColumn = new Property<>(GroupContact.class, "UserID");
    public static final Property<String> deptIdColumn = new Property<>(GroupContact.class, "DeptID");
    public static final Property<String> companyIdColumn = new Property<>(GroupContact.class, "CompanyID");
    public static final Property<Integer> userTypeColumn = new Property<>(GroupContact.class, "UserType");
    public static final Property<Integer> forderColumn = new Property<>(GroupContact.class, "FOrder");
    /**
     * The order matches the INSERT column list.
     */
    public static final IProperty[] allColumns = {groupIdColumn, userIdColumn, deptIdColumn, companyIdColumn, userTypeColumn, forderColumn};

    // Untyped entry points delegating to the typed methods below
    @Override
    public OperatorGroup a(Object o) {
        return getPrimaryConditionClause((GroupContact) o);
    }

    @Override
    public void a(DatabaseStatement statement, Object o) {
        bindDeleteValues(statement, (GroupContact) o);
    }

    @Override
    public void a(DatabaseStatement statement, Object o, int start) {
        bindInsertValues(statement, (GroupContact) o, start);
    }

    @Override
    public void a(FlowCursor cursor, Object o) {
        assignFromCursor(cursor, (GroupContact) o);
    }

    @Override
    public boolean a(Object o, DatabaseWrapper wrapper) {
        return deleteRecord((GroupContact) o, wrapper);
    }

    @Override
    public void b(DatabaseStatement statement, Object o) {
        bindUpdateValues(statement, (GroupContact) o);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public GroupContactAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Property a(String name) {
        // The name is run through the library's quoting helper first, so the case labels carry
        // backticks. An unknown name throws instead of returning null.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(name)) {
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
    public final Class<GroupContact> a() {
        return GroupContact.class;
    }

    @Override
    public final String b() {
        return "`MU_GroupContact`";
    }

    public final GroupContact newInstance() {
        return new GroupContact();
    }

    /**
     * Placeholders are 1-based and shifted by start. With start = 0, GroupID binds to 1 and FOrder
     * binds to 6.
     */
    public final void bindInsertValues(DatabaseStatement statement, GroupContact model, int start) {
        statement.b(start + 1, model.getGroupId());
        statement.b(start + 2, model.getUserId());
        statement.b(start + 3, model.getDeptId());
        statement.b(start + 4, model.getCompanyId());
        // A null userType is stored as 1, matching the field's default and the read default in
        // assignFromCursor.
        if (model.getUserType() != null) {
            statement.a(start + 5, model.getUserType());
        } else {
            statement.a(start + 5, 1L);
        }
        statement.a(start + 6, model.getForder());
    }

    /**
     * Placeholders 1–6 fill the SET list. Placeholders 7–10 rebind the same four key values for
     * the WHERE clause. Changing a key field before an update therefore matches the row with the
     * new key, not the old one.
     */
    public final void bindUpdateValues(DatabaseStatement statement, GroupContact model) {
        statement.b(1, model.getGroupId());
        statement.b(2, model.getUserId());
        statement.b(3, model.getDeptId());
        statement.b(4, model.getCompanyId());
        if (model.getUserType() != null) {
            statement.a(5, model.getUserType());
        } else {
            statement.a(5, 1L);
        }
        statement.a(6, model.getForder());
        statement.b(7, model.getGroupId());
        statement.b(8, model.getUserId());
        statement.b(9, model.getDeptId());
        statement.b(10, model.getCompanyId());
    }

    /**
     * The binding order must match the WHERE clause of f().
     */
    public final void bindDeleteValues(DatabaseStatement statement, GroupContact model) {
        statement.b(1, model.getGroupId());
        statement.b(2, model.getUserId());
        statement.b(3, model.getDeptId());
        statement.b(4, model.getCompanyId());
    }

    @Override
    public final String d() {
        return "INSERT OR REPLACE INTO `MU_GroupContact`(`GroupID`,`UserID`,`DeptID`,`CompanyID`,`UserType`,`FOrder`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MU_GroupContact` SET `GroupID`=?,`UserID`=?,`DeptID`=?,`CompanyID`=?,`UserType`=?,`FOrder`=? WHERE `GroupID`=? AND `UserID`=? AND `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_GroupContact` WHERE `GroupID`=? AND `UserID`=? AND `DeptID`=? AND `CompanyID`=?";
    }

    @Override
    public final String g() {
        // The four ids are NOT NULL and form a composite primary key. INSERT OR REPLACE therefore
        // overwrites any existing row with the same four ids.
        return "CREATE TABLE IF NOT EXISTS `MU_GroupContact`(`GroupID` TEXT NOT NULL, `UserID` TEXT NOT NULL, `DeptID` TEXT NOT NULL, `CompanyID` TEXT NOT NULL, `UserType` INTEGER, `FOrder` INTEGER, PRIMARY KEY(`GroupID`, `UserID`, `DeptID`, `CompanyID`))";
    }

    public final void assignFromCursor(FlowCursor cursor, GroupContact model) {
        // Begin assigning all columns
        model.setGroupId(cursor.a("GroupID"));
        model.setUserId(cursor.a("UserID"));
        model.setDeptId(cursor.a("DeptID"));
        model.setCompanyId(cursor.a("CompanyID"));
        // A null UserType becomes 1.
        model.setUserType(cursor.a("UserType", 1));
        model.setForder(cursor.b("FOrder"));
    }

    /**
     * Deletes through a query built from the same four-key condition as getPrimaryConditionClause.
     */
    public final boolean deleteRecord(GroupContact model, DatabaseWrapper wrapper) {
        return SQLite.b()
                .a(GroupContact.class)
                .a(new SQLOperator[]{getPrimaryConditionClause(model)})
                .c(wrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(GroupContact model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(groupIdColumn.b(model.getGroupId()));
        clause.and(userIdColumn.b(model.getUserId()));
        clause.and(deptIdColumn.b(model.getDeptId()));
        clause.and(companyIdColumn.b(model.getCompanyId()));
        return clause;
    }
}
