package com.ixrarel.worklog.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixrarel.worklog.db.WorklogDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The work log's per-user database: WorkLogStorage opens it on the user's own file. */
@RunWith(RobolectricTestRunner.class)
public class WorkLogStorageTest {

    @Test
    public void initDatabaseOpensEachUsersOwnFile() {
        Context context = RuntimeEnvironment.getApplication();
        WorklogDatabase database = new WorklogDatabase(context);
        WorkLogStorage storage = WorkLogStorage.getInstance(database, context);

        storage.initDatabase("42");

        assertTrue(context.getDatabasePath("42_work.db").exists());
        SQLiteDatabase file = SQLiteDatabase.openDatabase(context.getDatabasePath("42_work.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        file.execSQL("INSERT INTO WL_Plan (jid, logDate) VALUES (?, ?)", new Object[]{"42@ixrarel", 1700000000000L});
        file.close();
        assertEquals(1, database.countRecords("42@ixrarel", 1700000000000L, "WL_Plan"));

        // Switching users closes the first user's file and opens the other's.
        storage.initDatabase("7");
        assertEquals(0, database.countRecords("42@ixrarel", 1700000000000L, "WL_Plan"));
        storage.initDatabase("42");
        assertEquals(1, database.countRecords("42@ixrarel", 1700000000000L, "WL_Plan"));
    }
}
