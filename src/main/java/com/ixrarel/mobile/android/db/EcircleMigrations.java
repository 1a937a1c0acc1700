/*
 * Declares the Ecircle DBFlow migration step. Its migrate body is empty, so running it changes no
 * schema, and onPreMigrate only prints a line to standard output.
 */
package com.ixrarel.mobile.android.db;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class EcircleMigrations {

    public EcircleMigrations() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class EcircleMigration extends BaseMigration {
        public EcircleMigration()
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }


        @Override
        public void onPreMigrate() {
            System.out.println("EcircleMigration.onPreMigrate");
        }

        @Override
        public void migrate(DatabaseWrapper database) {

        }
    }
}
