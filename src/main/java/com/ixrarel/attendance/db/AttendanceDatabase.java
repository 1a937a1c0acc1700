/*
 * Stores and reads per-user, per-day attendance data in an encrypted SQLite database opened
 * through SQLCipher. The data covers configuration values, rules with their geofence locations,
 * shifts and time sections, sign-in records, location tracks with image ids, automatic track
 * batches, member lists and one version row per user and date. A single shared instance holds one
 * database handle, which open must set before any other call uses it. Write methods mostly wrap
 * their statement in beginTransaction and commitTransaction, and call rollbackTransaction from
 * their catch. Read methods walk a cursor column by column, matching names without regard to case
 * and skipping SQL NULLs, so unmatched columns leave model fields at their defaults. The version
 * row keyed by jid and date links a day to its attendance_id and rule_id, and loadDayAttendance
 * and loadRule follow those ids into the other tables.
 */
package com.ixrarel.attendance.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.google.gson.reflect.TypeToken;
import com.ixrarel.attendance.model.AbnormalInfo;
import com.ixrarel.attendance.model.AttendanceConfigResponse;
import com.ixrarel.attendance.model.AttendanceRecord;
import com.ixrarel.attendance.model.AttendanceRecordSet;
import com.ixrarel.attendance.model.AttendanceSettings;
import com.ixrarel.attendance.model.AutoLocateConfig;
import com.ixrarel.attendance.model.DeptInfo;
import com.ixrarel.attendance.model.GeoCoordinate;
import com.ixrarel.attendance.model.LocationReport;
import com.ixrarel.attendance.model.RecordUpdateRequest;
import com.ixrarel.attendance.model.ResourceEntry;
import com.ixrarel.attendance.model.ShiftEntity;
import com.ixrarel.attendance.model.ShiftInfo;
import com.ixrarel.attendance.model.TimeEntry;
import com.ixrarel.attendance.model.TimeSectionRecord;
import com.ixrarel.attendance.model.TrackData;
import com.ixrarel.attendance.model.TrackPoint;
import com.ixrarel.attendance.model.ValidLocation;
import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.apiframework.model.report.ReportArriveBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * getInstance hands out one shared object held in a static field, so the handle, lastErrorMessage
 * and lastRuleWritten are shared by every caller that goes through it.
 */
public class AttendanceDatabase {

	/**
	 * Filled on the first getInstance call and reused afterwards; the Context given to later calls
	 * is not looked at.
	 */
	static AttendanceDatabase instance = null;
	private Context context = null;
	/**
	 * Null until open succeeds and again after close2; every query and write in this class goes
	 * through this one handle.
	 */
	private SQLiteDatabase db = null;

	/**
	 * Receives the message of the most recently caught exception. No method here resets it, so
	 * after a successful call it can still describe an older failure.
	 */
	private String lastErrorMessage = null;
	/**
	 * Written by writeRule: false at its start, true only after the rule row is stored and the
	 * inner transaction committed. saveAttendanceRule reads it right after writeRule returns to
	 * decide between commit and rollback.
	 */
	private boolean lastRuleWritten = false;
	/**
	 * Keeps the context for getDatabasePath and for AttendanceUtils.getElapsedMillis. The guarded
	 * block below never runs, because Boolean.FALSE unboxes to false.
	 */
	public AttendanceDatabase(Context context) {
		this.context = context;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Lazily creates the single instance. Only the first caller's context is stored; a later
	 * context argument is ignored once the instance exists.
	 */
	public static AttendanceDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new AttendanceDatabase(context);
		}
		return instance;
	}

	/**
	 * Opens the database only when no handle is held or the held one has been closed, so repeated
	 * calls keep the same handle and return true. The name is resolved under the app's database
	 * directory. Any exception during the open yields false, with its message stored in
	 * lastErrorMessage and logged.
	 */
	public boolean open(String strDBPath) {
		boolean blOPenOK = true;
		try {
			if (this.db == null || !this.db.isOpen()) {
				File strDBFilePath = this.context.getDatabasePath(strDBPath);

				// A missing file gets its parent directory created before the open; an existing
				// file skips this step.
				if (!strDBFilePath.exists())
					strDBFilePath.getParentFile().mkdirs();
				this.db =
				          SQLiteDatabase.openDatabase(strDBFilePath.getAbsolutePath(), "database-password-placeholder", null,
				                  SQLiteDatabase.OPEN_READWRITE);
			}
		} catch (Exception e) {
			blOPenOK = false;
			this.lastErrorMessage = e.getMessage();
			Logger.debug("AttendanceServiceDB", "g_LastErrorMessage---------" + this.lastErrorMessage);
			return blOPenOK;
		}
		return blOPenOK;
	}

	/**
	 * Closes the handle and clears it, so the next open creates a fresh one. The null check makes
	 * a second call do nothing.
	 */
	public void close2() {

		if (this.db != null) {
			this.db.close();
			this.db = null;
		}
	}

	/**
	 * Transactions nest on the one handle, as with Android's SQLiteDatabase. If an inner
	 * transaction ends without being marked successful, the outermost one rolls back even when it
	 * is later marked successful. writeRule inside saveAttendanceRule relies on this.
	 */
	public void beginTransaction() {
		this.db.beginTransaction();
	}

	/**
	 * Marks the innermost transaction successful and ends it. Changes reach the file only when the
	 * outermost transaction ends successfully.
	 */
	public void commitTransaction() {
		this.db.setTransactionSuccessful();
		this.db.endTransaction();
	}

	/**
	 * Ends the current transaction without marking it successful, which rolls it back. The null
	 * check lets catch blocks call it when open never succeeded.
	 */
	public void rollbackTransaction() {
		if (this.db != null)
			this.db.endTransaction();
	}

	/**
	 * Runs one statement without bind arguments and reports the outcome as a boolean instead of
	 * throwing. On failure the message goes to lastErrorMessage and the statement is logged. A
	 * caller that ignores the result carries on after a failed statement.
	 */
	public boolean execSql(String sql) {
		boolean blOK = true;
		try {
			this.db.execSQL(sql);
			Logger.verbose("执行sql ---- 完成　:" + sql);
		} catch (Exception ex) {
			blOK = false;
			this.lastErrorMessage = ex.getMessage();
			Logger.verbose("执行sql ---- 失败　:" + sql + "   g_LastErrorMessage :" + this.lastErrorMessage);
		}
		return blOK;
	}

	/**
	 * The objects are bound to the ? markers in array order, so the array length and order must
	 * match the statement's placeholders. Errors are caught and reported through the boolean
	 * return and lastErrorMessage.
	 */
	public boolean execSqlWithArgs(String sql, Object[] objs) {
		boolean blOK = true;
		try {
			this.db.execSQL(sql, objs);
			Logger.verbose("执行sql ---- 完成　:" + sql);
		} catch (Exception ex) {
			blOK = false;
			this.lastErrorMessage = ex.getMessage();
			Logger.verbose("执行sql ---- 失败　:" + sql + "   g_LastErrorMessage :" + this.lastErrorMessage);
		}
		return blOK;
	}

	/**
	 * Returns null instead of throwing when the query fails and prints the stack trace. Callers
	 * such as loadMembers check for null before reading.
	 */
	protected Cursor rawQuery(String sql, String[] selectionArgs) {

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * A null value is rejected with false before any transaction starts. replace into removes any
	 * row whose unique key clashes and inserts the new pair, so saving the same key twice keeps
	 * only the latest value when config_id is unique.
	 */
	public boolean saveConfig(int nKey, String strValue) {
		if (strValue != null) {
			try {
				beginTransaction();
				String sql =
				        "replace into  mobi_attendance_config(config_id, config_value) values (?,?)";

				execSqlWithArgs(sql, new Object[] {nKey, strValue});
				commitTransaction();
				return true;
			} catch (Exception e) {
				rollbackTransaction();
				this.lastErrorMessage = e.getMessage();
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns the value from the first matching row, or null when there is no row, the column is
	 * NULL or the query throws. The key is an int, so concatenating it gives a plain numeric
	 * literal such as config_id=1.
	 */
	public String getConfigValue(int nKey) {
		String strValue = null;
		Cursor cursor = null;
		try {
			String sql = "select config_value from mobi_attendance_config where config_id=" + nKey;
			cursor = this.db.rawQuery(sql, null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				strValue = cursor.getString(0);
				cursor.close();
				// Clearing the reference after the early close stops the finally block from
				// closing the cursor again.
				cursor = null;
			}
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) cursor.close();

		}

		return strValue;
	}

	/**
	 * Migrates to schema 1.1.0 in one transaction. It adds date_type to the shift, time section
	 * and record tables, rebuilds the shift and time section tables with wider primary keys, adds
	 * track_action to the version table and stores '1.1.0' under config key 1. execSql reports
	 * errors instead of throwing, so a failing statement does not stop the sequence; only an
	 * exception from the transaction calls reaches the catch.
	 */
	public boolean upgradeTo110() {
		boolean blResult = true;
		String strDate = StringUtils.formatDate(AttendanceUtils.getElapsedMillis(this.context));

		// deleteVersion runs in its own committed transaction before the migration begins, so the
		// version row for the current token and formatted date stays deleted even if the migration
		// later rolls back.
		Logger.debug("AttendanceServiceDB", "isdelVersion-------"
		        + deleteVersion(AttendanceUtils.currentToken, strDate));
		try {
			StringBuffer strSql = new StringBuffer();
			beginTransaction();
			// 1.更新表结构
			// a)考勤班次表
			// (1)添加“日期类型”date_type字段
			strSql.append("ALTER TABLE mobi_attendance_shift ADD COLUMN date_type integer  DEFAULT 0");
			execSql(strSql.toString());
			// Emptying the buffer after each statement is what keeps the next append from being
			// glued onto the previous SQL.
			strSql.delete(0, strSql.length());
			// (2)增加（日期, 日期类型）,主键（jid，日期，班次id，日期类型)
			strSql.append("create table mobi_attendance_shift2 (");
			strSql.append("jid             varchar(512)              not null,");
			strSql.append("shift_date      varchar(512)              not null,");
			strSql.append("shift_id        varchar(256)              not null,");
			strSql.append("shift_name      varchar(256)              not null,");
			strSql.append("date_type       integer                   not null,");
			strSql.append("constraint PK_ATTENDANCE_SHIFT primary key  (jid, shift_date, shift_id, date_type))");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			// Existing rows carry date_type 0 here, the default set by the ALTER just above, so
			// every shift stored before the upgrade ends up with date type 0.
			strSql.append("insert into mobi_attendance_shift2 (jid,shift_date,shift_id,shift_name,date_type) SELECT jid, shift_date, shift_id, shift_name, date_type FROM mobi_attendance_shift ");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			strSql.append("DROP TABLE mobi_attendance_shift");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			strSql.append("ALTER TABLE mobi_attendance_shift2 RENAME TO mobi_attendance_shift");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			// b)考勤时段表
			// （1）添加“日期类型”date_type字段
			strSql.append("ALTER TABLE mobi_attendance_timesection ADD COLUMN date_type integer  DEFAULT 0");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			// (2)添加“日期”shift_date字段
			strSql.append("ALTER TABLE mobi_attendance_timesection ADD COLUMN shift_date varchar(256)  null");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			// (3)增加（日期, 日期类型）,主键（班次id，日期，日期类型，时段id)
			strSql.append("create table mobi_attendance_timesection2 (");
			strSql.append("shift_id              varchar(256)              not null,");
			strSql.append("timesection_id        varchar(256)              not null,");
			strSql.append("sign_in_date          datetime                      null,");
			strSql.append("sign_out_date         datetime                      null,");
			strSql.append("flex_time_interval    integer                       null,");
			strSql.append("date_type    \t\t  integer                   not null,");
			strSql.append("shift_date            varchar(256)                  null,");
			strSql.append("constraint PK_ATTENDANCE_TIMESECTION primary key  (shift_id, shift_date, date_type, timesection_id))");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			// Copied rows carry a NULL shift_date, because that column was just added with no
			// default, and date_type 0 from its default.
			strSql.append("insert into mobi_attendance_timesection2 (shift_id,timesection_id,sign_in_date,sign_out_date,flex_time_interval,date_type,shift_date ) SELECT shift_id,timesection_id,sign_in_date,sign_out_date,flex_time_interval,date_type,shift_date FROM mobi_attendance_timesection ");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			strSql.append("DROP TABLE mobi_attendance_timesection");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			strSql.append("ALTER TABLE mobi_attendance_timesection2 RENAME TO mobi_attendance_timesection");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			// c）考勤记录表
			// （1）添加“日期类型”date_type字段
			strSql.append("ALTER TABLE mobi_attendance_record ADD COLUMN date_type integer  DEFAULT 0");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());

			// d)签到记录版本表
			// (1)添加track_action字段
			strSql.append("ALTER TABLE mobi_attendance_version ADD COLUMN track_action integer null");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());

			// e)配置表
			strSql.append("replace into  mobi_attendance_config(config_id, config_value) values (1,'1.1.0')");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());
			commitTransaction(); //更新事务
			Logger.debug("AttendanceServiceDB", "OK-----");
		} catch (Exception ex) {
			blResult = false;
			Logger.debug("AttendanceServiceDB", "升级失败------" + ex.getMessage());
			rollbackTransaction();
		}
		return blResult;
	}

	/**
	 * Adds update_enabled with default 0, so records stored earlier read back with updataeEnabled
	 * false in readRecord. Then records '1.2.0' as the schema version.
	 */
	public boolean upgradeTo120() {
		boolean blResult = true;
		try {
			StringBuffer strSql = new StringBuffer();
			beginTransaction(); //开始事务
			// 1.更新表结构
			// a)考勤记录表
			// (1)增加“是否能修改”字段
			strSql.append("ALTER TABLE mobi_attendance_record ADD COLUMN update_enabled tinyint  DEFAULT 0");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());

			strSql.append("replace into mobi_attendance_config(config_id, config_value) values (1,'1.2.0')");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());

			commitTransaction();
			Logger.debug("AttendanceServiceDB", "OK-----");
		} catch (Exception ex) {
			blResult = false;
			Logger.debug("AttendanceServiceDB", "升级1.2.0失败------" + ex.getMessage());

			rollbackTransaction();
		}
		return blResult;
	}

	/**
	 * Adds the members text column that saveMembersList writes and loadMembers reads, then records
	 * '1.3.0'.
	 */
	public boolean upgradeTo130() {
		boolean blResult = true;
		try {
			StringBuffer strSql = new StringBuffer();
			beginTransaction(); //开始事务
			// 1.更新表结构
			// a)考勤库表
			// (1)添加members字段
			strSql.append("ALTER TABLE mobi_attendance_members ADD COLUMN members text null");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());

			strSql.append("replace into mobi_attendance_config(config_id, config_value) values (1,'1.3.0')");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());

			commitTransaction();
			Logger.debug("AttendanceServiceDB", "OK-----");
		} catch (Exception ex) {
			blResult = false;
			Logger.debug("AttendanceServiceDB", "升级1.3.0失败------" + ex.getMessage());
			rollbackTransaction();
		}
		return blResult;
	}

	/**
	 * Adds sign_in_status and sign_out_status with default 0. Existing time sections therefore
	 * load with status 0 through loadShiftSections and loadTimesections.
	 */
	public boolean upgradeTo140() {
		boolean blResult = true;
		try {
			StringBuffer strSql = new StringBuffer();
			beginTransaction(); //开始事务
			// 1.更新表结构
			// a)考勤时间段表
			// (1)添加“上班签到成功状态”字段
			strSql.append("ALTER TABLE mobi_attendance_timesection ADD COLUMN sign_in_status integer  DEFAULT 0");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());

			// (2)添加“下班签到成功状态”字段
			strSql.append("ALTER TABLE mobi_attendance_timesection ADD COLUMN sign_out_status integer  DEFAULT 0");
			execSql(strSql.toString());
			strSql.delete(0, strSql.length());

			commitTransaction();
			Logger.debug("AttendanceServiceDB", "OK-----");
		} catch (Exception ex) {
			blResult = false;
			Logger.debug("AttendanceServiceDB", "升级1.4.0失败------" + ex.getMessage());
			rollbackTransaction();
		}
		return blResult;
	}

	/**
	 * Drops and recreates the geofence table, so every stored location is gone until rules are
	 * written again. Only the CREATE result is checked. A failed DROP, such as when the table does
	 * not exist, is passed over, while a failed CREATE rolls back and returns false.
	 */
	public boolean upgradeTo150() {
		boolean blResult = true;
		try {
			beginTransaction(); //开始事务
			// 1.更新表结构
			//删除电子围栏表
			String strSql = "DROP TABLE attendance_valid_locations";
			execSql(strSql.toString());
			//新建电子围栏表
			strSql = "CREATE TABLE attendance_valid_locations(rule_id  varchar(512) not null,"
							+ "version  varchar(512) not null,"
							+ "lat      double,"
							+ "lng      double,"
							+ "scope    double,"
							+ "address  varchar(512),"
							+ "district  varchar(512))";
			blResult = execSql(strSql.toString());
			if (!blResult) {
				rollbackTransaction();
				return false;
			}
			strSql =  "replace into mobi_attendance_config(config_id, config_value) values (1,'1.5.0')";
			execSql(strSql.toString());
			commitTransaction();
			Logger.debug("AttendanceServiceDB", "OK-----");
		} catch (Exception ex) {
			blResult = false;
			Logger.debug("AttendanceServiceDB", "升级1.5.0失败------" + ex.getMessage());
			rollbackTransaction();
		}
		return blResult;
	}

	/**
	 * Runs the statements in order and stops at the first one execSql reports as failed, rolling
	 * back and returning false. The transaction is committed and true returned only when all eight
	 * succeed. The DELETE empties the rule table, so no rule row remains whose new columns hold
	 * only their defaults. Adding a column that already exists fails its ALTER and so fails the
	 * whole step.
	 */
	public boolean upgradeTo160() {
		boolean blResult = false;
		try {
			beginTransaction();
			String[] sqls = new String[] {
					"ALTER TABLE mobi_attendance_version ADD COLUMN auto_address integer DEFAULT 0",
					"ALTER TABLE mobi_attedance_rule ADD COLUMN bind_device integer DEFAULT 0",
					"ALTER TABLE mobi_attedance_rule ADD COLUMN device_id char(255) DEFAULT 0",
					"ALTER TABLE mobi_attedance_rule ADD COLUMN auto_address_start_mode integer DEFAULT 0",
					"ALTER TABLE mobi_attedance_rule ADD COLUMN auto_address_time_interval integer DEFAULT 0",
					"ALTER TABLE mobi_attedance_rule ADD COLUMN auto_address_length_interval integer DEFAULT 0",
					"DELETE FROM mobi_attedance_rule",
					"replace into mobi_attendance_config(config_id, config_value) values (1,'1.6.0')"
					};
			for( int i = 0; i < sqls.length; ++i){
				if( !execSql(sqls[i]) ){
					Logger.debug("AttendanceServiceDB", "升级1.6.0失败------: " + sqls[i]);
					rollbackTransaction();
					return blResult;
				}
			}
			commitTransaction();
			Logger.debug("AttendanceServiceDB", "Succeeded update Attendance DB to 1.6.0");
			blResult = true;
		} catch ( Exception ex ){
			Logger.debug("AttendanceServiceDB", "升级1.6.0失败------" + ex.getMessage());
			rollbackTransaction();
		}
		return blResult;
	}

	/**
	 * Same write as saveConfig, done through replaceConfig inside a transaction. The value is not
	 * checked for null first.
	 */
	public boolean saveConfigSafely(int nKey, String strValue) {
		try {
			beginTransaction();
			replaceConfig(nKey, strValue);
			commitTransaction();
			return true;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
			rollbackTransaction();
		}
		return false;
	}

	/**
	 * Opens the outer transaction that writeRule's own transaction nests in. writeRule does not
	 * throw on failure, so lastRuleWritten is the only signal. When it is false, the outer
	 * rollback discards everything and false is returned.
	 */
	public boolean saveAttendanceRule(AttendanceSettings rule, String version) {
		boolean bSuccess = false;

		try {
			beginTransaction();
			writeRule(rule, version);
			if (!lastRuleWritten) {
				rollbackTransaction();
				return bSuccess;
			}
			commitTransaction();
			bSuccess = true;
		} catch (Exception e) {
			this.lastErrorMessage = e.getMessage();
			rollbackTransaction();
		}
		return bSuccess;
	}

	/**
	 * Replaces a rule's stored geofences and rule row inside a nested transaction. It first
	 * deletes every geofence row of the rule id, then inserts each entry of validLocations, then
	 * writes the rule row with replace into. Any failure rolls the inner transaction back, logs,
	 * and returns with lastRuleWritten still false. A null auto_locate or auto_address sub-config
	 * is stored as 0 in its columns.
	 */
	public void writeRule(AttendanceSettings rule, String version) {
		// Cleared first, so a flag left over from an earlier call cannot make a failed write look
		// successful.
		lastRuleWritten = false;
		try {

			beginTransaction();
			String ruleId = rule == null?"":rule.id;
			// Deleting before inserting means a rule that went from three locations to one ends up
			// with exactly one geofence row rather than a mix of old and new.
			final boolean bValidLocationSuccess = deleteValidLocations(ruleId);
			if (!bValidLocationSuccess) {
				rollbackTransaction();
				Logger.debug("AttendanceServiceDB",
						"失败：删除历史电子围栏信息失败");
				return;
			}

			//存储电子围栏
			if(rule.validLocations != null){
				Iterator<ValidLocation> iterator = rule.validLocations.iterator();
				while (iterator.hasNext()) {
					ValidLocation location = iterator.next();
					final boolean bInserRes = insertValidLocation(ruleId,version, location);
					if (!bInserRes) {
						rollbackTransaction();
						Logger.debug("AttendanceServiceDB",
								"失败：插入电子围栏信息失败");
						return;
					}
				}
			}

			String strSql =
					"replace into mobi_attedance_rule(rule_id,rule_name,version,device_type"
							+ ",auto_locate_start_mode,auto_locate_time_interval,bind_device,device_id"
							+ ",auto_address_start_mode,auto_address_time_interval,auto_address_length_interval) values(?,?,?,?,?,?,?,?,?,?,?)";

			// Values line up with the eleven columns of the statement above, in the same order.
			// Missing sub-configs become 0, and a missing name becomes an empty string.
			Object[] params = new Object[] {
					ruleId,
					rule != null&&rule.name != null ? rule.name : "",
					version,
					rule.device_type,
					rule.auto_locate == null ? 0: rule.auto_locate.start_mode,
					rule.auto_locate == null ? 0: rule.auto_locate.time_interval,
					rule.bind_dev,
					rule.device_id,
					rule.auto_address == null? 0: rule.auto_address.start_mode,
					rule.auto_address == null? 0: rule.auto_address.time_interval,
					rule.auto_address == null? 0: rule.auto_address.length_interval,
			};

			final boolean bInserRuleResult = execSqlWithArgs(strSql,
					params);
			if (!bInserRuleResult) {
				Logger.debug("AttendanceServiceDB",
						"失败：考勤规则信息");
				rollbackTransaction();
			} else {
				commitTransaction();
				lastRuleWritten = true;
			}
		} catch (Exception e) {
			Logger.debug("AttendanceServiceDB",
					"失败：考勤规则信息" + e.getMessage());
			rollbackTransaction();
		}
	}

	/**
	 * Removes every geofence row for the rule id, whatever its version. An id with no rows still
	 * succeeds.
	 */
	private boolean deleteValidLocations(String ruleId){

		return execSqlWithArgs("DELETE FROM attendance_valid_locations WHERE rule_id = ?", new Object[] {ruleId});

	}

	/**
	 * Writes one geofence row tagged with the rule id and version. Null address or district is
	 * stored as an empty string, so reads never see NULL for them.
	 */
	private boolean insertValidLocation(String ruleId, String version, ValidLocation location){
		String strSql = "replace into attendance_valid_locations"
				+ "(rule_id,version,lat,lng,scope,address,district)"
				+ " values(?,?,?,?,?,?,?)";

		Object[] params = new Object[] {
				ruleId,
				version,
				location.lat,
				location.lng,
				location.scope,
				location.address != null ? location.address: "",
				location.district != null ? location.district : ""
		};

		return execSqlWithArgs(strSql, params);
	}

	/**
	 * Finds the rule id through the version row for jid and date, fills rule.config from the rule
	 * row and its geofences, and returns the stored rule version. It returns "" when the version
	 * row is missing or has no rule id, and null when no rule row exists. rule.config and
	 * rule.config.auto_locate must already exist; auto_address is created on demand. If a read
	 * throws, whatever version was read so far is returned.
	 */
	public String loadRule(String jid, AttendanceConfigResponse rule, String time) {

		String version = null;

		String ruleId = queryRuleId(jid, time);

		if (TextUtils.isEmpty(ruleId)) {
			return "";
		}

		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select version,rule_name,device_type,auto_locate_start_mode"
					+ ",auto_locate_time_interval,bind_device,device_id"
					+ ",auto_address_start_mode,auto_address_time_interval,auto_address_length_interval"
					+ " from mobi_attedance_rule where rule_id = ?");

			cursor = this.db.rawQuery(strSql.toString(), new String[] {ruleId});

			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();

				int count = cursor.getColumnCount();
				String paramName;
				rule.config.id = ruleId;
				// NULL columns are skipped, so they keep whatever the caller's object already held
				// instead of being reset.
				for (int i = 0; i < count; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						paramName = cursor.getColumnName(i);
						if (paramName.compareToIgnoreCase("version") == 0) {
							version = cursor.getString(i);
							rule.rule_version = version;
						} else if (paramName.compareToIgnoreCase("rule_name") == 0) {
							rule.config.name = cursor.getString(i);
						} else if (paramName.compareToIgnoreCase("device_type") == 0) {
							rule.config.device_type = cursor.getInt(i);
						} else if (paramName
								.compareToIgnoreCase("auto_locate_start_mode") == 0) {
							rule.config.auto_locate.start_mode = cursor.getInt(i);
						} else if (paramName
								.compareToIgnoreCase("auto_locate_time_interval") == 0) {
							rule.config.auto_locate.time_interval = cursor
									.getInt(i);
						} else if (paramName.compareToIgnoreCase("bind_device") == 0) {
							rule.config.bind_dev = cursor.getInt(i);
						} else if (paramName.compareToIgnoreCase("device_id") == 0) {
							rule.config.device_id = cursor.getString(i);
						} else if (paramName
								.compareToIgnoreCase("auto_address_start_mode") == 0) {
							if( rule.config.auto_address == null)
								rule.config.auto_address = new AutoLocateConfig();
							rule.config.auto_address.start_mode = cursor
									.getInt(i);
						} else if (paramName
								.compareToIgnoreCase("auto_address_time_interval") == 0) {
							if( rule.config.auto_address == null)
								rule.config.auto_address = new AutoLocateConfig();
							rule.config.auto_address.time_interval = cursor
									.getInt(i);
						} else if (paramName
								.compareToIgnoreCase("auto_address_length_interval") == 0) {
							if( rule.config.auto_address == null)
								rule.config.auto_address = new AutoLocateConfig();
							rule.config.auto_address.length_interval = cursor
									.getInt(i);
						}
					}
				}

				cursor.close();
				cursor = null;

				//获取电子围栏
				rule.config.validLocations = queryValidLocations(ruleId);
			} else {
				return null;
			}

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return version;
	}

	/**
	 * Reads every geofence row of the rule into a new list. It returns null when there are no rows
	 * or a read throws, so callers see null rather than an empty list. The rule_id and version
	 * columns match none of the names and are not stored.
	 */
	private ArrayList<ValidLocation> queryValidLocations(String ruleId){
		ArrayList<ValidLocation> validLocations = null;
		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select * from attendance_valid_locations"
					+ " where rule_id = ?");

			cursor = this.db.rawQuery(strSql.toString(), new String[] {ruleId});
			String paramName;

			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				return null;
			}
			if ( !cursor.moveToFirst() ) {
				return null;
			}

			validLocations = new ArrayList<>();
			do {
				ValidLocation location = new ValidLocation();
				int count = cursor.getColumnCount();
				for (int i = 0; i < count; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						paramName = cursor.getColumnName(i);
						if (paramName.compareToIgnoreCase("lat") == 0) {
							location.lat = cursor.getDouble(i);
						} else if (paramName.compareToIgnoreCase("lng") == 0) {
							location.lng = cursor.getDouble(i);
						} else if (paramName.compareToIgnoreCase("scope") == 0) {
							location.scope = cursor.getDouble(i);
						} else if (paramName.compareToIgnoreCase("address") == 0) {
							location.address = cursor.getString(i);
						} else if (paramName.compareToIgnoreCase("district") == 0) {
							location.district = cursor.getString(i);
						}
					}
				}
				validLocations.add(location);
			} while (cursor.moveToNext());
		} catch (Exception ex) {
			lastErrorMessage = ex.getMessage();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return validLocations;
	}

	/**
	 * Reads rule_id from the first version row for jid and date. It returns null when there is no
	 * row, the column is NULL or the query throws.
	 */
	public String queryRuleId(String jid, String time) {

		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select rule_id from mobi_attendance_version" + " where jid = ?  and attendance_date = ?");

			cursor = this.db.rawQuery(strSql.toString(), new String[] {jid, time});

			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			// A fresh cursor sits before the first row, so one moveToNext lands on the first row.
			// Any further rows are not read.
			cursor.moveToNext();
			String ruleId;
			ruleId = null;

			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					String paramName = cursor.getColumnName(i);
					if (paramName.compareToIgnoreCase("rule_id") == 0) {
						ruleId = cursor.getString(i);
					}
				}
			}

			cursor.close();
			cursor = null;

			return ruleId;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}
	/**
	 * Sets the appeal text of the record matching jid, time section and local record_id together.
	 * The returned flag is false only when an exception reaches this method's catch; SQL errors
	 * are caught inside execSqlWithArgs and recorded in lastErrorMessage. No transaction is opened
	 * here.
	 */
	public boolean updateAbnormalAppeal(String jid, String strtimesection_id,int record_id, String strAppeal) {
		boolean blResult = true;
		try {
			Object[] objs = new Object[4];
			objs[0] = strAppeal;
			objs[1] = jid;
			objs[2] = strtimesection_id;
			objs[3] = record_id;
			StringBuilder sb = new StringBuilder();
			sb.append("update mobi_attendance_record set abnormal_appeal = ?");
			sb.append(" where jid=? and timesection_id=? and record_id=?");
			execSqlWithArgs(sb.toString(), objs);
		} catch (Exception localException) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Upserts one config pair with bound values but opens no transaction, so it joins whatever
	 * transaction the caller has open, as in saveConfigSafely.
	 */
	public void replaceConfig(int nKey, String strValue) {
		String strSql =
		        "replace into mobi_attendance_config(config_id,config_value) values(?,?)";

		Object[] params = new Object[] {
		        nKey, strValue};

		execSqlWithArgs(strSql, params);
	}

	/**
	 * Builds a text literal for the key, so key 1 gives where config_id = '1'. It returns the
	 * first row's config_value, or null when there is no row or the value is NULL.
	 */
	public String findConfigValue(int nKey) {
		String strValue = null;
		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select config_value from mobi_attendance_config" + " where config_id = " + "'" + nKey + "'");

			cursor = this.db.rawQuery(strSql.toString(), null);

			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			cursor.moveToFirst();
			int i = 0;
			int count = cursor.getColumnCount();
			for (i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					String paramName = cursor.getColumnName(i);
					if (paramName
							.compareToIgnoreCase("config_value") == 0) {
						strValue = cursor.getString(i);
					}
				}
			}

			cursor.close();
			cursor = null;

			return strValue;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return strValue;
	}

	/**
	 * Upserts one localized resource row in its own transaction. The flag is false only when an
	 * exception reaches the catch.
	 */
	public boolean replaceResource(String strId, String strTypeID,
						String strLocale, String strResourceValue) {
		boolean blResult = true;
		try {
			beginTransaction();
			Object[] objParms = new Object[4];
			objParms[0] = strId;
			objParms[1] = strTypeID;
			objParms[2] = strLocale;
			objParms[3] = strResourceValue;
			StringBuilder sbSQL = new StringBuilder();
			sbSQL.append("replace into mobi_attendance_resource(");
			sbSQL.append("res_id,res_type_id,res_locale,res_value)");
			sbSQL.append("values(?,?,?,?)");
			execSqlWithArgs(sbSQL.toString(), objParms);

			commitTransaction();

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
			rollbackTransaction();
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Fetches rows whose res_id equals any of the three ids given, for one locale. It returns null
	 * when nothing matches or a read throws. Otherwise it returns one ResourceEntry per row in
	 * cursor order, for example up to three entries when each id has a row for that locale.
	 */
	public List<ResourceEntry> queryResources(String strId,
						String strRole, String strAtt, String strLocale) {
		Cursor cursor = null;
		List<ResourceEntry> aResourceValues = null;
		try {
			String strSql =
					"Select res_id,res_type_id,res_value from mobi_attendance_resource where res_id in (?, ?, ?)  and res_locale = ?";

			cursor = this.db.rawQuery(strSql, new String[] {strId, strRole, strAtt, strLocale});

			if (cursor == null) {
				return aResourceValues;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return aResourceValues;
			}
			cursor.moveToFirst();
			aResourceValues = new ArrayList<ResourceEntry>();

			while (!cursor.isAfterLast()) {
				int count = cursor.getColumnCount();
				ResourceEntry attResourceValueBase = new ResourceEntry();
				for (int i = 0; i < count; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						String paramName = cursor.getColumnName(i);
						if (paramName.compareToIgnoreCase("res_id") == 0) {
							attResourceValueBase.res_id = cursor.getString(i);
						} else if (paramName
								.compareToIgnoreCase("res_type_id") == 0) {
							attResourceValueBase.res_type_id = cursor
									.getString(i);
						} else if (paramName
								.compareToIgnoreCase("res_value") == 0) {
							attResourceValueBase.res_value = cursor.getString(i);
						}
					}
				}
				aResourceValues.add(attResourceValueBase);
				cursor.moveToNext();
			}

			cursor.close();
			cursor = null;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return aResourceValues;
	}

	/**
	 * Removes a day's stored records, tracks and image rows for jid and attendance_id in one
	 * transaction, so they are committed together. Auto-track batches are removed only when
	 * statistics is true.
	 */
	public boolean deleteRecords(String jid, String attendance_id,
			boolean statistics) {
		boolean blResult = false;
		try {
			beginTransaction();
			// 删除record
			execSqlWithArgs("delete from mobi_attendance_record  where  jid=? and attendance_id=?", new Object[] {jid, attendance_id});

			// 删除track
			execSqlWithArgs("delete from mobi_attendance_track  where  jid=? and attendance_id=?", new Object[] {jid, attendance_id});
			if(statistics){
				// 删除auto_track
				execSqlWithArgs("delete from mobi_attendance_auto_track  where  jid=? and attendance_id=?", new Object[] {jid, attendance_id});
			}

			//删除图片表
			execSqlWithArgs("delete from mobi_attendance_image  where  jid=? and attendance_id=?", new Object[] {jid, attendance_id});

			commitTransaction();
			blResult = true;
		} catch (Exception ex) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Returns max(record_id) of the record table after the replace, or -1 if the replace fails
	 * or something throws.
	 */
	public int insertRecord(String jid, AttendanceRecord record,int date_type) {
		int lastId = -1;

		try {

			beginTransaction();

			String strSql = "replace into mobi_attendance_record("
					+ "jid,shift_id,timesection_id,attendance_record_id,attendance_id,record_type,device_type,ip_address"
					+ ",longitude,latitude,location_description,attendance_type,abnormal_appeal,abnormal_process_result,stamp,abnormal_type"
					+ ",device_name,date_type,update_enabled)"
					+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			Object[] params = new Object[] {
					jid,
					record.Shift_id,
					record.timesection_id,
					record.record_id,
					record.attendance_id,
					record.record_type,
					record.device_type,
					record.ip_address,
					record.coordinate == null ? "" : record.coordinate.longitude,
					record.coordinate == null ? "" : record.coordinate.latitude,
					record.location_description,
					"",
					record.abnormal == null ? "" : record.abnormal.abnormal_appeal,
					record.abnormal == null ? "" : record.abnormal.abnormal_process_result,
					StringUtils.formatStamp(""+record.stamp),
		            record.abnormal == null ? 0 : record.abnormal.abnormal_type,
		            record.device_name,
		            date_type,
		            record.updataeEnabled?1:0
			};
			StringBuffer sb = new StringBuffer();
			// Joins the attendance_type array with commas into parameter 11, so {1, 3} is stored
			// as "1,3"; a null or empty array stays "". readRecord and mapToRecord split this
			// format back into an array.
			if(record.attendance_type != null && record.attendance_type.length>0){
				for(int i =0; i<record.attendance_type.length;i++){
					if(i!=0){
						sb.append(",");
					}
					sb.append(record.attendance_type[i]);
				}
			}
			params[11] = sb.toString();
			if (!execSqlWithArgs(strSql, params)) {
				rollbackTransaction();
				return lastId;
			}
			// max(record_id) is read inside the same transaction, before the commit, so it already
			// sees the row just written.
			lastId = lastRecordId("mobi_attendance_record");
			commitTransaction();

		} catch (Exception ex) {
			lastErrorMessage = ex.getMessage();

			rollbackTransaction();
		}

		return lastId;
	}

	/**
	 * Returns max(record_id) of the named table, or -1 when the query throws. The table name is
	 * concatenated into the SQL, so only fixed table names are passed in.
	 */
	public int lastRecordId(String table) {
		int nRecordID = 0;
		Cursor cursor = null;
		try {
			String strSql = "select max(record_id) from " + table;
			cursor = this.db.rawQuery(strSql, null);

			if (cursor != null) {
				cursor.moveToFirst();
				nRecordID = cursor.getInt(0);
			}

			cursor.close();
			cursor = null;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
			nRecordID = -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return nRecordID;
	}

	/**
	 * Fills shift_version, record_version, attendance_id, track_action and auto_address from the
	 * first version row of jid and date. It returns true only when such a row was found and read;
	 * otherwise the record object is left as it was.
	 */
	public boolean loadVersion(AttendanceRecordSet record,
			String strJid, String time) {
		boolean blHasData = false;
		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select shift_version,record_version,attendance_id,track_action,auto_address"
				            + " from mobi_attendance_version" + " where jid = ?  and attendance_date = ?");

			cursor = this.db.rawQuery(strSql.toString(), new String[] {strJid, time});

			if (cursor == null) {
				return blHasData;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return blHasData;
			}
			cursor.moveToNext();
			// 第一列是shift_version
			int count = cursor.getColumnCount();
			String paramName;
			for (int i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					paramName = cursor.getColumnName(i);
					if (paramName.compareToIgnoreCase("shift_version") == 0) {
						record.shift_version = cursor.getString(i);
					} else if (paramName
							.compareToIgnoreCase("record_version") == 0) {
						record.record_version = cursor.getString(i);

					} else if (paramName
							.compareToIgnoreCase("attendance_id") == 0) {
						record.attendance_id = cursor.getString(i);

					}else if (paramName
							.compareToIgnoreCase("track_action") == 0) {
						record.track_action = cursor.getInt(i);
					}else if (paramName
							.compareToIgnoreCase("auto_address") == 0) {
						record.auto_address = cursor.getInt(i);
					}
				}
			}

			cursor.close();
			cursor = null;

			blHasData = true;
			return blHasData;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return blHasData;
	}

	/**
	 * Returns attendance_id from the first version row of jid and date, or null when the row, the
	 * value or the read is missing.
	 */
	public String queryAttendanceId(String strJid, String time) {

		String attendance_id = null;
		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select attendance_id from mobi_attendance_version" + " where jid = ?  and attendance_date = ?");

			cursor = this.db.rawQuery(strSql.toString(), new String[] {strJid, time});

			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			cursor.moveToNext();
			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					String paramName = cursor.getColumnName(i);
					if (paramName
							.compareToIgnoreCase("attendance_id") == 0) {
						attendance_id = cursor.getString(i);
					}
				}
			}

			cursor.close();
			cursor = null;

			return attendance_id;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Assembles one day for a user. The version row supplies attendance_id. Each shift stored for
	 * jid and date is read with its time sections, then records are attached to their sections,
	 * and tracks and auto tracks are added to the set. It returns null when no shift exists for
	 * the day or any step here throws. The sub-loaders' results are not checked, so a day with
	 * shifts but no records still returns a set.
	 */
	public AttendanceRecordSet loadDayAttendance(String jid, long date) {
		Cursor cursor = null;

		AttendanceRecordSet record = new AttendanceRecordSet();
		record.jid = jid;
		record.date = date;
		String time = StringUtils.formatDate(date);

		// 得到当天的版本号
		this.loadVersion(record, jid, time);

		// Stays null when loadVersion found no version row; the record, track and auto-track
		// queries are then run with a null attendance_id.
		String attendance_id = record.attendance_id;
		// query shift
		String strShiftSql =
				"SELECT shift_id,shift_name,date_type FROM mobi_attendance_shift where jid = ?"
						+ " and shift_date = ?" + " order by shift_id DESC ";

		try {
			cursor = this.db.rawQuery(strShiftSql, new String[] {jid, time});

			if (cursor != null) {
				if (cursor.getCount() <= 0) {
					cursor.close();
					cursor = null;
					return null;
				}
				cursor.moveToFirst();
				// array
				List<ShiftEntity> aShifts = new ArrayList<>();
				// shift
				while (!cursor.isAfterLast()) {
					ShiftEntity shift_entity = new ShiftEntity();
					// 列数

					int columnCount = cursor.getColumnCount();
					// Starts each shift with an empty list because loadShiftSections leaves the
					// list untouched when no section matches. loadRecords can then loop over it
					// without a null check.
					shift_entity.time_section_records =
							new ArrayList<>();
					for (int i = 0; i < columnCount; i++) {
						// 不等于null

						if (!cursor.isNull(i)) {
							String paramName = cursor.getColumnName(i);
							if (paramName.compareToIgnoreCase("shift_id") == 0) {

								shift_entity.shift_id = cursor.getString(i);
							} else if (paramName
									.compareToIgnoreCase("shift_name") == 0) {

								shift_entity.shift_name = cursor.getString(i);
							}else if (paramName
									.compareToIgnoreCase("date_type") == 0) {

								shift_entity.date_type = cursor.getInt(i);
							}
						}

					}

					// The date string is passed so sections are matched on shift_date as well as
					// shift id and date type.
					this.loadShiftSections(shift_entity.shift_id,
							shift_entity, jid,
							attendance_id,true,time);

					aShifts.add(shift_entity);
					cursor.moveToNext();
				}

				this.loadRecords(jid, attendance_id,
						aShifts, date);

				this.loadTracks(jid, attendance_id,
						record);

				this.loadAutoTracks(jid, attendance_id,
						record);

				record.attendance_record = aShifts;

			} else {
				return null;
			}

			cursor.close();
			cursor = null;

		} catch (Exception ex) {
			lastErrorMessage = ex.getMessage();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return record;
	}

	/**
	 * Orders TimeEntry objects by section_id read as an integer, so '2' sorts before '10', unlike
	 * text order. An argument that is null, not a TimeEntry or has an empty id gives -1 whichever
	 * side it is on. A non-numeric first id gives -1, and a non-numeric second id gives 1.
	 */
	class SectionIdComparator implements Comparator<Object>{

		SectionIdComparator() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int compare(Object o1, Object o2) {
			if (o1 == null || !(o1 instanceof TimeEntry) || TextUtils.isEmpty(((TimeEntry)o1).section_id))
				return -1;
			if (o2 == null || !(o2 instanceof TimeEntry) || TextUtils.isEmpty(((TimeEntry)o2).section_id))
				return -1;
			try {
				int i1 = Integer.valueOf(((TimeEntry)o1).section_id);

				try {
					int i2 = Integer.valueOf(((TimeEntry)o2).section_id);

					if (i1 > i2)
						return 1;
					else if (i1 == i2)
						return 0;
					else
						return -1;
				} catch (NumberFormatException e) {
					Logger.error(NumberFormatException.class, e.getMessage());
					return 1;
				}
			} catch (NumberFormatException e) {
				Logger.error(NumberFormatException.class, e.getMessage());
				return -1;
			}
		}
	}

	/**
	 * Places each stored record of the attendance id and jid onto its time section. The first
	 * shift with the same shift_id and date_type is chosen, and within it the section with the
	 * same id. record_type 1 fills sign_in_info, 2 fills sign_out_info, and other types are not
	 * placed. A later record of the same type for a section overwrites an earlier one, in cursor
	 * order. It returns false when no records exist or a read throws.
	 */
	public boolean loadRecords(String jid,
			String attendance_id, List<ShiftEntity> shifts, long now) {
		Cursor cursor = null;

		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select attendance_record_id,shift_id,timesection_id,record_id,record_type,device_type,stamp,"
					+ "ip_address,location_description,longitude,latitude,attendance_type"
					+ ",abnormal_appeal,abnormal_process_result,abnormal_type,device_name,date_type,update_enabled"
					+ " from mobi_attendance_record where attendance_id = ?  and jid = ?");

			cursor = this.db.rawQuery(strSql.toString(), new String[] {attendance_id, jid});

			if (cursor == null) {
				return false;
			}
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
				cursor = null;
				return false;
			}
			for (int j = 0; j < count; j++) {
				cursor.moveToNext();
				AttendanceRecord record = new AttendanceRecord();
				record.attendance_id = attendance_id;
				// Sub-objects are created before reading because readRecord writes straight into
				// coordinate and abnormal fields.
				record.coordinate = new GeoCoordinate();
				record.abnormal = new AbnormalInfo();
				this.readRecord(cursor, record);

				for (ShiftEntity ent: shifts){
					if(ent.shift_id.equals(record.Shift_id)){
						if ( ent.date_type != record.date_type){
							// A shift whose id matches but whose date type differs is passed over,
							// so the same shift id can exist once per date type.
							continue;
						}

						// Sorting here leaves each matched shift's sections in numeric order in
						// the returned data; shifts that receive no record keep their database
						// order.
						Collections.sort(ent.time_section_records, new SectionIdComparator());
						for(TimeEntry time: ent.time_section_records){
							if(time.section_id.equals(record.timesection_id)){
								switch (record.record_type) {
									case 1:
										time.sign_in_info = record;
										break;
									case 2:
										time.sign_out_info = record;
										break;
									default:
										break;
								}
								break;
							}
						}
						break;
					}
				}

			}
			cursor.close();
			cursor = null;

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return true;
	}

	/**
	 * Copies the current cursor row into the record by column name. The int record_id column is
	 * the local row id and goes to RecordID, while attendance_record_id goes to the string
	 * record_id. update_enabled equal to 1 gives true and any other value false. coordinate and
	 * abnormal must already be set by the caller.
	 */
	private void readRecord(Cursor cursor, AttendanceRecord record) {
		int columnCount = cursor.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			// 不等于null
			if (!cursor.isNull(i)) {
				String paramName = cursor.getColumnName(i);
				if (paramName.compareToIgnoreCase("shift_id") == 0) {
					record.Shift_id = cursor.getString(i);

				} else if (paramName
						.compareToIgnoreCase("timesection_id") == 0) {
					record.timesection_id = cursor.getString(i);

				} else if (paramName
						.compareToIgnoreCase("record_id") == 0) {
					record.RecordID = cursor.getInt(i);

				} else if (paramName
						.compareToIgnoreCase("device_type") == 0) {
					record.device_type = cursor.getInt(i);
				} else if (paramName.compareToIgnoreCase("stamp") == 0) {
					record.stamp = StringUtils.parseStamp(cursor
							.getString(i));
				} else if (paramName
						.compareToIgnoreCase("ip_address") == 0) {
					record.ip_address = cursor.getString(i);
				} else if (paramName
						.compareToIgnoreCase("location_description") == 0) {
					record.location_description = cursor.getString(i);
				} else if (paramName
						.compareToIgnoreCase("longitude") == 0) {
					record.coordinate.longitude = cursor.getDouble(i);

				} else if (paramName
						.compareToIgnoreCase("latitude") == 0) {
					record.coordinate.latitude = cursor.getDouble(i);

				} else if (paramName
						.compareToIgnoreCase("attendance_type") == 0) {
					// The stored list "1,3" becomes {1, 3}, and "" an empty array. Empty pieces
					// leave 0 in their slot, and a non-numeric piece throws, which the caller's
					// catch handles.
					String values[] = cursor.getString(i).split(",");
					if(values.length >0 && !"".equals(cursor.getString(i))){
						record.attendance_type = new int[values.length];
						for(int x=0;x< values.length;x++){
							if( !"".equals(values[x]) )
								record.attendance_type[x] = Integer.parseInt(values[x]);

						}
					}else {
							record.attendance_type = new int[0];
					}

				} else if (paramName
						.compareToIgnoreCase("abnormal_appeal") == 0) {
					record.abnormal.abnormal_appeal = cursor
							.getString(i);
				} else if (paramName
						.compareToIgnoreCase("abnormal_process_result") == 0) {
					record.abnormal.abnormal_process_result = cursor
							.getString(i);
				} else if (paramName
						.compareToIgnoreCase("attendance_record_id") == 0) {
					record.record_id = cursor
							.getString(i);
				}else if (paramName
						.compareToIgnoreCase("record_type") == 0) {
					record.record_type = cursor
							.getInt(i);
				}else if (paramName
						.compareToIgnoreCase("abnormal_type") == 0) {
					record.abnormal.abnormal_type = cursor
							.getInt(i);
				}else if (paramName
						.compareToIgnoreCase("device_name") == 0) {
					record.device_name = cursor
							.getString(i);
				} else if(paramName
						.compareToIgnoreCase("date_type") == 0) {
					record.date_type = cursor
							.getInt(i);
				}else if (paramName
						.compareToIgnoreCase("update_enabled") == 0) {
					record.updataeEnabled = cursor.getInt(i) == 1;
				}
			}
		}
	}

	/**
	 * Turns each track row of jid and attendance_id into a LocationReport, loads its image ids by
	 * location_id, and appends it to record.location_report_list, which must already exist. The
	 * type column becomes action and record_id becomes RecordID. It returns false when there are
	 * no rows or a read throws; reports added before the throw stay in the list.
	 */
	public boolean loadTracks(String jid,
			String attendance_id, AttendanceRecordSet record) {
		boolean blResult = false;
		Cursor cursor = null;

		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select * from mobi_attendance_track" + " where jid = ?" + "  and attendance_id = ?");
			cursor = this.db.rawQuery(strSql.toString(), new String[] {jid, attendance_id});

			if (cursor == null) {
				return blResult;
			}
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
				cursor = null;
				return blResult;
			}

			// 一条跟踪信息点

			String strName;
			for (int j = 0; j < count; j++) {
				cursor.moveToNext();
				int columnCount = cursor.getColumnCount();
				LocationReport report = new LocationReport();
				report.coordinate = new GeoCoordinate();
				report.abnormal = new AbnormalInfo();
				for (int i = 0; i < columnCount; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						strName = cursor.getColumnName(i);
						if (strName.compareToIgnoreCase("longitude") == 0) {

							report.coordinate.longitude = cursor.getDouble(i);

						} else if (strName
								.compareToIgnoreCase("latitude") == 0) {
							report.coordinate.latitude = cursor.getDouble(i);
						} else if (strName
								.compareToIgnoreCase("location_id") == 0) {
							report.location_id = cursor.getString(i);
						}else if (strName
								.compareToIgnoreCase("remark") == 0) {
							report.remark = cursor.getString(i);
						} else if (strName
								.compareToIgnoreCase("location_description") == 0) {
							report.location_description = cursor.getString(i);
						} else if (strName.compareToIgnoreCase("stamp") == 0) {
							report.stamp = StringUtils.parseStamp(cursor
									.getString(i));
						} else if (strName
								.compareToIgnoreCase("shift_id") == 0) {
							// The value is read and not stored.
							cursor.getString(i);
						} else if (strName
								.compareToIgnoreCase("timesection_id") == 0) {
							cursor.getString(i);
						} else if (strName
								.compareToIgnoreCase("type") == 0) {
							report.action =cursor.getInt(i);
						}  else if (strName
								.compareToIgnoreCase("record_id") == 0) {
							report.RecordID = cursor.getInt(i);
						}
					}
				}

				this.loadTrackImages(jid,
						attendance_id, report.location_id, report);

				record.location_report_list.add(report);
			}
			cursor.close();
			cursor = null;
			blResult = true;

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return blResult;
	}

	/**
	 * Turns each auto-track row of jid and attendance_id into a TrackData and appends it to
	 * record.track_coordinate_list. The data column holds a JSON array that is parsed into
	 * TrackPoint objects. Malformed JSON throws, which returns false while keeping the batches
	 * already appended.
	 */
	public boolean loadAutoTracks(String jid,
			String attendance_id, AttendanceRecordSet record) {
		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select * from mobi_attendance_auto_track" + " where jid = ?" + "  and attendance_id = ?");
			cursor = this.db.rawQuery(strSql.toString(), new String[] {jid, attendance_id});

			if (cursor == null) {
				return false;
			}
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
				cursor = null;
				return false;
			}

			// 一条跟踪信息点

			String strName;
			for (int j = 0; j < count; j++) {
				cursor.moveToNext();
				int columnCount = cursor.getColumnCount();
				TrackData coord = new TrackData();
				for (int i = 0; i < columnCount; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						strName = cursor.getColumnName(i);
						if (strName.compareToIgnoreCase("data") == 0) {
							String strCoord = cursor.getString(i);
							// The anonymous TypeToken subclass captures the generic type
							// List<TrackPoint>, so Gson builds TrackPoint elements rather than
							// generic maps.
							coord.data = JsonHelper.getMapper().fromJson(strCoord, new TypeToken<List<TrackPoint>>() {
								{
									if (Boolean.FALSE) {
										System.out.println(Hack.class);
									}
								}
							}.getType());
						} else if (strName
								.compareToIgnoreCase("data_id") == 0) {
							coord.id = cursor.getString(i);
						}else if (strName
								.compareToIgnoreCase("last_stamp") == 0) {
							coord.stamp = StringUtils.parseStamp(cursor
									.getString(i));
						}
					}
				}

				record.track_coordinate_list.add(coord);
			}
			cursor.close();
			cursor = null;

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return true;
	}

	/**
	 * Loads one record by its local int record_id using select *. Non-null columns of all matched
	 * rows are copied into one map as strings, so with several rows the later row's values win
	 * column by column. It returns null when no row matches or anything throws, including a number
	 * parse failure inside mapToRecord.
	 */
	public AttendanceRecord getRecord(int RecordID) {
		Cursor cursor = null;
		AttendanceRecord attRecordBase = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select * from mobi_attendance_record" + " where record_id = " + RecordID);
			Logger.verbose("执行sql ----　:"+strSql.toString());
			cursor = this.db.rawQuery(strSql.toString(), null);

			if (cursor == null) {
				return null;
			}
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			Map<String,String> rowRecord = new HashMap<String,String>();
			for (int j = 0; j < count; j++) {
				cursor.moveToNext();
				int columnCount = cursor.getColumnCount();

				for (int i = 0; i < columnCount; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						rowRecord.put(cursor.getColumnName(i),cursor.getString(i));
					}
				}
			}
			attRecordBase = this.mapToRecord(rowRecord);
			rowRecord.clear();
			cursor.close();
			cursor = null;

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return attRecordBase;
	}

	/**
	 * Builds a record from column strings. Missing record_id, device_type, record_type or
	 * abnormal_type makes Integer.parseInt throw, and getRecord then returns null. attendance_type
	 * "1,3" becomes {1, 3}; a missing or empty value leaves the field unset.
	 */
	private AttendanceRecord mapToRecord(Map<String,String> row){
		AttendanceRecord record = new AttendanceRecord();
		record.coordinate = new GeoCoordinate();
		record.abnormal = new AbnormalInfo();
		record.RecordID = Integer.parseInt(row.get("record_id"));
		record.record_id = row.get("attendance_record_id");
		record.Shift_id = row.get("shift_id");
		record.timesection_id = row.get("timesection_id");
		record.device_type = Integer.parseInt(row.get("device_type"));
		record.record_type = Integer.parseInt(row.get("record_type"));
		String str = row.get("attendance_type");
		if(str != null && !"".equals(str)){
			String values[] = str.split(",");
			if(values.length >0){
				record.attendance_type = new int[values.length];
				for(int x=0;x< values.length;x++){
					record.attendance_type[x] = Integer.parseInt(values[x]);
				}
			}else {
				record.attendance_type = null;
			}
		}
		record.stamp = StringUtils.parseStamp(row.get("stamp"));
		record.ip_address = row.get("ip_address") ;
		record.location_description = row.get("location_description") ;
		String longitue = row.get("longitude") ;
		if( !TextUtils.isEmpty(longitue) && record.coordinate != null)
				record.coordinate.longitude = Double.parseDouble(longitue);
		String latitude = row.get("latitude") ;
		if( !TextUtils.isEmpty(longitue) && record.coordinate != null)
				record.coordinate.latitude = Double.parseDouble(latitude);
		if(record.abnormal != null){
			record.abnormal.abnormal_appeal = row.get("abnormal_appeal") ;
			record.abnormal.abnormal_process_result = row.get("abnormal_process_result") ;
			record.abnormal.abnormal_type = Integer.parseInt(row.get("abnormal_type")) ;
		}
		record.device_name = row.get("device_name") ;
		record.attendance_id = row.get("attendance_id") ;

		return record;
	}

	/**
	 * Loads one track by its local record_id, with the same row-to-map approach as getRecord, and
	 * maps it through mapToTrack. It returns null when no row matches or anything throws.
	 */
	public LocationReport getTrack(int RecordID) {
		Cursor cursor = null;
		LocationReport attTrackBase = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select * from mobi_attendance_track" + " where record_id = " + RecordID);
			Logger.verbose("执行sql ----　:"+strSql.toString());
			cursor = this.db.rawQuery(strSql.toString(), null);

			if (cursor == null) {
				return null;
			}
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			Map<String,String> rowRecord = new HashMap<String,String>();
			for (int j = 0; j < count; j++) {
				cursor.moveToNext();
				int columnCount = cursor.getColumnCount();

				for (int i = 0; i < columnCount; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						rowRecord.put(cursor.getColumnName(i),cursor.getString(i));
					}
				}
			}
			attTrackBase = this.mapToTrack(rowRecord);
			rowRecord.clear();
			cursor.close();
			cursor = null;

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return attTrackBase;
	}

	/**
	 * An empty longitude or latitude is left at 0. A missing type makes the parsing throw, and
	 * getTrack then returns null.
	 */
	private LocationReport mapToTrack(Map<String,String> row){
		LocationReport base = new LocationReport();
		base.coordinate = new GeoCoordinate();
		base.record_id = row.get("record_id");
		base.stamp = StringUtils.parseStamp(row.get("stamp"));
		base.ip_address= row.get("ip_address") ;
		base.location_description = row.get("location_description") ;
		if (!"".equals(row.get("longitude")))
			base.coordinate.longitude = Double.parseDouble(row.get("longitude")) ;
		if (!"".equals(row.get("latitude")))
			base.coordinate.latitude = Double.parseDouble(row.get("latitude"));
		base.remark = row.get("remark") ;
		base.jid = row.get("jid") ;
		base.attendance_id = row.get("attendance_id") ;
		base.location_id = row.get("location_id") ;
		base.action = Integer.valueOf(row.get("type")) ;

		return base;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static long toTimestamp(long time) {
		return time;
	}

	/**
	 * Resets track.image_list to a new empty list before querying, so the track ends with a list
	 * even when no image exists or the query fails. Each non-null fsid of the matching rows is
	 * appended. It returns true only when at least one row was read.
	 */
	public boolean loadTrackImages(String jid,
			String attendance_id, String location_id, LocationReport track) {
		Cursor cursor = null;
		boolean blResult = false;
		track.image_list = new ArrayList<>();
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select fsid from mobi_attendance_image"+ " where location_id = ?  and jid = ?"
					+ "  and attendance_id = ?");
			cursor = this.db.rawQuery(strSql.toString(), new String[] {location_id, jid, attendance_id});

			if (cursor == null) {
				return blResult;
			}
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
				cursor = null;
				return blResult;
			}

			for (int j = 0; j < count; j++) {
				cursor.moveToNext();
				int columnCount = cursor.getColumnCount();
				for (int i = 0; i < columnCount; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						if (cursor.getColumnName(i).compareToIgnoreCase("fsid") == 0) {
							track.image_list.add(cursor.getString(i));
						}
					}
				}
			}
			cursor.close();
			cursor = null;
			blResult = true;
		} catch (Exception ex) {

			this.lastErrorMessage = ex.getMessage();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return blResult;
	}

	/**
	 * Reads the time sections of one shift, matched on shift id, the entity's date_type and
	 * shift_date, and replaces shift_entity.time_section_records with them. With no matching rows
	 * the existing list is left as it was and false is returned. The date type is bound as text
	 * such as "0", which SQLite compares numerically against the integer column.
	 */
	public boolean loadShiftSections(String shift_id, ShiftEntity shift_entity,
			String jid,
									 String attendance_id, boolean blScrollToEnd, String time) {
		Cursor cursor = null;

		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select * from mobi_attendance_timesection" + " where shift_id = ?"
					+ " and date_type = ? and shift_date = ?");

			cursor = this.db.rawQuery(strSql.toString(),
					new String[] {shift_id, String.valueOf(shift_entity.date_type), time});

			if (cursor == null) {
				return false;
			}
			int count = cursor.getCount();
			if (count <= 0) {
				cursor.close();
				cursor = null;
				return false;
			}
			List<TimeEntry> aTimeSections =
					new ArrayList<>();
			for (int j = 0; j < count; j++) {
				cursor.moveToNext();
				int columnCount = cursor.getColumnCount();
				TimeEntry time_entity = new TimeEntry();
				for (int i = 0; i < columnCount; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						String paramName = cursor.getColumnName(i);
						if (paramName
								.compareToIgnoreCase("timesection_id") == 0) {

							time_entity.section_id = cursor.getString(i);

						} else if (paramName
								.compareToIgnoreCase("flex_time_interval") == 0) {
							time_entity.flex_date = cursor.getInt(i);
						} else if (paramName
								.compareToIgnoreCase("sign_in_date") == 0) {
							time_entity.start_date = StringUtils
									.parseStamp(cursor.getString(i));
						} else if (paramName
								.compareToIgnoreCase("sign_out_date") == 0) {
							time_entity.end_date = StringUtils.parseStamp(cursor
									.getString(i));
						} else if (paramName
								.compareToIgnoreCase("date_type") == 0) {
							time_entity.date_type = cursor
									.getInt(i);
						} else if(paramName
								.compareToIgnoreCase("sign_in_status") == 0){
							time_entity.sign_in_status = cursor.getInt(i);
						}else if(paramName
								.compareToIgnoreCase("sign_out_status") == 0){
							time_entity.sign_out_status = cursor.getInt(i);
						}
					}
				}

				aTimeSections.add(time_entity);
			}

			// The list is swapped in only after every row has been read, so a read that throws
			// leaves the previous list in place.
			shift_entity.time_section_records =
					aTimeSections;
			cursor.close();
			cursor = null;

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();

			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return true;
	}

	/**
	 * Reports whether an image row with all four values exists. String.valueOf turns a null
	 * argument into the text "null", which is what then gets matched. An exception rolls back the
	 * caller's current transaction, if any, and returns false.
	 */
	private boolean imageExists(String jid,
			String attendance_id, String location_id, String fsid) {
		try {
			StringBuilder sb = new StringBuilder(512);
			sb.append("select * from mobi_attendance_image where ");
			sb.append("jid = ?");
			sb.append(" and attendance_id = ?");
			sb.append(" and location_id = ?");
			sb.append(" and fsid = ?");

			Cursor cursor = db.rawQuery(sb.toString(), new String[] {String.valueOf(jid),
					String.valueOf(attendance_id), String.valueOf(location_id), String.valueOf(fsid)});
			if (cursor != null) {
				int count = cursor.getCount();
				cursor.close();
				if (count > 0) {
					return true;
				}
			}
		} catch (Exception ex) {
			lastErrorMessage = ex.getMessage();

			rollbackTransaction();
			return false;
		}
		return false;
	}

	/**
	 * An image row that already exists is not written again and counts as success. Otherwise the
	 * row is upserted in its own transaction.
	 */
	public boolean saveImage(String jid,
			String attendance_id, String location_id, String fsid) {
		if (imageExists(jid, attendance_id,
				location_id, fsid)) {
			return true;
		}
		try {
			beginTransaction();

			String strSql = "replace into mobi_attendance_image("
					+ "jid,attendance_id,location_id,fsid)"
					+ "values(?,?,?,?)";
			Object[] params = new Object[] {
					jid,
					attendance_id,
					location_id,
					fsid
			};
			execSqlWithArgs(strSql, params);
			commitTransaction();
		} catch (Exception ex) {

			lastErrorMessage = ex.getMessage();
			rollbackTransaction();
			return false;
		}

		return true;
	}

	/**
	 * Stores a reported arrival as a track row. The stamp comes from
	 * AttendanceUtils.getElapsedMillis at call time, not from the body. Missing position info
	 * stores "" for both coordinates, and a missing address stores "" as the description. It
	 * returns the track table's max record_id, or -1 on failure.
	 */
	public int insertTrackPoint(String strJid,
			String strattendanceid, ReportArriveBody body, RecordUpdateRequest request) {
		int lastId = -1;

		try {
			beginTransaction();
			Object[] params = new Object[] {
					strJid,
					body.getAction(),
					strattendanceid,
					request.location_id,
					body.getInfo()== null ? "" : body.getInfo().getLongitude(),
					body.getInfo()== null ? "" :body.getInfo().getLatitude(),
					body.getAddress() == null ? "" : body.getAddress().getText(),
					body.getRemark(),
					StringUtils.formatStamp("" + AttendanceUtils.getElapsedMillis(context))
			};
			if (!insertTrackRow(params)) {
				rollbackTransaction();
				return lastId;
			}

			lastId = lastRecordId("mobi_attendance_track");
			commitTransaction();

		} catch (Exception ex) {
			lastErrorMessage = ex.getMessage();
			rollbackTransaction();
		}

		return lastId;
	}

	/**
	 * Stores a LocationReport as a track row with its own stamp. A null coordinate stores "" for
	 * longitude and latitude. The return value follows the same rule as insertTrackPoint.
	 */
	public int insertTrack(String strJid,
			String strattendanceid, LocationReport track) {
		int lastId = -1;

		try {
			beginTransaction();
			Object[] params = new Object[] {
					strJid,
					track.action,
					strattendanceid,
					track.location_id,
					track.coordinate == null ? "" : track.coordinate.longitude,
					track.coordinate == null ? "" : track.coordinate.latitude,
					track.location_description,
					track.remark,
					StringUtils.formatStamp(""+track.stamp)
			};
			if (!insertTrackRow(params)) {
				rollbackTransaction();
				return lastId;
			}

			lastId = lastRecordId("mobi_attendance_track");
			commitTransaction();

		} catch (Exception ex) {
			lastErrorMessage = ex.getMessage();
			rollbackTransaction();
		}

		return lastId;
	}

	/**
	 * params must follow the column order jid, type, attendance_id, location_id, longitude,
	 * latitude, location_description, remark, stamp; both insert methods build their arrays in
	 * this order.
	 */
	private boolean insertTrackRow(Object[] params) {
		String strSql = "replace into mobi_attendance_track("
				+ "jid,type,attendance_id,location_id,longitude,latitude,location_description,remark,stamp)"
				+ "values(?,?,?,?,?,?,?,?,?)";

		return execSqlWithArgs(strSql, params);
	}

	/**
	 * Returns -1 if the write fails or something throws. Otherwise it returns max(record_id) of
	 * the auto-track table.
	 */
	public int insertAutoTrack(int save_type,String strJid,
							   String strattendanceid, String data_id, String data, String last_stamp) {
		int lastId = -1;

		try {
			beginTransaction();
			// This order fits both statements in writeAutoTrack: data and last_stamp fill the
			// update's SET markers and then jid, attendance_id and data_id its WHERE markers, and
			// the replace lists its columns in the same order.
			Object[] params = new Object[] {
					data,
					last_stamp,
					strJid,
					strattendanceid,
					data_id
			};

			if (!writeAutoTrack(save_type,params)) {
				rollbackTransaction();
				return lastId;
			}

			lastId = lastRecordId("mobi_attendance_auto_track");
			commitTransaction();

		} catch (Exception ex) {
			lastErrorMessage = ex.getMessage();
			rollbackTransaction();
		}

		return lastId;
	}

	/**
	 * save_type 1 updates an existing batch identified by jid, attendance_id and data_id; any
	 * other value upserts a row. An update that matches no row changes nothing and still counts as
	 * success.
	 */
	private boolean writeAutoTrack(int save_type, Object[] params) {
		StringBuilder strSql = new StringBuilder();
		if(save_type == 1){
			strSql.append("update mobi_attendance_auto_track set data = ?,last_stamp = ? ");
			strSql.append(" where jid=? and attendance_id=? and data_id=?");
		}else{
			strSql.append("replace into mobi_attendance_auto_track(");
			strSql.append("data,last_stamp,jid,attendance_id,data_id)");
			strSql.append("values(?,?,?,?,?)");
		}

		return execSqlWithArgs(strSql.toString(), params);
	}

	/**
	 * Upserts one department row with only dept_id and parent_id, in its own transaction.
	 */
	public boolean saveMembers(DeptInfo dept) {
		boolean blSuccess = true;
		try {
			beginTransaction();

			String strSql = "replace into mobi_attendance_members("
					+ "dept_id,parent_id)"
					+ "values(?,?)";

			Object[] params = new Object[] {
					dept.dept_id ,
					dept.parent_id
			};

			execSqlWithArgs(strSql, params);
			commitTransaction();
		} catch (Exception e) {

			lastErrorMessage = e.getMessage();
			rollbackTransaction();
			blSuccess = false;
		}
		return blSuccess;
	}

	/**
	 * Upserts one shift row for the user and date in its own transaction. date_type is bound as
	 * given, so a null Integer is stored as NULL.
	 */
	public boolean insertShift(String strJid, String strShiftID, String strShiftName,String shift_date, Integer date_type) {

		boolean blSuccess = true;
		try {
			beginTransaction();

			String strSql = "replace into mobi_attendance_shift("
					+ "jid,shift_id,shift_name,shift_date,date_type)"
					+ "values(?,?,?,?,?)";

			Object[] params = new Object[] {
					strJid,
					strShiftID,
					strShiftName ,
					shift_date,
					date_type
			};

			execSqlWithArgs(strSql, params);
			commitTransaction();
		} catch (Exception e) {

			lastErrorMessage = e.getMessage();
			Logger.verbose("执行AS_Insert_att_Shift ----失败--- 　:"+ lastErrorMessage);
			rollbackTransaction();

			blSuccess = false;
		}
		return blSuccess;
	}

	/**
	 * Deletes every shift on the date for all users, since there is no jid condition.
	 */
	public boolean deleteShiftsOn(String strDate){
		boolean blResult = false;
		try {
			beginTransaction();
			execSqlWithArgs("delete from mobi_attendance_shift where shift_date=?", new Object[] {strDate});
			commitTransaction();
			blResult = true;
		} catch (Exception ex) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Deletes every time section on the date, for every shift.
	 */
	public boolean deleteTimesectionsOn(String strDate){
		boolean blResult = false;
		try {
			beginTransaction();
			execSqlWithArgs("delete from mobi_attendance_timesection where shift_date=?", new Object[] {strDate});
			commitTransaction();
			blResult = true;
		} catch (Exception ex) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Upserts one time section. The from and to times are stored as given and read back through
	 * StringUtils.parseStamp by loadShiftSections and loadTimesections.
	 */
	public boolean insertTimesection(String strShiftID,
									 String strTimeSectionID,
									 String strFromTime,
									 String strToTime,
									 int flex_time, Integer date_type, String shift_date, int signInStatus, int signOutStatus) {


		boolean blSuccess = true;
		try {
			beginTransaction();

			String strSql = "replace into mobi_attendance_timesection("
					+ "shift_id,timesection_id,sign_in_date,sign_out_date,flex_time_interval,date_type,shift_date,sign_in_status,sign_out_status)"
					+ "values(?,?,?,?,?,?,?,?,?)";

			Object[] params = new Object[] {
					strShiftID,
					strTimeSectionID,
					strFromTime,
					strToTime,
					flex_time,
					date_type,
					shift_date,
					signInStatus,
					signOutStatus
			};

			execSqlWithArgs(strSql, params);
			commitTransaction();
		} catch (Exception e) {

			lastErrorMessage = e.getMessage();

			rollbackTransaction();

			blSuccess = false;
		}
		return blSuccess;
	}

	/**
	 * Empties the members table inside a transaction.
	 */
	public boolean clearMembers() {
		boolean blResult = false;
		try {
			beginTransaction();
			execSql("delete from mobi_attendance_members");
			commitTransaction();
			blResult = true;
		} catch (Exception ex) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Returns the members text from the first row of the members table, or null when there is no
	 * row, the value is NULL or the query fails. It uses the rawQuery wrapper, which gives null
	 * instead of throwing.
	 */
	public String loadMembers() {
		String strResult = null;

		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select members from mobi_attendance_members");
			cursor =
					rawQuery(strSql.toString(), null);

			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			cursor.moveToNext();
			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					String paramName = cursor.getColumnName(i);
					if (paramName.compareToIgnoreCase("members") == 0) {
						strResult = cursor.getString(i);
					}
				}
			}

			cursor.close();
			cursor = null;

			return strResult;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Stores the member list under dept_id 0 and parent_id 0, in its own transaction.
	 */
	public boolean saveMembersList(String strMembers) {
		boolean blSuccess = true;
		try {
			beginTransaction();

			String strSql = "replace into mobi_attendance_members("
					+ "dept_id,parent_id,members)" + "values(?,?,?)";

			Object[] params = new Object[] {
					0, 0, strMembers};

			execSqlWithArgs(strSql, params);
			commitTransaction();
		} catch (Exception e) {

			lastErrorMessage = e.getMessage();
			rollbackTransaction();
			blSuccess = false;
		}
		return blSuccess;
	}

	/**
	 * Upserts the version row that ties jid and date to attendance_id, the shift and record
	 * versions, rule_id, track_action and auto_address. Later lookups by jid and date read this
	 * row.
	 */
	public boolean saveVersion(String strJid, String strattendanceDate,
			String strattendanceid, String strshiftversion, String strrecordversion,String strRuleId,int strTrackAction, int auto_address) {
		boolean blSuccess = true;
		try {
			beginTransaction();
			Object[] params = new Object[] {
					strJid,
					strattendanceDate,
					strattendanceid,
					strshiftversion,
					strrecordversion,
					strRuleId,
					strTrackAction,
					auto_address
			};
			StringBuilder strSql = new StringBuilder();
			strSql.append("replace into mobi_attendance_version(");
			strSql.append("jid,attendance_date,attendance_id,shift_version,record_version");
			strSql.append(",rule_id,track_action,auto_address)");
			strSql.append("values(" + "?,?,?,?,?,?,?,?)");
			execSqlWithArgs(strSql.toString(), params);
			commitTransaction();
		} catch (Exception e) {
			lastErrorMessage = e.getMessage();

			rollbackTransaction();
			blSuccess = false;
		}
		return blSuccess;
	}

	/**
	 * Deletes the version row for jid and date inside its own transaction.
	 */
	public boolean deleteVersion(String strJid, String strattendanceDate) {
		boolean blResult = false;
		try {
			beginTransaction();
			execSqlWithArgs("delete from mobi_attendance_version  where  jid=? and attendance_date=?", new Object[] {strJid, strattendanceDate});
			commitTransaction();
			blResult = true;
		} catch (Exception ex) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Updates four columns of an existing version row; no row is created when none matches. No
	 * transaction is opened here.
	 */
	public boolean updateVersionIds(String jid, String time,
									 String attendanceId, String shift_version, String record_version,String strRuleId) {

		boolean blResult = true;
		try {
			Object[] objs = new Object[6];
			objs[0] = attendanceId;
			objs[1] = shift_version;
			objs[2] = record_version;
			objs[3] = strRuleId;
			objs[4] = jid;
			objs[5] = time;
			StringBuilder sb = new StringBuilder();
			sb.append("update mobi_attendance_version set attendance_id=?,shift_version=?,record_version=?,rule_id=? ");
			sb.append(" where jid=? and attendance_date=? ");
			execSqlWithArgs(sb.toString(), objs);
		} catch (Exception localException) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Changes only shift_version of the matching version row; a missing row is left missing.
	 */
	public boolean updateShiftVersion(String jid, String time,
			String shift_version) {

		boolean blResult = true;
		try {
			Object[] objs = new Object[3];
			objs[0] = shift_version;
			objs[1] = jid;
			objs[2] = time;
			StringBuilder sb = new StringBuilder();
			sb.append("update mobi_attendance_version set shift_version = ? ");
			sb.append(" where jid=? and attendance_date=? ");
			execSqlWithArgs(sb.toString(), objs);
		} catch (Exception localException) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * The date is turned into the same formatted string that version rows are keyed by, so it
	 * matches rows written for that day.
	 */
	public boolean updateTrackAction(String jid, long date, int track_action) {

		boolean blResult = true;
		try {
			String strTime = StringUtils.formatDate(date);
			Object[] objs = new Object[3];
			objs[0] = track_action;
			objs[1] = jid;
			objs[2] = strTime;
			StringBuilder sb = new StringBuilder();
			sb.append("update mobi_attendance_version set track_action = ? ");
			sb.append(" where jid=? and attendance_date=? ");
			execSqlWithArgs(sb.toString(), objs);
		} catch (Exception localException) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Sets record_version for jid and the formatted date; other columns are left as they are.
	 */
	public boolean updateRecordVersion(String jid, long date,
			String version) {

		boolean blResult = true;
		try {
			String strTime = StringUtils.formatDate(date);
			Object[] objs = new Object[3];
			objs[0] = version;
			objs[1] = jid;
			objs[2] = strTime;
			StringBuilder sb = new StringBuilder();
			sb.append("update mobi_attendance_version set record_version = ? ");
			sb.append(" where jid=? and attendance_date=? ");
			execSqlWithArgs(sb.toString(), objs);
		} catch (Exception localException) {
			blResult = false;
		}
		return blResult;
	}

	/**
	 * Returns record_version of the first version row for jid and the formatted date, or null when
	 * there is no row, the value is NULL or the query fails.
	 */
	public String getRecordVersion(String strJid, long date) {

		String recordVersion = null;
		Cursor cursor = null;
		try {

			final String strTime = StringUtils.formatDate(date);
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select record_version from mobi_attendance_version"
					+ " where jid = ?  and attendance_date = ?");
			cursor = this.db.rawQuery(strSql.toString(), new String[] {strJid, strTime});

			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			cursor.moveToNext();
			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					String paramName = cursor.getColumnName(i);
					if (paramName.compareToIgnoreCase("record_version") == 0) {
						recordVersion = cursor.getString(i);
					}
				}
			}

			cursor.close();
			cursor = null;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return recordVersion;
	}

	/**
	 * Returns track_action of the first version row for jid and date, or -1 when there is no row,
	 * the value is NULL or the query fails.
	 */
	public int getTrackAction(String strJid, long date) {

		int trackAction = -1;
		Cursor cursor = null;
		try {

			final String strTime = StringUtils.formatDate(date);
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select track_action from mobi_attendance_version"
					+ " where jid = ?  and attendance_date = ?");
			cursor = this.db.rawQuery(strSql.toString(), new String[] {strJid, strTime});

			if (cursor == null) {
				return trackAction;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return trackAction;
			}
			cursor.moveToNext();
			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					String paramName = cursor.getColumnName(i);
					if (paramName.compareToIgnoreCase("track_action") == 0) {
						trackAction = cursor.getInt(i);
					}
				}
			}

			cursor.close();
			cursor = null;

			Logger.debug("AttendanceServiceDB","track_action-----"+trackAction+"---time---"+strTime);
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return trackAction;
	}

	/**
	 * Returns shift_version of the first version row for jid and date, or null when none can be
	 * read.
	 */
	public String getShiftVersion(String strJid, long date) {

		String shiftVersion = null;
		Cursor cursor = null;

		try {

			final String strTime = StringUtils.formatDate(date);
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select shift_version from mobi_attendance_version"
					+ " where jid = ?  and attendance_date = ?");
			cursor = this.db.rawQuery(strSql.toString(), new String[] {strJid, strTime});

			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			cursor.moveToNext();
			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					String paramName = cursor.getColumnName(i);
					if (paramName.compareToIgnoreCase("shift_version") == 0) {
						shiftVersion = cursor.getString(i);
					}
				}
			}

			cursor.close();
			cursor = null;

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return shiftVersion;
	}

	/**
	 * Appends the user's shifts of one date type and day to aShift, in rowid order, which follows
	 * insertion order. Each shift's time sections are loaded as soon as its shift_id column is
	 * read. Callers must pass a list to receive the results. It returns false when no shift
	 * matches or a read throws.
	 */
	public boolean loadShifts(List<ShiftInfo> aShift, String jid, long date,int datetype) {
		boolean  blResult = false;
		Cursor cursor = null;
		try {
			final String strDate = StringUtils.formatDate(date);
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select * from mobi_attendance_shift"
					+ " where jid = ? and date_type = ? and shift_date = ?");

			strSql.append(" order by rowid") ;

			Logger.verbose("执行sql ---- 　:"+strSql.toString());

			cursor = this.db.rawQuery(strSql.toString(), new String[] {jid, String.valueOf(datetype), strDate});

			if (cursor == null) {
				return blResult;
			}

			int count = cursor.getCount();

			if (count <= 0) {
				cursor.close();
				cursor = null;

				return blResult;
			}
			if(aShift == null)
				aShift = new ArrayList<>();

			for (int j = 0; j < count; j++) {
				cursor.moveToNext();
				int columnCount = cursor.getColumnCount();
				ShiftInfo info = new ShiftInfo();
				for (int i = 0; i < columnCount; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						String paramName = cursor.getColumnName(i);
						if (paramName.compareToIgnoreCase("shift_id") == 0) {

							info.shift_id = cursor.getString(i);

							info.time_section = new ArrayList<>();
							this.loadTimesections(
									info.shift_id,
									info.time_section,
									datetype,
									strDate);
						} else if (paramName
								.compareToIgnoreCase("shift_name") == 0) {

							info.shift_name = cursor.getString(i);
						}else if(paramName.compareToIgnoreCase("date_type") == 0){
							info.date_type = cursor.getInt(i);
						}
					}
				}

				aShift.add(info);
			}

			cursor.close();
			cursor = null;

			blResult = true;
		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return blResult;

	}

	/**
	 * Appends the time sections of one shift, date type and date to the given list as
	 * TimeSectionRecord objects. It returns true only when at least one row was read.
	 */
	public boolean loadTimesections(String shift_id,
			List<TimeSectionRecord> aTimeSectionRecords, int datetype, String date) {
		boolean blResult = false;

		Cursor cursor = null;
		try {
			StringBuffer strSql = new StringBuffer();
			strSql.append("Select timesection_id,sign_in_date,sign_out_date,flex_time_interval," +
					"sign_in_status,sign_out_status"
					+ " from mobi_attendance_timesection" + " where shift_id = ?"
					+ "  and date_type = ? and shift_date = ?");

			cursor = this.db.rawQuery(strSql.toString(), new String[] {shift_id, String.valueOf(datetype), date});
			if (cursor == null) {

				return blResult;
			}
			int count = cursor.getCount();

			if (count <= 0) {
				cursor.close();
				cursor = null;
				return blResult;
			}
			if(aTimeSectionRecords == null)
				aTimeSectionRecords = new ArrayList<>();

			for (int j = 0; j < count; j++) {
				cursor.moveToNext();
				int columnCount = cursor.getColumnCount();
				TimeSectionRecord info = new TimeSectionRecord();
				for (int i = 0; i < columnCount; i++) {
					// 不等于null
					if (!cursor.isNull(i)) {
						String paramName = cursor.getColumnName(i);
						if (paramName
								.compareToIgnoreCase("timesection_id") == 0) {

							info.time_section_id = cursor.getString(i);
						} else if (paramName
								.compareToIgnoreCase("sign_in_date") == 0) {
							info.sign_in_date = StringUtils.parseStamp(cursor
									.getString(i));

						} else if (paramName
								.compareToIgnoreCase("sign_out_date") == 0) {
							info.sign_out_date = StringUtils.parseStamp(cursor
									.getString(i));
						} else if (paramName
								.compareToIgnoreCase("flex_time_interval") == 0) {
							info.flex_time = cursor.getInt(i);
						}
						else if (paramName
								.compareToIgnoreCase("sign_in_status") == 0) {
							info.sign_in_status = cursor.getInt(i);
						}
						else if (paramName
								.compareToIgnoreCase("sign_out_status") == 0) {
							info.sign_out_status = cursor.getInt(i);
						}
					}
				}

				aTimeSectionRecords.add(info);
			}

			cursor.close();
			cursor = null;
			blResult = true;
		} catch (Exception ex) {

			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return blResult;
	}

	/**
	 * Returns the appeal text of the record selected by recordId alone; the other three arguments
	 * do not enter the query. It returns null when no row matches, the value is NULL or the query
	 * fails.
	 */
	public String getAbnormalAppeal(String strJid,
			String strTimeSectionID, String attendanceId, int recordId) {

		String result = null;

		Cursor cursor = null;
		try {

			StringBuffer strSql = new StringBuffer();
			strSql.append("Select abnormal_appeal from mobi_attendance_record"
					+ " where record_id = " + "'" + recordId + "'");
			cursor = this.db.rawQuery(strSql.toString(), null);

			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			cursor.moveToNext();
			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					String paramName = cursor.getColumnName(i);
					if (paramName.compareToIgnoreCase("abnormal_appeal") == 0) {
						result = cursor.getString(i);
					}
				}
			}

			cursor.close();
			cursor = null;

		} catch (Exception ex) {

			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Returns the appeal text of the record with this local record_id, or null when no row or
	 * value is found.
	 */
	public String getAbnormalAppealByRecord(int recordId) {

		String result = null;

		Cursor cursor = null;
		try {

			StringBuffer strSql = new StringBuffer();
			strSql.append("Select abnormal_appeal from mobi_attendance_record"
					+ " where record_id = " + "'" + recordId + "'");
			cursor = this.db.rawQuery(strSql.toString(), null);

			if (cursor == null) {
				return null;
			}
			if (cursor.getCount() <= 0) {
				cursor.close();
				cursor = null;
				return null;
			}
			cursor.moveToNext();
			int count = cursor.getColumnCount();
			for (int i = 0; i < count; i++) {
				// 不等于null
				if (!cursor.isNull(i)) {
					String paramName = cursor.getColumnName(i);
					if (paramName.compareToIgnoreCase("abnormal_appeal") == 0) {
						result = cursor.getString(i);
					}
				}
			}

			cursor.close();
			cursor = null;

		} catch (Exception ex) {
			this.lastErrorMessage = ex.getMessage();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}
}
