package com.ixrarel.mobile.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.ixrarel.mobile.android.db.account.Account;
import com.ixrarel.mobile.android.db.account.AccountTable;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** The databases as FlowManager starts them: rows through the app's tables, queries, transactions, migrations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabasesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        FlowManager.close();
    }

    private static Account account(String imId, String name, int sex) {
        Account a = new Account();
        a.setImId(imId);
        a.setUserName(name);
        a.setSex(sex);
        a.setMobile("139" + imId);
        return a;
    }

    @Test
    public void savesAnAccountAndReadsItBack() {
        FlowManager.init(new FlowConfig.Builder(context).build());
        Account a = account("u1", "Li Lei", 1);
        assertTrue(a.save());

        Account read = SQLite.select(new IProperty[0]).from(Account.class).where(AccountTable.imId.eq("u1")).querySingle();
        assertEquals("Li Lei", read.getUserName());
        assertEquals(1, read.getSex());
        assertEquals("139u1", read.getMobile());

        // a second save of the same key updates the row
        a.setUserName("Han Meimei");
        assertTrue(a.save());
        assertEquals(1, SQLite.selectCountOf().from(Account.class).count());
        assertEquals("Han Meimei", SQLite.select(new IProperty[0]).from(Account.class).querySingle().getUserName());

        assertTrue(a.delete());
        assertNull(SQLite.select(new IProperty[0]).from(Account.class).where(AccountTable.imId.eq("u1")).querySingle());
        assertTrue(new File(context.getDatabasePath("IxrarelSys.db").getPath()).exists());
    }

    @Test
    public void buildsConditionsOrderAndUpdatesWithBoundValues() {
        FlowManager.init(new FlowConfig.Builder(context).build());
        for (Account a : Arrays.asList(account("a", "O'Neil", 1), account("b", "Bo", 2),
                account("c", "Cai", 3), account("d", "Du", 2))) {
            a.insert();
        }
        // a quote in a value is bound, not written into the SQL
        assertEquals("a", SQLite.select(new IProperty[0]).from(Account.class).where(AccountTable.userName.eq("O'Neil")).querySingle().getImId());
        // (sex = 1 OR sex = 3) AND name LIKE 'C%'
        List<Account> list = SQLite.select(new IProperty[0]).from(Account.class)
                .where(new SQLOperator[]{OperatorGroup.clause(AccountTable.sex.eq(1)).or(AccountTable.sex.eq(3))})
                .and(AccountTable.userName.like("C%")).queryList();
        assertEquals(1, list.size());
        assertEquals("c", list.get(0).getImId());
        // ordered by sex, then key descending, from the second row on, two rows
        list = SQLite.select(new IProperty[0]).from(Account.class).orderBy(AccountTable.sex, true).orderBy(AccountTable.imId, false).offset(1).limit(2).queryList();
        assertEquals(Arrays.asList("d", "b"), ids(list));
        assertEquals(2, SQLite.selectCountOf().from(Account.class).where(AccountTable.sex.greaterThan(1)).and(AccountTable.sex.lessThan(3)).count());
        assertEquals(2, SQLite.select(new IProperty[0]).from(Account.class).where(AccountTable.imId.in("a", "c", "zz")).queryList().size());
        // sub-query: the accounts whose key is that of an account with sex 2
        assertEquals(Arrays.asList("b", "d"), ids(SQLite.select(new IProperty[0]).from(Account.class)
                .where(new SQLOperator[]{AccountTable.imId.in(SQLite.select(AccountTable.imId).from(Account.class).where(AccountTable.sex.eq(2)),
                        new com.raizlabs.android.dbflow.sql.language.BaseModelQueriable[0])})
                .orderBy(AccountTable.imId, true).queryList()));

        // UPDATE ... SET Sex = Sex + 10 WHERE Sex = 2
        SQLite.update(Account.class).set(AccountTable.sex.plus(10)).where(AccountTable.sex.eq(2)).execute();
        assertEquals(2, SQLite.selectCountOf().from(Account.class).where(AccountTable.sex.eq(12)).count());
        SQLite.delete(Account.class).where(AccountTable.sex.eq(12)).execute();
        assertEquals(Arrays.asList("a", "c"), ids(SQLite.select(new IProperty[0]).from(Account.class).orderBy(AccountTable.imId, true).queryList()));
    }

    private static List<String> ids(List<Account> list) {
        List<String> ids = new ArrayList<>();
        for (Account a : list) {
            ids.add(a.getImId());
        }
        return ids;
    }

    @Test
    public void transactionsRollBackAndReportErrors() throws Exception {
        FlowManager.init(new FlowConfig.Builder(context).build());
        DatabaseDefinition database = FlowManager.getDatabase(SysDatabase.class);
        assertSame(database, FlowManager.getDatabaseForTable(Account.class));
        try {
            database.executeTransaction(new com.raizlabs.android.dbflow.structure.database.transaction.ITransaction() {
                @Override
                public void execute(DatabaseWrapper db) {
                    account("t1", "T", 0).insert(db);
                    throw new IllegalStateException("stop");
                }
            });
            fail("the transaction's error is the caller's");
        } catch (IllegalStateException expected) {
            assertEquals("stop", expected.getMessage());
        }
        assertEquals(0, SQLite.selectCountOf().from(Account.class).count());

        AtomicReference<Throwable> error = new AtomicReference<>();
        database.beginTransactionAsync(new com.raizlabs.android.dbflow.structure.database.transaction.ITransaction() {
            @Override
            public void execute(DatabaseWrapper db) {
                account("t2", "T", 0).insert(db);
                db.execSQL("INSERT INTO no_such_table VALUES (1)");
            }
        }).error(new Transaction.Error() {
            @Override
            public void onError(Transaction transaction, Throwable t) {
                error.set(t);
            }
        }).runCallbacksOnSameThread(true).build().execute();
        database.getTransactionManager().b();
        assertNotNull(error.get());
        assertEquals(0, SQLite.selectCountOf().from(Account.class).count());
    }

    @Test
    public void migratesAnOldSystemDatabaseOnStart() {
        // the database of an old version: no AccountType and JID columns, no token table
        File file = context.getDatabasePath("IxrarelSys.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE MS_LoginRecords (LoginName varchar(100) PRIMARY KEY NOT NULL, LoginId varchar(100), "
                + "Password varchar(100), LastLoginTime datetime)");
        old.execSQL("INSERT INTO MS_LoginRecords (LoginName, LoginId) VALUES ('lilei', 'u1')");
        old.setVersion(1);
        old.close();

        FlowManager.init(new FlowConfig.Builder(context).build());
        DatabaseWrapper db = FlowManager.getWritableDatabase(SysDatabase.class);

        assertEquals(8, db.getVersion());
        Set<String> columns = columns(db, "MS_LoginRecords");
        assertTrue(columns.toString(), columns.containsAll(Arrays.asList("AccountType", "JID", "LoginId")));
        Cursor c = db.rawQuery("SELECT LoginId, AccountType FROM MS_LoginRecords WHERE LoginName = ?", new String[]{"lilei"});
        assertTrue(c.moveToFirst());
        assertEquals("u1", c.getString(0));
        assertEquals(0, c.getInt(1));
        c.close();
        assertTrue(columns(db, "MS_LoginToken").contains("RefreshToken"));
        // the tables the old version did not have are made too
        assertFalse(columns(db, "MS_Account").isEmpty());
    }

    private static Set<String> columns(DatabaseWrapper db, String table) {
        Set<String> names = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("name")));
        }
        c.close();
        return names;
    }
}
