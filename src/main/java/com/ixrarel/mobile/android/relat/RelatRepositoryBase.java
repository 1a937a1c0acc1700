/*
 * Repository base for the relat package: it extends DatabaseRepository and reports MigrationHolder
 * as its model class, which UserRelatRepositoryImpl inherits.
 */
package com.ixrarel.mobile.android.relat;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.repository2.DatabaseRepository;
import com.ixrarel.mobile.android.db.MigrationHolder;

public class RelatRepositoryBase extends DatabaseRepository {
    public RelatRepositoryBase() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Class getModelClass() {
        return MigrationHolder.class;
    }
}
