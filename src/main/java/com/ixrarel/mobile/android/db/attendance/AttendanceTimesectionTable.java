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
 * Maps AttendanceTimesection to mobi_attendance_timesection; column names, SQL and bind order must
 * all stay in step.
 */
public final class AttendanceTimesectionTable extends f_2 {
    public static final c_2<String> shiftIdColumn = new c_2<String>(AttendanceTimesection.class, "shift_id");
    public static final c_2<String> timesectionIdColumn = new c_2<String>(AttendanceTimesection.class, "timesection_id");
    public static final c_2<String> signInDateColumn = new c_2<String>(AttendanceTimesection.class, "sign_in_date");
    public static final c_2<String> signOutDateColumn = new c_2<String>(AttendanceTimesection.class, "sign_out_date");
    public static final c_2<Integer> flexTimeIntervalColumn = new c_2<Integer>(AttendanceTimesection.class, "flex_time_interval");
    public static final c_2<Integer> dateTypeColumn = new c_2<Integer>(AttendanceTimesection.class, "date_type");
    public static final c_2<String> shiftDateColumn = new c_2<String>(AttendanceTimesection.class, "shift_date");

    /**
     * Order matches the declared columns and the INSERT column list; keep them aligned when adding
     * a column.
     */
    public static final a_2[] allColumns = new a_2[]{
            shiftIdColumn,
            timesectionIdColumn,
            signInDateColumn,
            signOutDateColumn,
            flexTimeIntervalColumn,
            dateTypeColumn,
            shiftDateColumn};

    @Override
    public q_2 a(Object model) {
        return getPrimaryConditionClause((AttendanceTimesection) model);
    }

    @Override
    public void a(g_2 statement, Object model) {
        bindToDeleteStatement(statement, (AttendanceTimesection) model);
    }

    @Override
    public void a(g_2 statement, Object model, int start) {
        bindToStatement(statement, (AttendanceTimesection) model, start);
    }

    @Override
    public void a(j_2 cursor, Object model) {
        loadFromCursor(cursor, (AttendanceTimesection) model);
    }

    @Override
    public boolean a(Object model, i_2 wrapper) {
        return exists((AttendanceTimesection) model, wrapper);
    }

    @Override
    public void b(g_2 statement, Object model) {
        bindToUpdateStatement(statement, (AttendanceTimesection) model);
    }

    @Override
    public Object h() {
        return newInstance();
    }

    public AttendanceTimesectionTable(d_2 config) {
        super(config);
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final String g() {
        // The composite key lets one shift and time section appear once per date type and shift
        // date. IF NOT EXISTS means a schema change here never alters an existing table.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_timesection`"
                + "(`shift_id` TEXT NOT NULL"
                + ", `timesection_id` TEXT NOT NULL"
                + ", `sign_in_date` TEXT"
                + ", `sign_out_date` TEXT"
                + ", `flex_time_interval` INTEGER"
                + ", `date_type` INTEGER NOT NULL"
                + ", `shift_date` TEXT NOT NULL"
                + ", PRIMARY KEY(`shift_id`, `timesection_id`, `date_type`, `shift_date`))";
    }

    @Override
    public final String b() {
        return "`mobi_attendance_timesection`";
    }

    @Override
    public final String e() {
        // Seven SET parameters, then four WHERE key parameters, eleven in all;
        // bindToUpdateStatement fills them in this order.
        return "UPDATE `mobi_attendance_timesection` SET `shift_id`=?,`timesection_id`=?,`sign_in_date`=?,`sign_out_date`=?,`flex_time_interval`=?,`date_type`=?,`shift_date`=? WHERE `shift_id`=? AND `timesection_id`=? AND `date_type`=? AND `shift_date`=?";
    }

    @Override
    public final Class<AttendanceTimesection> a() {
        return AttendanceTimesection.class;
    }

    public final AttendanceTimesection newInstance() {
        return new AttendanceTimesection();
    }

    @Override
    public final c_2 a(String columnName) {
        // Names are quoted first, so both plain and backticked names match the cases below.
        switch (com.raizlabs.android.dbflow.f.c_2.c(columnName)) {
            case "`shift_id`": {
                return shiftIdColumn;
            }
            case "`timesection_id`": {
                return timesectionIdColumn;
            }
            case "`sign_in_date`": {
                return signInDateColumn;
            }
            case "`sign_out_date`": {
                return signOutDateColumn;
            }
            case "`flex_time_interval`": {
                return flexTimeIntervalColumn;
            }
            case "`date_type`": {
                return dateTypeColumn;
            }
            case "`shift_date`": {
                return shiftDateColumn;
            }
            default:
                // Any name outside this table fails loudly rather than returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Positions are offset by start, so with start 0 the values go to slots 1 to 7, matching the
     * INSERT column order.
     */
    public final void bindToStatement(g_2 statement, AttendanceTimesection model, int start) {
        statement.b(start + 1, model.getShiftId());
        statement.b(start + 2, model.getTimesectionId());
        statement.b(start + 3, model.getSignInDate());
        statement.b(start + 4, model.getSignOutDate());
        statement.a(start + 5, model.getFlexTimeInterval());
        statement.a(start + 6, model.getDateType());
        statement.b(start + 7, model.getShiftDate());
    }

    /**
     * Slots 1 to 7 set new values and slots 8 to 11 repeat the key for WHERE; both halves read the
     * same model, so the key cannot be changed through this update.
     */
    public final void bindToUpdateStatement(g_2 statement, AttendanceTimesection model) {
        statement.b(1, model.getShiftId());
        statement.b(2, model.getTimesectionId());
        statement.b(3, model.getSignInDate());
        statement.b(4, model.getSignOutDate());
        statement.a(5, model.getFlexTimeInterval());
        statement.a(6, model.getDateType());
        statement.b(7, model.getShiftDate());
        statement.b(8, model.getShiftId());
        statement.b(9, model.getTimesectionId());
        statement.a(10, model.getDateType());
        statement.b(11, model.getShiftDate());
    }

    /**
     * Binds only the four key columns, in the same order as the WHERE clause of f().
     */
    public final void bindToDeleteStatement(g_2 statement, AttendanceTimesection model) {
        statement.b(1, model.getShiftId());
        statement.b(2, model.getTimesectionId());
        statement.a(3, model.getDateType());
        statement.b(4, model.getShiftDate());
    }

    @Override
    public final String d() {
        // INSERT OR REPLACE overwrites any row with the same four-part key instead of failing.
        return "INSERT OR REPLACE INTO `mobi_attendance_timesection`(`shift_id`,`timesection_id`,`sign_in_date`,`sign_out_date`,`flex_time_interval`,`date_type`,`shift_date`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String f() {
        return "DELETE FROM `mobi_attendance_timesection` WHERE `shift_id`=? AND `timesection_id`=? AND `date_type`=? AND `shift_date`=?";
    }

    public final void loadFromCursor(j_2 cursor, AttendanceTimesection model) {
        model.setShiftId(cursor.a("shift_id"));
        model.setTimesectionId(cursor.a("timesection_id"));
        model.setSignInDate(cursor.a("sign_in_date"));
        model.setSignOutDate(cursor.a("sign_out_date"));
        // Integer reads give 0 when the stored value is null.
        model.setFlexTimeInterval(cursor.b("flex_time_interval"));
        model.setDateType(cursor.b("date_type"));
        model.setShiftDate(cursor.a("shift_date"));
    }

    public final boolean exists(AttendanceTimesection model, i_2 wrapper) {
        return t_2.b().a(AttendanceTimesection.class).a(new s_2[] { getPrimaryConditionClause(model) }).c(wrapper);
    }

    /**
     * Builds an AND of all four key columns; used by exists and by the table's condition lookup.
     */
    public final q_2 getPrimaryConditionClause(AttendanceTimesection model) {
        q_2 clause = q_2.i();
        clause.b(shiftIdColumn.b(model.getShiftId()));
        clause.b(timesectionIdColumn.b(model.getTimesectionId()));
        clause.b(dateTypeColumn.b(model.getDateType()));
        clause.b(shiftDateColumn.b(model.getShiftDate()));
        return clause;
    }
}
