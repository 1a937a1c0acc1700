/*
 * Keeps company dynamics in CircleDatabase through DBFlow and reaches into the image, comment
 * task, attention and send tables for deletion and status resets. saveDynamic, updateDynamic,
 * deleteDynamic and clearCache run inside ITransaction blocks passed to the inherited
 * executeTransaction. getDynamicImages and updatePraise build raw SQL with single quotes doubled.
 * Reads select only the columns each caller needs, so a returned DynamicCompany is only partly
 * filled. Every method catches Exception, logs it under one tag and falls back to false, null, 0,
 * an empty list or an empty DynamicCompany instead of throwing.
 */
package com.ixrarel.mobile.android.repository.impl;

import android.database.Cursor;

import com.ixrarel.mobile.android.repository.DynamicCompanyRepository;
import com.ixrarel.mobile.android.db.CircleDatabase;
import com.ixrarel.mobile.android.db.circle.DynamicAttention;
import com.ixrarel.mobile.android.db.circle.DynamicCompany;
import com.ixrarel.mobile.android.db.circle.DynamicImage;
import com.ixrarel.mobile.android.db.circle.DynamicInfoAttentionAdapter;
import com.ixrarel.mobile.android.db.circle.DynamicInfoCompanyAdapter;
import com.ixrarel.mobile.android.db.circle.ImageTask;
import com.ixrarel.mobile.android.db.circle.ImgTaskAdapter;
import com.ixrarel.mobile.android.db.circle.SendDynamic;
import com.ixrarel.mobile.android.db.circle.SendDynamicAdapter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicCompanyRepositoryImpl extends DbRepository implements DynamicCompanyRepository {

    @Override
    public boolean saveDynamic(final DynamicCompany dynamicCompany) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    // Overwrites the caller's values: counts start at 0, and isDelete and
                    // sendStatus start at 1, the status that clearCache later moves to 3.
                    dynamicCompany.setReviewCount(0);
                    dynamicCompany.setPraiseCount(0);
                    dynamicCompany.setIsDelete(1);
                    dynamicCompany.setSendStatus(1);
                    dynamicCompany.insert();
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("DynamicCompanyRepository", e);
            return false;
        }
    }

    @Override
    public List<DynamicCompany> getDynamicImages(String companyId) {
        // company dynamics of type 2 joined with their images, newest first
        StringBuilder sql = new StringBuilder();
        sql.append("select a.publishTime ,a.context ,a.companyId ,b.fsid,b.originSend, a.dynamicId ,b.imageOrder ");
        sql.append("from wapp_entercircle_dynamicinfo_company a left join wapp_entercircle_dynamicImage  b  ");
        // String.valueOf makes a null id the text null; doubling quotes keeps an id such as a'b
        // inside the literal as 'a''b'.
        sql.append("on a.dynamicId=b.dynamicId where a.companyId = '").append(String.valueOf(companyId).replace("'", "''"));
        // The fsid is not null test drops dynamics without images, so the left join behaves like
        // an inner join, and a dynamic with three images gives three rows.
        sql.append("' and a.dynamicType = 2 and b.fsid is not null order by a.publishTime desc");
        Cursor cursor = null;
        try {
            // No bind arguments are passed; the companyId is already spliced into the SQL text.
            cursor = FlowManager.getWritableDatabase(CircleDatabase.class).rawQuery(sql.toString(), null);
            // moveToFirst is false for an empty result, which falls through to the empty list.
            if (cursor != null && cursor.moveToFirst()) {
                List<DynamicCompany> modelList = new ArrayList<>(cursor.getCount());
                // The adapter maps each row into a DynamicCompany; the image-side columns are then
                // copied into the extra fields by hand.
                ModelAdapter adapter = FlowManager.getModelAdapter(DynamicCompany.class);
                do {
                    DynamicCompany dynamicCompany = (DynamicCompany) adapter.loadFromCursor(FlowCursor.from(cursor));
                    // These names must match the column names in the SELECT text, or
                    // getColumnIndex will not find them.
                    dynamicCompany.setExtraFlag(cursor.getInt(cursor.getColumnIndex("originSend")));
                    dynamicCompany.setExtraCount(cursor.getInt(cursor.getColumnIndex("imageOrder")));
                    dynamicCompany.setExtraLabel(cursor.getString(cursor.getColumnIndex("fsid")));
                    modelList.add(dynamicCompany);
                } while (cursor.moveToNext());
                return modelList;
            }
        } catch (Exception e) {
            Logger.error("DynamicCompanyRepository", e);
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released after success, after an empty result
                // or after an exception.
                cursor.close();
            }
        }

        // Never null: no rows and errors both give an empty list.
        return new ArrayList<>(0);
    }

    @Override
    public DynamicCompany getDynamic(String dynamicId) {
        DynamicCompany query;
        try {
            // Only these six columns are loaded; other fields such as companyId, sendStatus and
            // dynamicType stay unset on the result.
            query = SQLite.select(DynamicInfoCompanyAdapter.isDelete, DynamicInfoCompanyAdapter.isPraise,
                    DynamicInfoCompanyAdapter.praiseCount, DynamicInfoCompanyAdapter.reviewCount, DynamicInfoCompanyAdapter.publishTime,
                    DynamicInfoCompanyAdapter.context).from(DynamicCompany.class).where(DynamicInfoCompanyAdapter.dynamicId.eq(dynamicId)).querySingle();
        } catch (Exception e) {
            Logger.error("DynamicCompanyRepository", e);
            // A failed query yields an empty object, while a missing row yields null from
            // querySingle, so callers must handle both.
            query = new DynamicCompany();
        }
        return query;
    }

    @Override
    public boolean updateDynamic(final String oldDynamicId, final String dynamicId, final int sendStatus, final long publishTime) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    // Re-keys every company row with oldDynamicId to dynamicId along with the new
                    // status and time; only this table changes, and
                    // DynamicAttentionRepositoryImpl.updateAttention does the same for attention
                    // rows.
                    SQLite.update(DynamicCompany.class).set(DynamicInfoCompanyAdapter.dynamicId.eq(dynamicId), DynamicInfoCompanyAdapter.sendStatus.eq(sendStatus), DynamicInfoCompanyAdapter.publishTime.eq(publishTime)).where(DynamicInfoCompanyAdapter.dynamicId.eq(oldDynamicId)).querySingle(databaseWrapper);
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("DynamicCompanyRepository", e);
            return false;
        }
    }

    @Override
    public boolean updatePraise(String dynamicId, int isPraise) {
        try {
            // quotes are doubled so the id stays inside the SQL string literal
            String escapedId = String.valueOf(dynamicId).replace("'", "''");
            StringBuilder sql = new StringBuilder();
            // Praise rule: 0 is plus one and sets isPraise to 1, 1 is minus one and sets isPraise
            // to 0.
            if (isPraise == 0) {
                // Example: praiseCount 7 with isPraise 0 becomes praiseCount 8 with isPraise 1;
                // calling again with isPraise 1 lowers it back to 7.
                sql.append("update wapp_entercircle_dynamicinfo_company set isPraise = 1,praiseCount = (praiseCount+1) where dynamicId = '").append(escapedId).append("'");
            } else if (isPraise == 1) {
                sql.append("update wapp_entercircle_dynamicinfo_company set isPraise = 0,praiseCount = (praiseCount-1) where dynamicId = '").append(escapedId).append("'");
            }

            // Any isPraise other than 0 or 1 leaves the builder empty, and the outcome then rests
            // on what execSQL does with that empty string.
            FlowManager.getWritableDatabase(CircleDatabase.class).execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            Logger.error("DynamicCompanyRepository", e);
        }
        // true even when no row has this dynamicId; false only when the SQL step throws.
        return false;
    }

    @Override
    public boolean deleteDynamic(final String dynamicId) {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    // Comment tasks, images, the company row and attention rows for the id are
                    // removed in this order within one transaction call.
                    SQLite.delete(ImageTask.class).where(ImgTaskAdapter.dynamicIdColumn.eq(dynamicId)).querySingle(databaseWrapper);
                    SQLite.delete(DynamicImage.class).where(DynamicInfoCompanyAdapter.dynamicId.eq(dynamicId)).querySingle(databaseWrapper);
                    SQLite.delete(DynamicCompany.class).where(DynamicInfoCompanyAdapter.dynamicId.eq(dynamicId)).querySingle(databaseWrapper);
                    SQLite.delete(DynamicAttention.class).where(DynamicInfoAttentionAdapter.dynamicIdColumn.eq(dynamicId)).querySingle(databaseWrapper);
                }
            });
            // An id with no rows in any table still returns true.
            return true;
        } catch (Exception e) {
            Logger.error("DynamicCompanyRepository", e);
            return false;
        }

    }

    @Override
    public void clearCache() {
        try {
            executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    // Rows at send status 1 move to 3 in the company, attention and send tables,
                    // and image tasks at transStatus 1 move to 4; all other statuses stay as they
                    // are.
                    SQLite.update(DynamicCompany.class).set(DynamicInfoCompanyAdapter.sendStatus.eq(3)).where(DynamicInfoCompanyAdapter.sendStatus.eq(1)).execute();
                    SQLite.update(DynamicAttention.class).set(DynamicInfoAttentionAdapter.sendStatusColumn.eq(3)).where(DynamicInfoAttentionAdapter.sendStatusColumn.eq(1)).execute();
                    SQLite.update(SendDynamic.class).set(SendDynamicAdapter.sendStatusColumn.eq(3)).where(SendDynamicAdapter.sendStatusColumn.eq(1)).execute();
                    SQLite.update(ImageTask.class).set(ImgTaskAdapter.transStatusColumn.eq(4)).where(ImgTaskAdapter.transStatusColumn.eq(1)).execute();
                }
            });
        } catch (Exception e) {
            // Errors are only logged; the void return gives callers no signal.
            Logger.error("DynamicCompanyRepository", e);
        }

    }

    @Override
    public String getDynamicContent(String dynamicId) {
        try {
            // Reads only the context column; null means a missing row, a stored null or a failed
            // query.
            DynamicCompany query = SQLite.select(DynamicInfoCompanyAdapter.context).from(DynamicCompany.class).where(DynamicInfoCompanyAdapter.dynamicId.eq(dynamicId)).querySingle();
            return null != query ? query.getContext() : null;
        } catch (Exception e) {
            Logger.error("DynamicCompanyRepository", e);
        }
        return null;
    }

    @Override
    public DynamicCompany findDynamic(String dynamicId) {
        DynamicCompany dynamicCompany = null;
        try {
            // Only companyId and sendStatus are filled; the result is null when no row matches or
            // the query fails.
            dynamicCompany = SQLite.select(DynamicInfoCompanyAdapter.companyId, DynamicInfoCompanyAdapter.sendStatus).from(DynamicCompany.class).where(DynamicInfoCompanyAdapter.dynamicId.eq(dynamicId)).querySingle();
        } catch (Exception e) {
            Logger.error("DynamicCompanyRepository", e);
        }
        return dynamicCompany;
    }

    @Override
    public int getDynamicType(String dynamicId) {
        try {
            DynamicCompany query = SQLite.select(DynamicInfoCompanyAdapter.dynamicType).from(DynamicCompany.class).where(DynamicInfoCompanyAdapter.dynamicId.eq(dynamicId)).querySingle();
            // 0 is both the fallback and a possible stored type; getDynamicImages selects type 2.
            return null != query ? query.getDynamicType() : 0;
        } catch (Exception e) {
            Logger.error("DynamicCompanyRepository", e);
        }
        return 0;
    }
}
