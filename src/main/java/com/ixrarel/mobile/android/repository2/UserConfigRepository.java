/*
 * Keeps string settings under integer keys in the UserConfig table and reads them back one at a
 * time, as raw rows, or as a whole map. Every write is an INSERT OR REPLACE of configId and
 * configValue, and updateIndexName also sets description. saveConfigInTransaction takes its
 * DatabaseWrapper from the caller, so a subclass can write a setting through the same wrapper as
 * its own statements. setIndexName supplies the writable database itself.
 */
package com.ixrarel.mobile.android.repository2;

import android.util.SparseArray;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.IndexRepository;
import com.ixrarel.mobile.android.db.message.ConfigTable;
import com.ixrarel.mobile.android.db.message.UserConfig;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class UserConfigRepository extends BaseRepository implements IndexRepository {
    public UserConfigRepository() {
        // Never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean setIndexName(int entryKey, String entryContent) {
        return saveConfigInTransaction(entryKey, entryContent, database.getWritableDatabase());
    }

    /**
     * OR REPLACE swaps out a whole conflicting row, so when this write replaces a row, a
     * description stored earlier by updateIndexName is not carried over.
     */
    protected boolean saveConfigInTransaction(int entryKey, String entryContent, DatabaseWrapper wrapper) {
        try {
            SQLite
                    .insert(UserConfig.class)
                    .orReplace()
                    .columnValues(ConfigTable.configId.eq(entryKey), ConfigTable.configValue.eq(entryContent))
                    .execute(wrapper);
            return true;
        } catch (Exception e) {
            Logger.error("UserConfigRepository", e);
            return false;
        }
    }

    @Override
    public boolean updateIndexName(int entryKey, String entryContent, String entryDescription) {
        try {
            SQLite
                    .insert(UserConfig.class)
                    .orReplace()
                    .columnValues(ConfigTable.configId.eq(entryKey), ConfigTable.configValue.eq(entryContent), ConfigTable.description.eq(entryDescription))
                    .execute();
            return true;
        } catch (Exception e) {
            Logger.error("UserConfigRepository", e);
            return false;
        }
    }

    @Override
    public String getIndexName(int entryKey) {
        try {
            UserConfig config = SQLite.select()
                    .from(UserConfig.class)
                    .where(ConfigTable.configId.eq(entryKey))
                    .querySingle();
            // A missing key and a query error both return an empty string, so callers cannot tell
            // them apart. findIndexById returns the row, or null, instead.
            return config == null ? "" : config.getConfigValue();
        } catch (Exception e) {
            Logger.error("UserConfigRepository", e);
            return "";
        }
    }

    @Override
    public UserConfig findIndexById(int entryKey) {
        try {
            UserConfig config = SQLite.select()
                    .from(UserConfig.class)
                    .where(ConfigTable.configId.eq(entryKey))
                    .querySingle();
            return config;
        } catch (Exception e) {
            Logger.error("UserConfigRepository", e);
            return null;
        }
    }

    @Override
    public SparseArray<String> getIndexMap() {
        try {
            List<UserConfig> configs = SQLite.select()
                    .from(UserConfig.class)
                    .queryList();
            // An empty table gives an empty map. A failure anywhere in the loop drops the partial
            // result and returns a new empty map.
            int size = configs.size();
            SparseArray<String> result = new SparseArray<>(size);
            for (int i = 0; i < size; i++) {
                UserConfig config = configs.get(i);
                // append is fastest when keys arrive in increasing order, but SparseArray handles
                // any order. When a configId repeats, the last value seen wins.
                result.append(config.getConfigId(), config.getConfigValue());
            }
            return result;
        } catch (Exception e) {
            Logger.error("UserConfigRepository", e);
        }
        return new SparseArray<>(0);
    }
}
