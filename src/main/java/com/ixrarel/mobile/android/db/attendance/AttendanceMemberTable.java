package com.ixrarel.mobile.android.db.attendance;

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
 * Column mapping for AttendanceMember; the SQL strings, bind indexes and ALL_COLUMN_PROPERTIES
 * must list columns in the same order: dept_id, parent_id, members.
 */
public final class AttendanceMemberTable extends f_2 {
    public static final c_2<String> DEPT_ID = new c_2<String>(AttendanceMember.class, "dept_id");
    public static final c_2<String> PARENT_ID = new c_2<String>(AttendanceMember.class, "parent_id");
    public static final c_2<String> MEMBERS = new c_2<String>(AttendanceMember.class, "members");
    public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[] { DEPT_ID, PARENT_ID, MEMBERS };

    /**
     * 创建 AttendanceMemberTable .
     * <p>
     * Create AttendanceMemberTable.
     */
    public AttendanceMemberTable(d_2 definition) {
        super(definition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Rows are identified only by dept_id, so every lookup, update and delete goes through this
     * clause.
     */
    @Override public q_2 a(Object model) {
        return getPrimaryConditionClause((AttendanceMember) model);
    }

    @Override public void a(g_2 statement, Object model) {
        bindToDeleteStatement(statement, (AttendanceMember) model);
    }

    /**
     * start offsets the placeholders; with start 0 the three values fill ?1 to ?3 of the insert
     * statement.
     */
    @Override public void a(g_2 statement, Object model, int start) {
        bindToInsertValues(statement, (AttendanceMember) model, start);
    }

    @Override public void a(j_2 cursor, Object model) {
        loadFromCursor(cursor, (AttendanceMember) model);
    }

    @Override public boolean a(Object model, i_2 wrapper) {
        return exists((AttendanceMember) model, wrapper);
    }

    @Override public void b(g_2 statement, Object model) {
        bindToStatement(statement, (AttendanceMember) model);
    }

    @Override public Object h() {
        return newInstance();
    }

    @Override public final Class<AttendanceMember> a() {
        return AttendanceMember.class;
    }

    @Override public final String b() {
        return "`mobi_attendance_members`";
    }

    public final AttendanceMember newInstance() {
        return new AttendanceMember();
    }

    /**
     * The name is passed through c before matching, so the cases are the backtick-quoted forms;
     * any other name throws.
     */
    @Override public final c_2 a(String columnName) {
        switch (com.raizlabs.android.dbflow.f.c_2.c(columnName)) {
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

    public final void bindToInsertValues(g_2 statement, AttendanceMember model, int start) {
        statement.b((start + 1), model.getDeptId());
        statement.b((start + 2), model.getParentId());
        statement.b((start + 3), model.getMembers());
    }

    /**
     * Indexes 1 to 3 fill the SET list of the update, and index 4 fills the WHERE dept_id
     * placeholder, so a changed deptId cannot find its old row.
     */
    public final void bindToStatement(g_2 statement, AttendanceMember model) {
        statement.b(1, model.getDeptId());
        statement.b(2, model.getParentId());
        statement.b(3, model.getMembers());
        statement.b(4, model.getDeptId());
    }

    public final void bindToDeleteStatement(g_2 statement, AttendanceMember model) {
        statement.b(1, model.getDeptId());
    }

    @Override public final String d() {
        // INSERT OR REPLACE overwrites an existing row with the same dept_id instead of failing.
        return "INSERT OR REPLACE INTO `mobi_attendance_members`(`dept_id`,`parent_id`,`members`) VALUES (?,?,?)";
    }

    @Override public final String e() {
        return "UPDATE `mobi_attendance_members` SET `dept_id`=?,`parent_id`=?,`members`=? WHERE `dept_id`=?";
    }

    @Override public final String f() {
        return "DELETE FROM `mobi_attendance_members` WHERE `dept_id`=?";
    }

    @Override public final String g() {
        // parent_id is NOT NULL, so saving a member with a null parentId fails; dept_id as the
        // primary key keeps one row per department.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_members`(`dept_id` TEXT, `parent_id` TEXT NOT NULL, `members` TEXT, PRIMARY KEY(`dept_id`))";
    }

    public final void loadFromCursor(j_2 cursor, AttendanceMember model) {
        model.setDeptId(cursor.a("dept_id"));
        model.setParentId(cursor.a("parent_id"));
        model.setMembers(cursor.a("members"));
    }

    /**
     * True when a row with the same dept_id is found through the given wrapper.
     */
    public final boolean exists(AttendanceMember model, i_2 wrapper) {
        return ((t_2.b().a(AttendanceMember.class))
                .a(new s_2[] { (getPrimaryConditionClause(model)) })).c(wrapper);
    }

    public final q_2 getPrimaryConditionClause(AttendanceMember model) {
        q_2 clause = q_2.i();
        clause.b(DEPT_ID.b(model.getDeptId()));
        return clause;
    }
}
