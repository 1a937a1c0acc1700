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
 * Model adapter for the {@code mobi_attendance_image} table.
 */
public final class AttendanceImageAdapter extends f_2<AttendanceImage> {

    /**
     * Names must agree with the CREATE TABLE text, the cursor keys and the SQL column lists in
     * this adapter.
     */
    public static final c_2<Integer> recordId = new c_2<>(AttendanceImage.class, "record_id");
    public static final c_2<String> jid = new c_2<>(AttendanceImage.class, "jid");
    public static final c_2<String> attendanceId = new c_2<>(AttendanceImage.class, "attendance_id");
    public static final c_2<String> locationId = new c_2<>(AttendanceImage.class, "location_id");
    public static final c_2<String> fsid = new c_2<>(AttendanceImage.class, "fsid");

    public static final a_2[] allColumns = new a_2[]{recordId, jid, attendanceId, locationId, fsid};

    public AttendanceImageAdapter(d_2 databaseDefinition) {
        super(databaseDefinition);
        // Never executed; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<AttendanceImage> a() {
        return AttendanceImage.class;
    }

    @Override
    public final String b() {
        return "`mobi_attendance_image`";
    }

    @Override
    public final AttendanceImage h() {
        return new AttendanceImage();
    }

    @Override
    public final c_2 a(String columnName) {
        // Matches only the backtick-quoted form. Names outside these five columns throw an
        // IllegalArgumentException.
        String name = com.raizlabs.android.dbflow.f.c_2.c(columnName);
        switch (name) {
            case "`record_id`":
                return recordId;
            case "`jid`":
                return jid;
            case "`attendance_id`":
                return attendanceId;
            case "`location_id`":
                return locationId;
            case "`fsid`":
                return fsid;

            default:
                throw new IllegalArgumentException("Invalid column name passed. " +
                        "Ensure you are calling the correct table's column");
        }
    }

    /**
     * Stores the generated key after an insert, narrowed to int.
     */
    @Override
    public final void a(AttendanceImage model, Number number) {
        model.setRecordId(number.intValue());
    }

    @Override
    public final String i() {
        return "record_id";
    }

    /**
     * Binds the four non-key columns in the order used by j(), starting after the given offset.
     * With start 0, jid is at 1 and fsid at 4. record_id is omitted so it is auto-assigned.
     */
    @Override
    public final void a(g_2 statement, AttendanceImage model, int start) {
        statement.b(start + 1, model.getJid());
        statement.b(start + 2, model.getAttendanceId());
        statement.b(start + 3, model.getLocationId());
        statement.b(start + 4, model.getFsid());
    }

    /**
     * Six slots for e(): slots 1 to 5 are the SET values, and slot 6 is the WHERE key.
     */
    @Override
    public final void b(g_2 statement, AttendanceImage model) {
        statement.a(1, model.getRecordId());
        statement.b(2, model.getJid());
        statement.b(3, model.getAttendanceId());
        statement.b(4, model.getLocationId());
        statement.b(5, model.getFsid());
        statement.a(6, model.getRecordId());
    }

    @Override
    public final void a(g_2 statement, AttendanceImage model) {
        statement.a(1, model.getRecordId());
    }

    @Override
    public final String j() {
        // Four placeholders, matching the start-offset binder. The columns must stay in its order.
        return "INSERT OR REPLACE INTO `mobi_attendance_image`(`jid`,`attendance_id`,`location_id`,`fsid`) VALUES (?,?,?,?)";
    }

    @Override
    public final String d() {
        // Includes record_id. With OR REPLACE, an existing key overwrites that row.
        return "INSERT OR REPLACE INTO `mobi_attendance_image`(`record_id`,`jid`,`attendance_id`,`location_id`,`fsid`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `mobi_attendance_image` SET `record_id`=?,`jid`=?,`attendance_id`=?,`location_id`=?,`fsid`=? WHERE `record_id`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `mobi_attendance_image` WHERE `record_id`=?";
    }

    @Override
    public final String g() {
        // Every non-key column is NOT NULL, so a missing location or fsid makes the insert fail.
        return "CREATE TABLE IF NOT EXISTS `mobi_attendance_image`(`record_id` INTEGER PRIMARY KEY AUTOINCREMENT, `jid` TEXT NOT NULL, `attendance_id` TEXT NOT NULL, `location_id` TEXT NOT NULL, `fsid` TEXT NOT NULL)";
    }

    @Override
    public final void a(j_2 cursor, AttendanceImage model) {
        model.setRecordId(cursor.b("record_id"));
        model.setJid(cursor.a("jid"));
        model.setAttendanceId(cursor.a("attendance_id"));
        model.setLocationId(cursor.a("location_id"));
        model.setFsid(cursor.a("fsid"));
    }

    /**
     * Keys of 0 or less are reported as absent without a query.
     */
    @Override
    public final boolean a(AttendanceImage model, i_2 wrapper) {
        return model.getRecordId() > 0 && t_2.b().a(AttendanceImage.class)
                .a(new s_2[]{a(model)}).c(wrapper);
    }

    @Override
    public final q_2 a(AttendanceImage model) {
        q_2 clause = q_2.i();
        clause.b(recordId.b(model.getRecordId()));
        return clause;
    }
}
