/*
 * Holds the DBFlow migrations for the core system database. SysMigrationFirst runs the
 * migrate-sys.sql asset through a private SqlMigration subclass that reads the old version from
 * the MS_Config row. SysMigration8 applies fixed ALTER and CREATE statements directly through
 * executeSql, and SysMigration1 only writes a log line. Each statement in SysMigration8 is sent on
 * its own, so one failing does not stop the rest.
 */
package com.ixrarel.mobile.android.db;

import android.database.Cursor;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class IxrarelSysMigrations {

    public IxrarelSysMigrations() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Swallows any exception after logging it at debug level, so an ALTER that fails, for example
     * because the column already exists, does not abort the migration. Callers get no signal of
     * the failure.
     */
    private static void executeSql(DatabaseWrapper database, String sql) {
        try {
            database.execSQL(sql);
        } catch (Exception ex) {
            Logger.d("IxrarelSys", ex.toString());
        }
    }

    public static class SysMigrationFirst extends BaseMigration {
        public SysMigrationFirst()
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }


        @Override
        public void onPreMigrate() {
            Logger.d("IxrarelSys", "Migration1.onPreMigrate");
        }

        @Override
        public void migrate(DatabaseWrapper database) {
            Logger.d("IxrarelSys", "Migration1");
            // When MS_Config has no version row, readOldVersion yields -1 and nothing from the
            // script is executed.
            new SysVersionMigration().migrate(database);
        }
    }

    public static class SysMigration1 extends BaseMigration {
        public SysMigration1()
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void migrate(DatabaseWrapper database) {
            Logger.d("IxrarelSys", "Migration1");
        }
    }

    private static class SysVersionMigration extends SqlMigration {
        public SysVersionMigration() {
            super("migrations/old/migrate-sys.sql");
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected int readOldVersion(DatabaseWrapper db) {
            int version = -1;
            Cursor cursor = null;
            Logger.d("IxrarelSys", "getOldVer");
            try {
                cursor = db.rawQuery("SELECT ConfigValue FROM MS_Config WHERE ConfigID = 1", null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Read with getInt, so unlike the attendance and Campo readers no
                    // dotted-version parsing is done; the stored number is used directly as the
                    // section to start from.
                    version = cursor.getInt(0);
                    Logger.d("IxrarelSys", "getOldVer: %d", version);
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
    }

    public static class SysMigration8 extends BaseMigration {
        public SysMigration8() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void migrate(DatabaseWrapper database) {
            Logger.d("IxrarelSys", "Migration8");

            // On rows already in MS_LoginRecords, the new columns take 0 for AccountType and NULL
            // for JID.
            executeSql(database, "ALTER TABLE MS_LoginRecords ADD COLUMN AccountType integer DEFAULT 0");
            executeSql(database, "ALTER TABLE MS_LoginRecords ADD COLUMN JID varchar(100) NULL");

            // IF NOT EXISTS lets this step run again without error; since LoginName is the primary
            // key, each login name has at most one token row.
            executeSql(database, "CREATE TABLE IF NOT EXISTS"
                + " MS_LoginToken (LoginName  varchar(100)  PRIMARY KEY NOT NULL,"
                + "RefreshToken varchar(100) NULL,"
                + "RefreshTokenExpiresAt datetime NULL,"
                + "RefreshTokenStamp datetime NULL DEFAULT 0,"
                + "AccessToken varchar(100) NULL,"
                + "AccessTokenExpiresAt datetime NULL DEFAULT 0,"
                + "AccessTokenStamp datetime NULL)");
        }
    }
}
