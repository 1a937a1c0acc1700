package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.f.a.q_2;
import com.raizlabs.android.dbflow.f.a.s_2;
import com.raizlabs.android.dbflow.f.a.t_2;
import com.raizlabs.android.dbflow.g.b.g_2;
import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.g.b.j_2;

/**
 * Maps UserGroup to the `MU_Group` table. GroupID is the primary key, and the status and members
 * fields are not persisted.
 */
public final class GroupTable extends com.raizlabs.android.dbflow.g.f_2 {
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> groupId;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Integer> userCount;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> version;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> name;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Integer> sortOrder;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> modules;
    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns;

    static {
        groupId = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserGroup.class, "GroupID");
        userCount = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserGroup.class, "UserCount");
        version = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserGroup.class, "Version");
        name = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserGroup.class, "Name");
        // sortOrder uses the column name "FOrder". The SQL strings, the lookup switch and
        // loadFromCursor must all use this same name.
        sortOrder = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserGroup.class, "FOrder");
        modules = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserGroup.class, "Modules");
        // The array order matches the column order of the INSERT statement.
        allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[]{groupId, userCount, version, name, sortOrder, modules};
    }

    @Override
    public q_2 a(Object model) {
        return getPrimaryConditionClause((UserGroup) model);
    }

    @Override
    public void a(g_2 statement, Object model) {
        bindToDeleteStatement(statement, (UserGroup) model);
    }

    @Override
    public void a(g_2 statement, Object model, int start) {
        bindToInsertValues(statement, (UserGroup) model, start);
    }

    @Override
    public void a(j_2 cursor, Object model) {
        loadFromCursor(cursor, (UserGroup) model);
    }

    @Override
    public boolean a(Object model, i_2 databaseWrapper) {
        return deleteModel((UserGroup) model, databaseWrapper);
    }

    @Override
    public void b(g_2 statement, Object model) {
        bindToInsertStatement(statement, (UserGroup) model);
    }

    @Override
    public Object h() {
        return createModel();
    }

    @Override
    public final Class<UserGroup> a() {
        return UserGroup.class;
    }

    @Override
    public final String b() {
        return "`MU_Group`";
    }

    public final UserGroup createModel() {
        return new UserGroup();
    }

    @Override
    public final com.raizlabs.android.dbflow.f.a.a.c_2 a(String columnName) {
        // Names are normalised to backtick-quoted form before matching. An unknown name throws
        // IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.f.c_2.c(columnName)) {
            case "`GroupID`":
                return groupId;
            case "`UserCount`":
                return userCount;
            case "`Version`":
                return version;
            case "`Name`":
                return name;
            case "`FOrder`":
                return sortOrder;
            case "`Modules`":
                return modules;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Parameter indexes are 1-based after the offset. For start 0, the columns bind to indexes 1
     * through 6.
     */
    public final void bindToInsertValues(g_2 statement, UserGroup model, int start) {
        statement.b(start + 1, model.getGroupId());
        statement.a(start + 2, model.getUserCount());
        statement.b(start + 3, model.getVersion());
        statement.b(start + 4, model.getName());
        statement.a(start + 5, model.getSortOrder());
        statement.b(start + 6, model.getModules());
    }

    /**
     * Indexes 1 to 6 fill the SET list of the UPDATE statement, and index 7 repeats GroupID for
     * its WHERE clause.
     */
    public final void bindToInsertStatement(g_2 statement, UserGroup model) {
        statement.b(1, model.getGroupId());
        statement.a(2, model.getUserCount());
        statement.b(3, model.getVersion());
        statement.b(4, model.getName());
        statement.a(5, model.getSortOrder());
        statement.b(6, model.getModules());
        statement.b(7, model.getGroupId());
    }

    public final void bindToDeleteStatement(g_2 statement, UserGroup model) {
        statement.b(1, model.getGroupId());
    }

    @Override
    public final String d() {
        // A row with an existing GroupID is replaced as a whole rather than rejected.
        return "INSERT OR REPLACE INTO `MU_Group`(`GroupID`,`UserCount`,`Version`,`Name`,`FOrder`,`Modules`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MU_Group` SET `GroupID`=?,`UserCount`=?,`Version`=?,`Name`=?,`FOrder`=?,`Modules`=? WHERE `GroupID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_Group` WHERE `GroupID`=?";
    }

    @Override
    public final String g() {
        // GroupID and Name are NOT NULL, so a model with either one null cannot be saved.
        return "CREATE TABLE IF NOT EXISTS `MU_Group`(`GroupID` TEXT NOT NULL, `UserCount` INTEGER, `Version` TEXT, `Name` TEXT NOT NULL, `FOrder` INTEGER, `Modules` TEXT, PRIMARY KEY(`GroupID`))";
    }

    /**
     * UserCount and FOrder are read as ints, so NULL values in the table become 0.
     */
    public final void loadFromCursor(j_2 cursor, UserGroup model) {
        model.setGroupId(cursor.a("GroupID"));
        model.setUserCount(cursor.b("UserCount"));
        model.setVersion(cursor.a("Version"));
        model.setName(cursor.a("Name"));
        model.setSortOrder(cursor.b("FOrder"));
        model.setModules(cursor.a("Modules"));
    }

    public final boolean deleteModel(UserGroup model, i_2 databaseWrapper) {
        return t_2.b().a(UserGroup.class).a(new s_2[]{getPrimaryConditionClause(model)}).c(databaseWrapper);
    }

    public final q_2 getPrimaryConditionClause(UserGroup model) {
        q_2 clause = q_2.i();
        // The condition matches on GroupID only, and the same clause is used for deletes.
        clause.b(groupId.b(model.getGroupId()));
        return clause;
    }

    public GroupTable(d_2 holder) {
        super(holder);
        // This branch never runs; it only keeps a reference to Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
