/*
 * Brings a user message database up to date through DBFlow, then seeds and repairs fixed rows in
 * MU_MainMsg. MainMsgMigration.migrate runs a config-driven SQL migration whose old version is
 * read from the MU_Config row with ConfigID 1. It then creates a series of indexes, runs
 * UserDbMigration7 and three numbered SQL scripts, and finally seeds MU_MainMsg. Each seeding
 * insert or update first checks the table, so running the migration again adds no duplicate rows.
 * Errors in the seeding queries are logged or swallowed, not thrown.
 */
package com.ixrarel.mobile.android.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixrarel.mobile.android.i18n.LocalizedStrings;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.db.message.ContactAdapter2;
import com.ixrarel.mobile.android.db.message.FileTaskAdapter;
import com.ixrarel.mobile.android.db.message.GroupMsgAdapter;
import com.ixrarel.mobile.android.db.message.MsgIndexAdapter;
import com.ixrarel.mobile.android.db.message.MucMsgAdapter;
import com.ixrarel.mobile.android.db.message.SucMsgAdapter;
import com.ixrarel.mobile.android.db.migration.UserDbMigration7;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class DatabaseMigrations {

    /**
     * SqlMigration that runs the given script, by default the old user-migration script, and takes
     * its old version from the stored config value.
     */
    private static class ConfigVersionMigration extends SqlMigration {
        public ConfigVersionMigration() {
            this("migrations/old/migrate-user.sql");
        }

        public ConfigVersionMigration(String migrationSqlPath) {
            super(migrationSqlPath);
        }

        /**
         * Reads ConfigValue from the MU_Config row with ConfigID 1 and parses it. The result is -1
         * when there is no such row or the value is empty. It is also -1 when the query or the
         * parsing throws, because the catch also covers a NumberFormatException from parseVersion.
         */
        @Override
        protected int readOldVersion(DatabaseWrapper database) {
            Cursor c = null;
            int version = -1;

            try {
                c = database.rawQuery("select ConfigValue from MU_Config where ConfigID=1", null);
                if (c.moveToFirst()) {
                    version = parseVersion(c.getString(0));
                } else {
                    Logger.info("no update.");
                }
            } catch (Exception e) {
                Logger.logException(e);
                e.printStackTrace();
            } finally {
                if (null != c) c.close();
            }

            return version;
        }

        /**
         * A plain digit string is the version itself, so "5" gives 5. Otherwise the dots are
         * removed and the number is mapped to a range: "6.2.1" becomes 621, which falls in 601 to
         * 621 and gives 3. "3.2.0" (320 or less) or anything above 700 gives 0. Another non-digit
         * character, or digits too long for an int, makes parseInt throw.
         */
        private static int parseVersion(String value) {
            int version = 0;

            if (TextUtils.isEmpty(value)) {
                return -1;
            }

            if (value.matches("[0-9]+")) {
                version = Integer.parseInt(value);
            } else {
                int tempVal = Integer.parseInt(value.replaceAll("\\.", ""));

                if (tempVal > 320) {
                    if (tempVal > 320 && tempVal <= 461) version = 1;
                    else if (tempVal > 461 && tempVal <= 600) version = 2;
                    else if (tempVal > 600 && tempVal <= 621) version = 3;
                    else if (tempVal > 621 && tempVal <= 630) version = 4;
                    else if (tempVal > 630 && tempVal <= 700) version = 5;
                }
            }

            return version;
        }
    }

    public static class MainMsgMigration extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper database) {
            new ConfigVersionMigration().migrate(database);

            // createIfNotExists lets these index steps be repeated on a database that already has
            // the indexes.
            ContactAdapter2.userOrderIndex.createIfNotExists(database);
            ContactAdapter2.deptIndex.createIfNotExists(database);
            FileTaskAdapter.sidIndex.createIfNotExists(database);
            MucMsgAdapter.roomIdIndex.createIfNotExists(database);
            SucMsgAdapter.fromJidIndex.createIfNotExists(database);
            SucMsgAdapter.mTimeIndex.createIfNotExists(database);
            MsgIndexAdapter.midIndex.createIfNotExists(database);
            SucMsgAdapter.stampIndex.createIfNotExists(database);
            MucMsgAdapter.stampIndex.createIfNotExists(database);
            GroupMsgAdapter.stampIndex.createIfNotExists(database);
            GroupMsgAdapter.groupIdIndex.createIfNotExists(database);
            GroupMsgAdapter.msgIdIndex.createIfNotExists(database);
            GroupMsgAdapter.clientIdIndex.createIfNotExists(database);

            new UserDbMigration7().migrate(database);
            // Each of these anonymous migrations reports an old version of 0 instead of reading
            // MU_Config as ConfigVersionMigration does.
            new SqlMigration("migrations/IxrarelUser/3.sql") {

                @Override
                protected int readOldVersion(DatabaseWrapper database) {
                    return 0;
                }
            }.migrate(database);
            new SqlMigration("migrations/IxrarelUser/4.sql") {

                @Override
                protected int readOldVersion(DatabaseWrapper database) {
                    return 0;
                }
            }.migrate(database);
            new SqlMigration("migrations/IxrarelUser/5.sql") {

                @Override
                protected int readOldVersion(DatabaseWrapper database) {
                    return 0;
                }
            }.migrate(database);

            // The inserts below name twelve MU_MainMsg columns, which must exist by now; otherwise
            // execSql returns false and the row is left out.
            seedMainMessages(database);
        }

        //创建默认主消息项
        private boolean seedMainMessages(DatabaseWrapper database) {
            // One builder serves every insert and update and is cleared after each execSql, so
            // text from one statement does not reach the next.
            final StringBuilder buf = new StringBuilder();

            //加团队邀请消息
            boolean hasInviteMsg = hasMainMsg(database, "invite_user");
            // A missing invite row is inserted with its type also used as ChatID. An existing row
            // with an empty ChatID only gets ChatID filled in, and a row with a non-empty ChatID
            // is left alone.
            if (!hasInviteMsg) {
                // Values are concatenated into the SQL, with the translated title and
                // description having their single quotes doubled.
                buf.append("INSERT INTO MU_MainMsg(MainMsgType,ChatID,MsgTitle,MsgContent,MsgStatus,MsgID,MsgStamp,MTime,UnreadCount,VisibleFlag,AtToStatus,AtMsgID) ")
                        .append(" values ('")//
                        .append("invite_user").append("','")
                        .append("invite_user").append("','")
                        .append(escapeQuotes(LocalizedStrings.getInstance().translate("IDS_INVITEUSER")))
                        .append("','").append(escapeQuotes(LocalizedStrings.getInstance().format("IDS_INVITEUSER_DESC", LocalizedStrings.getInstance().translate("JS_APP_NAME")))).append("',")
                        .append("0,'")
                        .append("other3").append("',")
                        .append("946684811000,").append("946684811000,0,-1,0,null)");
                // A failed insert leaves the row missing, so hasMainMsg lets a later run try
                // again.
                execSql(database, buf.toString());
                buf.setLength(0);
            } else if (hasInviteMsg && isChatIdEmpty(database, "invite_user")) {
                buf.append("UPDATE MU_MainMsg SET ChatID = '").append("invite_user")
                        .append("' WHERE MainMsgType = '").append("invite_user").append("'");
                execSql(database, buf.toString());
                buf.setLength(0);
            }

            //加团队管理消息
            boolean hasOrgMsg = hasMainMsg(database, "org_manage");
            // Same insert-or-repair rule as the invite row, with the org title and description
            // translated and quote-escaped.
            if (!hasOrgMsg) {
                buf.append("INSERT INTO MU_MainMsg(MainMsgType,ChatID,MsgTitle,MsgContent,MsgStatus,MsgID,MsgStamp,MTime,UnreadCount,VisibleFlag,AtToStatus,AtMsgID) ")
                        .append("  values ('")
                        .append("org_manage").append("','")
                        .append("org_manage").append("','")
                        .append(escapeQuotes(LocalizedStrings.getInstance().translate("IDS_ORG")))
                        .append("','").append(escapeQuotes(LocalizedStrings.getInstance().translate("IDS_ORG_DESC"))).append("',").append("0,'")
                        .append("other4").append("',")
                        .append("946684810000,").append("946684810000,0,-1,0,null)");
                execSql(database, buf.toString());
                buf.setLength(0);
            } else if (hasOrgMsg && isChatIdEmpty(database, "org_manage")) {
                buf.append("UPDATE MU_MainMsg SET ChatID = '").append("org_manage")
                        .append("' WHERE MainMsgType = '").append("org_manage").append("'");
                execSql(database, buf.toString());
                buf.setLength(0);
            }

            //加助手消息
            if (!hasMainMsg(database, "ixrarel_helper")) {
                // The helper row has empty title and content, VisibleFlag 1 instead of -1, and its
                // two time columns as quoted text instead of numbers. An existing helper row is
                // not touched here.
                buf.append("INSERT INTO MU_MainMsg(MainMsgType,ChatID,MsgTitle,MsgContent,MsgStatus,MsgID,MsgStamp,MTime,UnreadCount,VisibleFlag,AtToStatus,AtMsgID) ")
                        .append("  values ('")
                        .append("ixrarel_helper").append("',")
                        .append("'")
                        .append("ixrarel_helper").append("',")
                        .append("'',")
                        .append("'',").append("0,'")
                        .append("other1").append("',")
                        .append("'").append("2017-07-07 00:00:12.000").append("',")
                        .append("'").append("2017-07-07 00:00:12.000").append("',")
                        .append("0,1,0,null)");
                execSql(database, buf.toString());
                buf.setLength(0);
            }
            //维护现有数据中的ChatId项，如果该项为空则将MainMsgType填入
            fixChatId(database, "ixrarel");
            fixChatId(database, "corp_invite");
            fixChatId(database, "brt");
            fixChatId(database, "group_notify");
            fixChatId(database, "system");
            fixChatId(database, "union_corp_notify");
            fixChatId(database, "friend_notify");

            return false;

        }

        //仅处理chatId为""的情况
        private void fixChatId(DatabaseWrapper database, String type) {
            // Both checks run for every type. The update only happens when rows of the type exist
            // and the first row read has an empty or null ChatID, and it then sets ChatID on every
            // row of that type.
            boolean hasMsg = hasMainMsg(database, type);
            boolean isIdEmpty = isChatIdEmpty(database, type);
            if (hasMsg && isIdEmpty) {
                StringBuffer buf = new StringBuffer();
                buf.append("UPDATE MU_MainMsg SET ChatID = '").append(type)
                        .append("' WHERE MainMsgType = '").append(type).append("'");
                execSql(database, buf.toString());
                buf.setLength(0);
            }
        }

        /**
         * Counts MU_MainMsg rows whose MainMsgType equals mainType. An empty or null type, a
         * failed query or a count of zero all give false.
         */
        private boolean hasMainMsg(DatabaseWrapper database, String mainType) {
            boolean ret = false;
            Cursor c = null;
            if (!TextUtils.isEmpty(mainType)) {
                try {
                    final StringBuilder builder = new StringBuilder();
                    builder.append("SELECT ").append("count(*) as count").append(" FROM ").append("MU_MainMsg").append(" where ").append("MainMsgType").append(" = ").append("'").append(mainType).append("'");
                    c = database.rawQuery(builder.toString(), null);
                    if (c != null && c.moveToFirst()) {
                        ret = c.getInt(c.getColumnIndex("count")) > 0;
                    }

                } catch (Exception e) {
                    Logger.error("ExampleUser", e);
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }
            }
            return ret;

        }

        /**
         * Only the first row returned is checked. An empty or null type, or a query that throws,
         * returns false, so on failure callers skip the update.
         */
        private boolean isChatIdEmpty(DatabaseWrapper database, String mainType) {
            boolean ret = false;
            Cursor c = null;
            if (!TextUtils.isEmpty(mainType)) {
                try {
                    final StringBuilder builder = new StringBuilder();
                    builder.append("SELECT ChatID FROM MU_MainMsg where MainMsgType").append(" = ").append("'").append(mainType).append("'");
                    c = database.rawQuery(builder.toString(), null);
                    if (c != null && c.moveToFirst()) {
                        ret = TextUtils.isEmpty(c.getString(c.getColumnIndex("ChatID")));
                    } else {
                        //查不到记录时也视为空
                        ret = true;
                    }

                } catch (Exception e) {
                    Logger.error("ExampleUser", e);
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }
            }
            return ret;

        }


        /**
         * Swallows any exception and reports only success or failure; the callers here ignore the
         * result.
         */
        private boolean execSql(DatabaseWrapper database, String sql) {
            try {
                database.execSQL(sql);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Doubling each single quote keeps a translated text from closing the SQL string literal
         * early: it's becomes it''s. A null stays null, which the builder then appends as the text
         * null inside the quotes.
         */
        private static String escapeQuotes(String value) {
            return value == null ? null : value.replace("'", "''");
        }

    }
}
