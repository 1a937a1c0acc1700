/*
 * Keeps icon file names keyed by companyId in the CropIconInfo table through DBFlow. getIcon reads
 * only the ioFileName column, while saveIcon and deleteIcon wrap their writes in an ITransaction
 * run by the inherited executeTransaction. Each method catches any Exception, logs it under one
 * tag, and returns null or false instead of throwing.
 */
package com.ixrarel.mobile.android.repository.impl;

import com.ixrarel.mobile.android.repository.CropIconRepository;
import com.ixrarel.mobile.android.db.circle.CropIconInfo;
import com.ixrarel.mobile.android.db.circle.CropIconInfoAdapter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class CropIconRepositoryImpl extends DbRepository implements CropIconRepository {

    @Override
    public String getIcon(String companyId) {
        try {
            // querySingle gives the first matching row or null; only ioFileName is selected, so
            // the other fields of that model stay unset.
            CropIconInfo queryFirst = SQLite.select(CropIconInfoAdapter.ioFileName).from(CropIconInfo.class).where(CropIconInfoAdapter.companyId.eq(companyId)).querySingle();
            return null != queryFirst ? queryFirst.getIoFileName() : null;
        } catch (Exception e) {
            Logger.error("CropIconInfoRepository", e);
        }
        // null covers both a missing row and a failed query.
        return null;
    }

    @Override
    public boolean saveIcon(final String companyId, final String ioFileName, final int icon) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    CropIconInfo cropIconInfo = new CropIconInfo();
                    cropIconInfo.setCompanyId(companyId);
                    cropIconInfo.setIoFileName(ioFileName);
                    cropIconInfo.setIcon(icon);
                    // save() updates the row if its primary key already exists and inserts it
                    // otherwise.
                    cropIconInfo.save();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("CropIconInfoRepository", e);
            return false;
        }
    }

    @Override
    public boolean deleteIcon(final String companyId) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    // Removes every row for companyId; a companyId with no rows still returns
                    // true.
                    SQLite.delete(CropIconInfo.class).where(CropIconInfoAdapter.companyId.eq(companyId)).querySingle(databaseWrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("CropIconInfoRepository", e);
            return false;
        }

    }

}
