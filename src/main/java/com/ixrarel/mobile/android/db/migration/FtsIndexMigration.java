/*
 * Rebuilds the group-member table with a composite key and fills full-text search tables from the
 * contact, message and group tables. It then fills fts_pinyin_index from a background thread.
 * migrate runs every step through execSQL without catching, so any failing statement throws out of
 * it. onPostMigrate starts a thread that collects names from five tables in one transaction and
 * hands them to createPinyinIndex, which writes rows through insertPinyinRow.
 */
package com.ixrarel.mobile.android.db.migration;

import android.database.Cursor;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.db.DatabaseMigrations;
import com.ixrarel.mobile.android.db.message.GroupMsgAdapter;
import com.ixrarel.mobile.android.db.message.MucMsgAdapter;
import com.ixrarel.mobile.android.db.message.SucMsgAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class FtsIndexMigration extends BaseMigration {
    @Override
    public void migrate(DatabaseWrapper database) {
        SucMsgAdapter.stampIndex.createIfNotExists(database);
        MucMsgAdapter.stampIndex.createIfNotExists(database);
        GroupMsgAdapter.stampIndex.createIfNotExists(database);

        // The table is rebuilt by copying into a new table, dropping the old one and renaming,
        // with (GroupID, JID) as primary key. Only GroupID, JID, Name and Role are kept. If the
        // old data holds two rows with the same GroupID and JID, the copy fails and migrate
        // throws.
        database.execSQL("CREATE TABLE `MU_JGGroupMember_tmp` (\n" +
                "\t`GroupID`\tTEXT NOT NULL,\n" +
                "\t`JID`\tTEXT NOT NULL,\n" +
                "\t`Name`\tTEXT,\n" +
                "\t`Role`\tINTEGER,\n" +
                "\tPRIMARY KEY(`GroupID`,`JID`)\n" +
                ")");
        database.execSQL("INSERT INTO MU_JGGroupMember_tmp SELECT `GroupID`,`JID`,`Name`,`Role` FROM `MU_JGGroupMember`");
        database.execSQL("DROP TABLE `MU_JGGroupMember`");
        database.execSQL("ALTER TABLE `MU_JGGroupMember_tmp` RENAME TO `MU_JGGroupMember`");

        //建全文搜索索引
        StringBuilder builder = new StringBuilder();
        long start = System.currentTimeMillis();

        //Contact
        database.execSQL(builder.append("INSERT OR REPLACE INTO fts_contact(docid,name,source,cid,phone,account,email) ")
                .append("SELECT UserID, Name, 0, CompanyID, Mobile,NULL AS account, EMail FROM MU_Contact WHERE Status=1").toString());
        builder.setLength(0);
        // Sources 0, 1 and 2 mark which contact table a row came from. Where a docid conflicts,
        // REPLACE keeps the row from the later statement.
        database.execSQL(builder.append("INSERT OR REPLACE INTO fts_contact(docid,name,source,cid,phone,account,email) ")
                .append("SELECT UserID, Name, 1, CompanyID, Mobile,Account, EMail FROM MU_unContact WHERE Status=1").toString());
        builder.setLength(0);
        database.execSQL(builder.append("INSERT OR REPLACE INTO fts_contact(docid,name,source,cid,phone,account,email) ")
                .append("SELECT UserID, UserName, 2, CompanyID, Mobile,NULL as Account, EMail FROM MU_OtherContact WHERE Status=1").toString());
        builder.setLength(0);

        Logger.d("UserDBMigration3", "同步联系人耗时：%dms", System.currentTimeMillis() - start);

        //chat
        start = System.currentTimeMillis();
        // Ids are a source prefix plus RecordID, so record 42 of MU_MUCMsg becomes '1_42' and
        // cannot clash with '0_42' from MU_SUCMSG. strftime with %s turns Stamp into seconds since
        // the Unix epoch.
        database.execSQL(builder.append("INSERT INTO fts_chat_message ")
                .append("SELECT '0_'||RecordID,Msg,0 AS source,UserName,UserJID,strftime(\"%s\", Stamp) FROM MU_SUCMSG WHERE Face <= 1").toString());
        builder.setLength(0);
        database.execSQL(builder.append("INSERT INTO fts_chat_message ")
                .append("SELECT '1_'||RecordID,Msg,1 AS source,subject,RoomID,strftime(\"%s\", Stamp) FROM MU_MUCMsg JOIN MU_MUCRoom USING(RoomID) WHERE Face <= 1").toString());
        builder.setLength(0);
        database.execSQL(builder.append("INSERT INTO fts_chat_message ")
                .append("SELECT '2_'||RecordID,Msg,2 AS source,GroupName,GroupID,strftime(\"%s\", Stamp) FROM MU_JGGroupMsg join MU_JGGroup USING(GroupID) WHERE Face <= 1").toString());
        builder.setLength(0);

        Logger.d("UserDBMigration3", "同步聊天消息耗时：%dms", System.currentTimeMillis() - start);

        //group & muc
        start = System.currentTimeMillis();
        // Groups are limited to Status 2 and tagged type 0; rooms are tagged type 1 with PubStatus
        // 0.
        database.execSQL(builder.append("INSERT INTO fts_group ")
                .append("select GroupID, GroupName,0 AS type,PubStatus FROM MU_JGGroup WHERE Status=2")
                .toString());
        builder.setLength(0);
        database.execSQL(builder.append("INSERT INTO fts_group ")
                .append("SELECT RoomID, Subject,1 as type,0 AS PUBSTATUS FROM MU_MUCRoom")
                .toString());
        builder.setLength(0);
        // Concatenating with '' makes the getuid(JID) result text; room members use their stored
        // UID.
        database.execSQL(builder.append("INSERT INTO fts_group_member ")
                .append("SELECT getuid(JID)||'', GroupID, Name FROM MU_JGGroupMember")
                .toString());
        builder.setLength(0);
        database.execSQL(builder.append("INSERT INTO fts_group_member ")
                .append("SELECT UID, RoomID, Name FROM MU_MUCMember")
                .toString());

        Logger.d("UserDBMigration3", "同步群和多人会话耗时：%dms", System.currentTimeMillis() - start);
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();

        // The work runs on a thread named dict-thread, so onPostMigrate returns at once. An
        // interrupted sleep is only logged, and the work goes on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.error("UserDBMigration3", e);
                }
                Logger.d("UserDBMigration3", "starting create pinyin index.");
                DatabaseWrapper db = FlowManager.getWritableDatabase(DatabaseMigrations.class);
                try {
                    // setTransactionSuccessful is reached only if no step throws; on error,
                    // endTransaction rolls back every pinyin row inserted.
                    db.beginTransaction();

                    // Because the compound select ends with UNION, duplicates are removed from the
                    // whole result despite the UNION ALL before it. A null name may still appear
                    // and is skipped later.
                    cursor = db
                            .rawQuery("SELECT Name FROM MU_Contact UNION " +
                                            "SELECT Name FROM MU_unContact UNION SELECT UserName FROM MU_OtherContact " +
                                            "UNION ALL SELECT GroupName FROM MU_JGGroup UNION SELECT subject FROM MU_MUCRoom",
                                    null);

                    final List<String> names = new ArrayList<>(cursor.getCount());

                    if (cursor.moveToFirst()) {
                        do {
                            names.add(cursor.getString(0));

                        } while (cursor.moveToNext());
                    }

                    createPinyinIndex(names, db);

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Logger.error("UserDBMigration3", e);
                } finally {
                    if (cursor != null) cursor.close();
                    db.endTransaction();
                }
                Logger.d("UserDBMigration3", "end creation of pinyin dict.");
            }
        }, "dict-thread").start();

    }

    // 索引中尚无该名称时才插入
    private void insertPinyinRow(String name, String val, DatabaseStatement query,
                                 DatabaseStatement statement) {
        // The count query uses MATCH, not =, so presence follows fts_pinyin_index's full-text
        // rules. Each bind replaces the previous name's value.
        query.bindString(1, name);
        if (query.simpleQueryForLong() <= 0) {
            statement.bindString(1, name);
            statement.bindString(2, val);
            statement.execute();
        }
    }

    private void createPinyinIndex(List<String> input, DatabaseWrapper mDb) {
        // Returns before any statement is compiled, so nothing needs closing.
        if (input.isEmpty()) {
            return;
        }

        // Both statements are compiled once and reused for every name; the finally block closes
        // them even if an insert throws.
        final DatabaseStatement statement = mDb
                .compileStatement("insert into fts_pinyin_index(name,pinyin) values(?, ?)");
        final DatabaseStatement query = mDb
                .compileStatement("select count(*) from fts_pinyin_index where name MATCH ?");
        final StringBuilder pyBuilder = new StringBuilder();
        final StringBuilder raBuilder = new StringBuilder();

        try {
        for (int i = 0, n = input.size(); i < n; ++i) {
            final String o = input.get(i);
            if (o == null) {
                continue;
            }
            char[] chars = o.toCharArray();
            boolean lastCharIsAlpha = false;

            // Characters passing a_2.b go into raBuilder, and a_2.a of each, plus a space, goes
            // into pyBuilder. Leading failing characters are skipped, and the first failing one
            // after a pass ends the scan. For characters that go pass, pass, fail, pass, only the
            // first two are used.
            for (char c : chars) {
                if (com.b.a.a.a_2.b(c)) {
                    lastCharIsAlpha = true;
                    raBuilder.append(c);
                    pyBuilder.append(com.b.a.a.a_2.a(c)).append(" ");
                } else if (lastCharIsAlpha) {
                    break;
                }
            }
            // trim drops the trailing space; a name with no passing character arrives as two empty
            // strings.
            insertPinyinRow(raBuilder.toString(), pyBuilder.toString().trim(), query,
                    statement);
            pyBuilder.setLength(0);
            raBuilder.setLength(0);
        }
        } finally {
            statement.close();
            query.close();
        }
    }
}
