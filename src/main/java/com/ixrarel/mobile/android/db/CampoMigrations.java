/*
 * Upgrades the Campo cache tables. CampoMigration is the DBFlow BaseMigration entry point and
 * delegates to a private SqlMigration subclass bound to migrate-campo.sql. The subclass reads the
 * old version from the cache_config row, and SqlMigration runs the script from the matching
 * section. Unlike the attendance variant, a missing row yields 0, which runs the whole script;
 * only a query or parse failure yields -1, which skips it.
 */
package com.ixrarel.mobile.android.db;

import android.database.Cursor;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * 该类是 Campo 的 db 升级方法
 */
public class CampoMigrations {

    public CampoMigrations() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class CampoMigration extends BaseMigration {
        public CampoMigration() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void migrate(DatabaseWrapper database) {
            new CampoVersionMigration().migrate(database);
        }
    }

    private static class CampoVersionMigration extends SqlMigration {
        public CampoVersionMigration(String assetPath) {
            super(assetPath);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public CampoVersionMigration() {
            this("migrations/old/migrate-campo.sql");
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected int readOldVersion(DatabaseWrapper db) {
            // Returned unchanged when the query gives no row; with oldVersion 0, SqlMigration
            // skips no section.
            int version = 0;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select configValue from cache_config where configId = 1", null);
                if (cursor != null && cursor.moveToFirst()) {
                    String value = cursor.getString(0);
                    version = parseVersion(value);
                    return version;
                }
            } catch (Exception ex) {
                Logger.printThrowable(ex);
                ex.printStackTrace();
                // Failures, including a null or non-numeric configValue, are logged twice and
                // return -1, so the script is skipped; the finally block still closes the cursor.
                return -1;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return version;
        }

        private static int parseVersion(String oldVersion) {
            int version = 0;
            // A digits-only value such as "3" is used directly. A dotted value such as "1.3"
            // becomes 13 and maps to 1, while "1.2" becomes 12 and maps to 0.
            if (oldVersion.matches("[0-9]+")) {
                version = Integer.parseInt(oldVersion);
            } else {
                // 带点的版本号先去掉点再比较，如 "5.5" --> 55
                version = Integer.parseInt(oldVersion.replaceAll("\\.", ""));
                if (version > 11 && version > 12) {
                    version = 1;
                } else {
                    version = 0;
                }
            }
            return version;
        }
    }
}
