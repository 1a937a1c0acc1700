/*
 * Implements UserRelatRepository with DBFlow calls on the EncUserRelatInfo table and inherits its
 * model class from RelatRepositoryBase. Every method catches any exception, logs it under one
 * shared tag and returns a fallback instead of throwing: an empty list for loadAll, or false for
 * the two writes. Only saveContact goes through the inherited runInTransaction, while the update
 * in removeRelat runs on its own.
 */
package com.ixrarel.mobile.android.relat.impl;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.relat.RelatRepositoryBase;
import com.ixrarel.mobile.android.relat.UserRelatRepository;
import com.ixrarel.mobile.android.db.encrypted.EncUserRelatInfo;
import com.ixrarel.mobile.android.db.encrypted.EncUserRelatInfoTable;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class UserRelatRepositoryImpl extends RelatRepositoryBase implements UserRelatRepository {
    public UserRelatRepositoryImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<EncUserRelatInfo> loadAll() {
        try {
            // Selects every column of every row with no filter or ordering, so list order is
            // whatever the database yields.
            return SQLite.select(new IProperty[0]).from(EncUserRelatInfo.class).queryList();
        } catch (Exception e) {
            Logger.error("ENCUserRelatInfoRepositoryImpl", e);
            return new ArrayList();
        }
    }

    @Override
    public boolean removeRelat(String userValue, int relatType) {
        try {
            // Rows are updated, not deleted: each row whose userValue equals the argument gets
            // relatType written, and true is returned even when no row matched.
            SQLite.update(EncUserRelatInfo.class).set(EncUserRelatInfoTable.relatTypeProperty.eq(Integer.valueOf(relatType))).where(new SQLOperator[]{EncUserRelatInfoTable.userValueProperty.eq(userValue)}).execute();
            return true;
        } catch (Exception e) {
            Logger.error("ENCUserRelatInfoRepositoryImpl", e);
            return false;
        }
    }

    @Override
    public boolean saveContact(final EncUserRelatInfo contact) {
        try {
            runInTransaction(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // The anonymous transaction captures contact, hence the final parameter; true
                    // is returned only if runInTransaction does not throw.
                    contact.save();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("ENCUserRelatInfoRepositoryImpl", e);
            return false;
        }
    }
}
