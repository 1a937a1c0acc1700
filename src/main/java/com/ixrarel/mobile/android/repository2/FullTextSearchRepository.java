/*
 * Runs full-text searches over SQLite FTS tables for chat messages, contacts, groups and their
 * members, files, functions and a pinyin name index, using the database wrapper inherited from
 * BaseRepository, and maps each result row onto a model object. Most search methods turn their
 * arguments into a MATCH expression of OR-ed quoted phrases through buildQuery. The paged methods
 * first run a COUNT query to fill the page total and run the row query only when that count is
 * positive. bindParams rebuilds fts_contact from scratch, and executeInsert reports how many rows
 * it holds. The pinyinPattern field is compiled on first use inside splitPinyin and reused
 * afterwards.
 */
package com.ixrarel.mobile.android.repository2;

import android.database.Cursor;
import android.text.TextUtils;

import com.ixrarel.mobile.android.db.model.ConfigItem;
import com.ixrarel.mobile.android.db.model.ContactInfo;
import com.ixrarel.mobile.android.db.model.MessageRecord;
import com.ixrarel.mobile.android.db.model.PageResult;
import com.ixrarel.mobile.android.db.model.SessionInfo;
import com.ixrarel.mobile.android.db.model.SyncRecord;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.data.QueryService;
import com.ixrarel.mobile.android.util.log.LogContext;
import com.ixrarel.mobile.android.util.log.Logger;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FullTextSearchRepository extends BaseRepository implements QueryService {

    /**
     * Regex that splits a run of Latin letters into pinyin-like syllables. It stays null until
     * splitPinyin first gets input of two or more characters, and is then kept for later calls.
     */
    private Pattern pinyinPattern;

    @Override
    public List<MessageRecord> listByArgs(String subjectId, String... args) {
        if (args.length == 0) {
            return new ArrayList<>(1);
        }
        StringBuilder query = new StringBuilder();
        // Each argument is trimmed and put in double quotes so FTS treats it as a phrase. For
        // example, args "foo" and " bar" give "foo" OR "bar".
        query.append("\"").append(args[0].trim()).append("\"");
        for (int i = 1; i < args.length; i++) {
            query.append(" OR ").append("\"").append(args[i].trim()).append("\"");
        }
        // A single argument of one or two digits also gets a NOT clause that excludes messages
        // containing the phrase "/fs:" plus that argument. For example, "12" becomes "12" NOT
        // "/fs:12".
        if (args.length == 1 && args[0].length() < 3 && TextUtils.isDigitsOnly(args[0])) {
            query.append(" NOT ").append("\"").append("/fs:").append(args[0]).append("\"");
        }
        String subQuery = "SELECT * FROM fts_chat_message WHERE message MATCH ?";

        Cursor c = null;
        try {
            // The MATCH runs in the inner query, and the subject filter and the ordering are
            // applied to its result. The FTS expression and the subject id are both passed as
            // bound parameters.
            c = database.getWritableDatabase().rawQuery(String.format("SELECT * FROM (%s) where subject_id=? order by stamp desc", subQuery), new String[]{query.toString(), subjectId});
            if (c.moveToFirst()) {
                List<MessageRecord> listFiles = new ArrayList<>(c.getCount());
                do {
                    MessageRecord messageRecord = new MessageRecord();
                    messageRecord.setId(c.getString(c.getColumnIndex("id")));
                    messageRecord.setMessage(c.getString(c.getColumnIndex("message")));
                    messageRecord.setSenderJid(c.getString(c.getColumnIndex("uid")));
                    messageRecord.setMessageType(c.getInt(c.getColumnIndex("msg_type")));
                    messageRecord.setSubjectId(c.getString(c.getColumnIndex("subject_id")));
                    messageRecord.setType(c.getInt(c.getColumnIndex("type")));
                    // The stored stamp is multiplied by 1000, so the column is read as seconds and
                    // the record holds milliseconds. For example, 5 becomes 5000.
                    messageRecord.setStamp(c.getLong(c.getColumnIndex("stamp")) * 1000);
                    listFiles.add(messageRecord);
                } while (c.moveToNext());
                return listFiles;
            }
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return new ArrayList<>(1);
    }

    /**
     * Precondition: args must hold at least one element, or args[0] throws. The callers check this
     * before calling, or pass a single non-empty name.
     */
    private String buildQuery(String... args) {
        StringBuilder query = new StringBuilder();
        query.append("\"").append(args[0].trim()).append("\"");
        for (int i = 1; i < args.length; i++) {
            query.append(" OR ").append("\"").append(args[i].trim()).append("\"");
        }
        return query.toString();
    }

    @Override
    public PageResult<MessageRecord> querySimple(int limit, String... args) {
        PageResult<MessageRecord> pageRecords = new PageResult<>();
        if (args.length != 0) {
            String query = buildQuery(args);
            if (args.length == 1 && args[0].length() < 3 && TextUtils.isDigitsOnly(args[0])) {
                query += " NOT \"/fs:" + args[0] + "\"";
            }
            // The GROUP BY inside the count makes the total equal the number of distinct
            // subject_id values that have at least one matching message.
            String sql = "SELECT COUNT(*) FROM (SELECT 1 FROM fts_chat_message WHERE message MATCH ? group by subject_id)";
            DatabaseStatement statement = database.getWritableDatabase().compileStatement(sql);
            statement.bindString(1, query);
            long total = statement.simpleQueryForLong();
            statement.close();
            if (total > 0) {
                pageRecords.setTotal(total);
                // count(*) as c gives the number of matching messages per subject. The other
                // columns are bare columns of an aggregate query, so SQLite takes them from one
                // row of each group. The limit is concatenated into the SQL as an int rather than
                // bound.
                String sqlPrefix = "SELECT count(*) as c, * FROM fts_chat_message WHERE message MATCH ? group by subject_id " +
                        "order by docid desc limit " + limit;
                Logger.debug("FullTextSearchRepository", sqlPrefix);
                Cursor c = null;
                try {
                    c = database.getWritableDatabase().rawQuery(sqlPrefix, new String[]{query});
                    if (c.moveToFirst()) {
                        List<MessageRecord> listFiles = new ArrayList<>(c.getCount());
                        do {
                            MessageRecord messageRecord = new MessageRecord();
                            messageRecord.setId(c.getString(c.getColumnIndex("id")));
                            messageRecord.setMessage(c.getString(c.getColumnIndex("message")));
                            messageRecord.setSenderJid(c.getString(c.getColumnIndex("uid")));
                            messageRecord.setMessageType(c.getInt(c.getColumnIndex("msg_type")));
                            messageRecord.setSubjectId(c.getString(c.getColumnIndex("subject_id")));
                            messageRecord.setType(c.getInt(c.getColumnIndex("type")));
                            // No stamp is set here, unlike listByArgs. The record carries the
                            // per-subject match count instead.
                            messageRecord.setCount(c.getInt(c.getColumnIndex("c")));
                            listFiles.add(messageRecord);
                        } while (c.moveToNext());
                        pageRecords.setItems(listFiles);
                    }
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }
            }
        }
        return pageRecords;
    }

    @Override
    public PageResult<ContactInfo> queryCounts(int limit, String... args) {
        PageResult<ContactInfo> pageRecords = new PageResult<>();
        if (args.length != 0) {
            String searchString = buildQuery(args);
            Logger.info("SEARCH_TAG", "Search contact: search string is %s",searchString);
            DatabaseStatement contactCountStatement =
                    database.getWritableDatabase().compileStatement("select count(docid) from fts_contact where fts_contact match ?");
            contactCountStatement.bindString(1, searchString);
            long totalCount = contactCountStatement.simpleQueryForLong();
            contactCountStatement.close();

            pageRecords.setTotal(totalCount);

            if (totalCount > 0) {
                Logger.info("SEARCH_TAG", "Search contact: found %d contacts",totalCount);
                Cursor c = null;
                try{
                    // The inner query ranks every match with rank() over matchinfo and keeps the
                    // top limit docids. The outer query joins back on docid and repeats the MATCH,
                    // because offsets() only works inside a full-text query. Three parameters are
                    // bound: the expression, the limit and the expression again.
                    String sql = "select docid,name,source,cid,phone,account,email,offsets(fts_contact) from fts_contact " +
                            "JOIN (select docid, rank(matchinfo(fts_contact),10000,0,0,100,0,1) as rank " +
                            "from fts_contact where fts_contact match ? order by rank DESC limit ?) AS ranktable " +
                            "USING(docid) WHERE fts_contact MATCH ? order by ranktable.rank DESC";
                    c = database.getWritableDatabase().rawQuery(sql,
                            new String[] {searchString,String.valueOf(limit),searchString});

                    if (c.moveToFirst()) {
                        List<ContactInfo> contacts = new ArrayList<>(c.getCount());
                        do {
                            // Columns are read by position from the select list: docid, name,
                            // source, cid, phone, account, email and offsets. Each is placed into
                            // the ContactInfo setter shown here, so changing the select list means
                            // changing these indexes too.
                            String accountId = c.getString(0);
                            String name = c.getString(1);
                            ContactInfo contactInfo = new ContactInfo(accountId, name);
                            contactInfo.setRemark(c.getString(3));
                            contactInfo.setGender(c.getInt(2));
                            contactInfo.setDepartment(c.getString(4));
                            contactInfo.setNickname(c.getString(5));
                            contactInfo.setPosition(c.getString(6));
                            String offset = c.getString(7);
                            // offsets() returns space-separated integers whose first value is the
                            // column number of the first match. charAt(0) reads its first digit,
                            // so "1 0 0 3" gives status 1, the name column. A null offsets value
                            // gives -1.
                            contactInfo.setStatus(offset != null?Character.getNumericValue(offset.charAt(0) ):-1 );
                            contacts.add(contactInfo);
                        } while (c.moveToNext());
                        pageRecords.setItems(contacts);
                    }
                } catch (Exception e) {
                    Logger.info("SEARCH_TAG", "Search contact: exception %s",e.getMessage());
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }
            } else {
                Logger.info("SEARCH_TAG", "Search contact: not found any contact");
            }
        }
        return pageRecords;
    }

    /**
     * Binds each argument as a string at positions 1..n in order, then returns the single long
     * from the first column. The statement is closed even if binding or the query throws.
     */
    private long countQuery(DatabaseWrapper db, String sql, String... args) {
        DatabaseStatement statement = db.compileStatement(sql);
        try {
            if (args.length > 0) {
                for (int i = 0; i < args.length; i++) {
                    statement.bindString(i + 1, args[i]);
                }
            }
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    @Override
    public PageResult<SessionInfo> queryRows(int limit, String... args) {
        PageResult<SessionInfo> pageRecords = new PageResult<>();
        if (args.length != 0) {
            long time1 = System.currentTimeMillis();
            final String query = buildQuery(args);
            DatabaseWrapper db = database.getWritableDatabase();
            // Query group table
            long groupTotal = countQuery(db, "SELECT COUNT(distinct id) FROM fts_group where title MATCH ?", query);

            int groupQuerySize = 0;
            List<SessionInfo> groupIds = new ArrayList<>();
            StringBuilder idInConditions = new StringBuilder();
            List<String> groupIdStringList = new ArrayList<>();

            if (groupTotal > 0) {
                // The LEFT JOIN attaches one matching member name per group, through GROUP BY gid,
                // which ends up as lastMessage. It is null when only the title matched.
                String sql = "SELECT distinct id,title,type,group_type,name FROM fts_group g " +
                        "LEFT JOIN (SELECT gid,name FROM fts_group_member WHERE name MATCH ? GROUP BY gid) AS m ON g.id = m.gid " +
                        "WHERE title MATCH ? LIMIT ?";
                Cursor c = null;
                try {
                    c = db.rawQuery(sql, new String[]{query, query, String.valueOf(limit)});
                    if (c.moveToFirst()) {
                        // Builds an exclusion clause from the ids found. For example, ids g1 and
                        // g2 give " AND gid NOT IN ('g1','g2')"; the trailing comma is removed
                        // after the loop. When no rows come back, the clause stays empty and step
                        // 2 counts every member-matching group.
                        idInConditions.append(" AND gid NOT IN (");
                        do {
                            SessionInfo summary = new SessionInfo();
                            summary.setSessionId(c.getString(0));
                            summary.setTitle(c.getString(1));
                            summary.setType(c.getInt(2));
                            // The unread field is 0 when group_type equals "privacy", ignoring
                            // case, and 1 otherwise.
                            summary.setUnread("privacy".equalsIgnoreCase(c.getString(3)) ? 0 : 1);
                            summary.setLastMessage(c.getString(4));
                            groupIds.add(summary);
                            idInConditions.append('\'').append(summary.getSessionId()).append('\'').append(',');
                            groupIdStringList.add(summary.getSessionId());
                        } while (c.moveToNext());
                        idInConditions.deleteCharAt(idInConditions.length() - 1);
                        idInConditions.append(')');
                    }
                    // The number of title rows actually returned, at most limit. It decides how
                    // many slots are left for member matches.
                    groupQuerySize = c.getCount();
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }
            }

            Logger.trace("searchGroupSummaries step 1 cost:%dms", System.currentTimeMillis() - time1);
            pageRecords.setItems(groupIds);

            // When title matches already exceed limit, the page is full, the member search is
            // skipped, and the total covers title matches only.
            if (groupTotal > limit) {
                pageRecords.setTotal(groupTotal);
            } else {
                long time2 = System.currentTimeMillis();
                // The exclusion clause keeps groups already counted by title out of the member
                // count, so no group is counted twice in the total.
                final String subQuery = "SELECT gid, name FROM fts_group_member WHERE name MATCH ? " + idInConditions + " GROUP BY gid";
                long memberGroupTotal = countQuery(db, "SELECT COUNT(*) FROM (" + subQuery + ")", query);
                pageRecords.setTotal(groupTotal + memberGroupTotal);
                // Slots left on the page. For example, limit 10 with 4 title rows gives diff 6.
                int diff = limit - groupQuerySize;
                if (diff > 0) {
                    Cursor c2 = null;
                    try {
                        String sql = "SELECT gid, title, type,group_type,name FROM (SELECT * FROM fts_group_member WHERE name MATCH ? GROUP BY gid LIMIT ?) AS m " +
                                "JOIN fts_group g ON m.gid = g.id GROUP BY gid LIMIT ?";
                        // Fetches up to limit*2 member-matching groups without the exclusion
                        // clause, so groups already listed by title can come back too; the loop
                        // handles them separately.
                        c2 = db.rawQuery(sql, new String[]{query, String.valueOf(limit * 2), String.valueOf(limit * 2)});
                        if (c2.moveToFirst()) {
                            int size = 1;
                            do {
                                String subject = c2.getString(0);
                                String content = c2.getString(4);
                                // A group already on the page only gets its lastMessage replaced
                                // with the matching member name. New groups are appended until
                                // diff of them are added, and the loop then stops. size starts at
                                // 1, so exactly diff additions pass the check.
                                if (groupIdStringList.contains(subject)) {
                                    groupIds.get(groupIdStringList.indexOf(subject)).setLastMessage(content);
                                } else {
                                    if (size <= diff) {
                                        SessionInfo summary = new SessionInfo();
                                        summary.setSessionId(subject);
                                        summary.setTitle(c2.getString(1));
                                        summary.setType(c2.getInt(2));
                                        summary.setUnread("privacy".equalsIgnoreCase(c2.getString(3)) ? 0 : 1);
                                        summary.setLastMessage(content);
                                        groupIds.add(summary);
                                        size++;
                                    } else {
                                        break;
                                    }
                                }
                            } while (c2.moveToNext());
                        }
                    } finally {
                        if (null != c2) {
                            c2.close();
                        }
                    }
                    Logger.trace("searchGroupSummaries step2 cost %dms", System.currentTimeMillis() - time2);
                    Logger.trace("searchGroupSummaries cost %dms", System.currentTimeMillis() - time1);
                }
            }
        }
        return pageRecords;
    }

    @Override
    public PageResult<SyncRecord> queryIds(int limit, String... args) {
        PageResult<SyncRecord> pageRecords = new PageResult<>();
        if (args.length != 0) {
            String query = buildQuery(args);
            long total = countQuery(database.getWritableDatabase(), "select count(*) from (select * from fts_file where fts_file match ? group by filename)", query);
            if (total > 0) {
                pageRecords.setTotal(total);
                Cursor c = null;
                try {
                    c = database.getWritableDatabase().rawQuery("select filename, filepath, length, stamp,count(*) from fts_file where fts_file match ? group by filename order by stamp desc limit ?", new String[]{query, String.valueOf(limit)});
                    if (c.moveToFirst()) {
                        List<SyncRecord> listFiles = new ArrayList<>(c.getCount());
                        do {
                            SyncRecord syncFile = new SyncRecord();
                            // Mapping by position: filename becomes the key, filepath the value,
                            // and length the createTime. stamp in seconds becomes updateTime in
                            // milliseconds, and the per-filename row count becomes the version.
                            syncFile.setKey(c.getString(0));
                            syncFile.setValue(c.getString(1));
                            syncFile.setCreateTime(c.getLong(2));
                            syncFile.setUpdateTime(c.getLong(3) * 1000);
                            syncFile.setVersion(c.getInt(4));
                            listFiles.add(syncFile);
                        } while (c.moveToNext());
                        pageRecords.setItems(listFiles);
                    }
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }
            }
        }
        return pageRecords;
    }

    @Override
    public List<SyncRecord> listItems(String name) {
        if (TextUtils.isEmpty(name)) {
            return Collections.emptyList();
        }

        String query = buildQuery(name);
        DatabaseWrapper db = database.getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select filename, filepath, length, stamp from fts_file where fts_file match ?  order by stamp desc", new String[]{query});
            if (c.moveToFirst()) {
                List<SyncRecord> listFiles = new ArrayList<>(c.getCount());
                do {
                    SyncRecord syncFile = new SyncRecord();
                    syncFile.setKey(c.getString(0));
                    syncFile.setValue(c.getString(1));
                    syncFile.setCreateTime(c.getLong(2));
                    syncFile.setUpdateTime(c.getLong(3) * 1000);
                    listFiles.add(syncFile);
                } while (c.moveToNext());
                return listFiles;
            }
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return Collections.emptyList();
    }

    @Override
    public PageResult<ConfigItem> queryWithArgs(int limit, String cnOrEn, String... args) {
        PageResult<ConfigItem> pageRecords = new PageResult<>();
        if (args.length != 0) {
            String query = buildQuery(args);
            long total = countQuery(database.getWritableDatabase(), "select count(*) from (select * from fts_function where fts_function match ?) where lang = ?", query, cnOrEn);
            if (total > 0) {
                pageRecords.setTotal(total);
                Cursor c = null;

                try {
                    c = database.getWritableDatabase().rawQuery("select title, url, icon from (select * from fts_function where fts_function match ?) where lang = ? limit ?", new String[]{query, cnOrEn, String.valueOf(limit)});
                    if (c.moveToFirst()) {
                        List<ConfigItem> functions = new ArrayList<>(c.getCount());
                        do {
                            functions.add(new ConfigItem(c.getString(0), c.getString(1), c.getString(2)));
                        } while (c.moveToNext());
                        pageRecords.setItems(functions);
                    }
                } finally {
                    if (null != c) {
                        c.close();
                    }
                }
            }
        }

        return pageRecords;
    }

    @Override
    public long executeInsert(LogContext logContext) {

        DatabaseStatement statement =
                database.getWritableDatabase().compileStatement("select count(docid) from fts_contact");
        long totalCount = statement.simpleQueryForLong();
        statement.close();
        return totalCount;
    }

    /**
     * Turns null into an empty string so bindString always receives a value.
     */
    private static String nullToEmpty(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    /**
     * Returns the fallback when s is null. It is used so that a missing code becomes docid 0.
     */
    private static String orDefault(String s, String defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        return s;
    }

    @Override
    public void bindParams(LogContext logContext, List<Object> arrSender) {
        String pFTSSql = "DELETE FROM fts_contact";

        DatabaseStatement statement = database.getWritableDatabase().compileStatement(pFTSSql);
        statement.execute();
        statement.close();

        for (Object obj : arrSender) {
            try {
                if (obj instanceof MessageBase) {
                    MessageBase msgBase = (MessageBase) obj;

                    Logger.log(logContext, "updateContact from contacts: Name = %s", msgBase.name);

                    // Mapping: code becomes docid and name becomes name. source is fixed at 0,
                    // sender.code becomes cid, subject becomes phone, account is NULL and email is
                    // an empty string. These are the columns that queryCounts reads back by
                    // position.
                    pFTSSql = "INSERT OR REPLACE INTO fts_contact(docid,name,source,cid,phone,account,email) VALUES(?, ?, 0, ?, ?, NULL, ?)";
                    DatabaseStatement ftsStatement = database.getWritableDatabase().compileStatement(pFTSSql);
                    try {
                        // A non-numeric code throws NumberFormatException and a null sender throws
                        // NullPointerException. Either one is caught below, so only that element
                        // is skipped and the loop goes on.
                        ftsStatement.bindLong(1, Integer.valueOf(orDefault(msgBase.code, "0")).intValue());
                        ftsStatement.bindString(2, nullToEmpty(msgBase.name));
                        ftsStatement.bindString(3, nullToEmpty(msgBase.sender.code));
                        ftsStatement.bindString(4, nullToEmpty(msgBase.subject));
                        ftsStatement.bindString(5, nullToEmpty(""));
                        ftsStatement.execute();
                    } finally {
                        ftsStatement.close();
                    }
                }
            } catch (Exception e) {
                Logger.logError(logContext, "updateContacts from contacts", e);
            }

        }
    }

    @Override
    public List<String> listValues(String... args) {
        if (args.length == 0) {
            return new ArrayList<>(0);
        }

        StringBuilder query = new StringBuilder();


        //拼音 or原始
        boolean isAllLetter = isAllLetters(args[0]);
        // Only an all-letter first argument becomes a prefix term. For example, "zhang" becomes
        // zhang*.
        if (isAllLetter) {
            query.append(args[0]).append("*");
        }

        if (args.length > 1) {
            for (int i = 1; i < args.length; i++) {
                if (isAllLetters(args[i])) {
                    // With several arguments, each all-letter one adds a prefix term. " OR " is
                    // added only when a term already precedes it.
                    query.append(query.length() > 0 ? " OR " : "").append(args[i]).append("*");
                }
            }
        } else {
            if (isAllLetter) {

                //拼音
                List<String> pinyin = splitPinyin(args[0]);
                int size = pinyin.size();
                if (size > 1) {
                    query.append(" OR \"");
                    for (int i = 0; i < size; i++) {
                        query.append(pinyin.get(i));
                        if (i == size - 1) {
                            query.append('*');
                        }
                        query.append(' ');
                    }
                    query.append("\"");
                }
            }
        }

        //连续首字母
        if (isAllLetter && args[0].length() > 1 && args[0].length() <= 6) {
            query.append(" OR \"");
            for (char letter : args[0].toCharArray()) {
                query.append(letter).append('*').append(" ");
            }
            query.append("\"");
        }

        if (query.length() == 0) {
            return new ArrayList<>(0);
        }

        String filter = query.toString();

        Logger.verbose("FullTextSearchRepository", "getChineseToken:query:%s", filter);

        DatabaseWrapper db = database.getWritableDatabase();
        Cursor c=null;
        try {
            // snippet() marks each matched token with a leading '|' and no end mark. The code
            // assumes the pinyin text holds one space-separated word per name character, and skips
            // rows where the counts differ.
            c = db.rawQuery("SELECT snippet(fts_pinyin_index,'|',''), name FROM fts_pinyin_index where pinyin match ?", new String[]{filter});
            if (c.moveToFirst()) {
            List<String> listTokens = new ArrayList<>(8);
                StringBuilder nameTokenBuilder = new StringBuilder();
                do {
                String snippet = c.getString(0);
                String name = c.getString(1);

                String[] words = snippet.split(" ");

                if (words.length == name.length()) {
                    // Marked positions that come one after another are joined into one token from
                    // the matching name characters. An unmarked position ends the token. For
                    // example, name "abc" with snippet "|xa xb |xc" gives tokens "a" and "c".
                    for (int i = 0; i < words.length; i++) {
                        if (words[i].startsWith("|")) {
                            nameTokenBuilder.append(name.charAt(i));
                        } else {
                            if (i > 0) {
                                String nameToken = nameTokenBuilder.toString();
                                if (nameToken.length() > 0 && !listTokens.contains(nameToken)) {
                                    listTokens.add(nameToken);
                                }
                                // The builder is cleared whether or not the token was added, so
                                // the next match starts a new token.
                                nameTokenBuilder.setLength(0);
                            }
                        }
                    }

                    // Flushes the token still open at the end of the row, then clears the builder
                    // so the next row starts empty.
                    String nameToken = nameTokenBuilder.toString();
                    if (nameTokenBuilder.length() > 0 && !listTokens.contains(nameToken)) {
                        listTokens.add(nameToken);
                    }
                    nameTokenBuilder.setLength(0);
                }

                } while (c.moveToNext());
            // Returns the list once any row exists, even if no row produced a token.
            return listTokens;
            }
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Character.isLetter also accepts Han and other non-Latin letters, so this is not a Latin-only
     * test. It returns true for an empty string because no character fails the check.
     */
    private static boolean isAllLetters(String string) {
        int length = string.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isLetter(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Greedily splits lower-cased letters into syllables from left to right. It returns an empty
     * list for null or input shorter than two characters.
     */
    private List<String> splitPinyin(String unbrokenPinyin) {
        if (unbrokenPinyin == null || unbrokenPinyin.length() < 2) {
            return new ArrayList<>(0);
        }


        if (pinyinPattern == null) {
            // Reads as an optional initial consonant (any non-vowel), an optional h as in zh, ch
            // and sh, an optional medial i, u or v, and an optional final. Any character is
            // matched by the first or third part or by a final, so each match starts at index 0
            // and consumes at least one character, which keeps the loop finite.
            pinyinPattern = Pattern.compile("[^aoeiuv]?h?[iuv]?(ai|ei|ao|ou|er|ang?|eng?|ong|a|o|e|i|u|ng|n)?");
        }

        unbrokenPinyin = unbrokenPinyin.trim().toLowerCase();

        List<String> resultList = new ArrayList<>();
        int totalLength = unbrokenPinyin.length();
        int resultCount = 0;
        while (totalLength > 0) {
            Matcher m = pinyinPattern.matcher(unbrokenPinyin);
            if (m.find()) {
                String result = m.group();
                final char firstChar = result.charAt(0);
                // A first match of a single letter is dropped unless it is a, o or e, which can
                // stand alone as syllables. Once one syllable is kept, every later match is kept.
                // For example, "zs" yields nothing.
                if (resultCount > 0 || result.length() > 1 || (firstChar == 'a' || firstChar == 'o' || firstChar == 'e')) {
                    resultList.add(result);
                    resultCount++;
                }
                // Removes the matched length from the front of the string. This is correct because
                // every match starts at index 0.
                int length = m.end() - m.start();
                totalLength -= length;
                unbrokenPinyin = unbrokenPinyin.substring(length);
            } else {
                break;
            }
        }

        return resultList;
    }
}
