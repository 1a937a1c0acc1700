/*
 * Caches a permission value by writing it into a single Permission row with permId 1, inside a
 * transaction; errors are only logged, so callers get no sign of failure.
 */
package com.ixrarel.mobile.android.repository.impl;

import com.ixrarel.mobile.android.repository.CacheRepository;
import com.ixrarel.mobile.android.db.circle.Permission;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class PermissionRepository extends DbRepository implements CacheRepository {

    /**
     * 清除缓存的权限数据
     */
    @Override
    public void clearCache(final String rid) {
        try {
            runInTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    Permission permission = new Permission();
                    // permId 1 is fixed, so each call writes the same row, and save() replaces its
                    // previous value with rid.
                    permission.setPermId(1);
                    permission.setPremValue(rid);
                    permission.save();
                    // Closes the adapter's cached insert statement once the row is saved.
                    permission.getModelAdapter().closeInsertStatement();
                }
            });
        } catch (Exception e) {
            Logger.error("PermissionRepository", e);
        }
    }
}
