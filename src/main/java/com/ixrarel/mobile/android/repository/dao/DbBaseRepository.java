/*
 * Supplies CampoMigrations as the model class for the DatabaseRepository base, from which
 * subclasses such as RecordDaoImpl inherit the transact helper they call.
 */
package com.ixrarel.mobile.android.repository.dao;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.CampoMigrations;
import com.ixrarel.mobile.android.repository2.DatabaseRepository;

public class DbBaseRepository extends DatabaseRepository {
    public DbBaseRepository() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Class getModelClass() {
        return CampoMigrations.class;
    }
}
