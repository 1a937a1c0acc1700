/*
 * Records dynamics (posts) the user sends and tracks their send status by dynamicId, and removes
 * the matching company dynamic rows. saveCircle inserts with status 1 inside a transaction, and
 * updateCircleStatus later overwrites that status. Every failure is logged and turned into false.
 */
package com.ixrarel.mobile.android.repository.impl;

import android.text.TextUtils;

import com.ixrarel.mobile.android.repository.CircleRepository;
import com.ixrarel.mobile.android.db.circle.DynamicCompany;
import com.ixrarel.mobile.android.db.circle.DynamicInfoCompanyAdapter;
import com.ixrarel.mobile.android.db.circle.SendDynamic;
import com.ixrarel.mobile.android.db.circle.SendDynamicAdapter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class SendDynamicRepository extends DbRepository implements CircleRepository {
    /**
     * 保存发表的圈子
     *
     * @param cirlce      SendDynamic
     * @return 是否保存成功
     */
    @Override
    public boolean saveCircle(final SendDynamic cirlce) {
        try {
            runInTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    // The status is set on the caller's object before insert, so the stored row
                    // and the passed SendDynamic both carry sendStatus 1.
                    cirlce.setSendStatus(1);
                    cirlce.insert();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("SendDynamicRepository", e);
            return false;
        }
    }

    /**
     * 更新圈子的状态
     *
     * @param lvId 圈子的ID
     * @param sendStatus 需要更新的发送状态
     * @return 是否更新成功
     */
    @Override
    public boolean updateCircleStatus(String lvId, int sendStatus) {
        try {
            // Every SendDynamic row with this dynamicId gets the new status. When none match, it
            // still returns true.
            SQLite.update(SendDynamic.class).set(SendDynamicAdapter.sendStatusColumn.eq(sendStatus))
                    .where(SendDynamicAdapter.dynamicIdColumn.eq(lvId)).execute();
            return true;
        } catch (Exception e) {
            Logger.error("SendDynamicRepository", e);
            return false;
        }
    }

    /**
     * 删除该动态对应的公司动态记录
     *
     * @param sending String
     * @return true:删除成功
     */
    @Override
    public boolean deleteCircle(String sending) {
        try {
            // A null or empty id skips the delete and returns false, so false covers both an empty
            // id and a failed query.
            if (!TextUtils.isEmpty(sending)) {
                // Deletes from the company dynamic table, not the SendDynamic table, every row
                // whose dynamicId equals the argument.
                SQLite.delete(DynamicCompany.class).where(DynamicInfoCompanyAdapter.dynamicId.eq(sending)).execute();
                return true;
            }
        } catch (Exception e) {
            Logger.error("SendDynamicRepository", e);
        }
        return false;
    }
}
