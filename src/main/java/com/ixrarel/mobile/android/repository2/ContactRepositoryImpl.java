/*
 * Reads and updates contact, title, company, department and group rows in a local DBFlow database,
 * each public method building and running its own query against one or more model tables. Several
 * queries nest a ContactTitle subquery to map between users, departments and titles, and
 * listByOwner runs a raw SQL join instead of the query builder. No state is kept between calls.
 * Every method catches its own exceptions, logs them and returns false, null or an empty list, so
 * a caller cannot tell an error from an empty result.
 */
package com.ixrarel.mobile.android.repository2;

import android.database.Cursor;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.data.ContactStore;
import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.CompanyAdapter;
import com.ixrarel.mobile.android.db.message.Contact;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.db.message.ContactAdapter;
import com.ixrarel.mobile.android.db.message.ContactAdapter2;
import com.ixrarel.mobile.android.db.message.ContactTitle;
import com.ixrarel.mobile.android.db.message.ContactTitleAdapter;
import com.ixrarel.mobile.android.db.message.Dept;
import com.ixrarel.mobile.android.db.message.DeptAdapter;
import com.ixrarel.mobile.android.db.message.OtherContact;
import com.ixrarel.mobile.android.db.message.OtherContactAdapter;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.db.message.UnionTitle;
import com.ixrarel.mobile.android.db.message.UnionTitleTable;
import com.ixrarel.mobile.android.db.message.UserGroup;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * setIndexName, called from updateField, is not defined here and is inherited from a supertype.
 */
public class ContactRepositoryImpl extends UserConfigRepository implements ContactStore {

  /**
   * Tag passed to Logger.error by every method except hasContact, which logs through
   * Logger.printError instead.
   */
  private static final String THIS_TAG = "ContactRepository";

  public ContactRepositoryImpl() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  /**
   * The type argument picks the table: 0 updates Contact2, 1 updates OtherContact and 2 updates
   * Contact, each setting its message-notify status column to value on rows whose user id equals
   * recipientId. Any other type returns false without touching the database. True means only that
   * the update ran without throwing, even if no row matched.
   */
  @Override
  public boolean updateRecord(int type, int value, String recipientId) {
    try {
      switch (type) {
        case 0:
          com.raizlabs.android.dbflow.sql.language.SQLite.update(Contact2.class)
              .set(ContactAdapter2.columnMsgNotifyStatus.eq(value))
              .where(new SQLOperator[]{ContactAdapter2.columnUserId.eq(recipientId)})
              .execute();
          return true;
        case 1:
          com.raizlabs.android.dbflow.sql.language.SQLite.update(OtherContact.class)
              .set(OtherContactAdapter.msgNotifyStatus.eq(value))
              .where(new SQLOperator[]{OtherContactAdapter.userId.eq(recipientId)})
              .execute();
          return true;
        case 2:
          com.raizlabs.android.dbflow.sql.language.SQLite.update(Contact.class)
              .set(ContactAdapter.msgNotifyStatus.eq(value))
              .where(new SQLOperator[]{ContactAdapter.userId.eq(recipientId)})
              .execute();
          return true;
        default:
          return false;
      }
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      return false;
    }
  }

  @Override
  public boolean updateField(String name, String titleId, String companyId, String conversationName) {
    boolean success;
    try {
      // The UnionTitle row is matched on both titleId and companyId, so the same title id under
      // another company keeps its name.
      com.raizlabs.android.dbflow.sql.language.SQLite.update(UnionTitle.class)
          .set(UnionTitleTable.nameColumn.eq(name))
          .where(new SQLOperator[]{UnionTitleTable.titleIdColumn.eq(titleId)})
          .and(UnionTitleTable.companyIdColumn.eq(companyId))
          .execute();
      // Runs only if the update did not throw. If this call throws, the rename has already
      // executed and nothing here undoes it, yet false is returned.
      setIndexName(2, conversationName);
      success = true;
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      success = false;
    }
    return success;
  }

  @Override
  public Map<String, String> getProperties(String userId) {
    Cursor cursor = null;
    try {
      // Subquery of the title ids linked to userId through the ContactTitle dept-id column.
      // groupBy collapses repeats, so each title id appears once.
      Where inner = com.raizlabs.android.dbflow.sql.language.SQLite.select(ContactTitleAdapter.columnTitleId)
          .from(ContactTitle.class)
          .where(new SQLOperator[]{ContactTitleAdapter.columnDeptId.eq(userId)})
          .groupBy(new IProperty[]{ContactTitleAdapter.columnTitleId});
      // Fetches (titleId, name) from UnionTitle for those ids. Column 0 is the id and column 1 the
      // name, which matches the getString indexes below.
      cursor = com.raizlabs.android.dbflow.sql.language.SQLite.select(UnionTitleTable.titleIdColumn, UnionTitleTable.nameColumn)
          .from(UnionTitle.class)
          .where(new SQLOperator[]{UnionTitleTable.titleIdColumn.in(inner, new BaseModelQueriable[0])})
          .query();
      if (cursor != null && cursor.moveToFirst()) {
        // Sized from the row count. If two rows share a title id, the later one overwrites the
        // earlier.
        Map<String, String> associate = new HashMap<>(cursor.getCount());
        do {
          associate.put(cursor.getString(0), cursor.getString(1));
        } while (cursor.moveToNext());
        return associate;
      }
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
    } finally {
      // Closing in finally releases the cursor on success, on an exception and on an empty result
      // alike.
      if (cursor != null) cursor.close();
    }
    // Reached when the cursor is null, has no rows, or an exception was logged; the caller gets
    // null, not an empty map.
    return null;
  }

  @Override
  public List<Dept> listMembers(String parentUserId) {
    List<Dept> users;
    try {
      users = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(Dept.class)
          .where(new SQLOperator[]{DeptAdapter.PARENT_DEPT_ID.eq(parentUserId)})
          .queryList();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      users = new ArrayList<>(1);
    }
    return users;
  }

  @Override
  public List<Contact2> listByPair(String companyId, String titleId) {
    try {
      com.raizlabs.android.dbflow.sql.language.From select = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(Contact2.class);
      BaseModelQueriable dev = select;
      // The filter depends on which arguments are empty (null or zero length). With both empty,
      // dev stays the unfiltered select and every Contact2 row is returned. With only companyId
      // set, the filter is on the Contact2 dept-id column. With only titleId set, it keeps users
      // linked to that title in ContactTitle. With both set, the ContactTitle subquery is narrowed
      // by dept id and title id together. For example, companyId empty and titleId t1 takes the
      // title-only branch.
      if (!TextUtils.isEmpty(companyId) || !TextUtils.isEmpty(titleId)) {
        if (!TextUtils.isEmpty(companyId) && TextUtils.isEmpty(titleId)) {
          dev = select.where(new SQLOperator[]{ContactAdapter2.columnDeptId.eq(companyId)});
        } else if (TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(titleId)) {
          Where inner = com.raizlabs.android.dbflow.sql.language.SQLite.select(ContactTitleAdapter.columnUserId)
              .from(ContactTitle.class)
              .where(new SQLOperator[]{ContactTitleAdapter.columnTitleId.eq(titleId)});
          dev = select.where(new SQLOperator[]{ContactAdapter2.columnUserId.in(inner, new BaseModelQueriable[0])});
        } else if (!TextUtils.isEmpty(companyId) && !TextUtils.isEmpty(titleId)) {
          Where inner = com.raizlabs.android.dbflow.sql.language.SQLite.select(ContactTitleAdapter.columnUserId)
              .from(ContactTitle.class)
              .where(new SQLOperator[]{ContactTitleAdapter.columnDeptId.eq(companyId)})
              .and(ContactTitleAdapter.columnTitleId.eq(titleId));
          dev = select.where(new SQLOperator[]{ContactAdapter2.columnUserId.in(inner, new BaseModelQueriable[0])});
        } else {
          dev = null;
        }
      }
      if (dev != null) {
        return dev.queryList();
      }
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
    }
    // Returned after a logged exception and whenever dev is null.
    return new ArrayList<>(1);
  }

  @Override
  public Dept findContact(String userId) {
    Dept contact;
    try {
      contact = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(Dept.class)
          .where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(userId)})
          .querySingle();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      contact = null;
    }
    return contact;
  }

  @Override
  public List<UnionTitle> listAll() {
    List<UnionTitle> result;
    try {
      result = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(UnionTitle.class)
          .where(new SQLOperator[]{UnionTitleTable.statusColumn.notEq(2)})
          .queryList();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      result = new ArrayList<>(1);
    }
    return result;
  }

  @Override
  public List<UnionCompany> listRelated(String userId) {
    List<UnionCompany> result;
    try {
      Where select = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(UnionCompany.class)
          .where(new SQLOperator[]{CompanyAdapter.status.eq(1)});
      // A null or empty userId returns all companies with status 1. Otherwise the query also
      // requires companyId to equal userId.
      result = TextUtils.isEmpty(userId) ? select.queryList() : select.and(CompanyAdapter.companyId.eq(userId)).queryList();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      result = new ArrayList<>(1);
    }
    return result;
  }

  @Override
  public List<Contact> listCards(String titleId) {
    List<Contact> result;
    try {
      // Matches the Contact companyId column against the titleId argument and leaves out rows with
      // status 2.
      result = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(Contact.class)
          .where(new SQLOperator[]{ContactAdapter.companyId.eq(titleId)})
          .and(ContactAdapter.status.notEq(2))
          .queryList();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      result = new ArrayList<>(1);
    }
    return result;
  }

  @Override
  public List<UserGroup> listGroups() {
    List<UserGroup> result;
    try {
      // All UserGroup rows, with no filter and no ordering.
      result = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(UserGroup.class)
          .queryList();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      result = new ArrayList<>(1);
    }
    return result;
  }

  @Override
  public Company getCurrentContact() {
    Company company;
    try {
      // There is no where clause, so the database decides which Company row comes back. The result
      // is null when the table is empty or on error.
      company = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(Company.class)
          .querySingle();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      company = null;
    }
    return company;
  }

  @Override
  public UnionCompany getFirstContact(String userId) {
    UnionCompany company;
    try {
      // Looks up the company whose companyId equals userId, giving null if none matches or on
      // error.
      company = com.raizlabs.android.dbflow.sql.language.SQLite.select(new IProperty[0])
          .from(UnionCompany.class)
          .where(new SQLOperator[]{CompanyAdapter.companyId.eq(userId)})
          .querySingle();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      company = null;
    }
    return company;
  }

  @Override
  public List<Contact2> listByOwner(String ownerId) {
    List<Contact2> groups;
    try {
      // Single quotes are doubled so the id stays inside the SQL string literal.
      String groupId = ownerId == null ? null : ownerId.replace("'", "''");
      // Raw SQL joins each MU_GroupContact row of the group to its MU_Contact and MU_unContact
      // rows by UserID, exposes b.Name as bName and c.Name as Name for the Contact2 mapping, and
      // orders by Forder. The b.Status<>2 test also drops rows with no MU_Contact match, because a
      // NULL status never satisfies <>.
      groups = new com.raizlabs.android.dbflow.sql.queriable.StringQuery<>(Contact2.class,
          "SELECT a.UserID, a.CompanyID, b.Name as bName,c.Name as Name FROM MU_GroupContact as a LEFT JOIN MU_Contact as b ON a.UserID=b.UserID LEFT JOIN MU_unContact as c ON a.UserID = c.UserID WHERE b.Status<>2 and GroupID='"
              + groupId + "' ORDER BY a.Forder ASC").queryList();
    } catch (Exception e) {
      Logger.error(THIS_TAG, e);
      groups = new ArrayList<>();
    }
    return groups;
  }

  @Override
  public boolean hasContact(String userId, int status) {
    try {
      // This method writes rather than reads. It sets the Contact2 status column to status for
      // userId and returns true unless the update throws, even when no row matched.
      com.raizlabs.android.dbflow.sql.language.SQLite.update(Contact2.class)
          .set(ContactAdapter2.columnStatus.eq(status))
          .where(new SQLOperator[]{ContactAdapter2.columnUserId.eq(userId)})
          .execute();
      return true;
    } catch (Exception e) {
      Logger.printError(e);
      return false;
    }
  }

}
