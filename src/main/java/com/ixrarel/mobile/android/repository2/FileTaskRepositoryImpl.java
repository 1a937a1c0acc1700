/*
 * Stores and reads file-transfer tasks through DBFlow: a task row, an image or voice row keyed by
 * the same task id, and MsgTosInfo member rows whose record id matches the task id. Multi-step
 * writes are wrapped in an ITransaction handed to saveContact, while single-statement updates and
 * reads run directly. Readers load the task first and only then fill its member list through
 * MemberMapper, so members written by saveItem come back with getItem, getSettings and getProfile.
 * Each method catches Exception, logs it under one tag and turns the failure into false, null or
 * an empty list.
 */
package com.ixrarel.mobile.android.repository2;

import android.content.ContentValues;
import android.database.Cursor;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.db.message.FileTaskAdapter;
import com.ixrarel.mobile.android.db.message.FileTransferTask;
import com.ixrarel.mobile.android.db.message.ImgTask;
import com.ixrarel.mobile.android.db.message.MsgTosInfo;
import com.ixrarel.mobile.android.model.Attachment;
import com.ixrarel.mobile.android.db.message.MsgTosInfoAdapter;
import com.ixrarel.mobile.android.db.message.TaskImage;
import com.ixrarel.mobile.android.db.message.TaskImageTable;
import com.ixrarel.mobile.android.db.message.TaskVoice;
import com.ixrarel.mobile.android.db.message.TaskVoiceTable;
import com.ixrarel.mobile.android.db.message.VoiceTask;
import com.ixrarel.mobile.android.data.AccountStore;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class FileTaskRepositoryImpl extends BaseRepository implements AccountStore {

  /**
   * Upsert: the model adapter checks whether the row exists and then updates or inserts it, and
   * the member list is written in the same work. The result starts true and only an exception
   * turns it false.
   */
  @Override public boolean saveItem(final FileTransferTask item) {
    boolean result = true;
    try {
      saveContact(new ITransaction() {
        @Override public void execute(DatabaseWrapper database) {
          ModelAdapter adapter = item.getModelAdapter();
            if (adapter.exists(item, database)) {
              adapter.update(item, database);
            } else {
              adapter.insert(item);
            }
          // Members are written with the task id, and the readers below load them back by matching
          // msgRecordId against that id.
          MemberMapper.saveMembers(item.getElementInfos(), item.getTaskId(), -1, -1);
        }
      });
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = false;
    }
    return result;
  }

  @Override public boolean saveAccount(final TaskImage taskImage) {
    boolean result = false;

    // Without a task id there is no key to save under, so this returns false without touching the
    // database.
    if (taskImage == null || taskImage.getTaskId() == null) return false;

    try {
      saveContact(new ITransaction() {
        @Override public void execute(DatabaseWrapper database) {
          taskImage.save(database);
        }
      });

      // Reached only if saveContact returned without throwing, so true means the work ran to the
      // end.
      result = true;
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
    }

    return result;

  }

  /**
   * Returns the first image row whose TASK_ID matches, or null both when none exists and when the
   * query fails.
   */
  @Override public TaskImage findAccount(String taskId) {
    TaskImage image = null;

    try {
      image = SQLite.select(new IProperty[0])
          .from(TaskImage.class)
          .where(new SQLOperator[] { TaskImageTable.TASK_ID.eq(taskId) })
          .querySingle();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
    }

    return image;
  }

  /**
   * Same pattern as saveAccount, for the voice row: null input or a null task id gives false at
   * once.
   */
  @Override public boolean saveRoster(final TaskVoice voice) {
    boolean result = false;

    if (voice == null || voice.getTaskId() == null) return false;

    try {
      saveContact(new ITransaction() {
        @Override public void execute(DatabaseWrapper database) {
          voice.save(database);
        }
      });

      result = true;
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
    }

    return result;
  }

  /**
   * Two-step lookup in the image table. The inner select finds the ImgID of the row with ImgType
   * logFile and TaskID paramName, and the outer select picks a row with that same ImgID but
   * ImgType contact_head_img, returning its task id. For example, if task "A" has type 1 and ImgID
   * 7, and task "B" has type 2 and ImgID 7, buildKey("A", 1, 2) returns "B".
   */
  @Override public String buildKey(String paramName, int logFile, int contact_head_img) {
    String groutTask_Id = null;
    Cursor tlists = null;
    try {
      String sql =
          "SELECT * FROM MU_FTTask_Image WHERE ImgType= '" + contact_head_img + "' AND ImgID=( " +
              "SELECT ImgID FROM MU_FTTask_Image WHERE ImgType='" + logFile + "' AND TaskID=?" +
              " )";
      // Only the task id is bound as a parameter; the two int types are placed into the SQL text
      // inside quotes.
      tlists = database.getWritableDatabase().rawQuery(sql, new String[] { String.valueOf(paramName) });
      if (tlists != null && tlists.moveToFirst()) {
        // Only the first matching row is mapped. SELECT * gives the adapter every column of the
        // table.
        TaskImage result = FlowManager.getModelAdapter(TaskImage.class).loadFromCursor(FlowCursor.from(tlists));
        groutTask_Id = result.getTaskId();
      }
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      groutTask_Id = null;
    } finally {
      // Closing in finally releases the cursor on both the success path and the error path.
      if (tlists != null) {
        tlists.close();
      }
    }

    return groutTask_Id;
  }

  /**
   * Loads the task by id, then fills its member list from MsgTosInfo. Any failure, including one
   * during member loading, yields null rather than a partly filled task.
   */
  @Override public FileTransferTask getItem(String id) {
    FileTransferTask result = null;

    try {
      result = SQLite.select(new IProperty[0])
          .from(FileTransferTask.class)
          .where(new SQLOperator[] { FileTaskAdapter.taskId.eq(id) })
          .querySingle();
      if (result != null) {
        Cursor cursor = null;
        try {
          cursor = SQLite.select(new IProperty[0]).from(MsgTosInfo.class)
              .where(new SQLOperator[] { MsgTosInfoAdapter.msgRecordIdColumn.eq(id) }).query();
          // A fresh list is set before filling, so the mapper writes into the list returned by the
          // getter and not into whatever the row held before.
          result.setElementInfos(new ArrayList<Attachment>());
          MemberMapper.fillMembersFromCursor(result.getElementInfos(), cursor);
        } finally {
          if (cursor != null) cursor.close();
        }
      }
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = null;
    }

    return result;
  }

  /**
   * A natural join of the task and image tables is mapped into ImgTask, so a task with no image
   * row gives null. Members are then attached exactly as in getItem.
   */
  @Override public ImgTask getSettings(String id) {
    ImgTask result = null;

    try {
      result = SQLite.select(new IProperty[0])
          .from(FileTransferTask.class)
          .join(TaskImage.class)
          .natural()
          .on(new SQLOperator[] { FileTaskAdapter.taskId.eq(id) })
          .queryCustomSingle(ImgTask.class);
      if (result != null) {
        Cursor cursor = null;
        try {
          cursor = SQLite.select(new IProperty[0]).from(MsgTosInfo.class)
              .where(new SQLOperator[] { MsgTosInfoAdapter.msgRecordIdColumn.eq(id) }).query();
          result.setParts(new ArrayList<Attachment>());
          MemberMapper.fillMembersFromCursor(result.getParts(), cursor);
        } finally {
          if (cursor != null) cursor.close();
        }
      }
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = null;
    }

    return result;
  }

  /**
   * Voice counterpart of getSettings: joins the voice table and maps to VoiceTask.
   */
  @Override public VoiceTask getProfile(String id) {
    VoiceTask result = null;

    try {
      result = SQLite.select(new IProperty[0])
          .from(FileTransferTask.class)
          .join(TaskVoice.class)
          .natural()
          .on(new SQLOperator[] { FileTaskAdapter.taskId.eq(id) })
          .queryCustomSingle(VoiceTask.class);
      if (result != null) {
        Cursor cursor = null;
        try {
          cursor = SQLite.select(new IProperty[0]).from(MsgTosInfo.class)
              .where(new SQLOperator[] { MsgTosInfoAdapter.msgRecordIdColumn.eq(id) }).query();
          result.setPieces(new ArrayList<Attachment>());
          MemberMapper.fillMembersFromCursor(result.getPieces(), cursor);
        } finally {
          if (cursor != null) cursor.close();
        }
      }
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = null;
    }

    return result;
  }

  /**
   * Matches on filePathName rather than task id and returns that task's file name, or null.
   */
  @Override public String getTitle(String id) {
    try {
      FileTransferTask filetask = SQLite.select(new IProperty[0])
          .from(FileTransferTask.class)
          .where(new SQLOperator[] { FileTaskAdapter.filePathName.eq(id) })
          .querySingle();
      if (filetask != null) {
        return filetask.getFileName();
      }
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
    }

    return null;
  }

  /**
   * Matches rows whose fileSize equals time and fileHash equals groupId, excluding the row whose
   * taskId equals channelType. A failure yields an empty list, never null.
   */
  @Override
  public List<FileTransferTask> listByTime(long time, String groupId, String channelType) {
    List<FileTransferTask> tlists;
    try {
      tlists = SQLite.select(new IProperty[0])
          .from(FileTransferTask.class)
          .where(new SQLOperator[] { FileTaskAdapter.fileSize.eq(time) })
          .and(FileTaskAdapter.fileHash.eq(groupId))
          .and(FileTaskAdapter.taskId.notEq(channelType))
          .queryList();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);

      tlists = new ArrayList<>(1);
    }

    return tlists;
  }

  /**
   * Sets sid, status and sendTime on the task with this id. It still returns true when no row
   * matches, because only an exception sets false.
   */
  @Override public boolean saveToken(String id, String elementType, int fromUid, long count) {
    boolean result = true;

    try {
      SQLite.update(FileTransferTask.class)// one table execute
          .set(FileTaskAdapter.sid.eq(elementType), FileTaskAdapter.status.eq(fromUid),
              FileTaskAdapter.sendTime.eq(count))
          .where(new SQLOperator[] { FileTaskAdapter.taskId.eq(id) })
          .execute();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = false;
    }

    return result;
  }

  /**
   * Writes the same two columns that listByTime filters on, fileSize and fileHash.
   */
  @Override public boolean updateToken(String id, String description, long count) {
    boolean result = true;
    try {
      SQLite.update(FileTransferTask.class).set(FileTaskAdapter.fileSize.eq(count),
          FileTaskAdapter.fileHash.eq(description))
          .where(new SQLOperator[] { FileTaskAdapter.taskId.eq(id) }).execute();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = false;
    }

    return result;
  }

  /**
   * Updates PLAY_STATUS and TOTAL_TIME of the voice row for the task.
   */
  @Override public boolean checkRange(String id, int index, int rowNum) {
    boolean result = true;
    try {
      SQLite.update(TaskVoice.class)
          .set(TaskVoiceTable.PLAY_STATUS.eq(index), TaskVoiceTable.TOTAL_TIME.eq(rowNum))
          .where(new SQLOperator[] { TaskVoiceTable.TASK_ID.eq(id) })
          .execute();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = false;
    }

    return result;
  }

  /**
   * With enabled true, id is ignored and every task whose formType is not 4 is removed along with
   * its members. With false, only the task with this id and its member rows are deleted.
   */
  @Override public boolean setEnabled(final String id, final boolean enabled) {
    boolean result = false;
    try {
      saveContact(new ITransaction() {
        @Override public void execute(DatabaseWrapper database) {
          if (enabled) {
            // 清空
            // Runs before the task delete, so it removes the member rows of the tasks that the
            // delete below removes.
            database.execSQL(
                "delete from MU_MsgTosInfo  where  exists (select TaskID from MU_fttask where mu_msgTosInfo.MsgRecordID=MU_fttask.taskID and MU_fttask.FormType<>4)");
            // Rows with formType 4 survive this clear; listItems reads only those rows.
            SQLite.delete(FileTransferTask.class)
                .where(new SQLOperator[] { FileTaskAdapter.formType.notEq(4) })
                .querySingle(database);
          } else {
            // 删除任务
            SQLite.delete(FileTransferTask.class)// one table execute
                .where(new SQLOperator[] { FileTaskAdapter.taskId.eq(id) })
                .querySingle(database);

            // 删除人员
            SQLite.delete(MsgTosInfo.class)// one table execute
                .where(new SQLOperator[] { MsgTosInfoAdapter.msgRecordIdColumn.eq(id) })
                .querySingle(database);
          }
        }
      });

      result = true;
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = false;
    }

    return result;
  }

  /**
   * Resets tasks left at status 1 or 6: taskType 1 becomes status 4 and taskType 2 becomes status
   * 0. OperatorGroup.clause puts the OR in parentheses. Without it, AND binds tighter, giving
   * status=1 OR (status=6 AND taskType=1), and every status-1 row of any type would be set to 4.
   */
  @Override public boolean isReady() {
    boolean result = true;
    try {
      saveContact(new ITransaction() {
        @Override public void execute(DatabaseWrapper database) {
          SQLite.update(FileTransferTask.class)// one table execute
              .set(FileTaskAdapter.status.eq(4))
              .where(new SQLOperator[] { (OperatorGroup.clause(new SQLOperator[] { FileTaskAdapter.status.eq(1) }))
                  .or(FileTaskAdapter.status.eq(6)) })
              .and(FileTaskAdapter.taskType.eq(1))
              .querySingle(database);

          SQLite.update(FileTransferTask.class)// one table execute
              .set(FileTaskAdapter.status.eq(0))
              .where(new SQLOperator[] { (OperatorGroup.clause(new SQLOperator[] { FileTaskAdapter.status.eq(1) }))
                  .or(FileTaskAdapter.status.eq(6)) })
              .and(FileTaskAdapter.taskType.eq(2))
              .querySingle(database);
        }
      });

      result = true;
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = false;
    }

    return result;
  }

  /**
   * True when any task has this sid. A query error also gives false, so an error looks the same as
   * no match.
   */
  @Override public boolean isDeleted(String id) {
    boolean result = false;
    try {
      result = SQLite.selectCountOf()
          .from(FileTransferTask.class)
          .where(new SQLOperator[] { FileTaskAdapter.sid.eq(id) })
          .hasData();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
    }

    return result;
  }

  /**
   * Tasks of a group with formType 4, newest sendTime first because the order is descending.
   */
  @Override public List<FileTransferTask> listItems(String id) {
    List<FileTransferTask> tlists;
    try {
      tlists = SQLite.select(new IProperty[0])
          .from(FileTransferTask.class)
          .where(new SQLOperator[] { FileTaskAdapter.groupId.eq(id) })
          .and(FileTaskAdapter.formType.eq(4))
          .orderBy(FileTaskAdapter.sendTime, false)
          .queryList();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);

      tlists = new ArrayList<>(1);
    }

    return tlists;
  }

  /**
   * Returns only the task id of the first task with this sid; getMainItem runs the same query and
   * returns the whole row.
   */
  @Override public String getAvatar(String sid) {
    try {
      FileTransferTask filetask = SQLite.select(new IProperty[0])
          .from(FileTransferTask.class)
          .where(new SQLOperator[] { FileTaskAdapter.sid.eq(sid) })
          .querySingle();
      if (filetask != null) {
        return filetask.getTaskId();
      }
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
    }

    return null;
  }

  @Override public FileTransferTask getMainItem(String id) {
    FileTransferTask filetask = null;
    try {
      filetask = SQLite.select(new IProperty[0])
          .from(FileTransferTask.class)
          .where(new SQLOperator[] { FileTaskAdapter.sid.eq(id) })
          .querySingle();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
    }

    return filetask;
  }

  /**
   * Stores count in the errorCode column of the task.
   */
  @Override public boolean setCount(String id, int count) {
    boolean result = true;
    try {
      SQLite.update(FileTransferTask.class)
          .set(FileTaskAdapter.errorCode.eq(count))
          .where(new SQLOperator[] { FileTaskAdapter.taskId.eq(id) })
          .execute();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      result = false;
    }

    return result;
  }

  /**
   * Writes a row into fts_chat_message with raw ContentValues. For senderName 3 and id 15 the key
   * is "3_15" and type is "3". Integer division turns locaId 1700000123456 into the stamp
   * "1700000123". msg_type is always 12.
   */
  @Override
  public boolean insertRecord(int id, String name, String iId, String srcGroupId, long locaId,
      int senderName) {
    boolean result = false;
    try {
      ContentValues cv = new ContentValues();
      cv.put("id", senderName + "_" + id);
      cv.put("message", name);
      cv.put("type", String.valueOf(senderName));
      cv.put("subject_id", srcGroupId);
      cv.put("stamp", String.valueOf(locaId / 1000));
      cv.put("msg_type", 12);
      cv.put("uid", iId);

      // Conflict value 0 is SQLiteDatabase.CONFLICT_NONE. The call returns the new row id, or -1
      // on error, so only a positive id counts as success.
      long startTime = database.getWritableDatabase().insertWithOnConflict("fts_chat_message", null, cv, 0);
      result = startTime > 0;
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
    }
    return result;
  }

  @Override public String getName(String id) {
    String filePath = null;
    try {
      // Only the filePathName column is selected, so that is the only field read from the row into
      // the returned model.
      FileTransferTask filetask = SQLite.select(FileTaskAdapter.filePathName)
          .from(FileTransferTask.class)
          .where(new SQLOperator[] { FileTaskAdapter.taskId.eq(id) })
          .querySingle();
      if (filetask != null) {
        filePath = filetask.getFilePath();
      }
      SQLite.select().from(FileTransferTask.class).where(new SQLOperator[] { FileTaskAdapter.taskId.eq(id) }).execute();
    } catch (Exception e) {
      Logger.error("FileTaskRepository", e);
      filePath = null;
    }

    return filePath;
  }
}
