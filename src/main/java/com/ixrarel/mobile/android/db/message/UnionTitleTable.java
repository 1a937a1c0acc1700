package com.ixrarel.mobile.android.db.message;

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

/**
 * 聚合的公司职位信息表
 */
public final class UnionTitleTable extends ModelAdapter {
    /**
     * Column handles for `MU_Title`; TitleID and CompanyID together form the primary key.
     */
    public static final Property<String> titleIdColumn = new Property<>(UnionTitle.class, "TitleID");
    public static final Property<String> companyIdColumn = new Property<>(UnionTitle.class, "CompanyID");
    public static final Property<String> versionColumn = new Property<>(UnionTitle.class, "Version");
    public static final Property<String> nameColumn = new Property<>(UnionTitle.class, "Name");
    public static final Property<Integer> userCountColumn = new Property<>(UnionTitle.class, "UserCount");
    public static final Property<Integer> forderColumn = new Property<>(UnionTitle.class, "FOrder");
    public static final Property<Integer> statusColumn = new Property<>(UnionTitle.class, "Status");

    /**
     * The order matches the bind indices and the column list in d().
     */
    public static final IProperty[] allColumns = {titleIdColumn, companyIdColumn, versionColumn, nameColumn, userCountColumn, forderColumn, statusColumn};

    @Override
    public OperatorGroup a(Object o) {
        return buildPrimaryCondition((UnionTitle) o);
    }

    @Override
    public void a(DatabaseStatement statement, Object o) {
        bindDeleteValues(statement, (UnionTitle) o);
    }

    @Override
    public void a(DatabaseStatement statement, Object o, int start) {
        bindValuesWithOffset(statement, (UnionTitle) o, start);
    }

    @Override
    public void a(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (UnionTitle) o);
    }

    @Override
    public boolean a(Object o, DatabaseWrapper wrapper) {
        return exists((UnionTitle) o, wrapper);
    }

    @Override
    public void b(DatabaseStatement statement, Object o) {
        bindInsertValues(statement, (UnionTitle) o);
    }

    @Override
    public Object h() {
        return createModel();
    }

    public UnionTitleTable(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<UnionTitle> a() {
        return UnionTitle.class;
    }
    @Override
    public final String b() {
        return "`MU_Title`";
    }

    public final UnionTitle createModel() {
        return new UnionTitle();
    }
    
    /**
     * The column name is quoted before the match, so quoted and unquoted names both resolve; an
     * unknown name throws.
     */
    @Override
    public final Property a(String s) {
        Property column;
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.c(s)) {
            case "`TitleID`":
                column = titleIdColumn;
                break;
            case "`CompanyID`":
                column = companyIdColumn;
                break;
            case "`Version`":
                column = versionColumn;
                break;
            case "`Name`":
                column = nameColumn;
                break;
            case "`UserCount`":
                column = userCountColumn;
                break;
            case "`FOrder`":
                column = forderColumn;
                break;
            case "`Status`":
                column = statusColumn;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return column;
    }

    /**
     * Seven values start at start + 1. A null Status is bound as 1 so that the NOT NULL constraint
     * on Status holds.
     */
    public final void bindValuesWithOffset(DatabaseStatement statement, UnionTitle unionTitle, int start) {
        statement.b(start + 1, unionTitle.getTitleId());
        statement.b(start + 2, unionTitle.getCompanyId());
        statement.b(start + 3, unionTitle.getVersion());
        statement.b(start + 4, unionTitle.getName());
        statement.a(start + 5, unionTitle.getUserCount());
        statement.a(start + 6, unionTitle.getForder());
        if (unionTitle.getStatus() != null) {
            statement.a(start + 7, unionTitle.getStatus());
        } else {
            statement.a(start + 7, 1L);
        }
    }

    /**
     * Indices 1 to 7 fill the SET list of e(); 8 and 9 repeat the composite key for its WHERE
     * clause. A null TitleID, CompanyID or Name will break the NOT NULL constraints when the row
     * is written.
     */
    public final void bindInsertValues(DatabaseStatement statement, UnionTitle unionTitle) {
        statement.b(1, unionTitle.getTitleId());
        statement.b(2, unionTitle.getCompanyId());
        statement.b(3, unionTitle.getVersion());
        statement.b(4, unionTitle.getName());
        statement.a(5, unionTitle.getUserCount());
        statement.a(6, unionTitle.getForder());
        if (unionTitle.getStatus() != null) {
            statement.a(7, unionTitle.getStatus());
        } else {
            statement.a(7, 1L);
        }
        // The key is bound from the current field values, so changing TitleID or CompanyID before
        // an update points the WHERE clause at the new key, not the old row.
        statement.b(8, unionTitle.getTitleId());
        statement.b(9, unionTitle.getCompanyId());
    }

    /**
     * The order must match the WHERE clause in f(): TitleID first, then CompanyID.
     */
    public final void bindDeleteValues(DatabaseStatement statement, UnionTitle unionTitle) {
        statement.b(1, unionTitle.getTitleId());
        statement.b(2, unionTitle.getCompanyId());
    }

    @Override
    public final String d() {
        return "INSERT OR REPLACE INTO `MU_Title`(`TitleID`,`CompanyID`,`Version`,`Name`,`UserCount`,`FOrder`,`Status`) " +
                "VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MU_Title` SET `TitleID`=?,`CompanyID`=?,`Version`=?,`Name`=?,`UserCount`=?,`FOrder`=?,`Status`=? " +
                "WHERE `TitleID`=? AND `CompanyID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_Title` WHERE `TitleID`=? AND `CompanyID`=?";
    }

    @Override
    public final String g() {
        return "CREATE TABLE IF NOT EXISTS `MU_Title`(`TitleID` TEXT NOT NULL, " +
                "`CompanyID` TEXT NOT NULL, `Version` TEXT, `Name` TEXT NOT NULL, " +
                "`UserCount` INTEGER, `FOrder` INTEGER, `Status` INTEGER NOT NULL, PRIMARY KEY(`TitleID`, `CompanyID`))";
    }

    public final void loadFromCursor(FlowCursor cursor, UnionTitle unionTitle) {
        unionTitle.setTitleId(cursor.a("TitleID"));
        unionTitle.setCompanyId(cursor.a("CompanyID"));
        unionTitle.setVersion(cursor.a("Version"));
        unionTitle.setName(cursor.a("Name"));
        unionTitle.setUserCount(cursor.b("UserCount"));
        unionTitle.setForder(cursor.b("FOrder"));
        // Status falls back to 1 when no value is present, the same default the bind methods and
        // the model field use.
        unionTitle.setStatus(cursor.a("Status", 1));
    }

    /**
     * There is no guard for an unsaved object, unlike the auto-increment table, so every call runs
     * the key query.
     */
    public final boolean exists(UnionTitle unionTitle, DatabaseWrapper wrapper) {
        return SQLite.b().a(UnionTitle.class).a(new SQLOperator[]{buildPrimaryCondition(unionTitle)}).c(wrapper);
    }

    /**
     * Both key columns are needed to pick out a single row.
     */
    public final OperatorGroup buildPrimaryCondition(UnionTitle unionTitle) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(titleIdColumn.b(unionTitle.getTitleId()));
        condition.and(companyIdColumn.b(unionTitle.getCompanyId()));
        return condition;
    }
}
