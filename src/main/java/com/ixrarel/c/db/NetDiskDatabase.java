/*
 * Keeps one encrypted SQLite database per user, opened through SQLCipher, behind a single shared
 * instance. It maps that database's tables to the app's model objects: cabinets, folder listings,
 * upload and download tasks, downloaded local files, permissions and config values. Callers get
 * the instance with getInstance and call openDatabase with a user id before anything else, because
 * every query here uses the one database handle, which closeDatabase later releases. Most writes
 * run between beginTransaction and commitTransaction, call rollbackTransaction on an exception,
 * and send their SQL through executeSql or executeSqlWithArgs, which record failures in
 * lastErrorMessage. Readers walk a cursor column by column and assign each column to a model field
 * by its name, ignoring case. Downloaded-file records are also copied into a full-text table in a
 * separate database obtained from FlowManager.
 */
package com.ixrarel.c.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.FtsDatabase;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.upload.model.Attachment;
import com.ixrarel.upload.model.FileTaskInfo;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.c.a.config.FolderQuery;
import com.ixrarel.c.a.model.DiskItem;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class NetDiskDatabase {
	/**
	 * The one shared instance, created lazily by getInstance. Nothing in this class resets it, so
	 * the Context passed on the first call is the one kept for the life of the process.
	 */
	static NetDiskDatabase instance = null;
	/**
	 * Handle opened by openDatabase and set to null by closeDatabase. Nearly every method uses it
	 * without a null check. Calling them before openDatabase or after closeDatabase therefore
	 * throws, and most of them catch that and return false, null, -1 or an empty result instead.
	 */
	private SQLiteDatabase database = null;
	private Context context = null;
	/**
	 * Holds the message of the most recently caught exception. Each failing call overwrites it,
	 * and inside this class it is only written and logged, never read for any decision.
	 */
	private String lastErrorMessage = null;
	/**
	 * openDatabase sets this only when the handle ends up open, and sets it to null when the
	 * handle reports closed right after opening; closeDatabase leaves it as it was.
	 */
	private String userId;
	
	
	
	public String getUserId() {
		return userId;
	}
	/**
	 * Private, so instances come only from getInstance. It only stores the Context; the database
	 * stays unopened until openDatabase is called.
	 */
	private NetDiskDatabase(Context context) {
		super();
		this.context = context;
		// never runs; only keeps a reference to Hack.class
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Synchronized on the class so that two threads making the first call at the same time cannot
	 * create two instances. Later calls ignore their context argument and return the existing
	 * object.
	 */
	synchronized static public NetDiskDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new NetDiskDatabase(context);
		}
		return instance;
	}

	/**
	 * Opens or reuses the encrypted database file named after the user id in the app's database
	 * directory. Only a null or closed handle triggers an open; an open handle is kept whatever
	 * userId is passed, so switching users requires closeDatabase first. Returns true on success,
	 * including when the handle was already open, and false with lastErrorMessage set when opening
	 * throws.
	 */
	public synchronized boolean openDatabase(String userId) {
		try {
			Logger.debug("netdisk  NetDiskDB instance  " + this +" thread id" +  Thread.currentThread().getId());
			if (database == null || !database.isOpen()) {
				Logger.debug("netdisk  db\u2014\u2014ND_OpenDB\u2014\u2014start\u2014\u2014\u2014\u2014\u2014\u2014\u2014 userDB = " + database +"  thread id " + Thread.currentThread().getId());
				// getDatabasePath only builds the path. When the file does not exist yet, its
				// parent directories are created first, so the directory is in place before
				// SQLCipher is asked to open the file.
				File userDB = context.getDatabasePath(userId);
				if (!userDB.exists()) {
					userDB.getParentFile().mkdirs();
				}
				database = SQLiteDatabase.openDatabase(userDB.getAbsolutePath(), "DB_PASSWORD_PLACEHOLDER", null,
						SQLiteDatabase.OPEN_READWRITE);
				Logger.debug("netdiskdb\u2014\u2014ND_OpenDB_g_UserDB" + database + Thread.currentThread().getId());

				Logger.debug("netdiskdb\u2014\u2014ND_OpenDB\u2014\u2014end\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014" + Thread.currentThread().getId());
			}
			// Records which user the handle belongs to. It becomes null when the handle reports
			// closed right after the open call, and getUserId then returns null.
			this.userId = database.isOpen() ? userId : null;
			return true;
		} catch (Exception e) {
			lastErrorMessage = e.getLocalizedMessage();
			Logger.debug("netdisk" + lastErrorMessage);
		}
		return false;

	}

	/**
	 * Setting the field to null makes the next openDatabase open the file again instead of reusing
	 * a closed handle. Calling this twice does no harm because of the null check.
	 */
	public synchronized void closeDatabase() {

		Logger.debug("netdiskdb\u2014\u2014ND_CloseDB\u2014\u2014start\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014" + Thread.currentThread().getId());
		if (database != null) {
			database.close();
			database = null;
		}

		Logger.debug("netdiskdb\u2014\u2014ND_CloseDB\u2014\u2014end\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014" + Thread.currentThread().getId());

	}

	/**
	 * Starts a transaction on the shared handle. Each call must be matched by exactly one
	 * commitTransaction or rollbackTransaction on the same thread. It throws a
	 * NullPointerException when no database is open, which the callers' catch blocks receive.
	 */
	void beginTransaction() {
		database.beginTransaction();
	}

	/**
	 * Marks the transaction successful before ending it, so its writes are kept. Ending a
	 * transaction without that mark, as rollbackTransaction does, discards every write made since
	 * beginTransaction.
	 */
	synchronized void commitTransaction() {
		database.setTransactionSuccessful();
		database.endTransaction();
	}

	/**
	 * The null and inTransaction checks make this do nothing when beginTransaction itself failed
	 * or the transaction has already ended. Catch blocks can therefore call it without knowing how
	 * far their try block got.
	 */
	synchronized void rollbackTransaction() {
		if (database != null && database.inTransaction()) {
			database.endTransaction();
		}

	}

	/**
	 * Runs a statement without bind arguments and reports the result as a boolean. Exceptions are
	 * caught here and logged together with the SQL text, so they never reach the caller's own
	 * catch block; callers learn of a failure only through the false return.
	 */
	synchronized boolean executeSql(String sql) {
		try {
			database.execSQL(sql);
			Logger.log("执行sql ---- 完成　:" + sql);
			return true;
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			Logger.log("执行sql ---- 失败　:" + sql + "   g_LastErrorMessage :" + lastErrorMessage);
		}
		return false;
	}

	/**
	 * Works like executeSql, but binds positional ? arguments from args in array order. A wrong
	 * number of arguments or any SQL error becomes a false return with lastErrorMessage set, not
	 * an exception. A caller that ignores the return value will still commit its transaction.
	 */
	boolean executeSqlWithArgs(String sql, Object[] args) {
		try {
			database.execSQL(sql, args);
			Logger.log("执行sql ---- 完成　:" + sql);
			return true;
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			Logger.log("执行sql ---- 失败　:" + sql + "   g_LastErrorMessage :" + lastErrorMessage);

		}
		return false;
	}

	/**
	 * Writes one ND_Config row keyed by configId. REPLACE turns this into an upsert: for example,
	 * writing id 2 twice leaves a single row holding the second value. A null value returns false
	 * without touching the database.
	 */
	public boolean setConfigValue(int configId, String value) {
		if (value != null) {
			try {
				beginTransaction();
				String sql = "replace into  ND_Config(ConfigID, ConfigValue) values (?,?)";
				executeSqlWithArgs(sql, new Object[] { configId, value });
				commitTransaction();
				return true;
			} catch (Exception e) {
				rollbackTransaction();
				lastErrorMessage = e.getMessage();
			}
		}
		return false;
	}

	/**
	 * Stores the number under config id 2 as its decimal text, so 1700 is kept as "1700";
	 * getLongConfig parses it back.
	 */
	public void setLongConfig(long value) {
		setConfigValue(2, String.valueOf(value));
	}

	/**
	 * Returns the ConfigValue of the first matching row, or null when no row exists or the query
	 * throws. configId is an int, so the concatenation always produces a plain number literal such
	 * as ConfigID=2.
	 */
	public String getConfigValue(int configId) {
		Cursor cursor = null;
		try {
			String sql = "select ConfigValue from ND_Config where ConfigID=" + configId;
			cursor = database.rawQuery(sql, null);
			// Only the first row is read. The REPLACE in setConfigValue keeps the lookup at one
			// row per id as long as ConfigID is the table's unique key.
			if ((null != cursor) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				return cursor.getString(0);
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Schema step to 1.1.0 for ND_Download. It adds ModuleID and ParentName, fills them in for
	 * existing rows, then records '1.1.0' under config id 1. SQLite applies ALTER TABLE inside
	 * transactions, so if any statement fails, for example because a column already exists on a
	 * second run, the new columns and the version row are rolled back together and false is
	 * returned.
	 */
	public boolean upgradeTo110() {
		//版本1.1.0升级
		try {
			StringBuffer sB = new StringBuffer();
			beginTransaction();

			//添加ModuleID 字段
			sB.append("ALTER TABLE ND_Download ADD COLUMN ModuleID integer null");
			database.execSQL(sB.toString());

			//添加ParentName字段
			sB.delete(0, sB.length());
			sB.append("ALTER TABLE ND_Download ADD COLUMN ParentName varchar(255) null");
			database.execSQL(sB.toString());

			//设置新增ND_Download ModuleID默认值为105
			sB.delete(0, sB.length());
			sB.append("Update ND_Download set ModuleID = 105");
			database.execSQL(sB.toString());

			//设置新增ParentName默认值
			sB.delete(0, sB.length());
			// For rows with ParentType 0, ParentName is the DiskName of the cabinet whose DiskID
			// equals the row's ParentID. Rows without a matching cabinet get NULL from the
			// subquery.
			sB.append("UPDATE ND_Download SET ParentName=(SELECT a.DiskName FROM ND_CabinetList AS a WHERE a.DiskID=ND_Download.ParentID) WHERE ParentType=0");
			database.execSQL(sB.toString());

			//添加新增ParentName SQL
			sB.delete(0, sB.length());
			// Rows with ParentType 1 take the FName of the ND_FolderList row with that FID and
			// FType 1. ParentType 0 rows were handled by the previous statement, so neither update
			// overwrites the other.
			sB.append("UPDATE ND_Download SET ParentName=(SELECT a.FName FROM ND_FolderList AS a WHERE a.FType=1 AND a.FID=ND_Download.ParentID) WHERE ParentType=1");
			database.execSQL(sB.toString());

			//设置版本信息
			sB.delete(0, sB.length());
			sB.append("replace into  ND_Config(ConfigID, ConfigValue) values (1,'1.1.0')");
			database.execSQL(sB.toString());



			sB.delete(0, sB.length());
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}

	/**
	 * Step to 1.1.1. It adds TaskType and DownloadUrl to ND_Download and TaskType to
	 * ND_LocalFiles, then writes '1.1.1' under config id 1, with the same all-or-nothing
	 * transaction as upgradeTo110. SQLite only accepts a NOT NULL column added to a table that has
	 * rows when the column has a non-null default, which is why DEFAULT 1 is part of each TaskType
	 * column.
	 */
	public boolean upgradeTo111() {
		//版本1.1.1升级
		try {
			StringBuffer sB = new StringBuffer();
			beginTransaction();

			//添加TaskType 字段
			sB.append("ALTER TABLE ND_Download ADD COLUMN TaskType tinyint not null default 1");
			database.execSQL(sB.toString());

			//添加DownloadUrl字段
			sB.delete(0, sB.length());
			sB.append("ALTER TABLE ND_Download ADD COLUMN DownloadUrl  text    null");
			database.execSQL(sB.toString());


			//添加TaskType 字段
			sB.delete(0, sB.length());
			sB.append("ALTER TABLE ND_LocalFiles ADD COLUMN TaskType   tinyint not null default 1");
			database.execSQL(sB.toString());





			//设置版本信息
			sB.delete(0, sB.length());
			sB.append("replace into  ND_Config(ConfigID, ConfigValue) values (1,'1.1.1')");
			database.execSQL(sB.toString());

			sB.delete(0, sB.length());
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}
	/**
	 * Step to 1.1.2. It adds DiskRights to ND_CabinetList and records '1.1.2'. The cabinet readers
	 * and writers below name DiskRights in their SQL, so they fail on a database that has not had
	 * this step applied.
	 */
	public boolean upgradeTo112() {
		//版本1.1.2升级
		try {
			StringBuffer sB = new StringBuffer();
			beginTransaction();

			//ND_CabinetList 新增字段 DiskRights
			sB.append("ALTER TABLE ND_CabinetList ADD COLUMN DiskRights varchar(50)");
			database.execSQL(sB.toString());

            sB.delete(0, sB.length());
			sB.append("replace into ND_Config(ConfigID, ConfigValue) values (1,'1.1.2')");
			database.execSQL(sB.toString());

			sB.delete(0,  sB.length());
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}

	/**
	 * Reads config id 2 and parses it; -1 means no value was stored. A stored value that is not a
	 * valid long throws NumberFormatException to the caller, because the parse is outside any try
	 * block.
	 */
	public long getLongConfig() {
		String configValue = getConfigValue(2);
		if (configValue != null) {
			return Long.parseLong(configValue);
		}
		return -1L;
	}

	/**
	 * A value of -1 on either side means no bound on that side. date_start is applied as an upper
	 * limit on CreateDate and date_end as a lower limit. For example, (-1, -1) deletes every
	 * cabinet, (-1, T) deletes those with CreateDate at or after T, (S, -1) those at or before S,
	 * and (S, T) those with T <= CreateDate <= S. Both times are formatted with
	 * DateUtils2.formatMillis and compared as strings.
	 */
	public boolean deleteCabinetsByCreateDate(long date_start, long date_end) {
		String sqlStringString = "";

		if (date_start == -1 && date_end == -1) {
			sqlStringString = "delete from ND_CabinetList ";
		} else if (date_start == -1 && date_end != -1) {
			sqlStringString = "delete from ND_CabinetList  WHERE CreateDate >= '" + DateUtils2.formatMillis(date_end)
					+ "'";
		} else if (date_start != -1 && date_end == -1) {
			sqlStringString = "delete from ND_CabinetList  WHERE CreateDate <= '" + DateUtils2.formatMillis(date_start)
					+ "'";
		} else {
			sqlStringString = "DELETE FROM ND_CabinetList WHERE CreateDate <= '" + DateUtils2.formatMillis(date_start)
					+ "' AND  CreateDate >= '" + DateUtils2.formatMillis(date_end) + "'";
		}

		// A failed delete returns false, with the message left in lastErrorMessage.
		try {
			if (!executeSql(sqlStringString)) {
				return false;
			}

		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			return false;
		}
		return true;

	}

	/**
	 * Overwrites the ND_CabinetList row whose DiskID equals p.taskId, without a transaction; if no
	 * row matches, the table is unchanged and true is still returned. The array order gives these
	 * pairs: url to DiskDescription, chatId to DiskName, createdAt to StorageSpace, updatedAt to
	 * FileCount, finishedAt to FolderCount, offset (formatted) to UpdateDate, attachment path and
	 * name to CreateUserJID and CreateUserName, title to DiskRight, summary to DiskRights, type to
	 * DiskSort. A null p.attachment makes building the array throw, and false is returned.
	 */
	public boolean updateCabinet(SyncResponse p) {
		try {

			StringBuffer sB = new StringBuffer();
			Object[] param = new Object[] { p.url, p.chatId, p.createdAt, p.updatedAt, p.finishedAt, DateUtils2.formatMillis(p.offset),
					p.attachment.path, p.attachment.name,
					p.title, p.summary,			
					p.type, p.taskId };
			sB.append("update ND_CabinetList set DiskDescription=?,"
					+ "DiskName=?,"
					+ "StorageSpace=?,"
					+ "FileCount=?,"
					+ "FolderCount=? ,"
					+ "UpdateDate=?, "
					+ "CreateUserJID=? ,"
					+ "CreateUserName = ?,"
					+ "DiskRight = ? ,"
					+ "DiskRights = ? ,"
					+ "DiskSort = ?"
					+ " where DiskID=? ");
			executeSqlWithArgs(sB.toString(), param);

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Inserts one cabinet row inside a transaction; REPLACE first removes any existing row that
	 * conflicts with it on a unique constraint. The field mapping is the one listCabinets and
	 * getCabinet read back: taskId is DiskID, expireAt is DiskVersion, chatId is DiskName, url is
	 * DiskDescription, type is DiskSort, offset and size become UpdateDate and CreateDate through
	 * formatMillis, finishedAt is FolderCount, createdAt is StorageSpace, updatedAt is FileCount,
	 * title is DiskRight and summary is DiskRights.
	 */
	public boolean replaceCabinet(SyncResponse p) {
		try {
			beginTransaction();
			// The 14 values must match, position by position, the 14 columns named in the SQL
			// below. Adding a column means inserting its value at the same position, or every
			// later column receives the wrong field.
			Object[] param = new Object[] { p.taskId, p.expireAt,p.chatId,
					p.url, p.type,
					p.attachment.name, DateUtils2.formatMillis(p.offset),
					p.attachment.path, p.finishedAt,
					DateUtils2.formatMillis(p.size), p.createdAt, p.updatedAt,
					p.title, p.summary };
			
            StringBuilder sB = new StringBuilder();
            sB.append("replace into ND_CabinetList(")
                    .append("DiskID,DiskVersion,DiskName, DiskDescription ,DiskSort, CreateUserName,")
                    .append("UpdateDate,CreateUserJID,FolderCount,CreateDate,StorageSpace,FileCount,DiskRight,DiskRights)")
                    .append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
            executeSqlWithArgs(sB.toString(), param);
			commitTransaction();
			return true;
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			rollbackTransaction();
		}
		return false;

	}
	
	/**
	 * Appends cabinets to resultList, newest CreateDate first, and returns true only when at least
	 * one row was read; an empty table or an error gives false. A limit of 0 turns paging off.
	 * Otherwise SQLite's "limit offset,count" form is used, so offset 20 with limit 10 returns the
	 * 21st to 30th cabinets.
	 */
	public boolean listCabinets(ArrayList<SyncResponse> resultList, int offset, int limit) {
		Cursor cursor = null;
		try {
			StringBuffer sB = new StringBuffer();
			sB.append("SELECT DiskID,DiskVersion,DiskName,UpdateDate ,CreateUserName,");
			sB.append("CreateUserJID,CreateDate,FolderCount,DiskRight,DiskRights FROM ND_CabinetList ");
			sB.append(" ORDER BY CreateDate DESC");
			if (limit != 0) {
				sB.append(" limit ");
				sB.append(offset);
				sB.append(",");
				sB.append(limit);
			}
			cursor = database.rawQuery(sB.toString(), null);
			if (null != cursor) {
				int count = cursor.getCount();
				if (count > 0) {// 如果有数据
					if (null == resultList) {
						resultList = new ArrayList<SyncResponse>();
					}
					for (int i = 0; i < count; i++) {
						// moveToNext from the starting position before the first row visits rows 0
						// to count-1 in order; the count check above ensures each move lands on a
						// real row.
						cursor.moveToNext();
						int cc = cursor.getColumnCount();
						SyncResponse p = new SyncResponse();
						p.attachment = new Attachment();// 发起人信息
						for (int j = 0; j < cc; j++) {
							// NULL columns are skipped, so the matching field keeps the default it
							// has in the newly created object, and the attachment created just
							// above always exists for the creator fields.
							if (!cursor.isNull(j)) {
								String key = cursor.getColumnName(j);// 列名
								if (key.compareToIgnoreCase("DiskID") == 0) {
									p.taskId = cursor.getString(j);
								} else if (key.compareToIgnoreCase("DiskVersion") == 0) {
									p.expireAt = cursor.getLong(j);
								} else if (key.compareToIgnoreCase("DiskName") == 0) {
									p.chatId = cursor.getString(j);
								} else if (key.compareToIgnoreCase("UpdateDate") == 0) {
									p.offset = DateUtils2.parseMillis(cursor.getString(j));
								} else if (key.compareToIgnoreCase("CreateUserName") == 0) {
									p.attachment.name = cursor.getString(j);
								} else if (key.compareToIgnoreCase("CreateUserJID") == 0) {
									p.attachment.path = cursor.getString(j);
								} else if (key.compareToIgnoreCase("CreateDate") == 0) {
									p.size = DateUtils2.parseMillis(cursor.getString(j));
								} else if (key.compareToIgnoreCase("FolderCount") == 0) {
									p.finishedAt = cursor.getLong(j);
								} else if (key.compareToIgnoreCase("FileCount") == 0) {
									p.updatedAt = cursor.getLong(j);
								} else if (key.compareToIgnoreCase("DiskRight") == 0) {
									p.title = cursor.getString(j);
								} else if (key.compareToIgnoreCase("DiskRights") == 0) {
				                    p.summary = cursor.getString(j);
				                }
							}
						}
						resultList.add(p);
					}
					cursor.close();
					return true;
				}
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Inserts or replaces one ND_FolderList row built from a TaskInfo. fileName "cabinet" gives
	 * ParentType 0 and anything else gives 1; md5 "folder" gives FType 1 and anything else gives
	 * 2, the codes the folder readers turn back into "folder" and "file". fileName and md5 must be
	 * non-null and errorMsg must parse as an int, because it becomes Version. Otherwise the
	 * exception rolls the transaction back and false is returned.
	 */
	public boolean saveFolderItem(TaskInfo p) {
		try {
			beginTransaction();
			int type;
			if (p.fileName.equals("cabinet")) {
				type = 0;
			} else {
				type = 1;
			}
			int ndType;
			if (p.md5.equals("folder")) {
				ndType = 1;
			} else {
				ndType = 2;
			}
			// These values match the 18 columns below in order: taskId ParentID, remoteUrl
			// FolderKey, fsid FID, title FName, sendTime FExtName, createdAt and startedAt
			// formatted into CreateDate and UpdateDate, finishedAt StorageSpace, priority
			// FileCount, retryCount FolderCount, remark Remark, tag DiskID, progress DownloadFlag.
			// A null attachment stores empty strings in both creator columns.
			Object[] param = new Object[] { p.taskId, type, p.remoteUrl, p.fsid, ndType,
					p.title, p.sendTime, Integer.parseInt(p.errorMsg),
					p.attachment == null ? "" : p.attachment.path,
					p.attachment == null ? "" : p.attachment.name,
					DateUtils2.formatMillis(p.createdAt),
					DateUtils2.formatMillis(p.startedAt),
					p.finishedAt, p.priority, p.retryCount,p.remark,
					p.tag, p.progress };
			StringBuilder sB = new StringBuilder();
			sB.append("replace into ND_FolderList(")
					.append("ParentID,ParentType,FolderKey, FID ,FType, FName,FExtName,")
					.append("Version,CreateUserJID,CreateUserName,CreateDate,UpdateDate,")
					.append("StorageSpace,FileCount,FolderCount,Remark,DiskID,DownloadFlag)")
					.append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			executeSqlWithArgs(sB.toString(), param);
			commitTransaction();
			return true;
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			rollbackTransaction();
		}
		return false;

	}

	/**
	 * Deletes everything below one folder by matching a FolderKey prefix. The subquery builds the
	 * folder's own FolderKey, then '/', then its FID. For example, a folder with FolderKey "/c1"
	 * and FID "f9" removes every row whose FolderKey starts with "/c1/f9". The folder's own row,
	 * whose key is only "/c1", is not matched. When no row has that FID and FType, the subquery
	 * yields NULL and the LIKE matches nothing.
	 */
	public boolean deleteFolderSubtree(String FID, int FType) {
		try {
			beginTransaction();
			StringBuffer sqlsb = new StringBuffer();
			// || is SQLite's string concatenation, and the trailing '%' makes the LIKE a prefix
			// match. FID is bound as an argument, while the int FType is appended as a number
			// literal.
			sqlsb.append("delete from ND_FolderList where FolderKey like ((select FolderKey || '/' || FID || '%'");
			sqlsb.append(" from ND_FolderList  where FID=?");
			sqlsb.append(" and FType= " + FType + " ));");
			executeSqlWithArgs(sqlsb.toString(), new Object[] { FID });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			lastErrorMessage = e.getMessage();

		}
		return false;
	}

	/**
	 * Removes only the direct children stored under parentId with this ParentType (0 for a
	 * cabinet, 1 for a folder, as saveFolderItem writes them). Deeper levels stay, which is the
	 * difference from deleteFolderSubtree.
	 */
	public boolean deleteFoldersByParent(String parentId, int parentType) {
		try {
			beginTransaction();
			StringBuffer sqlsb = new StringBuffer();
			sqlsb.append("DELETE FROM ND_FolderList WHERE ParentID=? AND ParentType=" + parentType);
			executeSqlWithArgs(sqlsb.toString(), new Object[] { parentId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			lastErrorMessage = e.getMessage();
		}
		return false;
	}

	/**
	 * Deletes the rows with this FID and FType, where FType uses saveFolderItem's codes: 1 for a
	 * folder and 2 for a file.
	 */
	public boolean deleteFoldersByFid(String fid, int folderType) {
		try {
			beginTransaction();
			StringBuffer sqlsb = new StringBuffer();
			sqlsb.append("DELETE FROM ND_FolderList WHERE FID=? AND FType=" + folderType);
			executeSqlWithArgs(sqlsb.toString(), new Object[] { fid });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			lastErrorMessage = e.getMessage();
		}
		return false;
	}

	/**
	 * Sets DiskVersion without a transaction. It returns true even when no row has that DiskID,
	 * because an UPDATE that matches nothing is not an error and executeSqlWithArgs does not
	 * throw.
	 */
	public boolean updateCabinetVersion(String diskid, long ver) {
		try {
			String sql = "update ND_CabinetList set DiskVersion = " + ver + " where DiskID = ?";
			executeSqlWithArgs(sql, new Object[] { diskid });
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Matches on both FID and DiskID, so rows with the same FID in different cabinets keep
	 * separate versions.
	 */
	public boolean updateFolderVersion(String FID, String DiskID, long fver) {
		try {
			String sql = "update ND_FolderList set Version= " + fver + " where FID = ? and DiskID = ?";
			executeSqlWithArgs(sql, new Object[] { FID, DiskID });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Appends the direct children of FolderID and returns true only when at least one was read.
	 * Each child gets FID in fsid, FolderKey in remoteUrl, Version as decimal text in errorMsg,
	 * and DownloadFlag in progress. FType 1 sets md5 to "folder" and finished to false; any other
	 * FType sets "file" and true.
	 */
	public boolean listFolderItemsByParent(String FolderID, ArrayList<TaskInfo> resultList) {
		Cursor cursor = null;
		try {
			StringBuffer sB = new StringBuffer();
			sB.append("SELECT FID,FType,FolderKey,Version,DownloadFlag FROM ND_FolderList WHERE ParentID = ?");
			cursor = database.rawQuery(sB.toString(), new String[] { FolderID });
			if (null == cursor) {
				return false;
			}
			try {
				if (cursor.getCount() <= 0) {
					return false;
				}
				if (null == resultList) {
					resultList = new ArrayList<TaskInfo>();
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					TaskInfo p = new TaskInfo();
					int cc = cursor.getColumnCount();
					for (int i = 0; i < cc; i++) {
						if (!cursor.isNull(i)) {
							String key = cursor.getColumnName(i);
							if (key.compareToIgnoreCase("FID") == 0) {
								p.fsid = cursor.getString(i);
							} else if (key.compareToIgnoreCase("FType") == 0) {
								p.md5 = cursor.getInt(i) == 1 ? "folder" : "file";
								p.finished = cursor.getInt(i) == 1 ? false : true;
							} else if (key.compareToIgnoreCase("FolderKey") == 0) {
								p.remoteUrl = cursor.getString(i);
							} else if (key.compareToIgnoreCase("Version") == 0) {
								p.errorMsg = String.valueOf(cursor.getInt(i));
							} else if (key.compareToIgnoreCase("DownloadFlag") == 0) {
								p.progress = cursor.getInt(i);
							}
						}
					}
					resultList.add(p);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				lastErrorMessage = e.getMessage();
				if (cursor != null) {
					cursor.close();
				}
				return false;
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}
	
	/**
	 * 分页获取子文件夹信息
	 * 
	 * @param parentID 父文件夹ID
	 * @param offset 分页起始点
	 * @param limit 分页个量
	 * @return 子文件夹信息列表
	 */
	public ArrayList<TaskInfo> listFolderItemsPage(String parentID, int offset, int limit) {
		// Unlike listFolderItemsByParent, always returns a list, which is empty when there are no
		// rows or on an error, and never null. Rows come in RecordID order, so offset 0 with limit
		// 50 gives the first 50 children and offset 50 the next 50. Rows read before an exception
		// stay in the list.
		Cursor cursor = null;
		ArrayList<TaskInfo> result = new ArrayList<TaskInfo>();
		try {
			StringBuffer sB = new StringBuffer();
			sB.append("SELECT RecordID , DiskID,ParentID,ParentType,FID,FName,FType,FolderKey,Version,DownloadFlag,");
			sB.append("UpdateDate,CreateDate, CreateUserJID,CreateUserName,StorageSpace FROM ND_FolderList WHERE ParentID = ?");
			// SQLite reads "limit a , b" as skip a rows, then return at most b rows.
			sB.append(" order by RecordID limit ");
			sB.append(offset);
			sB.append(" , ");
			sB.append(limit);
			cursor = database.rawQuery(sB.toString(), new String[] { parentID });
			if (null == cursor) {
				return result;
			}
			try {
				if (cursor.getCount() <= 0) {
					return result;
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					TaskInfo p = new TaskInfo();
					// The attachment is created before the columns are read so that the
					// CreateUserJID and CreateUserName branches have an object to assign into.
					p.attachment = new Attachment();
					int cc = cursor.getColumnCount();
					for (int i = 0; i < cc; i++) {
						if (!cursor.isNull(i)) {
							String key = cursor.getColumnName(i);
							if (key.compareToIgnoreCase("FID") == 0) {
								p.fsid = cursor.getString(i);
							} else if (key.compareToIgnoreCase("FType") == 0) {
								p.md5 = cursor.getInt(i) == 1 ? "folder" : "file";
								p.finished = cursor.getInt(i) == 1 ? false : true;
							} else if (key.compareToIgnoreCase("DiskID") == 0) {
								p.tag = cursor.getString(i);
							} else if (key.compareToIgnoreCase("FName") == 0) {
								p.title = cursor.getString(i);
							} else if (key.compareToIgnoreCase("FolderKey") == 0) {
								p.remoteUrl = cursor.getString(i);
							} else if (key.compareToIgnoreCase("Version") == 0) {
								p.errorMsg = String.valueOf(cursor.getLong(i));
							} else if (key.compareToIgnoreCase("DownloadFlag") == 0) {
								p.progress = cursor.getInt(i);
							}

							// This second if-chain is separate from the first, so every column is
							// checked against both sets of names; each name matches at most one
							// branch in total. ParentType 0 becomes "cabinet" and anything else
							// "folder", the strings getItemName expects.
							if (key.compareToIgnoreCase("RecordID") == 0) {
								p.status = cursor.getInt(i);
							} else if (key.compareToIgnoreCase("ParentID") == 0) {
								p.taskId = cursor.getString(i);
							} else if (key.compareToIgnoreCase("ParentType") == 0) {
								p.fileName = (cursor.getInt(i) == 0) ? "cabinet" : "folder";
							} else if (key.compareToIgnoreCase("UpdateDate") == 0) {
								p.startedAt = DateUtils2.parseMillis(cursor.getString(i));
							} else if (key.compareToIgnoreCase("CreateDate") == 0) {
								p.createdAt = DateUtils2.parseMillis(cursor.getString(i));
							} else if (key.compareToIgnoreCase("CreateUserJID") == 0) {
								p.attachment.path = cursor.getString(i);
							} else if (key.compareToIgnoreCase("CreateUserName") == 0) {
								p.attachment.name = cursor.getString(i);
							} else if (key.compareToIgnoreCase("StorageSpace") == 0) {
								p.finishedAt = cursor.getLong(i);
							}
						}

					}
					result.add(p);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				
				lastErrorMessage = e.getMessage();
				
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
		}  finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 获取指定云盘的版本号，如果该云盘并不存在，则返回-1
	 * 
	 * @param diskID 云盘ID
	 * @return 当前版本
	 */
	public long getCabinetVersion(String diskID) {
		// -1 is also returned when the query throws, so the result cannot tell a missing cabinet
		// from a failed read. If several rows match, only the first row's DiskVersion is used.
		Cursor cursor = null;
		long ver = -1;
		try {
			String sql = "SELECT DiskVersion from ND_CabinetList where DiskID = ?";
			cursor = database.rawQuery(sql, new String[] { diskID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ver = cursor.getLong(0);
				cursor.close();
			}
		} catch (Exception e) {
			
			lastErrorMessage = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ver;
	}

	/**
	 * 获取指定文件夹的版本号，如果该文件夹并不存在，则返回-1
	 * 
	 * @param folderID
	 * @param diskID
	 * 
	 * @return 当前版本
	 */
	public long getFolderVersion(String folderID, String diskID) {
		// Follows the same rules as getCabinetVersion: -1 both for a missing row and for an error,
		// and the first matching row otherwise.
		Cursor cursor = null;
		long ver = -1;
		try {
			String sql = "SELECT Version FROM ND_FolderList WHERE FID = ? and  DiskID = ? ";
			cursor = database.rawQuery(sql, new String[] { folderID, diskID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ver = cursor.getLong(0);
				cursor.close();
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ver;
	}

	/**
	 * 获取一个夹的子文件总个数
	 * 
	 * @param parentId
	 * @return 子文件个数，出错时返回-1
	 */
	public int countFolderItems(String parentId) {
		// count(*) returns one row even when nothing matches, so a parent without children yields
		// 0, which stays distinct from the -1 returned on an error.
		Cursor cursor = null;
		int result = 0;
		try {
			String sql = "select count(*) from ND_FolderList where ParentID=?";
			cursor = database.rawQuery(sql, new String[] { parentId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			result = -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	
	/**
	 * 取指定文件的详情
	 * 
	 * @param id
	 * @return 对象
	 */
	public TaskInfo getFolderItem(String id) {
		// Only file rows (FType 2) match, so a folder's FID returns null. If several rows share
		// the FID, the loop leaves the last one in p. null is also returned when the query or the
		// cursor walk throws.
		Cursor cursor = null;
		TaskInfo p = null;
		try {
			// 查询指定id的文件数据
			String sqls = "SELECT RecordID,ParentID,ParentType,FID,FName,FType,FolderKey,Version,"
					+ "DownloadFlag,UpdateDate,CreateDate" + " FROM ND_FolderList" + " WHERE FID = ?"
					+ " and FType = 2";
			cursor = database.rawQuery(sqls, new String[] { id });
			if (null == cursor) {
				return null;
			}
			try {
				if (cursor.getCount() <= 0) {
					return null;
				}
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					p = new TaskInfo();// 详情对象
					int count = cursor.getColumnCount();
					for (int i = 0; i < count; i++) {
						if (!cursor.isNull(i)) {
							String key = cursor.getColumnName(i);
							if (key.compareToIgnoreCase("FID") == 0) {
								p.fsid = cursor.getString(i);
							} else if (key.compareToIgnoreCase("FType") == 0) {
								p.md5 = cursor.getInt(i) == 1 ? "folder" : "file";
								p.finished = cursor.getInt(i) == 1 ? false : true;
							} else if (key.compareToIgnoreCase("FName") == 0) {
								p.title = cursor.getString(i);
							} else if (key.compareToIgnoreCase("FolderKey") == 0) {
								p.remoteUrl = cursor.getString(i);
							} else if (key.compareToIgnoreCase("Version") == 0) {
								p.errorMsg = String.valueOf(cursor.getInt(i));
							} else if (key.compareToIgnoreCase("DownloadFlag") == 0) {
								p.progress = cursor.getInt(i);
							}

							if (key.compareToIgnoreCase("RecordID") == 0) {
								p.status = cursor.getInt(i);
							} else if (key.compareToIgnoreCase("ParentID") == 0) {
								p.taskId = cursor.getString(i);
							} else if (key.compareToIgnoreCase("ParentType") == 0) {
								p.fileName = (cursor.getInt(i) == 0 ? "cabinet" : "folder");
							} else if (key.compareToIgnoreCase("UpdateDate") == 0) {
								p.startedAt = DateUtils2.parseMillis(cursor.getString(i));
							} else if (key.compareToIgnoreCase("CreateDate") == 0) {
								p.createdAt = DateUtils2.parseMillis(cursor.getString(i));
							}

						}

					}
					cursor.moveToNext();
				}
				cursor.close();
				// 上面通过数据库查询，设置了文件夹的id信息ParentID、ParentType；文件夹的名称信息需要通过cabinetID在ND_Cabinet或ND_Folder表里进行查询
				String chatId = getItemName(p.taskId, p.fileName);
				p.chatId = chatId;
			} catch (Exception e) {
				lastErrorMessage = e.getMessage();

				if (cursor != null) {
					cursor.close();
				}
				return null;
			}

		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return p;
	}
	
	/**
	 * 根据id取所在文件夹的名称
	 * @param id
	 * @param ParentType
	 * @return 名称
	 */
	public String getItemName(String id, String ParentType) {
		// Any ParentType other than "cabinet", null included, is treated as a folder. For example,
		// ("d1", "cabinet") reads DiskName where DiskID is d1, while ("f1", "folder") reads FName
		// where FID is f1, with no filter on FType. Returns null when nothing matches or the query
		// fails.
		Cursor cursor = null;
		String name = null;
		try {
			int type = 1;
			if ("cabinet".equals(ParentType)) {
				type = 0;
			}
			String sql = null;
			if (type == 0) {
				sql = "SELECT DiskName from ND_CabinetList where DiskID = ?";
			} else if (type == 1) {
				sql = "SELECT FName from ND_FolderList where FID = ?";
			}
			cursor = database.rawQuery(sql, new String[] { id });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				name = cursor.getString(0);
				cursor.close();
			}

		} catch (Exception e) {
			lastErrorMessage = e.getMessage();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}
	
	/**
	 * Returns its result through query, not through the return value, which is 0 on every path.
	 * Takes the child of query.parentId with the smallest UpdateDate and sets query.updateDate,
	 * query.type ("folder" for FType 1, otherwise "file") and query.folder. When there are no
	 * children, query is left unchanged.
	 */
	public long getEarliestChildInfo(FolderQuery query) {
		Cursor cursor = null;
		try {
			// Ordering by RecordID after UpdateDate makes the choice repeatable when two children
			// have the same UpdateDate; the one with the lower RecordID wins.
			String sql = "SELECT UpdateDate,FType FROM ND_FolderList WHERE ParentID=?"
							+ " ORDER BY UpdateDate, RecordID LIMIT 1";
			cursor = database.rawQuery(sql, new String[] { query.parentId });
			if (null == cursor) {
				return 0;
			}
			try {
				if (cursor.getCount() == 0) {
					return 0;
				}
				cursor.moveToFirst();
				int cc = cursor.getColumnCount();
				for (int i = 0; i < cc; i++) {
					if (!cursor.isNull(i)) {
						String key = cursor.getColumnName(i);
						if (key.compareToIgnoreCase("UpdateDate") == 0) {
							query.updateDate = DateUtils2.parseMillis(cursor.getString(i));
						} else if (key.compareToIgnoreCase("FType") == 0) {
							query.type = cursor.getInt(i) == 1 ? "folder"
									: "file";
							query.folder = cursor.getInt(i) == 1 ? true : false;
						}
					}
				}
				cursor.close();
			} catch (Exception e) {
				lastErrorMessage = e.getMessage();
				if (cursor != null) {
					cursor.close();
				}
				return 0;
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}
	
	/**
	 * Rewrites the ND_FolderList row whose FID equals p.fileId, outside a transaction. path
	 * "cabinet" gives ParentType 0 and anything else 1; hash "folder" gives FType 1 and anything
	 * else 2. path, hash and attachment must be non-null and note must parse as an int, because it
	 * is stored as Version. Otherwise false is returned.
	 */
	public boolean updateFolderItem(FileTaskInfo p) {
		try {
			int ParentType = 1;
			if (p.path.equals("cabinet")) {
				ParentType = 0;
			}
			int ndType = 1;
			if (p.hash.equals("folder")) {
				ndType = 1;
			} else {
				ndType = 2;
			}
			// Each value matches one ? in the SQL below by position, 19 in all, with fileId last
			// for the WHERE clause. Reordering either side shifts every later column.
			Object[] args = new Object[] { p.name, ParentType, p.group, ndType, p.modifiedBy, p.sequence, Integer.parseInt(p.note),
					p.attachment.path, p.attachment.name,
					DateUtils2.formatMillis(p.size),
					DateUtils2.formatMillis(p.uploadedBytes),
					p.lastModified,
					p.priorityLevel, p.extra, p.createdBy, p.errorCode, p.thumb, !p.encrypted ? 1 : 2, p.fileId
			};

			StringBuffer sB = new StringBuffer();
			sB.append("update ND_FolderList set ParentID=?,");// ParentID
			sB.append("ParentType=?,");// ParentType
			sB.append("FolderKey=?,");// FolderKey
			sB.append("FType=?, ");// FType
			sB.append("FName=?,");// 文件名
			sB.append("FExtName=?,");// 文件扩展名
			sB.append("Version=?,");// Version
			sB.append("CreateUserJID=?,");// 创建人Id
			sB.append("CreateUserName=?,");// 创建人Name
			sB.append("CreateDate=?,");// 创建时间
			sB.append("UpdateDate=?,");// 修改时间
			sB.append("StorageSpace=?,");// StorageSpace
			sB.append("FileCount=?,");// 文件数量
			sB.append("FolderCount=?,");// 文件夹数量
			sB.append("Remark=?,");// 备注
			sB.append("DiskID=?,");// 所属云盘Id
			sB.append("DownloadFlag=?,");// 下载状态
			sB.append("FType=?");// FType
			sB.append(" where FID=? ");
			executeSqlWithArgs(sB.toString(), args);
			return true;
		} catch (Exception e) {
			
		}
		return false;
	}

	/**
	 * 取正在上传任务列表
	 * 
	 * @param resultList 输出的列表，如果为null内部会分配
	 * @return 是否正确
	 */
	public boolean listActiveUploads(ArrayList<DiskItem> resultList) {
		Cursor cur = null;
		try {
			if (resultList == null) {
				resultList = new ArrayList<DiskItem>();
			}
			// Two left joins on ParentID, one against folder FID and one against cabinet DiskID,
			// bring in the parent's name under two aliases. Which alias is used depends on
			// ParentType. The newest MTime comes first.
			StringBuffer sB = new StringBuffer();
			sB.append("Select ND_Upload.TaskID, ND_Upload.Version, ND_Upload.ParentID, ND_Upload.ParentType, ");
			sB.append("ND_Upload.Fsid, ND_Upload.FID, ND_Upload.FName, ND_Upload.FExtName, ND_Upload.FileSize, ");
			sB.append("ND_Upload.FileOffset, ND_Upload.Status, ND_Upload.MTime, ND_Upload.MD5, ND_Upload.ErrorCode, ");
			sB.append("ND_Upload.UploadFlag, ND_FolderList.FName as 'FParentName', ND_CabinetList.[DiskName] as 'DParentName' ");
			sB.append("from ND_Upload  left join ND_FolderList on ND_Upload.[ParentID] = ND_FolderList.FID left join ND_CabinetList on ND_Upload.ParentID = ND_CabinetList.DiskID");
			sB.append(" where ND_Upload.Status != 3 ");//筛选未完成任务
			sB.append("order by MTime desc");
			cur = database.rawQuery(sB.toString(), null);
			if (null == cur) {
				return false;
			}
			try {
				int count = cur.getCount();
				// Zero rows give false, the same value as a failure, so callers cannot tell an
				// empty list from an error by the return value alone.
				if (count <= 0) {
					return false;
				}
				for (int i = 0; i < count; i++) {
					cur.moveToNext();
					int cc = cur.getColumnCount();
					DiskItem item = new DiskItem();
					// Column-to-field pairs shared by the upload readers: TaskID name, Version
					// height, ParentID extension, ParentType width, Fsid path, FID parentId, FName
					// owner, FExtName remark, FileSize type, FileOffset size, Status status
					// (narrowed to a byte), MTime modifiedTime, ErrorCode version, UploadFlag
					// sortOrder.
					for (int j = 0; j < cc; j++) {
						if (!cur.isNull(j)) {
							String key = cur.getColumnName(j);// 列名
							if (key.compareToIgnoreCase("TaskID") == 0) {
								item.name = cur.getString(j);
							} else if (key.compareToIgnoreCase("Version") == 0) {
								item.height = cur.getInt(j);
							} else if (key.compareToIgnoreCase("ParentID") == 0) {
								item.extension = cur.getString(j);
							} else if (key.compareToIgnoreCase("ParentType") == 0) {
								item.width = cur.getInt(j);
							} else if (key.compareToIgnoreCase("DParentName") == 0) {
								// ParentType 0 takes the cabinet name and 1 takes the folder name.
								// This works because ParentType comes before DParentName and
								// FParentName in the select list, so width is already set when the
								// names are reached.
								if (item.width == 0) {
									item.thumbUrl = cur.getString(j);
								}
							} else if (key.compareToIgnoreCase("FParentName") == 0) {
								if (item.width == 1) {
									item.thumbUrl = cur.getString(j);
								}
							} else if (key.compareToIgnoreCase("Fsid") == 0) {
								item.path = cur.getString(j);
							} else if (key.compareToIgnoreCase("FID") == 0) {
								item.parentId = cur.getString(j);
							} else if (key.compareToIgnoreCase("FName") == 0) {
								item.owner = cur.getString(j);
							} else if (key.compareToIgnoreCase("FExtName") == 0) {
								item.remark = cur.getString(j);
							} else if (key.compareToIgnoreCase("FileSize") == 0) {
								item.type = cur.getInt(j);
							} else if (key.compareToIgnoreCase("FileOffset") == 0) {
								item.size = cur.getInt(j);
							} else if (key.compareToIgnoreCase("Status") == 0) {
								item.status = (byte) cur.getInt(j);
							} else if (key.compareToIgnoreCase("MTime") == 0) {
								item.modifiedTime = DateUtils2.parseMillis(cur.getString(j));
							} else if (key.compareToIgnoreCase("ErrorCode") == 0) {
								item.version = cur.getInt(j);
							} else if (key.compareToIgnoreCase("UploadFlag") == 0) {
								item.sortOrder = cur.getInt(j);
							}
						}
					}
					resultList.add(item);
				}
				cur.close();
			} catch (Exception e) {
				
				lastErrorMessage = e.getMessage();
				if (cur != null) {
					cur.close();
				}
				return false;
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return true;
	}

	/**
	 * 取下载任务详情
	 * 
	 * @param id
	 * @return 对象
	 */
	public DiskItem getDownloadTask(String id) {
		Cursor cur = null;
		try {
			// SELECT * returns every ND_Download column, including those added by the upgrade
			// steps, so IOFileName, DownloadUrl and TaskType arrive here as title, serverId and
			// state. The stored ParentName goes directly into thumbUrl, with no join. Null is
			// returned when nothing matches or a read fails.
			StringBuffer sB = new StringBuffer();
			sB.append("Select * from ND_Download where TaskID = ?");
			cur = database.rawQuery(sB.toString(), new String[] { id });
			if (null == cur) {
				return null;
			}
			try {
				int count = cur.getCount();
				if (count <= 0) {
					return null;
				}
				DiskItem item = new DiskItem();
				// The loop body returns after its first pass, so only the first matching row is
				// ever read.
				while (cur.moveToNext()) {
					int cc = cur.getColumnCount();
					for (int j = 0; j < cc; j++) {
						if (!cur.isNull(j)) {
							String key = cur.getColumnName(j);// 列名
							if (key.compareToIgnoreCase("TaskID") == 0) {
								item.name = cur.getString(j);
							} else if (key.compareToIgnoreCase("Version") == 0) {
								item.height = cur.getInt(j);
							} else if (key.compareToIgnoreCase("ParentID") == 0) {
								item.extension = cur.getString(j);
							} else if (key.compareToIgnoreCase("ParentType") == 0) {
								item.width = cur.getInt(j);
							} else if (key.compareToIgnoreCase("ParentName") == 0) {
								item.thumbUrl = cur.getString(j);
							} else if (key.compareToIgnoreCase("Fsid") == 0) {
								item.path = cur.getString(j);
							} else if (key.compareToIgnoreCase("FID") == 0) {
								item.parentId = cur.getString(j);
							} else if (key.compareToIgnoreCase("FName") == 0) {
								item.owner = cur.getString(j);
							} else if (key.compareToIgnoreCase("FExtName") == 0) {
								item.remark = cur.getString(j);
							} else if (key.compareToIgnoreCase("FileSize") == 0) {
								item.type = cur.getInt(j);
							} else if (key.compareToIgnoreCase("FileOffset") == 0) {
								item.size = cur.getInt(j);
							} else if (key.compareToIgnoreCase("Status") == 0) {
								item.status = (byte) cur.getInt(j);
							} else if (key.compareToIgnoreCase("MTime") == 0) {
								// MTime is parsed from a date string, as in the other task readers.
								item.modifiedTime = DateUtils2.parseMillis(cur.getString(j));
							} else if (key.compareToIgnoreCase("ErrorCode") == 0) {
								item.version = cur.getInt(j);
							} else if (key.compareToIgnoreCase("UploadFlag") == 0) {
								item.sortOrder = cur.getInt(j);
							} else if(key.compareToIgnoreCase("IOFileName") == 0){
							    item.title = cur.getString(j);
							} else if(key.compareToIgnoreCase("DownloadUrl") == 0){
									item.serverId = cur.getString(j);
							} else if(key.compareToIgnoreCase("TaskType") == 0){
								item.state = cur.getInt(j);
							}

						}
					}
					return item;
				}
				cur.close();
			} catch (Exception e) {
				
				lastErrorMessage = e.getMessage();
				if (cur != null) {
					cur.close();
				}
				return null;
			}

		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
		} finally {
			if (cur != null) {
				cur.close();
			}

		}
		return null;
	}

	/**
	 * Renames a task id in ND_LocalFiles and ND_Download within one transaction, so both tables
	 * show the new id together once it commits.
	 */
	public boolean updateTaskIdInLocalFiles(String oldTaskId, String newTaskId) {
		try {
			beginTransaction();
			StringBuffer sB = new StringBuffer();
			sB.append("update ND_LocalFiles set taskID=? where taskID=?");
			executeSqlWithArgs(sB.toString(), new Object[] { newTaskId, oldTaskId });
			sB = new StringBuffer();
			sB.append("update ND_Download set taskID=? where taskID=?");
			executeSqlWithArgs(sB.toString(), new Object[] { newTaskId, oldTaskId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}

	/**
	 * 取已完成上传任务列表
	 * 
	 * @param resultList 输出的列表，如果为null内部会分配
	 * @return 是否正确
	 */
	public boolean listFinishedUploads(ArrayList<DiskItem> resultList) {
		Cursor cur = null;
		try {
			if (resultList == null) {
				resultList = new ArrayList<DiskItem>();
			}
			// Uses the same joins, column mapping and MTime ordering as listActiveUploads with the
			// opposite Status filter. Zero rows again return false.
			StringBuffer sB = new StringBuffer();
			sB.append("Select ND_Upload.TaskID, ND_Upload.Version, ND_Upload.ParentID, ND_Upload.ParentType, ");
			sB.append("ND_Upload.Fsid, ND_Upload.FID, ND_Upload.FName, ND_Upload.FExtName, ND_Upload.FileSize, ");
			sB.append("ND_Upload.FileOffset, ND_Upload.Status, ND_Upload.MTime, ND_Upload.MD5, ND_Upload.ErrorCode, ");
			sB.append("ND_Upload.UploadFlag, ND_FolderList.FName as 'FParentName' ,ND_CabinetList.[DiskName] as 'DParentName' ");
			sB.append("from ND_Upload  left join ND_FolderList on ND_Upload.ParentID = ND_FolderList.FID left join ND_CabinetList on ND_Upload.ParentID = ND_CabinetList.DiskID");
			sB.append(" where ND_Upload.Status = 3 ");//筛选已完成任务
			sB.append("order by MTime desc");
			cur = database.rawQuery(sB.toString(), null);
			if (null == cur) {
				return false;
			}
			try {
				int count = cur.getCount();
				if (count <= 0) {
					return false;
				}
				for (int i = 0; i < count; i++) {
					cur.moveToNext();
					int cc = cur.getColumnCount();
					DiskItem item = new DiskItem();
					for (int j = 0; j < cc; j++) {
						if (!cur.isNull(j)) {
							String key = cur.getColumnName(j);// 列名
							if (key.compareToIgnoreCase("TaskID") == 0) {
								item.name = cur.getString(j);
							} else if (key.compareToIgnoreCase("Version") == 0) {
								item.height = cur.getInt(j);
							} else if (key.compareToIgnoreCase("ParentID") == 0) {
								item.extension = cur.getString(j);
							} else if (key.compareToIgnoreCase("ParentType") == 0) {
								item.width = cur.getInt(j);
							} else if (key.compareToIgnoreCase("DParentName") == 0) {
								if (item.width == 0) {
									item.thumbUrl = cur.getString(j);
								}
							} else if (key.compareToIgnoreCase("FParentName") == 0) {
								if (item.width == 1) {
									item.thumbUrl = cur.getString(j);
								}
							} else if (key.compareToIgnoreCase("Fsid") == 0) {
								item.path = cur.getString(j);
							} else if (key.compareToIgnoreCase("FID") == 0) {
								item.parentId = cur.getString(j);
							} else if (key.compareToIgnoreCase("FName") == 0) {
								item.owner = cur.getString(j);
							} else if (key.compareToIgnoreCase("FExtName") == 0) {
								item.remark = cur.getString(j);
							} else if (key.compareToIgnoreCase("FileSize") == 0) {
								item.type = cur.getInt(j);
							} else if (key.compareToIgnoreCase("FileOffset") == 0) {
								item.size = cur.getInt(j);
							} else if (key.compareToIgnoreCase("Status") == 0) {
								item.status = (byte) cur.getInt(j);
							} else if (key.compareToIgnoreCase("MTime") == 0) {
								item.modifiedTime = DateUtils2.parseMillis(cur.getString(j));
							} else if (key.compareToIgnoreCase("ErrorCode") == 0) {
								item.version = cur.getInt(j);
							} else if (key.compareToIgnoreCase("UploadFlag") == 0) {
								item.sortOrder = cur.getInt(j);
							}
						}
					}
					resultList.add(item);
				}
				cur.close();
			} catch (Exception e) {
				
				lastErrorMessage = e.getMessage();
				if (cur != null) {
					cur.close();
				}
				return false;
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return true;
	}
	
	/**
	 * Changes only ND_Download; updateTaskIdInLocalFiles also renames the matching ND_LocalFiles
	 * rows in the same transaction.
	 */
	public boolean updateDownloadTaskId(String oldTaskId, String newTaskId) {
		try {
			beginTransaction();
			StringBuffer sB = new StringBuffer();
			sB.append("update ND_Download set taskID=? where taskID=?");
			executeSqlWithArgs(sB.toString(), new Object[] { newTaskId, oldTaskId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}

	/**
	 * 取正在下载任务列表
	 * 
	 * @param resultList 输出的列表，如果为null内部会分配
	 * @return 是否正确
	 */
	public boolean listActiveDownloads(ArrayList<DiskItem> resultList) {
		Cursor cur = null;
		try {
			if (resultList == null) {
				resultList = new ArrayList<DiskItem>();
			}
			// Reads ND_Download with SELECT * and no joins, so the parent name is the ParentName
			// stored with the task. IOFileName goes to summary here, whereas getDownloadTask puts
			// it in title; Fsid and UploadFlag are not mapped. Zero rows return false.
			StringBuffer sB = new StringBuffer();
			sB.append("Select * from ND_Download ");
			sB.append("where ND_Download.Status != 3 order by MTime desc");
			cur = database.rawQuery(sB.toString(), null);
			if (null == cur) {
				return false;
			}
			try {
				int count = cur.getCount();
				if (count <= 0) {
					return false;
				}
				for (int i = 0; i < count; i++) {
					cur.moveToNext();
					int cc = cur.getColumnCount();
					DiskItem item = new DiskItem();
					for (int j = 0; j < cc; j++) {
						if (!cur.isNull(j)) {
							String key = cur.getColumnName(j);// 列名
							if (key.compareToIgnoreCase("TaskID") == 0) {
								item.name = cur.getString(j);
							} else if (key.compareToIgnoreCase("Version") == 0) {
								item.height = cur.getInt(j);
							} else if (key.compareToIgnoreCase("ParentID") == 0) {
								item.extension = cur.getString(j);
							} else if (key.compareToIgnoreCase("ParentType") == 0) {
								item.width = cur.getInt(j);
							} else if (key.compareToIgnoreCase("ParentName") == 0) {
								item.thumbUrl = cur.getString(j);
							} else if (key.compareToIgnoreCase("FID") == 0) {
								item.parentId = cur.getString(j);
							} else if (key.compareToIgnoreCase("FName") == 0) {
								item.owner = cur.getString(j);
							} else if (key.compareToIgnoreCase("FExtName") == 0) {
								item.remark = cur.getString(j);
							}else if (key.compareToIgnoreCase("ParentName") == 0) {
								item.thumbUrl = cur.getString(j);
							}else if (key.compareToIgnoreCase("IOFileName") == 0) {
								item.summary = cur.getString(j);
							} else if (key.compareToIgnoreCase("FileSize") == 0) {
								item.type = cur.getInt(j);
							} else if (key.compareToIgnoreCase("FileOffset") == 0) {
								item.size = cur.getInt(j);
							} else if (key.compareToIgnoreCase("Status") == 0) {
								item.status = (byte) cur.getInt(j);
							} else if (key.compareToIgnoreCase("MTime") == 0) {
								item.modifiedTime = DateUtils2.parseMillis(cur.getString(j));
							} else if (key.compareToIgnoreCase("ErrorCode") == 0) {
								item.version = cur.getInt(j);
							} else if(key.compareToIgnoreCase("DownloadUrl") == 0){
									item.serverId = cur.getString(j);
							} else if(key.compareToIgnoreCase("TaskType") == 0){
									item.state = cur.getInt(j);
							}
						}
					}
					resultList.add(item);
				}
				cur.close();
			} catch (Exception e) {
				
				lastErrorMessage = e.getMessage();
				if (cur != null) {
					cur.close();
				}
				return false;
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return true;
	}

	/**
	 * 取完成下载列表
	 * 
	 * @param resultList 输出的列表，如果为null内部会分配
	 * @return 是否正确
	 */
	public boolean listFinishedDownloads(ArrayList<DiskItem> resultList) {
		Cursor cur = null;
		try {
			if (resultList == null) {
				resultList = new ArrayList<DiskItem>();
			}
			// Mirrors listActiveDownloads for finished rows (Status 3), newest MTime first, with
			// the same field mapping and the same false return on an empty result.
			StringBuffer sB = new StringBuffer();
			sB.append("Select * from ND_Download ");
			sB.append("where ND_Download.Status = 3 order by MTime desc");
			cur = database.rawQuery(sB.toString(), null);
			if (null == cur) {
				return false;
			}
			try {
				int count = cur.getCount();
				if (count <= 0) {
					return false;
				}
				for (int i = 0; i < count; i++) {
					cur.moveToNext();
					int cc = cur.getColumnCount();
					DiskItem item = new DiskItem();
					for (int j = 0; j < cc; j++) {
						if (!cur.isNull(j)) {
							String key = cur.getColumnName(j);// 列名
							if (key.compareToIgnoreCase("TaskID") == 0) {
								item.name = cur.getString(j);
							} else if (key.compareToIgnoreCase("Version") == 0) {
								item.height = cur.getInt(j);
							} else if (key.compareToIgnoreCase("ParentID") == 0) {
								item.extension = cur.getString(j);
							} else if (key.compareToIgnoreCase("ParentType") == 0) {
								item.width = cur.getInt(j);
							} else if (key.compareToIgnoreCase("ParentName") == 0) {
								item.thumbUrl = cur.getString(j);
							} else if (key.compareToIgnoreCase("FID") == 0) {
								item.parentId = cur.getString(j);
							} else if (key.compareToIgnoreCase("FName") == 0) {
								item.owner = cur.getString(j);
							}else if (key.compareToIgnoreCase("IOFileName") == 0) {
								item.summary = cur.getString(j);
							} else if (key.compareToIgnoreCase("FExtName") == 0) {
								item.remark = cur.getString(j);
							} else if (key.compareToIgnoreCase("FileSize") == 0) {
								item.type = cur.getInt(j);
							} else if (key.compareToIgnoreCase("FileOffset") == 0) {
								item.size = cur.getInt(j);
							} else if (key.compareToIgnoreCase("Status") == 0) {
								item.status = (byte) cur.getInt(j);
							} else if (key.compareToIgnoreCase("MTime") == 0) {
								item.modifiedTime =DateUtils2.parseMillis(cur.getString(j));
							} else if (key.compareToIgnoreCase("ErrorCode") == 0) {
								item.version = cur.getInt(j);
							} else if(key.compareToIgnoreCase("DownloadUrl") == 0){
									item.serverId = cur.getString(j);
							} else if(key.compareToIgnoreCase("TaskType") == 0){
									item.state = cur.getInt(j);
							}
						}
					}
					resultList.add(item);
				}
				cur.close();
			} catch (Exception e) {
				
				lastErrorMessage = e.getMessage();
				if (cur != null) {
					cur.close();
				}
				return false;
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return true;
	}

	/**
	 * Writes one task row chosen by item.flags: 1 goes into ND_Upload and 2 into ND_Download, both
	 * with REPLACE. Any other flag builds no statement, and the empty transaction commits with
	 * true returned. beginTransaction is outside the try, so with no open database its exception
	 * reaches the caller.
	 */
	public boolean saveLocalFile(DiskItem item) {
		beginTransaction();
		try {
			Object[] args = null;
			StringBuffer sB = new StringBuffer();
			if (item.flags == 1) {
				// Nine values for the nine upload columns, in order: name TaskID, extension
				// ParentID, width ParentType, owner FName, remark FExtName, type FileSize, status
				// Status, sortOrder UploadFlag, version ErrorCode.
				args = new Object[] { item.name, item.extension, item.width,
						item.owner, item.remark, item.type,
						item.status, item.sortOrder, item.version };
				sB.append("replace into ND_Upload(");
				sB.append("TaskID,ParentID,ParentType,FName,FExtName,");
				sB.append("FileSize,Status,UploadFlag,ErrorCode) ");
				sB.append("values (?,?,?,?,?,?,?,?,?)");
			} else if (item.flags == 2) {
				// Twelve values, in order: name TaskID, height Version, extension ParentID,
				// thumbUrl ParentName, width ParentType, parentId FID, owner FName, status Status,
				// remark FExtName, version ErrorCode, state TaskType, serverId DownloadUrl. This
				// is the reverse of getDownloadTask's mapping.
				args = new Object[] { item.name, item.height, item.extension,
						item.thumbUrl, item.width, item.parentId, item.owner,
						item.status, item.remark, item.version ,item.state, item.serverId};
				sB.append("replace into ND_Download(");
				sB.append("TaskID,Version,ParentID,ParentName,ParentType,FID,FName,Status,FExtName,ErrorCode,TaskType,DownloadUrl)");
				sB.append("values (?,?,?,?,?,?,?,?,?,?,?,?)");
			}

			if (args != null) {
				executeSqlWithArgs(sB.toString(), args);
			}
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}

	/**
	 * 上传任务详情
	 * 
	 * @param id
	 * @return 对象
	 */
	public DiskItem getUploadTask(String id) {
		// Runs the same joined query as the upload lists, narrowed to one TaskID. Returns null
		// when the id is unknown or a read throws; any partly filled item is then discarded.
		Cursor cur = null;
		DiskItem item = null;
		try {
			StringBuffer sB = new StringBuffer();
			sB.append("Select ND_Upload.TaskID, ND_Upload.Version, ND_Upload.ParentID, ND_Upload.ParentType, ");
			sB.append("ND_Upload.Fsid, ND_Upload.FID, ND_Upload.FName, ND_Upload.FExtName, ND_Upload.FileSize, ");
			sB.append("ND_Upload.FileOffset, ND_Upload.Status, ND_Upload.MTime, ND_Upload.MD5, ND_Upload.ErrorCode, ");
			sB.append("ND_Upload.UploadFlag, ND_FolderList.FName as 'FParentName' ,ND_CabinetList.[DiskName] as 'DParentName' ");
			sB.append(" from ND_Upload  left join ND_FolderList on ND_Upload.ParentID = ND_FolderList.FID left join ND_CabinetList on ND_Upload.ParentID = ND_CabinetList.DiskID");
			sB.append(" where TaskID=?");
			
			cur = database.rawQuery(sB.toString(), new String[] { id });
			
			if (null == cur || cur.getCount() == 0) {
				if (cur != null) {
					cur.close();
					cur = null;//finally释放cur,这里只需try释放cur
				}
				return item;
			}
			
			item = new DiskItem();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				int cc = cur.getColumnCount();
				for (int j = 0; j < cc; j++) {
					if (!cur.isNull(j)) {
						String key = cur.getColumnName(j).toLowerCase();
						if (key.compareToIgnoreCase("TaskID") == 0) {
							item.name = cur.getString(j);
						} else if (key.compareToIgnoreCase("Version") == 0) {
							item.height = cur.getInt(j);
						} else if (key.compareToIgnoreCase("ParentID") == 0) {
							item.extension = cur.getString(j);
						} else if (key.compareToIgnoreCase("DParentName") == 0) {
							// The ParentType branch appears later in this if-chain, but the order
							// of the cursor's columns is what counts. ParentType still comes first
							// in the select list, so width is set before either parent name is
							// checked.
							if (item.width == 0) {
								item.thumbUrl = cur.getString(j);
							}
						} else if (key.compareToIgnoreCase("FParentName") == 0) {
							if (item.width == 1) {
								item.thumbUrl = cur.getString(j);
							}
						} else if (key.compareToIgnoreCase("ParentType") == 0) {
							item.width = cur.getInt(j);
						} else if (key.compareToIgnoreCase("Fsid") == 0) {
							item.path = cur.getString(j);
						} else if (key.compareToIgnoreCase("FID") == 0) {
							item.parentId = cur.getString(j);
						} else if (key.compareToIgnoreCase("FName") == 0) {
							item.owner = cur.getString(j);
						} else if (key.compareToIgnoreCase("FExtName") == 0) {
							item.remark = cur.getString(j);
						} else if (key.compareToIgnoreCase("FileSize") == 0) {
							item.type = cur.getInt(j);
						} else if (key.compareToIgnoreCase("FileOffset") == 0) {
							item.size = cur.getInt(j);
						} else if (key.compareToIgnoreCase("Status") == 0) {
							item.status = (byte) cur.getInt(j);
						} else if (key.compareToIgnoreCase("MTime") == 0) {
							item.modifiedTime = DateUtils2.parseMillis(cur.getString(j));
						} else if (key.compareToIgnoreCase("ErrorCode") == 0) {
							item.version = cur.getInt(j);
						} else if (key.compareToIgnoreCase("UploadFlag") == 0) {
							item.sortOrder = cur.getInt(j);
						}
					}
				}
				cur.moveToNext();
			}
			cur.close();
			
		} catch (Exception e) {
			
			if (cur != null) {
				cur.close();
			}
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}

		}
		return item;
	}

	/**
	 * 任务详情
	 * 
	 * @param FID
	 * @param version
	 * @return 对象
	 */
	public DiskItem getDownloadTaskByFidVersion(String FID, String version) {
		// Looks up a download by FID and Version. When several rows match, each one writes into
		// the same item, so it ends up with the last row's values, plus any values from earlier
		// rows whose columns are NULL in later rows. On an exception the message is logged and
		// whatever item was built so far, possibly null, is returned.
		Cursor cur = null;
		DiskItem item = null;
		try {
			StringBuffer sB = new StringBuffer();
			sB.append("Select * from ND_Download where FID=? and version = ?" );

			cur = database.rawQuery(sB.toString(), new String[] { FID, version });
			if (null == cur || cur.getCount() == 0) {
				if (cur != null) {
					cur.close();
					cur = null;
				}
				return null;
			}
			item = new DiskItem();
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				int cc = cur.getColumnCount();
				for (int j = 0; j < cc; j++) {
					if (!cur.isNull(j)) {
						String key = cur.getColumnName(j).toLowerCase();
						if (key.compareToIgnoreCase("TaskID") == 0) {
							item.name = cur.getString(j);
						} else if (key.compareToIgnoreCase("Version") == 0) {
							item.height = cur.getInt(j);
						} else if (key.compareToIgnoreCase("ParentID") == 0) {
							item.extension = cur.getString(j);
						} else if (key.compareToIgnoreCase("ParentType") == 0) {
							item.width = cur.getInt(j);
						} else if (key.compareToIgnoreCase("ParentName") == 0) {
							item.thumbUrl = cur.getString(j);
						} else if (key.compareToIgnoreCase("FID") == 0) {
							item.parentId = cur.getString(j);
						} else if (key.compareToIgnoreCase("FName") == 0) {
							item.owner = cur.getString(j);
						} else if (key.compareToIgnoreCase("FExtName") == 0) {
							item.remark = cur.getString(j);
						} else if(key.compareToIgnoreCase("IOFileName") == 0){
						    item.title = cur.getString(j);
						} else if (key.compareToIgnoreCase("FileSize") == 0) {
							item.type = cur.getInt(j);
						} else if (key.compareToIgnoreCase("FileOffset") == 0) {
							item.size = cur.getInt(j);
						} else if (key.compareToIgnoreCase("Status") == 0) {
							item.status = (byte) cur.getInt(j);
						} else if (key.compareToIgnoreCase("MTime") == 0) {
							item.modifiedTime = DateUtils2.parseMillis(cur.getString(j));
						} else if (key.compareToIgnoreCase("ErrorCode") == 0) {
							item.version = cur.getInt(j);
						} else if(key.compareToIgnoreCase("DownloadUrl") == 0){
								item.serverId = cur.getString(j);
						} else if(key.compareToIgnoreCase("TaskType") == 0){
								item.state = cur.getInt(j);
						}
					}
				}
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			Logger.error(Exception.class, e.getMessage());
			if (cur != null) {
				cur.close();
			}
			return item;

		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return item;
	}

	/**
	 * 删除ND_Download任务
	 * 
	 * @param tasks 任务ID列表
	 * @return 是否正确
	 */
	public boolean deleteDownloadTasks(List<String> tasks) {
		// A null or empty list counts as success and leaves the database untouched. Otherwise one
		// DELETE per id runs inside a single transaction, and ids that match no row are passed
		// over silently.
		if (tasks == null || tasks.size() == 0) {
			return true;
		}
		try {
			beginTransaction();
			for (String taskId : tasks) {
				StringBuffer sB = new StringBuffer();
				sB.append("DELETE FROM ND_Download where TaskID = ?");
				executeSqlWithArgs(sB.toString(), new Object[] { taskId });
				
			}
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			lastErrorMessage = e.getMessage();
		}
		return false;
	}

	/**
	 * 删除ND_Upload任务
	 * 
	 * @param tasks 任务ID列表
	 * @return 是否正确
	 */
	public boolean deleteUploadTasks(List<String> tasks) {
		// Same contract as deleteDownloadTasks, applied to ND_Upload rows.
		if (tasks == null || tasks.size() == 0) {
			return true;
		}
		try {
			beginTransaction();
			for (String taskId : tasks) {
				StringBuffer sB = new StringBuffer();
				sB.append("DELETE FROM ND_Upload where TaskID = ?");
				executeSqlWithArgs(sB.toString(), new Object[] { taskId });
			}
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			lastErrorMessage = e.getMessage();
		}
		return false;
	}

	/**
	 * UploadDown picks the table: 1 means ND_Upload and 2 means ND_Download, and the row is
	 * matched on taskID.
	 */
	public boolean updateFsid(short UploadDown, String taskId, String fsid) {
		try {
			beginTransaction();
			String sql = null;
			if (UploadDown == 1) {
				sql = "update ND_Upload set Fsid=? where taskID=?";
			} else if (UploadDown == 2) {
				sql = "update ND_Download set Fsid=? where taskID=?";
			}
			executeSqlWithArgs(sql, new Object[] { fsid, taskId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}
	
	/**
	 * For uploads, FID, Version and MTime are changed, with MTime set to DateUtils2.nowString(),
	 * which also moves the task to the top of the MTime-ordered lists. For downloads only FID is
	 * changed, and version is ignored.
	 */
	public boolean updateFidAndVersion(short UploadDown, String taskId, String fid, String version) {
		try {
			beginTransaction();
			String sql = null;
			Object[] args = null;
			if (UploadDown == 1) {
				sql = "update ND_Upload set FID=?, Version = ?, MTime = ? where taskID=?";
				args = new Object[] { fid, version, DateUtils2.nowString(), taskId };
			} else if (UploadDown == 2) {
				sql = "update ND_Download set FID=? where taskID=?";
				args = new Object[] { fid, taskId };
			}
			executeSqlWithArgs(sql, args);
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}
	
	/**
	 * Stores the error code exactly as given; the download counterpart, updateDownloadErrorCode,
	 * adds a leading space.
	 */
	public boolean updateUploadErrorCode(String taskId, String errorCode) {
		try {
			beginTransaction();
			StringBuffer sql = new StringBuffer();
			sql.append("update ND_Upload set ErrorCode = ?");
			sql.append(" where TaskID= ?");
			executeSqlWithArgs(sql.toString(), new Object[] { errorCode, taskId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
	}

	/**
	 * uploadFileID is matched against taskID. The int flag is appended to the SQL as a number
	 * literal, while the id is bound.
	 */
	public boolean updateUploadFlag(String uploadFileID, int uploadFlag) {
		try {
			beginTransaction();
			String sql = "update ND_Upload set UploadFlag= " + uploadFlag + "  where taskID=?";
			executeSqlWithArgs(sql, new Object[] { uploadFileID });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
		
	}

	/**
	 * In this class, Status 3 marks a task as finished for the list and count queries, so setting
	 * 3 moves an upload from the active list to the finished list.
	 */
	public boolean updateUploadStatus(String id, int status) {
		try {
			beginTransaction();
			String sql = "update ND_Upload set Status= " + status
					+ "  where taskID=?";
			executeSqlWithArgs(sql, new Object[] { id });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
		
	}

	public boolean updateDownloadStatus(String id, int status) {
		try {
			beginTransaction();
			String sql = "update ND_Download set Status= " + status + "  where taskID=?";
			executeSqlWithArgs(sql, new Object[] { id });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
	}

	/**
	 * Returns the task's Status, 0 when no row exists and -1 when the read fails, so a missing
	 * task and a task with Status 0 look the same. The read runs inside a transaction begun before
	 * the try; if several rows match, the last one's Status wins.
	 */
	public int getDownloadStatus(String id) {
		Cursor cursor = null;
		int ret = 0;
		beginTransaction();
		try {
			String sql = "SELECT Status FROM ND_Download WHERE taskID=?";
			cursor = database.rawQuery(sql, new String[] { id });
			if (cursor != null && cursor.getCount() > 0) {
				ret = 0;
				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						int cc = cursor.getColumnCount();
						for (int j = 0; j < cc; j++) {
							if (!cursor.isNull(j)) {
								String key = cursor.getColumnName(j).toLowerCase();
								if (key.compareToIgnoreCase("Status") == 0) {
									ret = cursor.getInt(j);
								}
							}
						}
						cursor.moveToNext();
					}

				}
				
			}
			cursor.close();
			commitTransaction();
			

		} catch (Exception e) {
			rollbackTransaction();
			ret = -1;
			lastErrorMessage = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return ret;
	}

	/**
	 * Resets every unfinished download (Status not 3) to the given value. It returns true whenever
	 * the transaction commits, whatever executeSql reported.
	 */
	public boolean setUnfinishedDownloadStatus(int status) {
		try {
			beginTransaction();
			String sql = "update ND_Download set Status= '" + status + "'  where Status != 3";
			executeSql(sql);
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
		
		
	}
	
	/**
	 * Same as setUnfinishedDownloadStatus, limited to rows whose ErrorCode equals '0', so tasks
	 * that recorded any other code keep their status.
	 */
	public boolean setUnfinishedDownloadStatusIfNoError(int status) {
		try {
			beginTransaction();
			String sql = "update ND_Download set Status= '" + status + "'  where Status != '3' and ErrorCode = '0'";
			executeSql(sql);
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
		
	}

	/**
	 * Upload counterpart of setUnfinishedDownloadStatus: every ND_Upload row not at Status 3 gets
	 * the new status.
	 */
	public boolean setUnfinishedUploadStatus(int status) {
		try {
			beginTransaction();
			String sql = "update ND_Upload set Status = '" + status
					+ "'  where Status != 3 ";
			executeSql(sql);
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
		
	}
	
	/**
	 * Upload counterpart of setUnfinishedDownloadStatusIfNoError; only rows whose ErrorCode is '0'
	 * are reset.
	 */
	public boolean setUnfinishedUploadStatusIfNoError(int status) {
		try {
			beginTransaction();
			String sql = "update ND_Upload set Status = '" + status
					+ "'  where Status != '3' and ErrorCode ='0'";
			executeSql(sql);
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
		
	}

	/**
	 * Sets FName to name and IOFileName to path, and stamps MTime with the current time string,
	 * which also moves the task up in lists ordered by MTime desc.
	 */
	public boolean updateDownloadNameAndPath(String taskId, String name, String path) {
		try {
			beginTransaction();
			String sql = "update ND_Download set MTime= '"+ DateUtils2.nowString() +"' ,FName = ?, IOFileName = ?  where taskID=?";
			executeSqlWithArgs(sql, new Object[] { name, path, taskId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}

	/**
	 * The stored value is the code with a leading space added, so "5" is written as " 5" in
	 * ErrorCode.
	 */
	public boolean updateDownloadErrorCode(String taskId, String errorCode) {
		try {
			beginTransaction();
			StringBuffer sql = new StringBuffer();
			sql.append("update ND_Download set ErrorCode = ?");
			sql.append(" where TaskID= ?");
			executeSqlWithArgs(sql.toString(), new Object[] { " " + errorCode, taskId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}

	public boolean updateDownloadMd5(String taskId, String md5) {
		try {
			beginTransaction();
			String sql = "update ND_Download set MD5= ?  where taskID=?";
			executeSqlWithArgs(sql, new Object[] { md5, taskId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}

	/**
	 * size is appended inside quotes, so 2048 becomes FileSize= '2048'. Because the parameter is
	 * an int, sizes above Integer.MAX_VALUE bytes cannot be passed to this method.
	 */
	public boolean updateDownloadFileSize(String taskId, int size) {
		try {
			beginTransaction();
			String sql = "update ND_Download set FileSize= '" + size + "'  where taskID=?";
			executeSqlWithArgs(sql, new Object[] { taskId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
		}
		return false;
	}

	/**
	 * Same pattern as updateDownloadFileSize, writing the upload's FileOffset. The int parameter
	 * limits the offset to Integer.MAX_VALUE.
	 */
	public boolean updateUploadFileOffset(String taskId, int size) {
		try {
			beginTransaction();
			String sql = "update ND_Upload set FileOffset= '" + size + "'  where taskID=?";
			executeSqlWithArgs(sql, new Object[] { taskId });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
		
	}

	/**
	 * Download counterpart of updateUploadFileOffset; uploadFileID is matched against the task's
	 * taskID.
	 */
	public boolean updateDownloadFileOffset(String uploadFileID, int offset) {
		try {
			beginTransaction();
			String sql = "update ND_Download set FileOffset= '" + offset + "'  where taskID=?";
			executeSqlWithArgs(sql, new Object[] { uploadFileID });
			commitTransaction();
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			return false;
		}
	}

	/**
	 * Returns unfinished downloads plus unfinished uploads (Status not 3); 2 and 3 give 5, and a
	 * failure gives -1. Both counts run inside one transaction begun before the try.
	 */
	public int countUnfinishedTasks() {
		Cursor cursor = null;
		int result = 0;
		beginTransaction();
		try {

			cursor = database.rawQuery("select count(*) from ND_Download where Status != 3", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getInt(0);
			}
			cursor.close();

			cursor = database.rawQuery("select count(*) from ND_Upload where Status != 3", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = result + cursor.getInt(0);
			}
			cursor.close();
			commitTransaction();
			return result;

		} catch (Exception e) {
			rollbackTransaction();
			result = -1;
			lastErrorMessage = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return result;
	}

	/**
	 * Returns {kind, total} over tasks with Status 0 or 1. kind is -1 when there are none, 0 for
	 * downloads only, 1 for uploads only and 2 for both. For example, 3 downloads and 2 uploads
	 * give {2, 5}, and 0 downloads with 4 uploads give {1, 4}. With no open database the answer is
	 * {-1, 0}; after a failure the kind found so far is returned with total 0.
	 */
	public int[] getTaskCounts() {
		if (database == null) {
			return new int[] { -1, 0 };
		}
		Cursor cursor = null;
		int[] result = new int[] { -1, 0 };
		int downloadCount = 0;
		int uploadCount = 0;
		beginTransaction();
		try {

			cursor = database.rawQuery("select count(*) from ND_Download where Status = 1 or Status = 0", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				downloadCount = cursor.getInt(0);
				if (downloadCount > 0) {
					result[0] = 0;
				}
				cursor.close();
			}

			cursor = database.rawQuery("select count(*) from ND_Upload where Status = 1 or Status = 0", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				uploadCount = cursor.getInt(0);
				if (uploadCount > 0) {
					// A result[0] still at -1 means no downloads were counted, so uploads alone
					// give 1; otherwise both kinds are present and the value becomes 2.
					if (result[0] == -1) {
						result[0] = 1;
					} else {
						result[0] = 2;
					}
				}
				cursor.close();
			}
			commitTransaction();
			result[1] = uploadCount + downloadCount;
			return result;
		} catch (Exception e) {
			rollbackTransaction();
			lastErrorMessage = e.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return result;

	}

	/**
	 * 保存已下载文件记录，并同步到全文检索表
	 * 
	 * @param item 下载任务
	 * @return 新增记录时是否成功；更新已有记录时返回false
	 */
	public boolean saveDownloadedFile(DiskItem item) {
		SQLiteStatement countStatement = null;
		SQLiteStatement statement = null;
		try {
			// Counts existing ND_LocalFiles rows with this TaskID to choose between updating and
			// inserting. The full-text database is fetched before either branch because both
			// branches write to fts_file.
			countStatement = database.compileStatement("select count(*) from ND_LocalFiles where TaskID=?");
			countStatement.bindString(1, item.name);
			long count = countStatement.simpleQueryForLong();
			DatabaseWrapper ftsDatabase = FlowManager.getWritableDatabase(FtsDatabase.class);
			if (count > 0L) {
				statement = database.compileStatement("update ND_LocalFiles set FID=?,FName=?,FExtName=?,IOFileName=?,FileSize=?,DownloadDate=?,CreateUserJID=?,CreateUserName=? where TaskID=?");
				statement.bindString(1, item.parentId);
				statement.bindString(2, item.owner);
				statement.bindString(3, item.remark);
				statement.bindString(4, item.title);
				statement.bindLong(5, item.type);
				statement.bindString(6, DateUtils2.nowString());
				if (item.createUserJid == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, item.createUserJid);
				}
				if (item.createUserName == null) {
					statement.bindNull(8);
				} else {
					statement.bindString(8, item.createUserName);
				}
				statement.bindString(9, item.name);
				// fts_file is touched only when the update changed at least one row. Its SQL is
				// built by concatenation, so every string value has its single quotes doubled; a
				// name like a'b becomes 'a''b'.
				if (statement.executeUpdateDelete() > 0) {
					StringBuilder builder = new StringBuilder();
					builder.append("update fts_file set filename='").append(item.owner.replace("'", "''")).append('\'');
					builder.append(",filepath='").append(item.title.replace("'", "''")).append('\'');
					builder.append(",length=").append(item.type);
					// On this update path the stamp is written in seconds, as on the insert path
					// below (currentTimeMillis / 1000).
					builder.append(",stamp=").append(System.currentTimeMillis() / 1000L);
					builder.append(" where sid='").append(item.name.replace("'", "''")).append('\'');
					ftsDatabase.execSQL(builder.toString());
				}
				// Because this branch returns false even after a successful update,
				// recordDownloadedFile returns null for a task that was already recorded.
				return false;
			}
			// Binds the nine columns in the order listed. The creator JID and creator name may be
			// null and are then bound as SQL NULL; the other seven values use bindString or
			// bindLong.
			statement = database.compileStatement("replace into ND_LocalFiles(TaskID,FID,FName,FExtName,IOFileName,FileSize,DownloadDate,CreateUserJID,CreateUserName ) values (?,?,?,?,?,?,?,?,?)");
			statement.bindString(1, item.name);
			statement.bindString(2, item.parentId);
			statement.bindString(3, item.owner);
			statement.bindString(4, item.remark);
			statement.bindString(5, item.title);
			statement.bindLong(6, item.type);
			statement.bindString(7, DateUtils2.nowString());
			if (item.createUserJid != null) {
				statement.bindString(8, item.createUserJid);
			} else {
				statement.bindNull(8);
			}
			if (item.createUserName != null) {
				statement.bindString(9, item.createUserName);
			} else {
				statement.bindNull(9);
			}
			// executeInsert returns the new row id, or -1 on failure. A result that is not
			// positive returns before the full-text insert, so fts_file only gets entries whose
			// local record was written.
			if (statement.executeInsert() <= 0L) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("sid", item.name);
			values.put("filename", item.owner);
			values.put("filepath", item.title);
			values.put("length", Integer.valueOf(item.type));
			// stamp is in seconds, as on the update path; 1,700,000,000,000 milliseconds are
			// stored as 1,700,000,000.
			values.put("stamp", Long.valueOf(System.currentTimeMillis() / 1000L));
			ftsDatabase.insertWithOnConflict("fts_file", null, values, 0);
			return true;
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		} finally {
			// Both compiled statements are closed on every path, including the early returns from
			// both branches.
			if (countStatement != null) {
				countStatement.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * 将下载任务记录为本地文件
	 * 
	 * @param taskId 任务ID
	 * @return 含父ID和文件ID的对象，失败时返回null
	 */
	public TaskInfo recordDownloadedFile(String taskId) {
		// Copies a download task into the local-file records through getDownloadTask and
		// saveDownloadedFile, and returns the task's ParentID as taskId and its FID as fsid. Null
		// is returned when the task is missing, was already recorded, or could not be saved.
		TaskInfo info = null;
		DiskItem item = getDownloadTask(taskId);
		if (item != null && saveDownloadedFile(item)) {
			info = new TaskInfo();
			info.taskId = item.extension;
			info.fsid = item.parentId;
		}
		return info;
	}

	/**
	 * 取指定时间段内的本地文件列表
	 * 
	 * @param resultList 输出的列表，如果为null内部会分配
	 * @param startTime 起始时间
	 * @param endTime 结束时间
	 * @return 是否有数据
	 */
	public boolean listLocalFiles(ArrayList<DiskItem> resultList, long startTime, long endTime) {
		Cursor cur = null;
		if (resultList == null) {
			resultList = new ArrayList<DiskItem>();
		}
		// Both bounds are formatted with DateUtils2 and compared as strings in a BETWEEN, which
		// includes both ends. A start that formats to an empty string is replaced by "0" so the
		// query still has a lower bound.
		String start = DateUtils2.formatMillis(startTime);
		if ("".equals(start)) {
			start = "0";
		}
		String end = DateUtils2.formatMillis(endTime);
		try {
			// The left join brings in the creator name from the ND_FolderList row with the same
			// FID. The local row's own CreateUserName is aliased so the two columns can be told
			// apart. Zero rows return false.
			String sql = "Select ND_LocalFiles.TaskID,ND_LocalFiles.FID,ND_LocalFiles.FExtName,ND_LocalFiles.FName, ND_FolderList.CreateUserName,ND_LocalFiles.CreateUserName as 'lcalFileName',ND_LocalFiles.IOFileName,ND_LocalFiles.FileSize,ND_LocalFiles.DownloadDate  from ND_LocalFiles left join ND_FolderList on ND_LocalFiles.FID=ND_FolderList.FID where  ND_LocalFiles.DownloadDate  between '"
					+ start + "' and '" + end + "' order by ND_LocalFiles.DownloadDate desc";
			cur = database.rawQuery(sql, null);
			if (null == cur || cur.getCount() == 0) {
				return false;
			}
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				DiskItem item = new DiskItem();
				int cc = cur.getColumnCount();
				for (int j = 0; j < cc; j++) {
					if (!cur.isNull(j)) {
						String key = cur.getColumnName(j).toLowerCase();
						if (key.compareToIgnoreCase("TaskID") == 0) {
							item.name = cur.getString(j);
						} else if (key.compareToIgnoreCase("FID") == 0) {
							item.extension = cur.getString(j);
						} else if (key.compareToIgnoreCase("FExtName") == 0) {
							item.remark = cur.getString(j);
						} else if (key.compareToIgnoreCase("FName") == 0) {
							item.owner = cur.getString(j);
						} else if (key.compareToIgnoreCase("CreateUserName") == 0) {
							item.createUserName = cur.getString(j);
						} else if (key.compareToIgnoreCase("lcalFileName") == 0) {
							// The local creator name is only a fallback, used when the folder row
							// gave none. This works because the folder's CreateUserName comes
							// before the alias in the select list.
							String localName = cur.getString(j);
							if (!TextUtils.isEmpty(localName) && TextUtils.isEmpty(item.createUserName)) {
								item.createUserName = localName;
							}
						} else if (key.compareToIgnoreCase("IOFileName") == 0) {
							item.title = cur.getString(j);
						} else if (key.compareToIgnoreCase("FileSize") == 0) {
							item.type = cur.getInt(j);
						} else if (key.compareToIgnoreCase("DownloadDate") == 0) {
							item.modifiedTime = DateUtils2.parseMillis(cur.getString(j));
						}
					}
				}
				resultList.add(item);
				cur.moveToNext();
			}
			cur.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * 取本地文件详情
	 * 
	 * @param item 要填充的对象，为null且有数据时内部会分配
	 * @param taskId 任务ID
	 * @return 对象
	 */
	public DiskItem getLocalFile(DiskItem item, String taskId) {
		// Has no join, so createUserName can only come from the aliased local column. item is
		// allocated only when a row exists; with no row, or on an error, the argument is returned
		// as passed, possibly null.
		Cursor cur = null;
		try {
			String sql = "Select ND_LocalFiles.TaskID,ND_LocalFiles.FID,ND_LocalFiles.FExtName,ND_LocalFiles.FName, ND_LocalFiles.CreateUserName as 'lcalFileName',ND_LocalFiles.IOFileName,ND_LocalFiles.FileSize,ND_LocalFiles.DownloadDate  from ND_LocalFiles  where  ND_LocalFiles.TaskID  = ?";
			cur = database.rawQuery(sql, new String[] { taskId });
			if (null == cur || cur.getCount() == 0) {
				return item;
			}
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				if (item == null) {
					item = new DiskItem();
				}
				int cc = cur.getColumnCount();
				for (int j = 0; j < cc; j++) {
					if (!cur.isNull(j)) {
						String key = cur.getColumnName(j).toLowerCase();
						if (key.compareToIgnoreCase("TaskID") == 0) {
							item.name = cur.getString(j);
						} else if (key.compareToIgnoreCase("FID") == 0) {
							item.extension = cur.getString(j);
						} else if (key.compareToIgnoreCase("FExtName") == 0) {
							item.remark = cur.getString(j);
						} else if (key.compareToIgnoreCase("FName") == 0) {
							item.owner = cur.getString(j);
						} else if (key.compareToIgnoreCase("CreateUserName") == 0) {
							item.createUserName = cur.getString(j);
						} else if (key.compareToIgnoreCase("lcalFileName") == 0) {
							String localName = cur.getString(j);
							if (!TextUtils.isEmpty(localName) && TextUtils.isEmpty(item.createUserName)) {
								item.createUserName = localName;
							}
						} else if (key.compareToIgnoreCase("IOFileName") == 0) {
							item.title = cur.getString(j);
						} else if (key.compareToIgnoreCase("FileSize") == 0) {
							item.type = cur.getInt(j);
						} else if (key.compareToIgnoreCase("DownloadDate") == 0) {
							item.modifiedTime = DateUtils2.parseMillis(cur.getString(j));
						}
					}
				}
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			return item;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return item;
	}

	/**
	 * Deletes and commits the local row first, then deletes the fts_file row whose sid is the task
	 * id. If that second delete throws, the ND_LocalFiles deletion is already committed,
	 * rollbackTransaction has nothing left to undo, and false is returned.
	 */
	public boolean deleteLocalFile(String taskId) {
		try {
			beginTransaction();
			executeSqlWithArgs("DELETE FROM ND_LocalFiles WHERE TaskID=?", new Object[] { taskId });
			commitTransaction();
			FlowManager.getWritableDatabase(FtsDatabase.class).delete("fts_file", "sid=?", new String[] { taskId });
			return true;
		} catch (Exception e) {
			rollbackTransaction();
			lastErrorMessage = e.getMessage();
		}
		return false;
	}

	/**
	 * Adds or replaces one (DiskID, UserJID, UserName, Permission) row in ND_Permission.
	 * getCabinet reads these rows back through listPermissionUsers using the letters "p", "w" and
	 * "r".
	 */
	public boolean savePermission(String diskId, String userJid, String userName, String permission) {
		try {
			beginTransaction();
			Object[] param = new Object[] { diskId, userJid, userName, permission };
			StringBuilder sB = new StringBuilder();
			sB.append("replace into ND_Permission(").append("DiskID,UserJID,UserName, Permission)")
					.append("values(?,?,?,?) ");
			executeSqlWithArgs(sB.toString(), param);
			commitTransaction();
			return true;
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
			rollbackTransaction();
		}
		return false;
	}
	
	/**
	 * Never returns null: an empty list means no matching rows or an error. Each row becomes an
	 * Attachment with UserJID in path and UserName in name, in the order the query returns them.
	 */
	public ArrayList<Attachment> listPermissionUsers(String diskID, String permission) {
		Cursor cur = null;
		ArrayList<Attachment> permissions = new ArrayList<Attachment>();
		try {
			StringBuffer sB = new StringBuffer();
			sB.append("SELECT UserJID,UserName FROM ND_Permission where DiskID = ? and Permission = ?");
			cur = database.rawQuery(sB.toString(), new String[] { diskID, permission });
			if (null == cur) {
				return permissions;
			}
			try {
				int count = cur.getCount();
				if (count <= 0) {
					return permissions;
				}
				for (int i = 0; i < count; i++) {
					cur.moveToNext();
					int cc = cur.getColumnCount();
					Attachment p = new Attachment();
					for (int j = 0; j < cc; j++) {
						if (!cur.isNull(j)) {
							String key = cur.getColumnName(j);// 列名
							if (key.compareToIgnoreCase("UserJID") == 0) {
								p.path = cur.getString(j);
							} else if (key.compareToIgnoreCase("UserName") == 0) {
								p.name = cur.getString(j);
							}
						}
					}
					permissions.add(p);
				}
				cur.close();
			} catch (Exception e) {
				lastErrorMessage = e.getMessage();
				if (cur != null) {
					cur.close();
				}
				return permissions;
			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return permissions;
	}

	/**
	 * 取云盘详情
	 * 
	 * @param id 云盘ID
	 * @return 云盘对象
	 */
	public SyncResponse getCabinet(String id) {
		Cursor cur = null;
		try {
			// Reads the cabinet row, then three permission lists for it: "p" goes into completed,
			// "w" into active and "r" into pending. Returns null when the id is unknown or a read
			// fails. Only the first row is used, because the loop returns after it.
			StringBuffer sB = new StringBuffer();
			sB.append("SELECT DiskID,DiskVersion,DiskName,UpdateDate ,DiskDescription,StorageSpace,CreateUserName,");
			sB.append("CreateUserJID,CreateDate,FolderCount,FileCount,DiskRights FROM ND_CabinetList where DiskID = ?");
			cur = database.rawQuery(sB.toString(), new String[] { id });
			if (null == cur) {
				return null;
			}
			try {
				int count = cur.getCount();
				if (count <= 0) {
					return null;
				}
				SyncResponse p = null;
			while (cur.moveToNext()) {
					p = new SyncResponse();
					int cc = cur.getColumnCount();
					p = new SyncResponse();
					p.attachment = new Attachment();// 发起人信息
					for (int j = 0; j < cc; j++) {
						if (!cur.isNull(j)) {
							String key = cur.getColumnName(j);// 列名
							if (key.compareToIgnoreCase("DiskID") == 0) {
								p.taskId = cur.getString(j);
							} else if (key.compareToIgnoreCase("DiskVersion") == 0) {
								p.expireAt = cur.getLong(j);
							}else if (key.compareToIgnoreCase("DiskName") == 0) {
								p.chatId = cur.getString(j);
							} else if (key.compareToIgnoreCase("UpdateDate") == 0) {
								p.offset = DateUtils2.parseMillis(cur.getString(j));
							} else if (key.compareToIgnoreCase("CreateUserName") == 0) {
								p.attachment.name = cur.getString(j);
							} else if (key.compareToIgnoreCase("CreateUserJID") == 0) {
								p.attachment.path = cur.getString(j);
							} else if (key.compareToIgnoreCase("CreateDate") == 0) {
								p.size = DateUtils2.parseMillis(cur.getString(j));
							} else if (key.compareToIgnoreCase("FolderCount") == 0) {
								p.finishedAt = cur.getLong(j);
							} else if (key.compareToIgnoreCase("FileCount") == 0) {
								p.updatedAt = cur.getLong(j);
							} else if (key.compareToIgnoreCase("StorageSpace") == 0) {
								// StorageSpace is read into createdAt and DiskDescription into
								// url, the reverse of the mapping replaceCabinet and updateCabinet
								// write.
								p.createdAt = cur.getLong(j);
							} else if (key.compareToIgnoreCase("DiskDescription") == 0) {
								p.url = cur.getString(j);
							} else if (key.compareToIgnoreCase("DiskRights") == 0) {
				                p.summary = cur.getString(j);
				            }
						}
					}
					// 分享信息
					p.completed = listPermissionUsers(p.taskId, "p");
					p.active = listPermissionUsers(p.taskId, "w");
					p.pending = listPermissionUsers(p.taskId, "r");

					cur.close();
					return p;
				}

			} catch (Exception e) {
				lastErrorMessage = e.getMessage();
				if (cur != null) {
					cur.close();
				}
				return null;

			}
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}
}
