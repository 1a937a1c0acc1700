/*
 * Writes DynamicAttention rows in CircleDatabase through DBFlow. saveAttention resets counters and
 * flags on the given object before inserting it in a transaction. updateAttention moves rows from
 * oldDynamicId to dynamicId with a new send status and publish time. updatePraise builds raw SQL
 * that flips the praise flag and adjusts the count. Failures are logged and reported as false.
 */
package com.ixrarel.mobile.android.repository.impl;

import com.ixrarel.mobile.android.repository.DynamicAttentionRepository;
import com.ixrarel.mobile.android.db.CircleDatabase;
import com.ixrarel.mobile.android.db.circle.DynamicAttention;
import com.ixrarel.mobile.android.db.circle.DynamicInfoAttentionAdapter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DynamicAttentionRepositoryImpl extends DbRepository implements DynamicAttentionRepository {

    @Override
    public boolean saveAttention(final DynamicAttention attention) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    // These overwrite whatever the caller set: counts start at 0, and isDelete and
                    // sendStatus start at 1. DynamicCompanyRepositoryImpl.clearCache later moves
                    // rows still at sendStatus 1 to 3.
                    attention.setPraiseCount(0);
                    attention.setReviewCount(0);
                    attention.setIsDelete(1);
                    attention.setSendStatus(1);
                    attention.insert();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("DynamicAttentionRepository", e);
            return false;
        }
    }

    @Override
    public boolean updateAttention(final String oldDynamicId, final String dynamicId, final int sendStatus, final long publishTime) {
        try {
            // Not wrapped in executeTransaction; every row with oldDynamicId gets all three
            // values, and no matching row still counts as success.
            SQLite.update(DynamicAttention.class).set(DynamicInfoAttentionAdapter.dynamicIdColumn.eq(dynamicId), DynamicInfoAttentionAdapter.sendStatusColumn.eq(sendStatus), DynamicInfoAttentionAdapter.publishTimeColumn.eq(publishTime)).where(DynamicInfoAttentionAdapter.dynamicIdColumn.eq(oldDynamicId)).execute();
        } catch (Exception e) {
            Logger.error("DynamicAttentionRepository", e);
            return false;
        }

        return true;
    }

    @Override
    public boolean updatePraise(String dynamicId, int isPraise) {
        try {
            // quotes are doubled so the id stays inside the SQL string literal
            String escapedId = String.valueOf(dynamicId).replace("'", "''");
            StringBuilder sql = new StringBuilder();
            // 0 adds one praise and sets isPraise to 1; 1 removes one and sets it to 0. Any other value
            // leaves the SQL empty, so the call that runs it decides the outcome.
            if (isPraise == 0) {
                // Example: a row with praiseCount 4 and isPraise 0 ends with praiseCount 5 and
                // isPraise 1.
                sql.append("update wapp_entercircle_dynamicinfo_attention set isPraise = 1,praiseCount = (praiseCount+1) where dynamicId = '").append(escapedId).append("'");
            } else if (isPraise == 1) {
                sql.append("update wapp_entercircle_dynamicinfo_attention set isPraise = 0,praiseCount = (praiseCount-1) where dynamicId = '").append(escapedId).append("'");
            }

            FlowManager.getWritableDatabase(CircleDatabase.class).execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            Logger.error("DynamicAttentionRepository", e);
        }
        // false only when building or executing the SQL throws.
        return false;
    }
}
