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
 * Column mapping for AttendanceRule; the table name keeps the spelling mobi_attedance_rule, which
 * every SQL string here repeats and must keep matching.
 */
public final class AttendanceRuleTable extends f_2 {
    public static final c_2<String> RULE_ID = new c_2<String>(AttendanceRule.class, "rule_id");
    public static final c_2<String> RULE_NAME = new c_2<String>(AttendanceRule.class, "rule_name");
    public static final c_2<String> VERSION = new c_2<String>(AttendanceRule.class, "version");
    /**
     * The three int columns are bound with a and read with b, unlike the text columns.
     */
    public static final c_2<Integer> DEVICE_TYPE = new c_2<Integer>(AttendanceRule.class, "device_type");
    public static final c_2<Integer> AUTO_LOCATE_START_MODE = new c_2<Integer>(AttendanceRule.class, "auto_locate_start_mode");
    public static final c_2<Integer> AUTO_LOCATE_TIME_INTERVAL = new c_2<Integer>(AttendanceRule.class, "auto_locate_time_interval");
    public static final a_2[] ALL_COLUMN_PROPERTIES = new a_2[] { RULE_ID, RULE_NAME, VERSION, DEVICE_TYPE, AUTO_LOCATE_START_MODE, AUTO_LOCATE_TIME_INTERVAL };

    /**
     * 创建 AttendanceRuleTable .
     * <p>
     * Create AttendanceRuleTable.
     */
    public AttendanceRuleTable(d_2 definition) {
        super(definition);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public q_2 a(Object model) {
        return getPrimaryConditionClause((AttendanceRule) model);
    }

    @Override public void a(g_2 statement, Object model) {
        bindToDeleteStatement(statement, (AttendanceRule) model);
    }

    @Override public void a(g_2 statement, Object model, int start) {
        bindToInsertValues(statement, (AttendanceRule) model, start);
    }

    @Override public void a(j_2 cursor, Object model) {
        loadFromCursor(cursor, (AttendanceRule) model);
    }

    @Override public boolean a(Object model, i_2 wrapper) {
        return exists((AttendanceRule) model, wrapper);
    }

    @Override public void b(g_2 statement, Object model) {
        bindToStatement(statement, (AttendanceRule) model);
    }

    @Override public Object h() {
        return newInstance();
    }

    @Override public final Class<AttendanceRule> a() {
        return AttendanceRule.class;
    }

    /**
     * This name must match the one in the CREATE, INSERT, UPDATE and DELETE statements, or they
     * act on different tables.
     */
    @Override public final String b() {
        return "`mobi_attedance_rule`";
    }

    public final AttendanceRule newInstance() {
        return new AttendanceRule();
    }

    @Override public final c_2 a(String columnName) {
        switch (com.raizlabs.android.dbflow.f.c_2.c(columnName)) {
            case "`rule_id`":
                return RULE_ID;
            case "`rule_name`":
                return RULE_NAME;
            case "`version`":
                return VERSION;
            case "`device_type`":
                return DEVICE_TYPE;
            case "`auto_locate_start_mode`":
                return AUTO_LOCATE_START_MODE;
            case "`auto_locate_time_interval`":
                return AUTO_LOCATE_TIME_INTERVAL;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * With start 0, the three text values fill ?1 to ?3 and the three ints fill ?4 to ?6.
     */
    public final void bindToInsertValues(g_2 statement, AttendanceRule model, int start) {
        statement.b((start + 1), model.getRuleId());
        statement.b((start + 2), model.getRuleName());
        statement.b((start + 3), model.getVersion());
        statement.a((start + 4), model.getDeviceType());
        statement.a((start + 5), model.getAutoLocateStartMode());
        statement.a((start + 6), model.getAutoLocateTimeInterval());
    }

    /**
     * Index 7 is the WHERE rule_id placeholder, taken from the model, so updating can't move a row
     * to a new ruleId.
     */
    public final void bindToStatement(g_2 statement, AttendanceRule model) {
        statement.b(1, model.getRuleId());
        statement.b(2, model.getRuleName());
        statement.b(3, model.getVersion());
        statement.a(4, model.getDeviceType());
        statement.a(5, model.getAutoLocateStartMode());
        statement.a(6, model.getAutoLocateTimeInterval());
        statement.b(7, model.getRuleId());
    }

    public final void bindToDeleteStatement(g_2 statement, AttendanceRule model) {
        statement.b(1, model.getRuleId());
    }

    @Override public final String d() {
        // Replaces any existing row with the same rule_id.
        return "INSERT OR REPLACE INTO `mobi_attedance_rule`(`rule_id`,`rule_name`,`version`,`device_type`,`auto_locate_start_mode`,`auto_locate_time_interval`) VALUES (?,?,?,?,?,?)";
    }

    @Override public final String e() {
        return "UPDATE `mobi_attedance_rule` SET `rule_id`=?,`rule_name`=?,`version`=?,`device_type`=?,`auto_locate_start_mode`=?,`auto_locate_time_interval`=? WHERE `rule_id`=?";
    }

    @Override public final String f() {
        return "DELETE FROM `mobi_attedance_rule` WHERE `rule_id`=?";
    }

    @Override public final String g() {
        // rule_name, version and device_type are NOT NULL, so a null name or version makes the
        // insert fail; the two auto-locate columns may be null.
        return "CREATE TABLE IF NOT EXISTS `mobi_attedance_rule`(`rule_id` TEXT NOT NULL, `rule_name` TEXT NOT NULL, `version` TEXT NOT NULL, `device_type` INTEGER NOT NULL, `auto_locate_start_mode` INTEGER, `auto_locate_time_interval` INTEGER, PRIMARY KEY(`rule_id`))";
    }

    /**
     * Columns are read by name, so their order in the cursor does not matter.
     */
    public final void loadFromCursor(j_2 cursor, AttendanceRule model) {
        model.setRuleId(cursor.a("rule_id"));
        model.setRuleName(cursor.a("rule_name"));
        model.setVersion(cursor.a("version"));
        model.setDeviceType(cursor.b("device_type"));
        model.setAutoLocateStartMode(cursor.b("auto_locate_start_mode"));
        model.setAutoLocateTimeInterval(cursor.b("auto_locate_time_interval"));
    }

    public final boolean exists(AttendanceRule model, i_2 wrapper) {
        return ((t_2.b().a(AttendanceRule.class))
                .a(new s_2[] { (getPrimaryConditionClause(model)) })).c(wrapper);
    }

    public final q_2 getPrimaryConditionClause(AttendanceRule model) {
        q_2 clause = q_2.i();
        clause.b(RULE_ID.b(model.getRuleId()));
        return clause;
    }
}
