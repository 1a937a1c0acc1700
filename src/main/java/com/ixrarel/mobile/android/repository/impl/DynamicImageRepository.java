/*
 * Keeps the rows that link image files (fsid) to a dynamic post (dynamicId) in
 * wapp_entercircle_dynamicImage, and joins them to wapp_entercircle_imgtask transfer tasks by
 * fsid, dynamicId or taskId. Writes go through DBFlow's query builder, the inherited transact
 * helper or raw SQL. Reads use the DBFlow model adapter to fill DynamicImage from a cursor, then
 * store the task columns in the spare fields sortIndex, flag, localPath, uploadStatus and remark.
 * Every method catches its own exceptions and logs them. Failure is reported as false, null, 0 or
 * an empty list, never thrown.
 */
package com.ixrarel.mobile.android.repository.impl;

import android.database.Cursor;

import com.ixrarel.mobile.android.db.EcircleMigrations;
import com.ixrarel.mobile.android.db.circle.DynamicImage;
import com.ixrarel.mobile.android.db.circle.DynamicImageAdapter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The interface has the same simple name as this class, which is why it is written fully
 * qualified.
 */
public class DynamicImageRepository extends DbRepository implements com.ixrarel.mobile.android.repository.DynamicImageRepository {
    @Override
    public boolean saveImage(final DynamicImage image) {
        // The save runs inside transact's ITransaction callback. Any exception that reaches this
        // catch is logged and turned into false.
        try {
            transact(new ITransaction(){
                @Override
                public void execute(DatabaseWrapper db) {
                    image.save();
                }
			});
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
            return false;
        }
        return true;
    }

    @Override
    public String findFirstImage(String fsid) {
        try {
            // Only the dynamicId column is selected, so the returned model carries just that value
            // from the first row whose fsid matches. The result is null when no row matches or the
            // query throws.
            DynamicImage image = SQLite.select(DynamicImageAdapter.dynamicId).from(DynamicImage.class).where(new SQLOperator[]{DynamicImageAdapter.fsid.eq(fsid)}).querySingle();
            if (image != null) {
                return image.getDynamicId();
            }
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
        }
        return null;
    }

    @Override
    public boolean hasImage(String fsid, String newFsid) {
        boolean result = true;
        try {
            // Renames fsid to newFsid on every row that has fsid. The result is true unless the
            // update throws, which includes the case where no row matched.
            SQLite.update(DynamicImage.class).set(DynamicImageAdapter.fsid.eq(newFsid)).where(new SQLOperator[]{DynamicImageAdapter.fsid.eq(fsid)}).execute();
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
            result = false;
        }
        return result;
    }

    @Override
    public boolean updateImageOrder(String dynamicId, String newDynamicId, long timestamp) {
        boolean result = true;
        try {
            // Moves every row with dynamicId to newDynamicId and sets its publishTime to timestamp
            // in the same statement. Returns false only when the update throws.
            SQLite.update(DynamicImage.class).set(DynamicImageAdapter.dynamicId.eq(newDynamicId), DynamicImageAdapter.publishTime.eq(Long.valueOf(timestamp))).where(new SQLOperator[]{DynamicImageAdapter.dynamicId.eq(dynamicId)}).execute();
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
            result = false;
        }
        return result;
    }

    @Override
    public boolean updateImage(String dynamicId, String fsid, String originSend, int imageOrder) {
        boolean result = true;
        try {
            // originSend is parsed with Integer.valueOf before the update runs. For example "1"
            // stores 1, while "abc" or null throws NumberFormatException, which lands in the
            // catch, so nothing is written and false is returned.
            SQLite.update(DynamicImage.class).set(DynamicImageAdapter.dynamicId.eq(dynamicId), DynamicImageAdapter.originSend.eq(Integer.valueOf(originSend)), DynamicImageAdapter.imageOrder.eq(Integer.valueOf(imageOrder))).where(new SQLOperator[]{DynamicImageAdapter.fsid.eq(fsid)}).execute();
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
            result = false;
        }
        return result;
    }

    @Override
    public int countImages(String dynamicId, String fsid) {
        try {
            // Returns the imageOrder of the first row that matches both fsid and dynamicId, not a
            // count. A return of 0 can mean either a stored order of 0, no match, or an error.
            DynamicImage image = SQLite.select(DynamicImageAdapter.imageOrder).from(DynamicImage.class).where(new SQLOperator[]{DynamicImageAdapter.fsid.eq(fsid)}).and(DynamicImageAdapter.dynamicId.eq(dynamicId)).querySingle();
            if (image != null) {
                return image.getImageOrder();
            }
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
        }
        return 0;
    }

    @Override
    public boolean updateImageTime(final long timestamp, final String taskId) {
        try {
            transact(new ITransaction(){
                @Override
                public void execute(DatabaseWrapper db) {
                    StringBuilder updateBuilder = new StringBuilder();
                    // The subquery maps taskId to an fsid. If no task row has that taskId, the
                    // subquery yields NULL, "fsid = NULL" matches nothing, and the method still
                    // returns true.
                    updateBuilder.append("update wapp_entercircle_dynamicImage set publishTime = '").append(timestamp);
                    // quotes in the task id are doubled so it stays inside the SQL literal
                    updateBuilder.append("' where fsid = (select fsid from wapp_entercircle_imgtask where taskId = '")
                            .append(String.valueOf(taskId).replace("'", "''"));
                    // Example: taskId a'b is written as 'a''b'. A null taskId becomes the literal
                    // text null through String.valueOf.
                    db.execSQL(updateBuilder.append("')").toString());
                }
			});
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
            return false;
        }
        return true;
    }

    @Override
    public List<DynamicImage> listImagesOf(String taskId) {
    	Cursor cursor = null;
    	
        try {
            // The inner join keeps only images that have a task row of imageType 0 on the same
            // fsid. The images are limited to the post that the given task points to.
            String selectSql = "select a.fsid ,a.width ,a.height, a.dynamicId ,a.originSend,b.imageType,b.transStatus,b.ioFileName " +
            		"from wapp_entercircle_dynamicImage a inner join wapp_entercircle_imgtask  b  " +
            		"on  a.fsid = b.fsid and b.imageType = 0 and a.dynamicId =" +
            		"(select dynamicId from wapp_entercircle_imgtask where taskId = ?) ";
            
            // String.valueOf binds a null taskId as the text "null" rather than SQL NULL, so it
            // matches no real task.
            cursor = FlowManager.getWritableDatabase(EcircleMigrations.class).rawQuery(selectSql, new String[]{String.valueOf(taskId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The list is sized from the cursor's row count. The loop runs only when
                    // moveToFirst succeeded, so the list is never built for zero rows.
                    List<DynamicImage> resultList = new ArrayList<>(cursor.getCount());
                    ModelAdapter helper = FlowManager.getModelAdapter(DynamicImage.class);
                    do {
                    	// The adapter fills the image columns present in the row. The joined task
                    	// columns are then copied into spare fields: imageType goes to sortIndex,
                    	// transStatus to flag, and ioFileName to remark.
                    	DynamicImage image = (DynamicImage) helper.loadFromCursor(FlowCursor.from(cursor));
                    	image.setSortIndex(cursor.getInt(cursor.getColumnIndex("imageType")));
                    	image.setFlag(cursor.getInt(cursor.getColumnIndex("transStatus")));
                    	image.setRemark(cursor.getString(cursor.getColumnIndex("ioFileName")));
                    	resultList.add(image);
                    } while (cursor.moveToNext());
                    // The finally block still closes the cursor after this early return.
                    return resultList;
                }
            }
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // No rows, a null cursor and any exception all end here with an empty list rather than
        // null.
        return new ArrayList<>(0);
    }
    
    @Override
    public DynamicImage getImage(String taskId) {
        Cursor cursor = null;
        
        StringBuilder selectSql = new StringBuilder();
        try {
        	// Only width and height are selected, so the loaded model carries just those two
        	// values, taken from the first image whose fsid belongs to the task.
        	selectSql.append("select width ,height from wapp_entercircle_dynamicImage where fsid = ")
        			.append("(select fsid from wapp_entercircle_imgtask  where taskId = ?)");
        	
        	cursor = FlowManager.getWritableDatabase(EcircleMigrations.class).rawQuery(selectSql.toString(), new String[]{String.valueOf(taskId)});
        	if (cursor != null) {
        		if (cursor.moveToFirst()) {
        			// Only the first row is read. The result is null when there is no row or an
        			// error occurs.
        			return FlowManager.getModelAdapter(DynamicImage.class).loadFromCursor(FlowCursor.from(cursor));
        		}
        	}
        	
        } catch (Exception e) {
        	Logger.error("DynamicImageRepository", e);
        } finally {
        	if(cursor != null) {
        		cursor.close();
        	}
        }
        return null;
    }

    @Override
    public int countImagesOf(String taskId) {
    	Cursor cursor = null;
    	try {
    		StringBuilder selectSql = new StringBuilder();
    		
    		// The filter on b.taskId drops rows without a matching task. The result is the
    		// imageOrder of the first remaining row, not a number of rows, and 0 when none remain.
    		selectSql.append("select a.imageOrder  from wapp_entercircle_dynamicImage a left join wapp_entercircle_imgtask  b ")
    			     .append("on  a.fsid = b.fsid and  a.dynamicId = b.dynamicId where b.taskId = ?");
    	            
    		cursor = FlowManager.getWritableDatabase(EcircleMigrations.class).rawQuery(selectSql.toString(), new String[]{String.valueOf(taskId)});
    	    if (cursor != null) {
    		    if (cursor.moveToFirst()) {
    			    return FlowManager.getModelAdapter(DynamicImage.class).loadFromCursor(FlowCursor.from(cursor)).getImageOrder();
    		    }
    	    }
    	} catch (Exception e) {
    		Logger.error("DynamicImageRepository", e);
    	} finally {
    		if (cursor != null) {
	            cursor.close();
    		}
    	}
    	return 0;
    }

    @Override
    public List<DynamicImage> listImages(String dynamicId, int type, int status) {
    	Cursor cursor = null;
        try {
            // type is concatenated as an int literal while dynamicId is bound. Because the join is
            // a left join, images of the post with no task of that imageType are still returned,
            // with every b column NULL.
            String selectSql = "select a.fsid ,a.width ,a.height,a.imageOrder, a.dynamicId ,a.originSend," +
            		"b.transStatus,b.taskType,b.taskId,b.imageType,b.ioFileName " +
            		"from wapp_entercircle_dynamicImage a left join wapp_entercircle_imgtask  b " +
            		"on  a.fsid = b.fsid and a.dynamicId=b.dynamicId and b.imageType = " + type +
            		"  where a.dynamicId = ?" +
            		" ORDER BY a.imageOrder ";
            
            cursor = FlowManager.getWritableDatabase(EcircleMigrations.class).rawQuery(selectSql, new String[]{String.valueOf(dynamicId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    List<DynamicImage> resultList = new ArrayList<>(cursor.getCount());
                    ModelAdapter helper = FlowManager.getModelAdapter(DynamicImage.class);
                    do {
                    	DynamicImage image = (DynamicImage) helper.loadFromCursor(FlowCursor.from(cursor));
                    	// For rows where the b columns are NULL, getInt yields 0 and getString
                    	// yields null. So uploadStatus, flag and sortIndex read 0, and localPath
                    	// and remark read null. localPath receives the taskId and uploadStatus
                    	// receives the taskType.
                    	image.setUploadStatus(cursor.getInt(cursor.getColumnIndex("taskType")));
                    	image.setFlag(cursor.getInt(cursor.getColumnIndex("transStatus")));
                    	image.setLocalPath(cursor.getString(cursor.getColumnIndex("taskId")));
                    	image.setSortIndex(cursor.getInt(cursor.getColumnIndex("imageType")));
                    	image.setRemark(cursor.getString(cursor.getColumnIndex("ioFileName")));
                    	
                    	resultList.add(image);
                    } while (cursor.moveToNext());
                    return resultList;
                }
            }
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(0);
    }
    
    @Override
    public List<DynamicImage> listImagesPage(String dynamicId, int type, int imageOrder) {
    	Cursor cursor = null;
        try {
            // This query is the same join as listImages, narrowed to one imageOrder and returned
            // without ORDER BY. Example: dynamicId "d1", type 1, imageOrder 3 returns the image at
            // position 3 of d1, joined to its task of imageType 1 if there is one.
            String selectSql = "select a.fsid ,a.width ,a.height,a.imageOrder, a.dynamicId ,a.originSend," +
            		"b.transStatus,b.taskType,b.taskId,b.imageType,b.ioFileName  " +
            		"from wapp_entercircle_dynamicImage a left join wapp_entercircle_imgtask  b " +
            		"on  a.fsid = b.fsid and a.dynamicId=b.dynamicId and b.imageType = " + type +
            		"  where a.dynamicId = ?" +
            		" and a.imageOrder =  " + imageOrder;
            
            cursor = FlowManager.getWritableDatabase(EcircleMigrations.class).rawQuery(selectSql, new String[]{String.valueOf(dynamicId)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    List<DynamicImage> resultList = new ArrayList<>(cursor.getCount());
                    ModelAdapter helper = FlowManager.getModelAdapter(DynamicImage.class);
                    do {
                    	DynamicImage image = (DynamicImage) helper.loadFromCursor(FlowCursor.from(cursor));
                    	image.setUploadStatus(cursor.getInt(cursor.getColumnIndex("taskType")));
                    	image.setFlag(cursor.getInt(cursor.getColumnIndex("transStatus")));
                    	image.setLocalPath(cursor.getString(cursor.getColumnIndex("taskId")));
                    	image.setSortIndex(cursor.getInt(cursor.getColumnIndex("imageType")));
                    	image.setRemark(cursor.getString(cursor.getColumnIndex("ioFileName")));
                    	
                    	resultList.add(image);
                    } while (cursor.moveToNext());
                    return resultList;
                }
            }
        } catch (Exception e) {
            Logger.error("DynamicImageRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An empty list here covers no match, a null cursor and any exception.
        return new ArrayList<>(0);
    }
}
