/*
 * Upgrades the attendance tables. AttendanceMigration is the DBFlow BaseMigration entry point, and
 * its migrate hands off to a private SqlMigration subclass bound to the migrate-attendance.sql
 * asset. That subclass reads the old schema version from the attendance config row and maps it to
 * a script section number. SqlMigration then runs the script from that section onward, and a
 * result of -1 makes it skip the script entirely.
 */
package com.ixrarel.mobile.android.db;

import android.database.Cursor;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * 考勤 db 升级方法
 */
public class AttendanceMigrations {

    public AttendanceMigrations() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class AttendanceMigration extends BaseMigration {
        public AttendanceMigration() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPreMigrate() {
            System.out.println("AttendanceMigration.onPreMigrate");
        }

        @Override
        public void migrate(DatabaseWrapper database) {
            new AttendanceVersionMigration().migrate(database);
        }
    }

    private static class AttendanceVersionMigration extends SqlMigration {
        public AttendanceVersionMigration() {
            super("migrations/old/migrate-attendance.sql");
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected int readOldVersion(DatabaseWrapper db) {
            // Stays -1 when the row is missing, the value is null or unparsable, or the query
            // fails, so any of these means the script is not run.
            int version = -1;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT config_value FROM mobi_attendance_config WHERE config_id = 1", null);
                if (cursor != null && cursor.moveToFirst()) {
                    version = parseVersion(cursor.getString(0));
                }
            } catch (Exception e) {
                Logger.printThrowable(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return version;
        }

        private int parseVersion(String oldVersion) {
            // A digits-only value such as "3" is used directly as the section number.
            if (oldVersion.matches("[0-9]+")) {
                return Integer.parseInt(oldVersion);
            }
            // Dotted forms are mapped after their dots are removed: "1.0" gives 10 and "1.0.0"
            // gives 100, and both map to 1; "1.1.0" maps to 2 and "1.2.0" to 3; anything else maps
            // to -1. Text that is still not a number throws, and readOldVersion catches it.
            int version = Integer.parseInt(oldVersion.replaceAll("\\.", ""));
            switch (version) {
                case 10:
                case 100:
                    version = 1;
                    break;
                case 110:
                    version = 2;
                    break;
                case 120:
                    version = 3;
                    break;
                default:
                    version = -1;
                    break;
            }

            return version;
        }
    }
}
