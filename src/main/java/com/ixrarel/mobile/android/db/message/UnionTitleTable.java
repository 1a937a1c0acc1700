package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.q_2;
import com.raizlabs.android.dbflow.f.a.s_2;
import com.raizlabs.android.dbflow.f.a.t_2;
import com.raizlabs.android.dbflow.g.b.g_2;
import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.g.b.j_2;
import com.raizlabs.android.dbflow.g.f_2;

/**
 * 聚合的公司职位信息表
 */
public final class UnionTitleTable extends f_2 {
    /**
     * Column handles for `MU_Title`; TitleID and CompanyID together form the primary key.
     */
    public static final c_2<String> titleIdColumn = new c_2<>(UnionTitle.class, "TitleID");
    public static final c_2<String> companyIdColumn = new c_2<>(UnionTitle.class, "CompanyID");
    public static final c_2<String> versionColumn = new c_2<>(UnionTitle.class, "Version");
    public static final c_2<String> nameColumn = new c_2<>(UnionTitle.class, "Name");
    public static final c_2<Integer> userCountColumn = new c_2<>(UnionTitle.class, "UserCount");
    public static final c_2<Integer> forderColumn = new c_2<>(UnionTitle.class, "FOrder");
    public static final c_2<Integer> statusColumn = new c_2<>(UnionTitle.class, "Status");

    /**
     * The order matches the bind indices and the column list in d().
     */
    public static final a_2[] allColumns = {titleIdColumn, companyIdColumn, versionColumn, nameColumn, userCountColumn, forderColumn, statusColumn};

    @Override
    public q_2 a(Object o) {
        return buildPrimaryCondition((UnionTitle) o);
    }

    @Override
    public void a(g_2 statement, Object o) {
        bindDeleteValues(statement, (UnionTitle) o);
    }

    @Override
    public void a(g_2 statement, Object o, int start) {
        bindValuesWithOffset(statement, (UnionTitle) o, start);
    }

    @Override
    public void a(j_2 cursor, Object o) {
        loadFromCursor(cursor, (UnionTitle) o);
    }

    @Override
    public boolean a(Object o, i_2 wrapper) {
        return exists((UnionTitle) o, wrapper);
    }

    @Override
    public void b(g_2 statement, Object o) {
        bindInsertValues(statement, (UnionTitle) o);
    }

    @Override
    public Object h() {
        return createModel();
    }

    public UnionTitleTable(com.raizlabs.android.dbflow.config.d_2 databaseDefinition) {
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
    public final c_2 a(String s) {
        c_2 column;
        switch (com.raizlabs.android.dbflow.f.c_2.c(s)) {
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
    public final void bindValuesWithOffset(g_2 statement, UnionTitle unionTitle, int start) {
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
    public final void bindInsertValues(g_2 statement, UnionTitle unionTitle) {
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
    public final void bindDeleteValues(g_2 statement, UnionTitle unionTitle) {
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

    public final void loadFromCursor(j_2 cursor, UnionTitle unionTitle) {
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
    public final boolean exists(UnionTitle unionTitle, i_2 wrapper) {
        return t_2.b().a(UnionTitle.class).a(new s_2[]{buildPrimaryCondition(unionTitle)}).c(wrapper);
    }

    /**
     * Both key columns are needed to pick out a single row.
     */
    public final q_2 buildPrimaryCondition(UnionTitle unionTitle) {
        q_2 condition = q_2.i();
        condition.b(titleIdColumn.b(unionTitle.getTitleId()));
        condition.b(companyIdColumn.b(unionTitle.getCompanyId()));
        return condition;
    }
}
