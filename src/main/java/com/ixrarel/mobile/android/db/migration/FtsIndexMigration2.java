/*
 * Fills full-text search tables from data already in the database. migrate first drops duplicate
 * fts_group rows. It then runs a series of INSERT ... SELECT statements that copy file, location,
 * text and summary messages from the single-chat, room and group message tables into
 * fts_chat_message. onPostMigrate then starts a background task. That task copies the signed-in
 * user's local file records from a separate per-user SQLCipher database into fts_file in one
 * transaction.
 */
package com.ixrarel.mobile.android.db.migration;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.db.DatabaseMigrations;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public final class FtsIndexMigration2 extends BaseMigration {

    public FtsIndexMigration2() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void migrate(DatabaseWrapper wrapper) {

        // For each id, keeps only the row with the largest docid; for example, rows with id 'A'
        // and docids 4, 7 and 9 leave only docid 9.
        wrapper.execSQL("DELETE FROM fts_group WHERE docid NOT IN (SELECT MAX(docid) from fts_group group by id)");

        // One builder is reused for every statement, and setLength(0) empties it before each new
        // one.
        StringBuilder sb = new StringBuilder();
        // file msgs
        sb.append("INSERT INTO fts_chat_message ");
        // Columns are filled by position: key, text, source (0 single chat, 1 room, 2 group),
        // conversation id, Stamp as Unix seconds via strftime('%s'), a type code (12 for these
        // MU_FTTask joins), and sender. The key is the source digit plus RecordID, so RecordID 55
        // here becomes '2_55'.
        sb.append(
                "SELECT '2_'||g.RecordID,t.FileName,2,g.GroupID,strftime(\"%s\", g.Stamp),12,g.FromJID from MU_JGGroupMsg g "
                        + "JOIN MU_FTTask t ON g.Msg = t.TaskID");
        wrapper.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("INSERT INTO fts_chat_message ");
        sb.append(
                "SELECT '1_'||g.RecordID,t.FileName,1,g.RoomID,strftime(\"%s\", g.Stamp),12,g.FromUID from MU_MucMsg g "
                        + "JOIN MU_FTTask t ON g.Msg = t.TaskID");
        wrapper.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("INSERT INTO fts_chat_message ");
        // In single chats the sender column is '-1' when Type is 1, and the peer's UserJID
        // otherwise.
        sb.append(
                "SELECT '0_'||g.RecordID,t.FileName,0,g.UserJID,strftime(\"%s\", g.Stamp),12,CASE g.Type WHEN 1 "
                        + "THEN '-1' ELSE g.UserJID END from MU_SucMsg g "
                        + "JOIN MU_FTTask t ON g.Msg = t.TaskID");
        wrapper.execSQL(sb.toString());

        // geo locate msgs
        sb.setLength(0);
        sb.append("INSERT INTO fts_chat_message ");
        // Location text comes from MU_UserLocation matched on businessRecordID, with type code 11.
        // businessType 1, 2 and 3 select the single-chat, room and group rows, matching sources 0,
        // 1 and 2.
        sb.append(
                "SELECT '0_'||g.RecordID,t.Text,0,g.UserJID,strftime(\"%s\", g.Stamp),11,CASE g.Type WHEN 1 "
                        + "THEN '-1' ELSE g.UserJID END from MU_SucMsg g "
                        + "JOIN MU_UserLocation t ON g.RecordID=t.businessRecordID where t.businessType=1");
        wrapper.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("INSERT INTO fts_chat_message ");
        sb.append(
                "SELECT '1_'||g.RecordID,t.Text,1,g.RoomID,strftime(\"%s\", g.Stamp),11,g.FromUID from MU_MucMsg g "
                        + "JOIN MU_UserLocation t ON g.RecordID=t.businessRecordID where t.businessType=2");
        wrapper.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("INSERT INTO fts_chat_message ");
        sb.append(
                "SELECT '2_'||g.RecordID,t.Text,2,g.GroupID,strftime(\"%s\", g.Stamp),11,g.FromJID from MU_JGGroupMsg g "
                        + "JOIN MU_UserLocation t ON g.RecordID=t.businessRecordID where t.businessType=3");
        wrapper.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("INSERT INTO fts_chat_message ");
        // Copies message text only where Face <= 1, with type code 10.
        sb.append(
                "SELECT '0_'||RecordID,Msg,0 AS source,UserJID,strftime(\"%s\", Stamp),10,CASE Type WHEN 1 THEN "
                        + "'-1' ELSE UserJID END AS jid FROM MU_SUCMSG WHERE Face <= 1");
        wrapper.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("INSERT INTO fts_chat_message ");
        // The inner JOIN on MU_MUCRoom, like the MU_JGGroup join below, skips messages whose room
        // or group has no row in that table.
        sb.append(
                "SELECT '1_'||RecordID,Msg,1 AS source,RoomID,strftime(\"%s\", Stamp),10,FromUID FROM MU_MUCMsg JOIN "
                        + "MU_MUCRoom USING(RoomID) WHERE Face <= 1");
        wrapper.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("INSERT INTO fts_chat_message ");
        sb.append(
                "SELECT '2_'||RecordID,Msg,2 AS source,GroupID,strftime(\"%s\", Stamp),10,FromJID FROM MU_JGGroupMsg "
                        + "join MU_JGGroup USING(GroupID) WHERE Face <= 1");
        wrapper.execSQL(sb.toString());

        sb.setLength(0);
        sb.append("INSERT INTO fts_chat_message ");
        // Keeps the text after the first ']'. For example, '[Task]Done' becomes 'Done'. When there
        // is no ']', instr gives 0 and substr from 1 keeps the whole Msg. The type code is taken
        // from ModuleID, and only BusinessType 2 rows, which are room messages, are copied.
        sb.append(
                "SELECT '1_'||m.RecordID, substr(Msg, instr(Msg,']')+1),1,RoomID,strftime(\"%s\", Stamp),ModuleID,"
                        + "FromUID FROM MU_MUCMsg m JOIN MU_UserSummaryMsg u ON m.RecordID=u.BusinessRecordID WHERE "
                        + "u.BusinessType=2");
        wrapper.execSQL(sb.toString());

        sb.setLength(0);
    }

    @Override
    public void onPostMigrate() {
        super.onPostMigrate();
        // The copy runs off the migration's thread, so migrate returns before fts_file is filled,
        // and failures here are only logged.
        AsyncTaskRunner.execute(new Runnable() {
            {
                // never runs; only references Hack
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // The user id names the per-user file "<id>_netdisk.db". With no id, nothing is
                // copied and an error is logged.
                final String taskid = UserSession.getInstance().getUserId();
                if (!TextUtils.isEmpty(taskid)) {
                    File file = FlowManager.getContext().getDatabasePath(taskid + "_netdisk.db");
                    Cursor c = null;
                    DatabaseWrapper wrapper = null;
                    SQLiteDatabase db = null;
                    try {
                        // Flag 0 is SQLCipher's OPEN_READWRITE, so opening fails if the file does
                        // not exist, and the exception lands in the catch below.
                        db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), "<DATABASE_PASSWORD>", null, 0);

                        // The transaction starts before the query, so every row inserted by the
                        // loop is committed or discarded together.
                        wrapper = FlowManager.getWritableDatabase(DatabaseMigrations.class);
                        wrapper.beginTransaction();

                        c = db.rawQuery("SELECT * FROM ND_LocalFiles", null);
                        String sid;
                        String filename;
                        String filepath;
                        long length;
                        long stamp;
                        ContentValues values;
                        if (c.moveToFirst()) {
                            do {
                                sid = c.getString(c.getColumnIndex("TaskID"));
                                filename = c.getString(c.getColumnIndex("FName"));
                                filepath = c.getString(c.getColumnIndex("IOFileName"));
                                length = c.getLong(c.getColumnIndex("FileSize"));

                                // DownloadDate is parsed to milliseconds and stored divided by
                                // 1000, giving the same Unix-seconds unit as fts_chat_message. For
                                // example, 1700000000123 ms is stored as 1700000000.
                                stamp = DateUtils2.parseMillis(c.getString(c.getColumnIndex("DownloadDate")));

                                values = new ContentValues();
                                values.put("sid", sid);
                                values.put("filename", filename);
                                values.put("filepath", filepath);
                                values.put("length", length);
                                values.put("stamp", stamp / 1000);
                                // Conflict algorithm 0 is Android's CONFLICT_NONE, so no REPLACE
                                // or IGNORE rule is applied to a row that violates a constraint.
                                wrapper.insertWithOnConflict("fts_file", null, values, 0);
                            } while (c.moveToNext());

                            // This is reached only when the cursor had rows and no row threw.
                            // Otherwise endTransaction below commits nothing, and a failure
                            // partway through discards the rows inserted so far.
                            wrapper.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        Logger.logThrowable(e);
                    } finally {
                        // The transaction is ended only if the wrapper was obtained. The cursor
                        // and the source database are each closed if they were opened.
                        if (wrapper != null) {
                            wrapper.endTransaction();
                        }

                        if (c != null) {
                            c.close();
                        }

                        if (db != null) {
                            db.close();
                        }
                    }
                } else {
                    Logger.e("UserDBMigration4", "用户未登陆");
                }
            }
        });
    }
}
