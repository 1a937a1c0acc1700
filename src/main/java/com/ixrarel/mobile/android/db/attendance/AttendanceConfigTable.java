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
 * Maps AttendanceConfig to mobi_attendance_config, with config_id as the single key.
 */
public final class AttendanceConfigTable extends f_2 {
    public static final c_2<Integer> configIdColumn = new c_2<Integer>(AttendanceConfig.class, "config_id");
    public static final c_2<String> configValueColumn = new c_2<String>(AttendanceConfig.class, "config_value");

    public static final a_2[] allColumns = new a_2[]{
            configIdColumn,
            configValueColumn
    };

    @Override
    public q_2 a(Object model) {
        return getPrimaryConditionClause((AttendanceConfig) model);
    }

    @Override
    public void a(g_2 statement, Object model) {
        bindToDeleteStatement(statement, (AttendanceConfig) model);
    }

    @Override
    public void a(g_2 statement, Object model, int start) {
        bindToStatement(statement, (AttendanceConfig) model, start);
    }

    @Override
    public void a(j_2 cursor, Object model) {
        loadFromCursor(cursor, (AttendanceConfig) model);
    }

    @Override
    public boolean a(Object model, i_2 wrapper) {
        return exists((AttendanceConfig) model, wrapper);
    }

    @Override
    public void b(g_2 statement, Object model) {
        bindToUpdateStatement(statement, (AttendanceConfig) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public AttendanceConfigTable(d_2 config) {
        super(config);
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final String g() {
        // config_id has no AUTOINCREMENT here, so the caller must supply the id.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_config`"
                + "(`config_id` INTEGER"
                + ", `config_value` TEXT NOT NULL"
                + ", PRIMARY KEY(`config_id`))";
    }

    @Override
    public final String b() {
        return "`mobi_attendance_config`";
    }

    @Override
    public final String e() {
        // Three parameters: the new id and value, then the old id for WHERE; all are taken from
        // one model.
        return "UPDATE `mobi_attendance_config` SET `config_id`=?,`config_value`=? WHERE `config_id`=?";
    }

    @Override
    public final Class<AttendanceConfig> a() {
        return AttendanceConfig.class;
    }

    public final AttendanceConfig newInstance() {
        return new AttendanceConfig();
    }

    @Override
    public final c_2 a(String s) {
        switch (com.raizlabs.android.dbflow.f.c_2.c(s)) {
            case "`config_id`":
                return configIdColumn;
            case "`config_value`":
                return configValueColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Both columns are bound, with the id first, matching the INSERT column order.
     */
    public final void bindToStatement(g_2 statement, AttendanceConfig model, int start) {
        statement.a(start + 1, model.getConfigId());
        statement.b(start + 2, model.getConfigValue());
    }

    public final void bindToUpdateStatement(g_2 statement, AttendanceConfig model) {
        statement.a(1, model.getConfigId());
        statement.b(2, model.getConfigValue());
        statement.a(3, model.getConfigId());
    }

    public final void bindToDeleteStatement(g_2 statement, AttendanceConfig model) {
        statement.a(1, model.getConfigId());
    }

    @Override
    public final String d() {
        // Replaces any existing row with the same config_id.
        return "INSERT OR REPLACE INTO `mobi_attendance_config`(`config_id`,`config_value`) VALUES (?,?)";
    }

    @Override
    public final String f() {
        return "DELETE FROM `mobi_attendance_config` WHERE `config_id`=?";
    }

    public final void loadFromCursor(j_2 cursor, AttendanceConfig model) {
        model.setConfigId(cursor.b("config_id"));
        model.setConfigValue(cursor.a("config_value"));
    }

    public final boolean exists(AttendanceConfig model, i_2 wrapper) {
        // Unlike the auto-track table, this runs the query even when configId is 0, since 0 is a
        // valid key.
        return t_2.b().a(AttendanceConfig.class).a(new s_2[] { getPrimaryConditionClause(model) }).c(wrapper);
    }

    public final q_2 getPrimaryConditionClause(AttendanceConfig model) {
        q_2 clause = q_2.i();
        clause.b(configIdColumn.b(model.getConfigId()));
        return clause;
    }
}
