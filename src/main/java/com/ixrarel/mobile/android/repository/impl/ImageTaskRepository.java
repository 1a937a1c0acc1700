/*
 * Stores and queries image upload tasks (ImageTask rows) through DBFlow, behind the
 * DynamicCommentRepository interface. Each method runs one statement, or a small transaction
 * through the inherited runInTransaction, and catches every exception: failures are logged and
 * become false, null, 0 or an empty list. Tasks are found by taskId or grouped by dynamicId. After
 * insert, their fsid, transStatus, transErrorCode and file columns are updated one at a time. Two
 * counts and the company page query use raw SQL on the EcircleMigrations database.
 */
package com.ixrarel.mobile.android.repository.impl;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixrarel.mobile.android.repository.DynamicCommentRepository;
import com.ixrarel.mobile.android.db.EcircleMigrations;
import com.ixrarel.mobile.android.db.circle.DynamicImage;
import com.ixrarel.mobile.android.db.circle.ImageTask;
import com.ixrarel.mobile.android.db.circle.ImgTaskAdapter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class ImageTaskRepository extends DbRepository implements DynamicCommentRepository {

    /**
     * 保存图片任务
     *
     * @param task       ImageTask
     * @return 是否保存成功
     */
    @Override
    public boolean saveComment(final ImageTask task) {
        // ok becomes true only when runInTransaction returns normally; an exception from the
        // insert that reaches this method is logged and reported as false.
        boolean ok;
        try {
            runInTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    task.insert();
                }
            });
            ok = true;
        } catch (Exception e) {
            ok = false;
            Logger.error("ImageTaskRepository", e);
        }
        return ok;
    }

    /**
     * 创建并保存图片任务
     *
     * @param taskId      String
     * @param dynamicId   String
     * @param imageType   int
     * @param ioFileName   String
     * @return 是否保存成功
     */
    @Override
    public boolean saveCommentDetail(final String taskId, final String dynamicId, final int imageType, final String ioFileName) {
        boolean ok;
        try {
            runInTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    // The row is built from the four arguments only; every other column keeps
                    // whatever value the ImageTask constructor leaves it.
                    new ImageTask(taskId, dynamicId, imageType, ioFileName).insert();
                }
            });
            ok = true;
        } catch (Exception e) {
            ok = false;
            Logger.error("ImageTaskRepository", e);
        }
        return ok;
    }

    /**
     * 把dynamicId为newLvId的图片任务的dynamicId改为oldLvId
     *
     * @param oldLvId 更新后的dynamicId
     * @param newLvId 需要更新的dynamicId
     * @return 是否更新成功
     */
    @Override
    public boolean updateComment(String oldLvId, String newLvId) {
        try {
            // Every task whose dynamicId is newLvId is moved to oldLvId; for example
            // updateComment("d1", "tmp") turns rows with dynamicId "tmp" into "d1". When no row
            // matches, nothing changes and the result is still true.
            SQLite.update(ImageTask.class).set(ImgTaskAdapter.dynamicIdColumn.eq(oldLvId))
                    .where(ImgTaskAdapter.dynamicIdColumn.eq(newLvId)).execute();
            return true;
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            return false;
        }
    }

    /**
     * 列出所属dynamicId的所有图片任务
     *
     * @param lvId 任务所属的dynamicId
     * @return 所有图片任务
     */
    @Override
    public List<ImageTask> listComments(String lvId) {
        List<ImageTask> comments;
        try {
            // Only the ioFileName column is read, so the other fields of each returned ImageTask
            // are not filled from the row.
            comments = SQLite.select(ImgTaskAdapter.ioFileNameColumn).from(ImageTask.class)
                    .where(ImgTaskAdapter.dynamicIdColumn.eq(lvId)).queryList();
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            comments = new ArrayList<>(0);
        }
        return comments;
    }

    /**
     * 列出所属dynamicId的所有图片任务
     * 按状态
     *
     * @param dynamicId   任务所属的dynamicId
     * @param status  任务状态
     * @return 所有图片任务
     */
    @Override
    public List<ImageTask> listCommentsByStatus(String dynamicId, int status) {
        List<ImageTask> comments;
        try {
            // status is compared with the taskType column, not transStatus; the five selected
            // columns are the only fields filled in on each returned task.
            comments = SQLite.select(ImgTaskAdapter.ioFileNameColumn, ImgTaskAdapter.taskIdColumn, ImgTaskAdapter.fsidColumn, ImgTaskAdapter.transStatusColumn, ImgTaskAdapter.imageTypeColumn)
                    .from(ImageTask.class)
                    .where(ImgTaskAdapter.dynamicIdColumn.eq(dynamicId))
                    .and(ImgTaskAdapter.taskTypeColumn.eq(status))
                    .queryList();
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            comments = new ArrayList<>(0);
        }
        return comments;
    }

    /**
     * 删除所属dynamicId的所有图片任务
     *
     * @param lvId 任务所属的dynamicId
     * @return 是否删除成功
     */
    @Override
    public boolean deleteCommentsFor(String lvId) {
        try {
            // This uses a different comparison builder, like(), from the eq() used as equality by the
            // other queries in this class.
            SQLite.delete(ImageTask.class).where(ImgTaskAdapter.dynamicIdColumn.like(lvId)).query();
            return true;
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            return false;
        }
    }

    /**
     * 列出所属dynamicId中状态为1的图片任务，最多4条
     *
     * @param lvId 任务所属的dynamicId
     * @return 图片任务列表
     */
    @Override
    public List<ImageTask> listCommentsOf(String lvId) {
        List<ImageTask> likes;
        try {
            // Keeps only taskType 1 rows, sorts them by ioFileName ascending and returns at most
            // four; only the file name is read.
            likes = SQLite.select(ImgTaskAdapter.ioFileNameColumn).from(ImageTask.class)
                    .where(ImgTaskAdapter.dynamicIdColumn.eq(lvId))
                    .and(ImgTaskAdapter.taskTypeColumn.eq(1))
                    .orderBy(ImgTaskAdapter.ioFileNameColumn, true)
                    .limit(4)
                    .queryList();
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            likes = new ArrayList<>(0);
        }
        return likes;
    }

    /**
     * 更新任务的fsid
     *
     * @param anwser 任务ID
     * @param newFsid 新的fsid
     * @return 是否更新成功
     */
    @Override
    public boolean hasReply(String anwser, String newFsid) {
        try {
            // Sets fsid on the row whose taskId equals anwser; an unknown taskId updates nothing
            // and still returns true.
            SQLite.update(ImageTask.class).set(ImgTaskAdapter.fsidColumn.eq(newFsid))
                    .where(ImgTaskAdapter.taskIdColumn.eq(anwser)).execute();
            return true;
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            return false;
        }
    }

    /**
     * 获取任务所属的dynamicId
     *
     * @param anwser 任务ID
     * @return dynamicId
     */
    @Override
    public String getCommentId(String anwser) {
        try {
            ImageTask comment = SQLite.select(ImgTaskAdapter.dynamicIdColumn)
                    .from(ImageTask.class)
                    .where(ImgTaskAdapter.taskIdColumn.eq(anwser))
                    .querySingle();
            // null is returned both when no task has this taskId and when the query fails, so
            // callers cannot tell the two apart.
            if (comment != null) {
                return comment.getDynamicId();
            }
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
        }
        return null;
    }

    /**
     * 获取任务的文件路径
     *
     * @param anwser 任务ID
     * @return 文件路径
     */
    @Override
    public String getCommentAuthor(String anwser) {
        try {
            ImageTask comment = SQLite.select(ImgTaskAdapter.ioFileNameColumn)
                    .from(ImageTask.class)
                    .where(ImgTaskAdapter.taskIdColumn.eq(anwser))
                    .querySingle();
            // As in getCommentId, a missing row and a failed query both give null.
            if (comment != null) {
                return comment.getIoFileName();
            }
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
        }
        return null;
    }

    /**
     * 更新任务的传输状态
     *
     * @param dynamicId   任务ID
     * @param status  传输状态
     * @return 是否更新成功
     */
    @Override
    public boolean deleteCommentsByStatus(String dynamicId,int status) {
        try {
            // The dynamicId argument is compared with the taskId column, so this writes
            // transStatus on a single task; no row is deleted.
            SQLite.update(ImageTask.class)
                    .set(ImgTaskAdapter.transStatusColumn.eq(status))
                    .where(ImgTaskAdapter.taskIdColumn.eq(dynamicId)).execute();
            return true;
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            return false;
        }
    }

    /**
     * 更新任务的失败数量
     *
     * @param dynamicId   任务ID
     * @param status  失败数量
     * @return 是否更新成功
     */
    @Override
    public boolean hasCommentsByStatus(String dynamicId,int status) {
        try {
            // Writes the value into transErrorCode of the matching task; countComments reads that
            // same column back.
            SQLite.update(ImageTask.class)
                    .set(ImgTaskAdapter.transErrorCodeColumn.eq(status))
                    .where(ImgTaskAdapter.taskIdColumn.eq(dynamicId))
                    .execute();
            return true;
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            return false;
        }
    }

    /**
     * 返回失败数量
     *
     * @param lvId 任务ID
     * @return int
     */
    @Override
    public int countComments(String lvId) {
        try {
            ImageTask comment = SQLite.select(ImgTaskAdapter.transErrorCodeColumn)
                    .from(ImageTask.class)
                    .where(ImgTaskAdapter.taskIdColumn.eq(lvId))
                    .querySingle();
            // A missing task and a failed query both yield 0, the same as a stored count of zero.
            if (comment != null) {
                return comment.getTransErrorCode();
            }
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
        }
        return 0;
    }

    /**
     * 更新任务的文件
     *
     * @param taskId 任务ID
     * @param ioFileName 任务的文件
     * @return true or false
     */
    @Override
    public boolean deleteReply(String taskId, String ioFileName) {
        try {
            // Replaces the stored file name of one task, found by taskId.
            SQLite.update(ImageTask.class).set(ImgTaskAdapter.ioFileNameColumn.eq(ioFileName))
                    .where(ImgTaskAdapter.taskIdColumn.eq(taskId)).execute();
            return true;
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            return false;
        }
    }

    /**
     * 按任务ID更新任务的各字段及更新时间
     *
     * @param commentFsid 图片任务
     * @return true or false
     */
    @Override
    public boolean deleteComment(ImageTask commentFsid) {
        try {
            // All six listed columns are overwritten from commentFsid, null values included, and
            // mTime gets the current time. A null commentFsid throws inside the try and yields
            // false.
            SQLite.update(ImageTask.class).set(
                    ImgTaskAdapter.fsidColumn.eq(commentFsid.getFsid()),
                    ImgTaskAdapter.transStatusColumn.eq(commentFsid.getTransStatus()),
                    ImgTaskAdapter.imageTypeColumn.eq(commentFsid.getImageType()),
                    ImgTaskAdapter.ioFileNameColumn.eq(commentFsid.getIoFileName()),
                    ImgTaskAdapter.dynamicIdColumn.eq(commentFsid.getDynamicId()),
                    ImgTaskAdapter.taskTypeColumn.eq(commentFsid.getTaskType()),
                    ImgTaskAdapter.mTimeColumn.eq(System.currentTimeMillis()))
                    .where(ImgTaskAdapter.taskIdColumn.eq(commentFsid.getTaskId())).execute();
            return true;
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            return false;
        }
    }

    /**
     * 与该任务同一动态中未传输完成的图片数量
     *
     * @param lvId 任务ID
     * @return int
     */
    @Override
    public int countReplies(String lvId) {
        Cursor like = null;
        try {
            // The subquery finds the dynamic that owns task lvId; the outer query counts that
            // dynamic's imageType 0 images whose transStatus is not 3. The IS NULL test is needed
            // because in SQL "NULL <> 3" is not true, so unset rows would otherwise be skipped.
            // For example, statuses 3, 1 and NULL give 2. An unknown taskId makes the subquery
            // NULL, which matches no row, so the count is 0.
            like = FlowManager.getWritableDatabase(EcircleMigrations.class).rawQuery("select count(taskId) as count from wapp_entercircle_imgtask where (transStatus <> 3 or transStatus IS NULL) and imageType = 0 and dynamicId = (select dynamicId from wapp_entercircle_imgtask where taskId = ? )", new String[]{lvId});
            if (like != null) {
                if (like.moveToFirst()) {
                    // count() always yields exactly one row, so moveToFirst succeeds whenever the
                    // query runs.
                    return like.getInt(like.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
        } finally {
            // The cursor is closed on every path, including the early return inside the try.
            if (like != null) {
                like.close();
            }
        }
        return 0;
    }

    /**
     * 任务有fsid时，把fsid为currentFid的任务的fsid更新为currentOid
     *
     * @param currentFid 任务ID，也是需要更新的fsid
     * @param currentOid 更新后的fsid
     * @return true or false
     */
    @Override
    public boolean updateCommentRoot(final String currentFid, final String currentOid) {
        try {
            // The read and the conditional update run in one transaction, so the fsid checked is
            // the one present when the update runs.
            runInTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {

                    // The task is looked up with currentFid used as a taskId.
                    ImageTask comment = SQLite.select(ImgTaskAdapter.fsidColumn)
                            .from(ImageTask.class)
                            .where(ImgTaskAdapter.taskIdColumn.eq(currentFid))
                            .querySingle();

                    // The update runs only when that task exists and its fsid is non-empty;
                    // otherwise the method still returns true.
                    if (!TextUtils.isEmpty(comment != null ? comment.getFsid() : null)) {
                        // Every row whose fsid equals currentFid is changed, not just the task
                        // looked up. For example, if task "t1" has fsid "t1", all rows with fsid
                        // "t1" get currentOid.
                        SQLite.update(ImageTask.class).set(ImgTaskAdapter.fsidColumn.eq(currentOid))
                                .where(ImgTaskAdapter.fsidColumn.eq(currentFid)).execute();
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            return false;
        }
    }

    /**
     * 旧id换新id
     *
     * @param oldFsid oldFsid
     * @param newFsid newFsid
     * @return 是否更新成功
     */
    @Override
    public boolean hasComment(String oldFsid, String newFsid) {
        try {
            // Renames a dynamicId on every task: rows with oldFsid take newFsid. This is the same
            // statement as updateComment with the argument roles swapped.
            SQLite.update(ImageTask.class).set(ImgTaskAdapter.dynamicIdColumn.eq(newFsid))
                    .where(ImgTaskAdapter.dynamicIdColumn.eq(oldFsid)).execute();
            return true;
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
            return false;
        }
    }

    /**
     * 获取任务的fsid
     *
     * @param fsId 任务ID
     * @return String
     */
    @Override
    public String getCommentText(String fsId) {
        try {
            // The argument is matched against taskId; null covers both a missing task and a failed
            // query.
            ImageTask comment = SQLite.select(ImgTaskAdapter.fsidColumn)
                    .from(ImageTask.class)
                    .where(ImgTaskAdapter.taskIdColumn.eq(fsId))
                    .querySingle();
            if (comment != null) {
                return comment.getFsid();
            }
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
        }
        return null;
    }

    /**
     * 该动态中taskId与fsid相同的图片数量
     *
     * @param lvId dynamicId
     * @return int
     */
    @Override
    public int countLikes(String lvId) {
        Cursor like = null;
        try {
            StringBuilder countSql = new StringBuilder();
            // Counts imageType 0 images of one dynamic whose taskId equals their own fsid. The
            // dynamicId is bound as a parameter rather than concatenated.
            countSql.append("select count(taskId) as count from ").append("wapp_entercircle_imgtask");
            countSql.append(" where imageType = 0").append(" and dynamicId = ?");
            countSql.append(" and taskId = fsid");
            like = FlowManager.getWritableDatabase(EcircleMigrations.class).rawQuery(countSql.toString(), new String[]{lvId});
            if (like != null) {
                if (like.moveToFirst()) {
                    return like.getInt(like.getColumnIndex("count"));
                }
            }
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
        } finally {
            if (like != null) {
                like.close();
            }
        }
        return 0;
    }

    /**
     * 获取公司最近动态图片对应的图片任务
     *
     * @param companyId String
     * @param size      int
     * @return List
     */
    @Override
    public List<ImageTask> listCommentsPage(String companyId, int size) {
        Cursor image = null;
        try {
            StringBuilder imgsql = new StringBuilder();
            // Joins the company's dynamics to their images and keeps only images that have an
            // fsid.
            imgsql.append("select b.fsid from ").append("wapp_entercircle_dynamicinfo_company").append(" a ");
            imgsql.append(" inner join ").append("wapp_entercircle_dynamicImage").append(" b ON a.dynamicId=b.dynamicId ");
            imgsql.append("WHERE a.companyId=?").append(" and b.fsid is not null ");
            // Newest dynamics come first, and within each dynamic images follow imageOrder. size
            // is appended as a number, so it caps how many fsids are gathered.
            imgsql.append("ORDER BY a.publishTime DESC,b.imageOrder ASC LIMIT ").append(size);
            image = FlowManager.getWritableDatabase(EcircleMigrations.class).rawQuery(imgsql.toString(), new String[]{companyId});

            if (image != null) {
                if (image.moveToFirst()) {
                    // 第一个fsid单独传入，其余放入数组，一起用于in查询
                    String[] one_of_all_array = new String[image.getCount() - 1];
                    String one_of_all = null;
                    com.raizlabs.android.dbflow.structure.ModelAdapter modelAdapter = FlowManager.getModelAdapter(DynamicImage.class);
                    int n = 0;
                    do {
                        // Each row is loaded through the DynamicImage adapter from a cursor that
                        // holds only the fsid column.
                        DynamicImage dynamicImage = (DynamicImage) modelAdapter.loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor.from(image));
                        // x is the zero-based row index. With three rows, one_of_all takes row 0
                        // and the array takes rows 1 and 2 at indexes 0 and 1.
                        int x = n++;
                        if (x == 0) {
                            one_of_all = dynamicImage.getFsid();
                        } else {
                            one_of_all_array[x - 1] = dynamicImage.getFsid();
                        }
                    } while (image.moveToNext());

                    // An empty first fsid skips the second query, and the method returns an empty
                    // list.
                    if (!TextUtils.isEmpty(one_of_all)) {
                        // An empty property array selects all columns. in(first, rest) matches any
                        // gathered fsid, and only taskType 1 tasks are returned.
                        return SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0])
                                .from(ImageTask.class)
                                .where(new SQLOperator[]{ImgTaskAdapter.fsidColumn.in(one_of_all, one_of_all_array)})
                                .and(ImgTaskAdapter.taskTypeColumn.eq(1))
                                .queryList();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("ImageTaskRepository", e);
        } finally {
            if (image != null) {
                image.close();
            }
        }
        // Reached when the company has no images with an fsid, when the first fsid is empty, or
        // when a query fails.
        return new ArrayList<>(0);
    }
}
