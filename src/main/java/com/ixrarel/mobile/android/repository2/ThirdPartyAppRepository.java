/*
 * Stores the list of third-party app rows and keeps config key 25 in step with it, on top of the
 * config writes inherited from UserConfigRepository. The two bulk methods give saveContact an
 * ITransaction whose execute first clears the AppThirdParty table and then writes the given string
 * under key 25 through the same DatabaseWrapper. saveRecords also inserts the new rows between
 * those two steps. The other methods read all rows, or change one column of the rows with a given
 * appId.
 */
package com.ixrarel.mobile.android.repository2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.RecordRepository;
import com.ixrarel.mobile.android.db.message.AppThirdParty;
import com.ixrarel.mobile.android.db.message.AppThirdPartyTable;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyAppRepository extends UserConfigRepository implements RecordRepository {
    public ThirdPartyAppRepository() {
        // Never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean hasRecord(final String record) {
        try {
            saveContact(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // Every AppThirdParty row is deleted before the config write, so afterwards
                    // the table is empty and only the value under key 25 reflects the new state.
                    SQLite.delete(AppThirdParty.class).querySingle(wrapper);
                    saveConfigInTransaction(25, record, wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("ThirdPartyAppRepository", e);
            return false;
        }
    }

    @Override
    public List<AppThirdParty> listRecords() {
        try {
            return SQLite.select()
                    .from(AppThirdParty.class)
                    .queryList();
        } catch (Exception e) {
            Logger.error("ThirdPartyAppRepository", e);
            return new ArrayList<>(1);
        }
    }

    @Override
    public boolean setRecordValue(String record, String value) {
        try {
            // Because of async(), the update is queued to run later, off this thread. So true
            // means only that queuing did not throw, and an error during the actual run never
            // reaches this catch.
            SQLite.update(AppThirdParty.class)
                    .set(AppThirdPartyTable.oldAppVer.eq(value))
                    .where(AppThirdPartyTable.appId.eq(record))
                    .async()
                    .execute();
            return true;
        } catch (Exception e) {
            Logger.error("ThirdPartyAppRepository", e);
            return false;
        }
    }

    @Override
    public boolean setRecordFlag(String record, int flag) {
        try {
            // Unlike setRecordValue, this update runs synchronously. True means the statement
            // executed, even when no row has that appId.
            SQLite.update(AppThirdParty.class)
                    .set(AppThirdPartyTable.imgDownloadFlag.eq(flag))
                    .where(AppThirdPartyTable.appId.eq(record))
                    .execute();
            return true;
        } catch (Exception e) {
            Logger.error("ThirdPartyAppRepository", e);
            return false;
        }
    }

    @Override
    public boolean saveRecords(final List<AppThirdParty> records, final String record) {
        try {
            saveContact(new ITransaction() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute(DatabaseWrapper wrapper) {
                    // This replaces the whole table: all old rows go first, then each non-null
                    // entry of records is inserted in list order, and null entries are skipped.
                    SQLite.delete(AppThirdParty.class).execute();
                    for (int i = 0, length = records.size(); i < length; i++) {
                        AppThirdParty third = records.get(i);
                        if (third != null) {
                            third.insert();
                        }
                    }
                    // The config value is written last, after the rows, through the wrapper passed
                    // to execute.
                    saveConfigInTransaction(25, record, wrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("ThirdPartyAppRepository", e);
            return false;
        }
    }
}
