/*
 * Keeps one SQLCipher database connection for management data and offers reads and writes over its
 * tables: login info, user photo, configuration, permissions and company news. openDatabase has to
 * run first, because beginTransaction, executeSql, the schema methods and the read methods
 * dereference the shared db field, which stays null until then. Writes wrap their statement in
 * beginTransaction and commitTransaction, and call endTransaction from the catch block so an
 * exception rolls the work back. Reads run a rawQuery and take the first column of the first row.
 * Failures come back as false or null, with the exception text kept in errorMessage, and the
 * schema methods record a schema version string under configuration id 1.
 */
package mgt.db;

import android.content.Context;
import android.database.Cursor;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.management.session.SessionConfig;
import com.ixrarel.mobile.android.management.session.SessionOwner;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;

import app.data.NewsItem;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;

public class MgtPubDatabase {
    //数据库连接句柄
    private SQLiteDatabase db = null;
    /**
     * Set by the constructor; used to resolve the database file path in openDatabase and handed
     * out by getContext.
     */
    private Context context = null;

    /**
     * Holds the message of the most recent failure; only failure paths assign it and nothing
     * clears it, so after a later success it may still describe an older call.
     */
    private String errorMessage = null;

    /**
     * Only stores the context; no connection exists until openDatabase runs.
     */
    public MgtPubDatabase(Context context) {
        this.context = context;
        // 热修复用的类引用，永不执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Context getContext() {
        return context;
    }


    /**
     * Opens a file only when there is no handle or the current one has been closed, so repeated
     * calls reuse the open connection and return true. It is synchronized so two threads cannot
     * both see a null handle and open two connections. Any exception is stored in errorMessage and
     * reported as false.
     */
    public synchronized boolean openDatabase(String dbName) {
        try {
            if (db == null || !db.isOpen()) {
                // getDatabasePath resolves the name inside the app's private database directory,
                // whose parent folder may not exist yet on first use.
                File file = context.getDatabasePath(dbName);
                // Creates the database's folder when it does not exist yet.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // A flags value of 0 asks for a read-write open.
                db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), "YOUR_DB_PASSWORD", null, 0);

            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Resetting db to null makes the next openDatabase open a fresh connection rather than test
     * isOpen on a closed handle.
     */
    public void closeDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Has no null check: with no open connection it throws a NullPointerException, which the
     * callers' catch blocks turn into a false return.
     */
    protected void beginTransaction() {
        db.beginTransaction();
    }

    /**
     * Marking the transaction successful before ending it is what makes SQLite commit;
     * endTransaction on its own would roll back.
     */
    protected void commitTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Ends without marking success, which rolls the transaction back; the null check lets catch
     * blocks call it even when the failure was a missing connection.
     */
    protected void endTransaction() {
        if (db != null) {
            db.endTransaction();
        }
    }

    /**
     * Turns a SQL exception into a false return plus errorMessage, so a caller learns of the
     * failure only by checking the boolean.
     */
    protected boolean executeSql(String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (Exception e) {
            errorMessage = e.getMessage();
            return false;
        }
    }

    /**
     * Like executeSql, but binds the args array to the ? placeholders in order.
     */
    protected boolean executeSqlWithArgs(String sql, Object args[]) {
        try {
            db.execSQL(sql, args);
            return true;
        } catch (Exception e) {
            errorMessage = e.getMessage();
            return false;
        }
    }

    /****************************************************************************************
     *
     * 登录信息表操作
     *
     ****************************************************************************************/

    //保存登录信息
    public boolean saveLoginInfo(SessionConfig sessionConfig) {
        // The owner and its jid, account, loginName, name and password must be non-null;
        // urlConfigVersion is bound as given and may be null.
        try {
            SessionOwner sessionOwner = sessionConfig.owner;
            if (sessionOwner == null || sessionOwner.jid == null || sessionOwner.account == null ||
                    sessionOwner.loginName == null || sessionOwner.name == null || sessionOwner.password == null) {
                errorMessage = "MgtPubDB Invalid input parameters";
                return false;
            }

            // The sync time is stored as the text from DateUtils2.formatMillis, and getLastTime
            // turns it back into milliseconds with parseMillis.
            String lastTime = DateUtils2.formatMillis(sessionConfig.lastSyncTime);
            Object args[] = {sessionOwner.loginName, sessionOwner.password, sessionOwner.account, sessionOwner.jid,
                    sessionOwner.name, lastTime, sessionOwner.urlConfigVersion};
            // replace into deletes any row that clashes on a unique key before inserting. Columns
            // not listed here, such as urlConfig, are therefore not carried over from the replaced
            // row.
            String sql = "replace into MGT_LoginInfo(loginName,pswd,account,jid,name,lastTime,urlconfigver) VALUES(?,?,?,?,?,?,?)";
            beginTransaction();
            // executeSqlWithArgs catches its own exceptions and returns false, so a failed
            // statement does not reach the catch below and is rolled back here instead.
            if (!executeSqlWithArgs(sql, args)) {
                endTransaction();
                return false;
            }
            commitTransaction();
        } catch (Exception e) {
            endTransaction();
            errorMessage = e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Matches rows by jid; a jid with no row changes nothing. A statement error is caught inside
     * executeSqlWithArgs and only recorded in errorMessage, so the method still commits and
     * returns true.
     */
    public boolean updateUrlConfig(String jid, String urlConfigVer, String urlConfig) {
        try {
            beginTransaction();
            String sql = "update MGT_LoginInfo set urlconfigver = ? , urlConfig = ?  where jid= ?";
            executeSqlWithArgs(sql, new Object[]{urlConfigVer, urlConfig, jid});
            commitTransaction();
            return true;
        } catch (Exception e) {
            endTransaction();
            errorMessage = e.getMessage();
            return false;
        }

    }

    //获得上次同步时间
    public long getLastTime(String loginName) {
        // Defaults to 0, which is returned when no row matches loginName or the query throws; with
        // several matches the first row is used.
        long lastTime = 0L;
        Cursor cursor = null;
        try {
            String sql = "select lastTime from MGT_LoginInfo where loginName= ?";
            cursor = db.rawQuery(sql, new String[]{loginName});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastTime = DateUtils2.parseMillis(cursor.getString(0));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastTime;
    }

    /**
     * Returns null when no row has this jid, when the stored column is NULL, or on error; the
     * finally block closes the cursor on each path.
     */
    public String getUrlConfigVersion(String jid) {

        String urlconfigver = null;
        String sql = "select urlconfigver from MGT_LoginInfo where jid= ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{jid});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                urlconfigver = cursor.getString(0);
            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return urlconfigver;
    }

    /**
     * Returning from inside try still runs finally, so the cursor is closed after getString has
     * read the value.
     */
    public String getUrlConfig(String jid) {
        Cursor cursor = null;
        try {
            String sql = "select urlConfig from MGT_LoginInfo where jid= ?";
            cursor = db.rawQuery(sql, new String[]{jid});
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            cursor.moveToFirst();
            return cursor.getString(0);
        } catch (Exception e) {
            errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /****************************************************************************************
     *
     * 头像表表操作
     *
     ****************************************************************************************/

    //保存用户头像
    /*
    jid:特征值
    version:头像版本号
    photoFilePath:头像文件路径
     */
    public boolean saveUserPhoto(AuthInfo2 authInfo2) {

        // Only authInfo2 and its username are checked for null; the other three bound values are
        // written as they are, nulls included.
        try {
            if (authInfo2 == null || authInfo2.username == null) {
                errorMessage = "MgtPubDB Invalid input parameters";
                return false;
            }
            Object args[] = {authInfo2.username, authInfo2.password, authInfo2.tokenType, authInfo2.accessToken};
            String sql = "replace into MGT_UserPhoto(jid,name,version,photoFilePath) values(?,?,?,?)";

            beginTransaction();
            // The boolean from executeSqlWithArgs is not checked, so a failed statement still
            // commits and the method returns true.
            executeSqlWithArgs(sql, args);
            commitTransaction();
        } catch (Exception e) {
            endTransaction();
            errorMessage = e.getMessage();
            return false;
        }
        return true;
    }

    //检查用户头像版本号
    public String getPhotoVersion(String jid) {
        // Looks up the row by jid and returns its version text, or null when the row is absent or
        // the query fails.
        Cursor cursor = null;
        try {
            String sql = "select version from MGT_UserPhoto where jid= ?";
            cursor = db.rawQuery(sql, new String[]{jid});

            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            cursor.moveToFirst();
            String version = cursor.getString(0);
            cursor.close();
            return version;
        } catch (Exception e) {
            errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /****************************************************************************************
     *
     * 参数配置表操作
     *
     ****************************************************************************************/

    //保存参数配置
    public boolean saveConfig(int cfgId, String cfgValue) {
        // A null cfgValue returns false before any transaction starts and leaves errorMessage
        // unchanged.
        try {
            if (cfgValue == null) {
                return false;
            }

            beginTransaction();
            String sql = "replace into  MGT_Configure(cfgID, cfgValue) values (?,?)";
            executeSqlWithArgs(sql, new Object[]{cfgId, cfgValue});
            commitTransaction();
        } catch (Exception e) {
            endTransaction();
            errorMessage = e.getMessage();
            return false;
        }
        return true;
    }

    //获取参数配置
    public String getConfig(int cfgId) {

        Cursor cursor = null;
        try {
            // cfgId is an int, so appending it gives a plain numeric literal; for example, 1
            // yields where cfgID=1.
            String sql = "select cfgValue from MGT_Configure where cfgID=" + cfgId;
            cursor = db.rawQuery(sql, null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            cursor.moveToFirst();
            String cfgValue = cursor.getString(0);
            cursor.close();
            return cfgValue;
        } catch (Exception e) {
            errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /****************************************************************************************
     *
     * 权限表操作
     *
     ****************************************************************************************/

    //保存权限
    public boolean savePerm(String jid, int permId, String permValue) {

        // createPermTable declares (JID, permID) as the primary key, so replace into overwrites
        // the earlier value for the same pair. A null permValue returns false without touching
        // errorMessage.
        try {
            if (permValue == null) {
                return false;
            }

            beginTransaction();
            String sql = "replace into  MGT_Perm(JID,permID,permValue) values (?,?,?)";
            executeSqlWithArgs(sql, new Object[]{jid, permId, permValue});
            commitTransaction();
        } catch (Exception e) {
            endTransaction();
            errorMessage = e.getMessage();
            return false;
        }
        return true;
    }

    //获取权限
    public String getPerm(String jid, int permId) {

        Cursor cursor = null;
        try {
            // permID is inlined as an int literal while jid is bound, so only rows matching both
            // values are returned; a missing pair gives null.
            String sql = "select permValue from MGT_Perm where permID=" + permId + " and JID=?";
            cursor = db.rawQuery(sql, new String[]{jid});
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }

            cursor.moveToFirst();
            String permValue = cursor.getString(0);
            cursor.close();
            return permValue;
        } catch (Exception e) {
            errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    //创建权限表
    public boolean createPermTable() {
        // Creates MGT_Perm and writes '1.1.0' under cfgID 1 in one transaction, so a failure in
        // either statement undoes both. create table fails if the table already exists, and errors
        // return false without setting errorMessage.
        try {
            StringBuffer strSql = new StringBuffer();
            beginTransaction();
            //创建权限表
            strSql.append("create table MGT_Perm (");
            strSql.append(" JID                  varchar(100)         not null,");
            strSql.append(" permID               integer              not null,");
            strSql.append(" permValue            varchar(100)         null,");
            strSql.append(" constraint PK_MGT_PERM primary key  (JID, permID))");
            db.execSQL(strSql.toString());

            // Emptying the buffer lets it be reused for the next statement instead of appending to
            // the previous one.
            strSql.delete(0, strSql.length());

            //更新数据库版本号
            strSql.append("insert into MGT_Configure(cfgID,cfgValue) values(");
            strSql.append("1,'1.1.0')");
            db.execSQL(strSql.toString());
            strSql.delete(0, strSql.length());

            commitTransaction();
        } catch (Exception e) {
            endTransaction();
            return false;
        }
        return true;
    }

    //登录信息表增加URL配置列
    public boolean addLoginUrlColumns() {
        // Adds the urlConfig and urlconfigver columns that saveLoginInfo, updateUrlConfig and the
        // URL getters use, then writes '1.3.0' under cfgID 1. ADD COLUMN fails if a column already
        // exists, and the whole step then rolls back.
        try {
            StringBuffer strSql = new StringBuffer();
            beginTransaction();


            strSql.append("ALTER TABLE MGT_LoginInfo ADD COLUMN urlConfig  text  null");
            db.execSQL(strSql.toString());
            strSql.delete(0, strSql.length());

            strSql.append("ALTER TABLE MGT_LoginInfo ADD COLUMN urlconfigver  varchar(50)    null");
            db.execSQL(strSql.toString());
            strSql.delete(0, strSql.length());

            //更新数据库版本号
            strSql.append("insert into MGT_Configure(cfgID,cfgValue) values(");
            strSql.append("1,'1.3.0')");
            db.execSQL(strSql.toString());
            strSql.delete(0, strSql.length());

            commitTransaction();
        } catch (Exception e) {
            endTransaction();
            return false;
        }
        return true;
    }

    /****************************************************************************************
     *
     * 资讯表操作
     *
     ****************************************************************************************/

    //创建资讯表
    public boolean createNewsTable() {
        // Writes '1.2.0' with replace into before creating MGT_CompanyNews; because both
        // statements share one transaction, a failed create table also undoes the version write.
        try {
            StringBuffer strSql = new StringBuffer();
            beginTransaction();
            //更新数据库版本号
            strSql.append("replace into MGT_Configure(cfgID,cfgValue) values(");
            strSql.append("1,'1.2.0')");
            db.execSQL(strSql.toString());
            strSql.delete(0, strSql.length());

            //创建资讯表
            strSql.append("create table MGT_CompanyNews (");
            // An integer primary key aliases SQLite's rowid, so inserts that leave RecordID out,
            // as saveNews does, get a new id automatically.
            strSql.append(" RecordID             integer              primary  key,");
            strSql.append(" newsID               varchar(100)         null,");
            strSql.append(" preNewsID            varchar(100)         null,");
            strSql.append(" newsTypeID           varchar(100)         null,");
            strSql.append(" newsTypeDes          varchar(255)         null,");
            strSql.append(" title                text                 null,");
            strSql.append(" summary              text                 null,");
            strSql.append(" newsUrl              varchar(255)         null,");
            strSql.append(" imageUrl             varchar(255)         null,");
            strSql.append(" newsDate             datetime             null)");
            db.execSQL(strSql.toString());
            strSql.delete(0, strSql.length());
            commitTransaction();
        } catch (Exception e) {
            endTransaction();
            return false;
        }
        return true;
    }

    //清空资讯记录
    public boolean clearNews() {
        // Deletes every news row; the result of executeSql is not checked, so true means only that
        // no exception reached this method.
        try {
            beginTransaction();
            String sql = "DELETE FROM MGT_CompanyNews";
            executeSql(sql);
            commitTransaction();
        } catch (Exception e) {
            endTransaction();
            errorMessage = e.getMessage();
            return false;
        }
        return true;
    }

    //保存公司资讯（recordID为0时插入，否则更新preNewsID）
    public boolean saveNews(NewsItem item, int recordId) {
        // Any non-zero recordId uses only item.previousNewsId, and the other item fields are
        // ignored. An update that matches no RecordID changes nothing and still returns true.
        try {
            beginTransaction();
            String sql;
            if (recordId == 0) {
                sql = "insert into MGT_CompanyNews(newsID,preNewsID,imageUrl,newsDate,newsTypeDes," +
                        "newsTypeID ,newsUrl,summary ,title) values(?,?,?,?,?,?,?,?,?)";
                Object args[] = {item.newsId, item.previousNewsId, item.imageUrl,
                        item.newsDate, item.typeDesc, item.typeId,
                        item.newsUrl, item.summary, item.title};
                executeSqlWithArgs(sql, args);
            } else {

                // recordId goes in as a quoted text literal, for example 42 becomes RecordID=
                // '42'; the integer affinity of RecordID turns '42' into 42 before the comparison,
                // so the row still matches.
                sql = "update MGT_CompanyNews set preNewsID = ?  where RecordID= '" + recordId + "'";
                executeSqlWithArgs(sql, new Object[]{item.previousNewsId});
            }
            commitTransaction();
        } catch (Exception e) {
            errorMessage = e.getMessage();
            endTransaction();
            return false;
        }
        return true;
    }

    //获得最新的一条资讯Id
    public String getLatestNewsId() {
        Cursor cursor = null;
        String newsID = null;
        try {
            // Sorts by newsID descending and breaks ties with the highest RecordID, then keeps one
            // row. newsID is declared varchar, so the order is textual: '9' ranks above '10'.
            cursor = db.rawQuery("SELECT newsID FROM MGT_CompanyNews order by newsID desc ,RecordID desc limit 1", null);
            // An empty table yields null, which is also the result when the query throws.
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            if (cursor != null) {
                cursor.moveToFirst();
                newsID = cursor.getString(0);
                cursor.close();
            }
        } catch (Exception e) {
            errorMessage = e.getMessage();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return newsID;
    }

}
