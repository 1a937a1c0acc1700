package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.d_2;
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
 * Maps Permission to wapp_entercircle_permission, keyed by the integer permId.
 */
public final class PermissionAdapter extends f_2 {
    public static final c_2<Integer> permIdColumn = new c_2(Permission.class, "permId");
    public static final c_2<String> premValueColumn = new c_2(Permission.class, "premValue");
    public static final a_2[] ALL_COLUMN_PROPERTIES;

    public PermissionAdapter(d_2 databaseDefinition) {
        super(databaseDefinition);
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public q_2 a(Object o) {
        return getPrimaryConditionClause((Permission) o);
    }

    @Override
    public void a(g_2 statement, Object o) {
        bindToDeleteStatement(statement, (Permission) o);
    }

    @Override
    public void a(g_2 statement, Object o, int start) {
        bindToInsertValues(statement, (Permission) o, start);
    }

    @Override
    public void a(j_2 cursor, Object o) {
        loadFromCursor(cursor, (Permission) o);
    }

    @Override
    public boolean a(Object o, i_2 wrapper) {
        return checkExists((Permission) o, wrapper);
    }

    @Override
    public void b(g_2 statement, Object o) {
        bindToUpdateStatement(statement, (Permission) o);
    }

    /**
     * permId goes to slot 1+start and premValue to slot 2+start, following the INSERT column
     * order.
     */
    public final void bindToInsertValues(g_2 contentValues, Permission model, int start) {
        contentValues.a(1 + start, model.getPermId());
        contentValues.b(2 + start, model.getPremValue());
    }

    /**
     * Slot 3 is the WHERE key, bound again from permId.
     */
    public final void bindToUpdateStatement(g_2 statement, Permission model) {
        statement.a(1, model.getPermId());
        statement.b(2, model.getPremValue());
        statement.a(3, model.getPermId());
    }

    public final void bindToDeleteStatement(g_2 statement, Permission model) {
        statement.a(1, model.getPermId());
    }

    @Override
    public final c_2 a(String baseQueryName) {
        switch (com.raizlabs.android.dbflow.f.c_2.c(baseQueryName)) {
            case "`permId`":
                return permIdColumn;
            case "`premValue`":
                return premValueColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final Class<Permission> a() {
        return Permission.class;
    }

    @Override
    public final String b() {
        return "`wapp_entercircle_permission`";
    }

    @Override
    public final String d() {
        // OR REPLACE overwrites any row that already has the same permId.
        return "INSERT OR REPLACE INTO `wapp_entercircle_permission`(`permId`,`premValue`) VALUES (?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `wapp_entercircle_permission` SET `permId`=?,`premValue`=? WHERE `permId`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `wapp_entercircle_permission` WHERE `permId`=?";
    }

    @Override
    public final String g() {
        // permId is NOT NULL and has no autoincrement, so the caller must set it; an unset int
        // saves as 0.
        return "CREATE TABLE IF NOT EXISTS `wapp_entercircle_permission`(`permId` INTEGER NOT NULL, `premValue` TEXT, PRIMARY KEY(`permId`))";
    }

    public final void loadFromCursor(j_2 cursor, Permission permission) {
        permission.setPermId(cursor.b("permId"));
        permission.setPremValue(cursor.a("premValue"));
    }

    public final boolean checkExists(Permission permission, i_2 wrapper) {
        return t_2.b().a(Permission.class).a(new s_2[]{getPrimaryConditionClause(permission)}).c(wrapper);
    }

    @Override
    public Object h() {
        return createPermission();
    }

    public final Permission createPermission() {
        return new Permission();
    }

    public final q_2 getPrimaryConditionClause(Permission permission) {
        q_2 clause = q_2.i();
        // The int is boxed because the column condition takes an Integer value.
        clause.b(permIdColumn.b(Integer.valueOf(permission.getPermId())));
        return clause;
    }

    static {
        // This order must match the INSERT column list.
        a_2[] columns = new a_2[2];
        columns[0] = permIdColumn;
        columns[1] = premValueColumn;
        ALL_COLUMN_PROPERTIES = columns;
    }
}
