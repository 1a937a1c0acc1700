/*
 * Stores and queries EnterpriseMsg rows in a DBFlow database. Inserts go through
 * executeTransaction from the base class, while deletes, status updates, lookups and paged
 * listings each run a single DBFlow query. Each method catches its own exceptions, logs them under
 * the class tag and returns false, null or an empty list, so an empty result and an error look the
 * same to callers. Ordering by stampColumn descending puts the highest stamp first, and both
 * getLatestFile and listPage rely on that.
 */
package com.ixrarel.mobile.android.repository2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.data.FileStore;
import com.ixrarel.mobile.android.db.message.EnterpriseMsg;
import com.ixrarel.mobile.android.db.message.EnterpriseMsgAdapter;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseMsgRepositoryImpl extends BaseRepository implements FileStore {

  private static final String THIS_TAG = "EnterpriseMsgRepository";

  public EnterpriseMsgRepositoryImpl() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  @Override
  public boolean saveFile(final EnterpriseMsg msg) {
    try {
      executeTransaction(new com.raizlabs.android.dbflow.structure.database.transaction.ITransaction() {
        {
          if (Boolean.FALSE) {
            System.out.println(Hack.class);
          }
        }

        @Override
        public void execute(com.raizlabs.android.dbflow.structure.database.DatabaseWrapper database) {
          msg.insert(database);
        }
      });
      return true;
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      return false;
    }
  }

  @Override
  public boolean setFlag(int recordId, boolean deleteAll) {
    try {
      // When deleteAll is true, the whole table is wiped and recordId is ignored. Otherwise only
      // rows with that record id are deleted.
      if (deleteAll) {
        com.raizlabs.android.dbflow.sql.language.SQLite.delete(EnterpriseMsg.class)
            .execute();
      } else {
        com.raizlabs.android.dbflow.sql.language.SQLite.delete(EnterpriseMsg.class)
            .where(new SQLOperator[]{EnterpriseMsgAdapter.recordIdColumn.eq(recordId)})
            .execute();
      }
      return true;
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      return false;
    }
  }

  @Override
  public boolean hasPending() {
    boolean has = false;
    try {
      // True when at least one EnterpriseMsg row exists. An error also yields false.
      has = com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf()
          .from(EnterpriseMsg.class)
          .hasData();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
    }
    return has;
  }

  @Override
  public boolean markDone(int recordId, int stamp) {
    try {
      // Writes the first argument, recordId, into processStatusColumn on rows whose recordIdColumn
      // equals the second argument, stamp. For example, markDone(3, 42) sets processing status 3
      // on record 42. Returns true even if no row matched.
      com.raizlabs.android.dbflow.sql.language.SQLite.update(EnterpriseMsg.class)
          .set(EnterpriseMsgAdapter.processStatusColumn.eq(recordId))
          .where(new SQLOperator[]{EnterpriseMsgAdapter.recordIdColumn.eq(stamp)})
          .execute();
      return true;
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
    }
    return false;
  }

  @Override
  public boolean removeRange(int recordId, int stamp) {
    try {
      // Works like markDone but writes statusColumn and deletes nothing; removeRange(2, 42) sets
      // status 2 on record 42.
      com.raizlabs.android.dbflow.sql.language.SQLite.update(EnterpriseMsg.class)
          .set(EnterpriseMsgAdapter.statusColumn.eq(recordId))
          .where(new SQLOperator[]{EnterpriseMsgAdapter.recordIdColumn.eq(stamp)})
          .execute();
      return true;
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      return false;
    }
  }

  @Override
  public EnterpriseMsg findFile(String key) {
    EnterpriseMsg file;
    try {
      // Matches key against midColumn, returning null when no row matches or on error.
      file = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(EnterpriseMsg.class)
          .where(new SQLOperator[]{EnterpriseMsgAdapter.midColumn.eq(key)})
          .querySingle();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      file = null;
    }
    return file;
  }

  @Override
  public EnterpriseMsg getLatestFile() {
    EnterpriseMsg file;
    try {
      // Sorting by stamp descending makes querySingle yield the row with the highest stamp.
      file = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(EnterpriseMsg.class)
          .orderBy(EnterpriseMsgAdapter.stampColumn, false)
          .querySingle();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      file = null;
    }
    return file;
  }

  @Override
  public List<EnterpriseMsg> listPage(int stamp, int offset) {
    List<EnterpriseMsg> result;
    try {
      // stamp is the number of rows skipped and offset is the page size. For example, listPage(20,
      // 10) returns rows 21 to 30 in descending stamp order.
      result = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(EnterpriseMsg.class)
          .orderBy(EnterpriseMsgAdapter.stampColumn, false)
          .offset(stamp)
          .limit(offset)
          .queryList();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      result = new ArrayList<>(1);
    }
    return result;
  }

  @Override
  public List<EnterpriseMsg> listFiles() {
    List<EnterpriseMsg> result;
    try {
      // Returns every row, unordered, or an empty list on error.
      result = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(EnterpriseMsg.class)
          .queryList();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      result = new ArrayList<>(1);
    }
    return result;
  }

}
