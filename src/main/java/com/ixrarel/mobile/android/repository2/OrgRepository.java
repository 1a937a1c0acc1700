/*
 * Reads and writes a local organisation directory through DBFlow: companies, departments, titles,
 * contacts, user groups and the rows that link them. Reads are single queries or raw SQL joins,
 * and three of the joins compare a stored UserCount with the counted local rows to give each
 * result a status of 1 or 2. Reads log exceptions and fall back to null, false or an empty list.
 * Multi-step writes wrap their statements in an ITransaction passed to the inherited
 * executeTransaction, and most of them end by handing a version string to saveConfigInTransaction
 * under key 2 on the same DatabaseWrapper. Display order lives in FOrder columns, which writes
 * either shift by one over a range or rewrite from in-memory lists.
 */
package com.ixrarel.mobile.android.repository2;

import android.database.Cursor;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.b.a.a.a_2;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.ConversationStore;
import com.ixrarel.mobile.android.db.DatabaseMigrations;
import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.CompanyAdapter;
import com.ixrarel.mobile.android.db.message.CompanyAdapter2;
import com.ixrarel.mobile.android.db.message.CompanyResource;
import com.ixrarel.mobile.android.db.message.CompanyResourceAdapter;
import com.ixrarel.mobile.android.db.message.Contact;
import com.ixrarel.mobile.android.db.message.ContactAdapter;
import com.ixrarel.mobile.android.db.message.ContactAdapter2;
import com.ixrarel.mobile.android.db.message.ContactTitle;
import com.ixrarel.mobile.android.db.message.ContactTitleAdapter;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.db.message.Dept;
import com.ixrarel.mobile.android.db.message.DeptAdapter;
import com.ixrarel.mobile.android.db.message.GroupContact;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.db.message.UnionTitle;
import com.ixrarel.mobile.android.db.message.UnionTitleTable;
import com.ixrarel.mobile.android.db.message.UserGroup;
import com.ixrarel.mobile.android.db.message.VCard;
import com.ixrarel.mobile.android.db.message.VCardAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses database, executeTransaction, saveConfigInTransaction and setIndexName, which it inherits
 * from UserConfigRepository and does not declare here. Every method logs failures under the
 * "OrgRepository" tag instead of throwing.
 */
public class OrgRepository extends UserConfigRepository implements ConversationStore {
    public OrgRepository() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // Stores the pinyin of the leading run of Chinese characters in name, unless it is indexed already.
    static void indexPinyin(String name, DatabaseWrapper db) {
        // A null or empty name stores nothing.
        if (!TextUtils.isEmpty(name)) {
            char[] chars = name.toCharArray();
            // shouldBreak turns true at the first accepted character. Rejected characters before
            // it are skipped, and the first rejected one after it ends the scan. If a_2.b accepts
            // the 2nd and 3rd characters of a four-character name and rejects the others, only
            // those two are kept.
            boolean shouldBreak = false;
            StringBuilder sb = new StringBuilder();
            for (char ch : chars) {
                if (a_2.b(ch)) {
                    sb.append(ch);
                    shouldBreak = true;
                } else {
                    if (shouldBreak) {
                        break;
                    }
                }
            }
            // Stops here when a_2.b accepts no character, so no query is run.
            if (sb.length() == 0) {
                return;
            }
            name = sb.toString();
            // Uses a full-text MATCH lookup on the kept run. An index row that already matches
            // blocks a second insert for the same run.
            FlowCursor cursor = db.rawQuery("select count(*) from fts_pinyin_index where name MATCH ?", new String[]{name});
            if (cursor.moveToFirst()) {
                int i = cursor.getInt(0);
                // On this path the cursor is closed right after reading the count. The other path
                // closes it at the end of the method.
                cursor.close();
                if (i <= 0) {
                    chars = name.toCharArray();
                    sb = new StringBuilder();
                    for (char ch : chars) {
                        // Each kept character adds its a_2.a value and a space. The trailing space
                        // is removed by trim before binding, so two characters give "x y", never
                        // "x y ".
                        sb.append(a_2.a(ch)).append(" ");
                    }
                    DatabaseStatement statement = db.compileStatement("insert into fts_pinyin_index(name,pinyin) values(?, ?)");
                    statement.bindString(1, name);
                    statement.bindString(2, sb.toString().trim());
                    statement.execute();
                    statement.close();
                    return;
                }
                return;
            }
            cursor.close();
        }
    }

    // Runs a statement with the given arguments bound in order as text.
    private static void runStatement(DatabaseWrapper db, String sql, Object... args) {
        // Each argument is bound through String.valueOf at position i + 1, because statement
        // indexes start at 1. A null argument is bound as the text "null", not as SQL NULL. The
        // statement is closed in finally even when execute throws.
        DatabaseStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                statement.bindString(i + 1, String.valueOf(args[i]));
            }
            statement.execute();
        } finally {
            statement.close();
        }
    }
    
    @Override
    public String resolveName(String val, String companyId) {
        try {
            // Only the resource value column is selected, and the row must match both companyId
            // and the resource id given as val. Null is returned when no row matches or the query
            // fails.
            CompanyResource record = SQLite.select(CompanyResourceAdapter.resourceValueColumn).from(CompanyResource.class).where(new SQLOperator[]{CompanyResourceAdapter.companyIdColumn.eq(companyId)}).and(CompanyResourceAdapter.resourceIdColumn.eq(val)).querySingle();
            if (record != null) {
                return record.getResValue();
            }
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
        }
        return null;
    }
    
    @Override
    public List<UnionCompany> listAllRecords() {
        Cursor cursor = null;
        try {
            StringBuilder sbSQL = new StringBuilder();
            // The left join counts MU_unContact rows per CompanyID. ifnull turns a company with no
            // local contacts into a count of 0 instead of NULL, so the status comparison still
            // works. Companies whose UserCount is 0 are left out.
            sbSQL.append("select a.*,ifnull(b.count,0) as DBContactCount from MU_unCompany a ");
            sbSQL.append("left join (select CompanyID, count(*) as count from MU_unContact group by CompanyID) b ");
            sbSQL.append("on a.CompanyID = b.CompanyID where a.UserCount != 0 order by FOrder ");
            // This query opens the database through FlowManager with DatabaseMigrations, while the
            // other raw queries use the inherited database field.
            cursor = FlowManager.getWritableDatabase(DatabaseMigrations.class).rawQuery(sbSQL.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                // The list is sized from the cursor row count, which is known once moveToFirst has
                // succeeded.
                List<UnionCompany> result = new ArrayList<>(cursor.getCount());
                ModelAdapter adapter = FlowManager.getModelAdapter(UnionCompany.class);
                do {
                    FlowCursor item = FlowCursor.from(cursor);
                    UnionCompany unionCompany = (UnionCompany) adapter.loadFromCursor(item);
                    // DBContactCount is an extra column produced by the join. It is read by name
                    // here, because loadFromCursor fills only the model's own fields.
                    int contactCount = cursor.getInt(cursor.getColumnIndex("DBContactCount"));
                    // 1 when the user count matches the locally stored contacts, else 2
                    unionCompany.setStatus(unionCompany.getUserCount() == contactCount ? 1 : 2);
                    result.add(unionCompany);
                } while (cursor.moveToNext());
                return result;
            }
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query returns no rows or throws. The cursor has already been closed in
        // finally.
        return new ArrayList<>(1);
    }
    
    @Override
    public List<UnionTitle> listByName(String resId) {
        try {
            // Loads every UnionTitle row whose company id equals resId, with all columns selected.
            return SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0]).from(UnionTitle.class).where(new SQLOperator[]{UnionTitleTable.companyIdColumn.eq(resId)}).queryList();
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
        }
        return new ArrayList<>(0);
    }
    
    @Override
    public boolean hasEntry(final String refId, final String str, final String extra) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // max is the number of rows that match both the title and the company, taken
                    // through count. Rows of the company whose FOrder is greater than max are
                    // moved down by one after the delete.
                    int max = (int) SQLite.select(UnionTitleTable.forderColumn).from(UnionTitle.class).where(new SQLOperator[]{UnionTitleTable.titleIdColumn.eq(str)}).and(UnionTitleTable.companyIdColumn.eq(refId)).count(db);
                    // The delete runs after the count, so the count still sees the row being
                    // removed.
                    SQLite.delete(UnionTitle.class).where(new SQLOperator[]{UnionTitleTable.titleIdColumn.eq(str)}).and(UnionTitleTable.companyIdColumn.eq(refId)).querySingle(db);
                    SQLite.update(UnionTitle.class).set(UnionTitleTable.forderColumn.plus(Integer.valueOf(-1))).where(new SQLOperator[]{UnionTitleTable.companyIdColumn.eq(refId)}).and(UnionTitleTable.forderColumn.greaterThan(Integer.valueOf(max))).querySingle(db);
                    // The version in extra is written with the same db, in the same block as the
                    // row changes.
                    OrgRepository.this.saveConfigInTransaction(2, extra, db);
                }
            };
            executeTransaction(block);
            // Returns true once executeTransaction returns normally, and false only if it throws.
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean attachContact(final UnionTitle union, final Company company) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // The title is saved first. Then each title in company.getUnits() gets its
                    // FOrder overwritten with the value held in memory, matched by company id and
                    // title id.
                    union.save(db);
                    for (UnionTitle title : company.getUnits()) {
                        SQLite.update(UnionTitle.class).set(UnionTitleTable.forderColumn.eq(Integer.valueOf(title.getForder()))).where(new SQLOperator[]{UnionTitleTable.companyIdColumn.eq(company.getCompanyId())}).and(UnionTitleTable.titleIdColumn.eq(title.getTitleId())).querySingle(db);
                    }
                    // The stored version is taken from the company object, not from a separate
                    // argument.
                    OrgRepository.this.saveConfigInTransaction(2, company.getOrgVersion(), db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public Contact2 getRelation(String name, String extra) {
        try {
            // Finds the contact by user id and company id, then looks up its VCard under the jid
            // made of the two joined by "@". For example, user "u1" in company "c1" gives jid
            // "u1@c1".
            Contact2 contact2 = SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0]).from(Contact2.class).where(new SQLOperator[]{ContactAdapter2.columnUserId.eq(name)}).and(ContactAdapter2.columnCompanyId.eq(extra)).querySingle();
            if (contact2 != null) {
                
                VCard vcard = SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0])
                        .from(VCard.class)
                        .where(new SQLOperator[]{VCardAdapter.jid
                                .eq(name + "@" + extra)})
                        .querySingle();
                // A contact with no VCard row gets an empty string rather than null.
                contact2.setVCardInfo(vcard != null ? vcard.toString() : "");
                
            }
            return contact2;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return null;
        }
    }
    
    @Override
    public List<Contact2> listRelations(String name, String value) {
        try {
            // Loads the contacts whose department id equals name and whose company id equals
            // value.
            return SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0]).from(Contact2.class).where(new SQLOperator[]{ContactAdapter2.columnDeptId.eq(name)}).and(ContactAdapter2.columnCompanyId.eq(value)).queryList();
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return new ArrayList<>(0);
        }
    }
    
    @Override
    public boolean removeKey(String name) {
        boolean result = false;
        try {
            // Only checks whether any Contact2 row has this user id, ignoring the company, and
            // deletes nothing. An error leaves the result false.
            result = SQLite.selectCountOf().from(Contact2.class).where(new SQLOperator[]{ContactAdapter2.columnUserId.eq(name)}).hasData();
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
        }
        return result;
    }
    
    @Override
    public List<Dept> listMembers(String value) {
        FlowCursor cursor = null;
        try {
            StringBuilder sbSQL = new StringBuilder();
            // Counts only MU_Contact rows with status=1 per DeptID and CompanyID. Departments
            // without any such contact join to a count of 0 through ifnull.
            sbSQL.append("select a.*,ifnull(b.count,0) as DBContactCount from MU_Dept a ");
            sbSQL.append("left join (select  DeptID, CompanyID, count(*) as count from MU_Contact where status=1 group by DeptID, CompanyID) b  ");
            sbSQL.append("on a.DeptID = b.DeptID and a.CompanyID=b.CompanyID  ");
            sbSQL.append("and a.CompanyID=?  ");
            sbSQL.append("where a.Status =1  and a.CompanyID=? order by a.parentDeptID , a.FOrder  ");
            // value is bound twice: once for the CompanyID filter in the join and once for the
            // WHERE clause. Only departments with Status 1 are returned, sorted by parent id and
            // then by FOrder.
            cursor = database.getWritableDatabase().rawQuery(sbSQL.toString(), new String[]{value, value});
            if (cursor != null && cursor.moveToFirst()) {
                ArrayList<Dept> arrayList = new ArrayList<>(cursor.getCount());
                ModelAdapter adapter = FlowManager.getModelAdapter(Dept.class);
                do {
                    Dept dept = (Dept) adapter.loadFromCursor(FlowCursor.from(cursor));
                    int contactCount = cursor.getInt(cursor.getColumnIndex("DBContactCount"));
                    // A department with UserCount 5 and three active local contacts gets status 2.
                    // It gets status 1 only when the two numbers are equal.
                    dept.setStatus(dept.getUserCount() == contactCount ? 1 : 2);
                    arrayList.add(dept);
                } while (cursor.moveToNext());
                return arrayList;
            }
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(0);
    }
    
    @Override
    public boolean saveMap(final Map<String, String> mMapping, final boolean forcedUpdate) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // forcedUpdate picks which table the keywords go to: Contact through
                    // ContactAdapter columns, or Contact2 through ContactAdapter2 columns. Each
                    // map key is a user id, and its value is written into that user's keywords
                    // column.
                    Class<?> cls = forcedUpdate ? Contact.class : Contact2.class;
                    com.raizlabs.android.dbflow.sql.language.property.Property<String> columnPinyin = forcedUpdate ? ContactAdapter.keywords : ContactAdapter2.columnKeywords;
                    com.raizlabs.android.dbflow.sql.language.property.Property columnUserId = forcedUpdate ? ContactAdapter.userId : ContactAdapter2.columnUserId;
                    // An update that throws is logged with the "updateKeyWords 1" prefix and stops
                    // the loop. The exception never reaches the outer catch, so the method still
                    // returns true.
                    try {
                        for (Map.Entry<String, String> e : mMapping.entrySet()) {
                            SQLite.update(cls).set(columnPinyin.eq(e.getValue())).where(new SQLOperator[]{columnUserId.eq(e.getKey())}).querySingle(db);
                        }
                    } catch (Exception ex) {
                        String msg = "[Exception: updateKeyWords 1] " + ex.toString();
                        Logger.logError("OrgRepository", msg, new Object[0]);
                        Logger.logException("OrgRepository", ex);
                    }
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            // The "updateKeyWords 2" prefix marks failures that escape executeTransaction itself,
            // and only these return false.
            String msg = "[Exception: updateKeyWords 2] " + ex.toString();
            Logger.logError("OrgRepository", msg, new Object[0]);
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean removeMap(final Map<String, String> value, final boolean forcedUpdate) {
        boolean result = true;
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // Follows the same table choice as saveMap, but writes each map value into the
                    // signature column. There is no inner catch, so a failing update reaches the
                    // outer catch only if executeTransaction rethrows it.
                    Class<?> cls = forcedUpdate ? Contact.class : Contact2.class;
                    com.raizlabs.android.dbflow.sql.language.property.Property columnSignature = forcedUpdate ? ContactAdapter.signature : ContactAdapter2.columnSignature;
                    com.raizlabs.android.dbflow.sql.language.property.Property columnUserId = forcedUpdate ? ContactAdapter.userId : ContactAdapter2.columnUserId;
                    for (Map.Entry<String, String> e : value.entrySet()) {
                        SQLite.update(cls).set(columnSignature.eq(e.getValue())).where(new SQLOperator[]{columnUserId.eq(e.getKey())}).querySingle(db);
                    }
                }
            };
            executeTransaction(block);
        } catch (Exception e) {
            result = false;
            Logger.logException("OrgRepository", e);
        }
        return result;
    }
    
    @Override
    public boolean setFlag(String value, String key, boolean forcedUpdate) {
        boolean result = true;
        try {
            // A single update run directly with execute, not inside a transaction. value is the
            // user id to match, and key is the new signature text.
            Class<?> cls = forcedUpdate ? Contact.class : Contact2.class;
            com.raizlabs.android.dbflow.sql.language.property.Property<String> columnSignature = forcedUpdate ? ContactAdapter.signature : ContactAdapter2.columnSignature;
            com.raizlabs.android.dbflow.sql.language.property.Property<String> columnUserId = forcedUpdate ? ContactAdapter.userId : ContactAdapter2.columnUserId;
            SQLite.update(cls).set(columnSignature.eq(key)).where(new SQLOperator[]{columnUserId.eq(value)}).execute();
        } catch (Exception e) {
            result = false;
            Logger.logException("OrgRepository", e);
        }
        return result;
    }
    
    @Override
    public boolean updateNote(final Contact2 contact2, final String companyId, final String orgVersion) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // First opens a slot by moving every contact of the company ranked after this
                    // one down by one, in both FOrder and OrderInDept. For a contact with FOrder
                    // 3, rows at 4 and 5 become 5 and 6.
                    SQLite.update(Contact2.class).set(ContactAdapter2.columnFOrder.plus(Integer.valueOf(1)), ContactAdapter2.columnOrderInDept.plus(Integer.valueOf(1))).where(new SQLOperator[]{ContactAdapter2.columnCompanyId.eq(companyId)}).and(ContactAdapter2.columnFOrder.greaterThan(Integer.valueOf(contact2.getFOrder()))).querySingle(db);
                    if (contact2.needsPinyinIndex()) {
                        // The pinyin index is written in the same block only when the contact
                        // reports that it needs one.
                        OrgRepository.indexPinyin(contact2.getName(), db);
                    }
                    // The department and title user counts are copied from the objects hanging off
                    // contact2, not counted from the table.
                    SQLite.update(Dept.class).set(DeptAdapter.USER_COUNT.eq(contact2.getDept().getUserCount())).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(contact2.getDept().getDeptId())}).and(DeptAdapter.COMPANY_ID.eq(companyId)).querySingle(db);
                    SQLite.update(UnionTitle.class).set(DeptAdapter.USER_COUNT.eq(Integer.valueOf(contact2.getTitle().getUserCount()))).where(new SQLOperator[]{UnionTitleTable.titleIdColumn.eq(contact2.getTitle().getTitleId())}).and(UnionTitleTable.companyIdColumn.eq(companyId)).querySingle(db);
                    // A type 1 link row ties the user to its current title and department in this
                    // company.
                    ContactTitle title = new ContactTitle();
                    title.setTitleId(contact2.getTitle().getTitleId());
                    title.setDeptId(contact2.getDeptId());
                    title.setType(Integer.valueOf(1));
                    title.setCompanyId(companyId);
                    title.setUserId(contact2.getUserId());
                    title.insert(db);
                    // The company row gets both the new version and the user count from the
                    // contact's company object. The same version is then stored in config.
                    SQLite.update(Company.class).set(CompanyAdapter2.orgVersionColumn.eq(orgVersion), CompanyAdapter2.userCountColumn.eq(contact2.getCompany().getUserCount())).where(new SQLOperator[]{CompanyAdapter2.companyIdColumn.eq(companyId)}).querySingle(db);
                    OrgRepository.this.saveConfigInTransaction(2, orgVersion, db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean addMember(final String companyId, final String title, final int i, final Contact2 contact2) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // In this method companyId is the department the user was linked under before,
                    // and title is the previous title id. i is the user's previous FOrder. The old
                    // link row is deleted using these previous values.
                    ContactTitle ct = new ContactTitle();
                    ct.setUserId(contact2.getUserId());
                    ct.setCompanyId(contact2.getCompanyId());
                    ct.setDeptId(companyId);
                    ct.setTitleId(title);
                    ct.delete(db);
                    // Counters change only when the previous department differs from the contact's
                    // current one. The old department is decreased but never below 0 because of
                    // max, and the new one is increased.
                    if (companyId != null && !companyId.equals(contact2.getDeptId())) {
                        OrgRepository.runStatement(db, "update MU_Dept set UserCount=max(UserCount-1,0) where DeptID=? and CompanyID=?", companyId, contact2.getCompanyId());
                        OrgRepository.runStatement(db, "update MU_Dept set UserCount=UserCount+1 where DeptID=? and CompanyID=?", contact2.getDept().getDeptId(), contact2.getCompanyId());
                    }
                    // The same rule applies to titles. A null previous title skips both counter
                    // updates.
                    if (title != null && !title.equals(contact2.getTitle().getTitleId())) {
                        OrgRepository.runStatement(db, "update MU_Title set UserCount=max(UserCount-1,0) where TitleID=? and CompanyID=?", title, contact2.getCompanyId());
                        OrgRepository.runStatement(db, "update MU_Title set UserCount=UserCount+1 where TitleID=? and CompanyID=?", contact2.getTitle().getTitleId(), contact2.getCompanyId());
                    }
                    // The link row object is reused with the current title and department, then
                    // inserted again.
                    ct.setTitleId(contact2.getTitle().getTitleId());
                    ct.setDeptId(contact2.getDeptId());
                    ct.insert(db);
                    // With new FOrder 2 and old i 5, low is 1 and high is 5, so rows 2, 3 and 4
                    // shift to 3, 4 and 5. With i 2 and new FOrder 6, the step becomes -1 and rows
                    // 3, 4 and 5 shift to 2, 3 and 4. Both bounds are exclusive.
                    int forder = 1;
                    int low = contact2.getFOrder() - 1;
                    int high = i;
                    if (contact2.getFOrder() > i) {
                        forder = -1;
                        low = i;
                        high = contact2.getFOrder();
                    }
                    SQLite.update(Contact2.class).set(ContactAdapter2.columnFOrder.plus(Integer.valueOf(forder)), ContactAdapter2.columnOrderInDept.plus(Integer.valueOf(forder))).where(new SQLOperator[]{ContactAdapter2.columnCompanyId.eq(contact2.getCompanyId())}).and(ContactAdapter2.columnFOrder.greaterThan(Integer.valueOf(low))).and(ContactAdapter2.columnFOrder.lessThan(Integer.valueOf(high))).querySingle(db);
                    // The contact is marked status 1 and saved only after the neighbours have been
                    // shifted.
                    contact2.setStatus(Integer.valueOf(1));
                    contact2.save(db);
                    OrgRepository.this.saveConfigInTransaction(2, contact2.getCompany().getOrgVersion(), db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean insertEntry(final String deptId, final String titleId, final String companyId, final String userId, final int i, final String extra) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // Decreases the counters of the department and title the user is leaving,
                    // never below 0. Then deletes the link row for that user, department and
                    // title.
                    OrgRepository.runStatement(db, "update MU_Dept set UserCount=max(UserCount-1,0) where DeptID=? and CompanyID=?", deptId, companyId);
                    OrgRepository.runStatement(db, " update MU_Title set UserCount=max(UserCount-1,0) where TitleID=? and CompanyID=?", titleId, companyId);
                    SQLite.delete(ContactTitle.class).where(new SQLOperator[]{ContactTitleAdapter.columnUserId.eq(userId)}).and(ContactTitleAdapter.columnDeptId.eq(deptId)).and(ContactTitleAdapter.columnTitleId.eq(titleId)).querySingle(db);
                    // Closes the gap: with i 4, contacts of the company at FOrder 5 and 6 become 4
                    // and 5.
                    SQLite.update(Contact2.class).set(ContactAdapter2.columnFOrder.plus(Integer.valueOf(-1)), ContactAdapter2.columnOrderInDept.plus(Integer.valueOf(-1))).where(new SQLOperator[]{ContactAdapter2.columnCompanyId.eq(companyId)}).and(ContactAdapter2.columnFOrder.greaterThan(Integer.valueOf(i))).querySingle(db);
                    // The contact row is kept but marked status 2 with FOrder 0. The match uses
                    // user, company and department, so rows for other departments stay as they
                    // are.
                    SQLite.update(Contact2.class).set(ContactAdapter2.columnStatus.eq(Integer.valueOf(2)), ContactAdapter2.columnFOrder.eq(Integer.valueOf(0))).where(new SQLOperator[]{ContactAdapter2.columnUserId.eq(userId)}).and(ContactAdapter2.columnCompanyId.eq(companyId)).and(ContactAdapter2.columnDeptId.eq(deptId)).querySingle(db);
                    OrgRepository.this.saveConfigInTransaction(2, extra, db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public void putRelation(String deptId, String companyId, boolean action) {
        try {
            // true stores an expand status of 1, and false stores 0.
            SQLite.update(Dept.class).set(DeptAdapter.EXPAND_STATUS.eq(Integer.valueOf(!action ? 0 : 1))).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(deptId)}).and(DeptAdapter.COMPANY_ID.eq(companyId)).execute();
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
        }
    }
    
    @Override
    public boolean linkGroupMembers(final Dept dept, final Dept parent, final List<Dept> children, final String extra) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // After inserting the department, FOrder values are rewritten from memory. A
                    // non-null parent wins, and only its children are rewritten. children is used
                    // only when parent is null and the list is non-empty.
                    dept.insert(db);
                    if (parent != null) {
                        List<Dept> depts = parent.getChildren();
                        for (Dept node : depts) {
                            SQLite.update(Dept.class).set(DeptAdapter.FORDER.eq(Integer.valueOf(node.getForder()))).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(node.getDeptId())}).and(DeptAdapter.COMPANY_ID.eq(node.getCompanyId())).querySingle(db);
                        }
                    } else if (children != null && children.size() > 0) {
                        for (Dept node2 : children) {
                            SQLite.update(Dept.class).set(DeptAdapter.FORDER.eq(Integer.valueOf(node2.getForder()))).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(node2.getDeptId())}).and(DeptAdapter.COMPANY_ID.eq(node2.getCompanyId())).querySingle(db);
                        }
                    }
                    OrgRepository.this.saveConfigInTransaction(2, extra, db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean linkMemberPair(final Dept dept, final Dept parent, final String extra) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // Renames the department and sets its FOrder. Then rewrites the sibling order
                    // in up to three lists: the given parent's children, the department's own
                    // current parent's children, and the top-level list when it has no parent.
                    SQLite.update(Dept.class).set(DeptAdapter.NAME.eq(dept.getName()), DeptAdapter.FORDER.eq(Integer.valueOf(dept.getForder()))).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(dept.getDeptId())}).and(DeptAdapter.COMPANY_ID.eq(dept.getCompanyId())).querySingle(db);
                    if (parent != null && parent.getChildren() != null) {
                        for (Dept child : parent.getChildren()) {
                            SQLite.update(Dept.class).set(DeptAdapter.FORDER.eq(Integer.valueOf(child.getForder()))).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(child.getDeptId())}).and(DeptAdapter.COMPANY_ID.eq(child.getCompanyId())).querySingle(db);
                        }
                    }
                    Dept next = dept.getParent();
                    if (next != null && next.getChildren() != null) {
                        for (Dept child2 : next.getChildren()) {
                            SQLite.update(Dept.class).set(DeptAdapter.FORDER.eq(Integer.valueOf(child2.getForder()))).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(child2.getDeptId())}).and(DeptAdapter.COMPANY_ID.eq(child2.getCompanyId())).querySingle(db);
                        }
                    }
                    // A department without a parent is stored with parent id "-1".
                    String parentId = dept.getParent() == null ? "-1" : dept.getParent().getDeptId();
                    SQLite.update(Dept.class).set(DeptAdapter.PARENT_DEPT_ID.eq(parentId)).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(dept.getDeptId())}).querySingle(db);
                    if (dept.getParent() == null) {
                        // For a top-level department, the sibling list comes from
                        // dept.getExtra().getMembers(). A null list is skipped.
                        List<Dept> roots = dept.getExtra().getMembers();
                        if (roots != null) {
                            for (Dept iterator : roots) {
                                Dept root = iterator;
                                SQLite.update(Dept.class).set(DeptAdapter.FORDER.eq(Integer.valueOf(root.getForder()))).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(root.getDeptId())}).and(DeptAdapter.COMPANY_ID.eq(root.getCompanyId())).querySingle(db);
                            }
                        }
                    }
                    OrgRepository.this.saveConfigInTransaction(2, extra, db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean setMemberName(final Dept dept, final String extra) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // The department is not deleted. It is marked status 2 with FOrder 0, and its
                    // remaining siblings under the same parent are renumbered from their in-memory
                    // FOrder.
                    OrgRepository.runStatement(db, "update MU_Dept set Status=2, FOrder=0 where DeptID=? and CompanyID=?", dept.getDeptId(), dept.getCompanyId());
                    // Without a parent there are no siblings to renumber, and only the config
                    // version is written.
                    int max = dept.getParent() == null ? 0 : dept.getParent().getChildren().size();
                    for (int i = 0; i < max; i++) {
                        Dept item = dept.getParent().getChildren().get(i);
                        // The FOrder value is an int from the object and is concatenated into the
                        // SQL. The ids are still bound as arguments.
                        OrgRepository.runStatement(db, "update MU_Dept set FOrder=" + item.getForder() + " where DeptID=? and CompanyID=?", item.getDeptId(), item.getCompanyId());
                    }
                    OrgRepository.this.saveConfigInTransaction(2, extra, db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean linkMember(final Dept node, final Company company, final String extra) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // A null node means the top-level departments of the company are renumbered.
                    // Otherwise the children of node are renumbered. A null list only skips the
                    // FOrder updates, and the version is still written.
                    List<Dept> list = node == null ? company.getMembers() : node.getChildren();
                    if (list != null) {
                        for (Dept item : list) {
                            SQLite.update(Dept.class).set(DeptAdapter.FORDER.eq(Integer.valueOf(item.getForder()))).where(new SQLOperator[]{DeptAdapter.DEPT_ID.eq(item.getDeptId())}).and(DeptAdapter.COMPANY_ID.eq(item.getCompanyId())).querySingle(db);
                        }
                    }
                    OrgRepository.this.saveConfigInTransaction(2, extra, db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean saveContact(final Company company) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // After inserting the company, every link row for it is deleted and all its
                    // contacts, departments and titles are set to status 2. The inserts that
                    // follow then write the incoming data. Any existing row that these inserts do
                    // not write keeps status 2.
                    company.insert(db);
                    SQLite.delete(ContactTitle.class).where(new SQLOperator[]{ContactTitleAdapter.columnCompanyId.eq(company.getCompanyId())}).querySingle(db);
                    SQLite.update(Contact2.class).set(ContactAdapter2.columnStatus.eq(Integer.valueOf(2))).where(new SQLOperator[]{ContactAdapter2.columnCompanyId.eq(company.getCompanyId())}).querySingle(db);
                    SQLite.update(Dept.class).set(DeptAdapter.STATUS.eq(Integer.valueOf(2))).where(new SQLOperator[]{DeptAdapter.COMPANY_ID.eq(company.getCompanyId())}).querySingle(db);
                    SQLite.update(UnionTitle.class).set(UnionTitleTable.statusColumn.eq(Integer.valueOf(2))).where(new SQLOperator[]{UnionTitleTable.companyIdColumn.eq(company.getCompanyId())}).querySingle(db);
                    // Departments that arrive with status 2 are not inserted.
                    for (Dept dept : company.getRoles()) {
                        if (dept.getStatus().intValue() != 2) {
                            dept.insert(db);
                        }
                    }
                    for (UnionTitle title : company.getUnits()) {
                        title.insert(db);
                    }
                    // For each contact in getGroups, the pinyin index is updated when needed and a
                    // type 1 link row is inserted. The contact rows themselves are not written in
                    // this loop.
                    for (Contact2 contact : company.getGroups()) {
                        if (contact.needsPinyinIndex()) {
                            OrgRepository.indexPinyin(contact.getName(), db);
                        }
                        ContactTitle title2 = new ContactTitle();
                        title2.setTitleId(contact.getTitle().getTitleId());
                        title2.setDeptId(contact.getDeptId());
                        title2.setType(Integer.valueOf(1));
                        title2.setCompanyId(company.getCompanyId());
                        title2.setUserId(contact.getUserId());
                        title2.insert(db);
                    }
                    // The company's own version is stored last, after all rows are in place.
                    OrgRepository.this.saveConfigInTransaction(2, company.getOrgVersion(), db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean updateRole(final UserGroup userGroup, int last) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    List<Contact2> groupContacts = userGroup.getMembers();
                    // A null member list means no contacts are written, but the group is still
                    // saved.
                    int max = groupContacts == null ? 0 : groupContacts.size();
                    GroupContact binding = null;
                    for (int i = 0; i < max; i++) {
                        // One GroupContact object is created on the first pass and reused for
                        // every member. Each insert writes the fields that were set just before
                        // it.
                        if (binding == null) {
                            binding = new GroupContact();
                        }
                        Contact2 contact2 = groupContacts.get(i);
                        // User type 1 replaces the Contact2 row by deleting any row with that user
                        // id and then inserting. Type 2 inserts a Contact row with only the listed
                        // columns. Other types write no contact row, yet the binding is still
                        // inserted.
                        if (contact2.getUserType() == 1) {
                            SQLite.delete(Contact2.class).where(new SQLOperator[]{ContactAdapter2.columnUserId.eq(contact2.getUserId())}).querySingle(db);
                            contact2.insert(db);
                        } else if (contact2.getUserType() == 2) {
                            SQLite.insert(Contact.class).columnValues(new SQLOperator[]{ContactAdapter.userId.eq(contact2.getUserId()), ContactAdapter.companyId.eq(contact2.getCompanyId()), ContactAdapter.status.eq(contact2.getStatus()), ContactAdapter.account.eq(contact2.getAccount()), ContactAdapter.mobile.eq(contact2.getMobile()), ContactAdapter.fOrder.eq(Integer.valueOf(contact2.getFOrder())), ContactAdapter.deptId.eq(contact2.getDeptId()), ContactAdapter.msgNotifyStatus.eq(Integer.valueOf(contact2.getMsgNotifyStatus()))}).execute(db);
                        }
                        binding.setUserId(contact2.getUserId());
                        binding.setDeptId(contact2.getDeptId());
                        binding.setGroupId(userGroup.getGroupId());
                        // The binding's FOrder is the member's index in the list, so the first
                        // member gets 0.
                        binding.setForder(i);
                        binding.setCompanyId(contact2.getCompanyId());
                        binding.setUserType(Integer.valueOf(contact2.getUserType()));
                        binding.insert(db);
                    }
                    userGroup.save(db);
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean saveAll(final List<UnionCompany> companies, final String extra) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper db) {
                    // Called without db. The table is then cleared and refilled in full from
                    // companies, so the stored list mirrors the argument exactly.
                    OrgRepository.this.setIndexName(4, extra);
                    SQLite.delete(UnionCompany.class).querySingle(db);
                    for (UnionCompany company : companies) {
                        company.insert(db);
                    }
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public boolean saveConversation(final UnionCompany main) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }
                
                @Override
                public void execute(DatabaseWrapper db) {
                    // Updates the company's version and user count through CompanyAdapter columns
                    // on the UnionCompany table. Then it adds a link row for each contact in
                    // getDepartments and inserts the given departments and titles. Null department
                    // or title lists are skipped.
                    SQLite.update(UnionCompany.class)
                            .set(CompanyAdapter.orgVersion.eq(main.getOrgVersion()), CompanyAdapter.userCount.eq(Integer.valueOf(main.getUserCount())))
                            .where(new SQLOperator[]{CompanyAdapter.companyId.eq(main.getCompanyId())}).querySingle(db);
                    for (Contact contact : main.getDepartments()) {
                        if (contact.needsPinyinIndex()) {
                            OrgRepository.indexPinyin(contact.getName(), db);
                        }
                        ContactTitle title = new ContactTitle();
                        title.setUserId(contact.getUserId());
                        title.setCompanyId(main.getCompanyId());
                        title.setDeptId(contact.getDeptId());
                        title.setTitleId(contact.getTitleId());
                        title.setType(Integer.valueOf(1));
                        title.insert(db);
                    }
                    if (main.getMembers() != null) {
                        for (Dept dept : main.getMembers()) {
                            dept.insert(db);
                        }
                    }
                    if (main.getTitles() != null) {
                        for (UnionTitle title2 : main.getTitles()) {
                            title2.insert(db);
                        }
                    }
                }
            };
            executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public ContactTitle getGroup(String entry, String startTime) {
        try {
            // Loads one link row by user id and by the company id passed in as startTime. Null is
            // returned when nothing matches or the query fails.
            return SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0]).from(ContactTitle.class).where(new SQLOperator[]{ContactTitleAdapter.columnUserId.eq(entry)}).and(ContactTitleAdapter.columnCompanyId.eq(startTime)).querySingle();
        } catch (Exception e) {
            Logger.logException("OrgRepository", e);
            return null;
        }
    }
    
    @Override
    public boolean saveRoles(final List<UserGroup> roles) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper database) {
                    // Clears every group and every group membership row, then inserts the new
                    // groups. Null entries in roles are skipped. Membership rows are not written
                    // here, so they stay empty until written elsewhere.
                    SQLite.delete(UserGroup.class).querySingle(database);
                    SQLite.delete(GroupContact.class).querySingle(database);
                    int count = roles.size();
                    for (int i = 0; i < count; i++) {
                        UserGroup userGroup = roles.get(i);
                        if (userGroup != null) {
                            userGroup.insert(database);
                        }
                    }
                }
            };
            this.executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
            return false;
        }
    }
    
    @Override
    public List<UserGroup> listRoles() {
        Cursor cursor = null;
        try {
            StringBuilder sbSQL = new StringBuilder();
            // Counts MU_GroupContact rows per GroupID. A group counts as complete (status 1) only
            // when that count equals its UserCount. Groups without memberships join to a count of
            // 0.
            sbSQL.append("select a.*,ifnull(b.count,0) as DBContactCount from MU_Group a ");
            sbSQL.append("left join (select GroupID, count(*) as count from MU_GroupContact group by GroupID) b ");
            sbSQL.append("on a.GroupID = b.GroupID order by FOrder ");
            cursor = database.getWritableDatabase().rawQuery(sbSQL.toString(), null);
            List<UserGroup> result = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                ModelAdapter adapter = FlowManager.getModelAdapter(UserGroup.class);
                do {
                    UserGroup group = (UserGroup) adapter.loadFromCursor(FlowCursor.from(cursor));
                    int contactCount = cursor.getInt(cursor.getColumnIndex("DBContactCount"));
                    group.setStatus(contactCount == group.getUserCount() ? 1 : 2);
                    result.add(group);
                } while (cursor.moveToNext());
            }
            // An empty result set still returns a fresh empty list. The cursor is closed in
            // finally on every path.
            return result;
        } catch (Exception e) {
            Logger.logException("OrgRepository", e);
            return new ArrayList<>(1);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    @Override
    public List<GroupContact> listCategoriesFor(String groupId) {
        Cursor cursor = null;
        List<GroupContact> contacts = new ArrayList<>();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from (");
            // Type 1 members are joined to mu_contact on user, department and company. Type 2
            // members are joined to mu_uncontact on user and company. Only rows with status 1 are
            // kept. groupId is bound once for each half of the UNION, which also drops duplicate
            // rows.
            sql.append("select a.*,b.Name as Name from MU_GROUPCONTACT a, mu_contact b where a.GroupID=?");
            sql.append(" and a.UserType=1 and a.UserID=b.UserID and a.DeptID=b.DeptID and a.CompanyID=b.CompanyID and b.status=1 ");
            sql.append("union select a.*,b.Name from MU_GROUPCONTACT a, mu_uncontact b ");
            sql.append("where a.GroupID=?").append(" and a.UserType=2 and a.UserID=b.UserID and a.CompanyID=b.CompanyID and b.status=1) ");
            sql.append("order by FOrder");
            cursor = database.getWritableDatabase().rawQuery(sql.toString(), new String[]{groupId, groupId});
            if (cursor != null && cursor.moveToFirst()) {
                ModelAdapter adapter = FlowManager.getModelAdapter(GroupContact.class);
                do {
                    GroupContact item = (GroupContact) adapter.loadFromCursor(FlowCursor.from(cursor));
                    // The contact's Name from the join is kept in extraInfo, since it is not a
                    // GroupContact column.
                    item.setExtraInfo(cursor.getString(cursor.getColumnIndex("Name")));
                    contacts.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException("OrgRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
    
    @Override
    public List<GroupContact> listCategories() {
        Cursor cursor = null;
        List<GroupContact> contacts = new ArrayList<>();
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select * from ");
            sql.append("( ");
            sql.append("select a.*,b.Name as Name from MU_GROUPCONTACT a, mu_contact b ");
            // Runs the same union across every group. Here the type 2 half also requires the
            // department ids to match.
            sql.append(" where a.UserType=1 and a.UserID=b.UserID and a.DeptID=b.DeptID and a.CompanyID=b.CompanyID and b.status=1 ");
            sql.append(" union select a.*,b.Name from MU_GROUPCONTACT a, mu_uncontact b ");
            sql.append(" where a.UserType=2 and a.UserID=b.UserID and a.DeptID=b.DeptID and a.CompanyID=b.CompanyID and b.status=1) ");
            sql.append("order by FOrder");
            cursor = database.getWritableDatabase().rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                ModelAdapter adapter = FlowManager.getModelAdapter(GroupContact.class);
                do {
                    GroupContact item = (GroupContact) adapter.loadFromCursor(FlowCursor.from(cursor));
                    item.setExtraInfo(cursor.getString(cursor.getColumnIndex("Name")));
                    contacts.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.logException("OrgRepository", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
    
    @Override
    public boolean hasMember(final String companyId) {
        try {
            ITransaction block = new ITransaction() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void execute(DatabaseWrapper database) {
                    // Removes the company's contacts, departments, link rows and titles from those
                    // four tables in one block. The Contact2 and Company rows are not touched.
                    // Returns true when executeTransaction returns normally.
                    SQLite.delete(Contact.class).where(new SQLOperator[]{ContactAdapter.companyId.eq(companyId)}).querySingle(database);
                    SQLite.delete(Dept.class).where(new SQLOperator[]{DeptAdapter.COMPANY_ID.eq(companyId)}).querySingle(database);
                    SQLite.delete(ContactTitle.class).where(new SQLOperator[]{ContactTitleAdapter.columnCompanyId.eq(companyId)}).querySingle(database);
                    SQLite.delete(UnionTitle.class).where(new SQLOperator[]{UnionTitleTable.companyIdColumn.eq(companyId)}).querySingle(database);
                }
            };
            this.executeTransaction(block);
            return true;
        } catch (Exception ex) {
            Logger.logException("OrgRepository", ex);
        }
        return false;
    }
}
