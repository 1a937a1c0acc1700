/*
 * Maps AttendanceVersion objects to rows of the mobi_attendance_version SQLite table for the
 * DBFlow ORM. The static Property fields name each column and back getProperty and
 * primaryKeyCondition. The typed bind and load methods turn a model into statement parameters, and
 * a cursor row back into a model. The Object-typed overrides at the end only cast and forward to
 * them. Rows are keyed by the pair (jid, attendance_date), so every delete, update and existence
 * check matches on both, and each bind method must fill parameters in the column order written in
 * its matching SQL string.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class AttendanceVersionTable extends com.raizlabs.android.dbflow.structure.ModelAdapter {
   /**
    * Column handles for building queries, created once in the static block; jid and attendanceDate
    * together form the primary key.
    */
   public static final Property<String> jid;
   public static final Property<String> attendanceDate;
   public static final Property<String> attendanceId;
   public static final Property<String> recordVersion;
   public static final Property<String> shiftVersion;
   public static final Property<String> ruleId;
   public static final Property<Integer> trackAction;
   /**
    * Holds the seven columns in the same order as the INSERT statement's column list.
    */
   public static final IProperty[] allColumns;

   @Override
   public final Class<AttendanceVersion> getModelClass() {
      return AttendanceVersion.class;
   }

   @Override
   public final String getTableName() {
      return "`mobi_attendance_version`";
   }

   public final AttendanceVersion newInstance() {
      return new AttendanceVersion();
   }

   @Override
   public final Property getProperty(String columnName) {
      Property property;
      // The name is quoted first, so "jid" and "`jid`" reach the same case. Matching is otherwise
      // exact and case-sensitive, and any other name throws IllegalArgumentException instead of
      // returning null.
      switch(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
      case "`jid`":
         property = jid;
         break;
      case "`attendance_date`":
         property = attendanceDate;
         break;
      case "`attendance_id`":
         property = attendanceId;
         break;
      case "`record_version`":
         property = recordVersion;
         break;
      case "`shift_version`":
         property = shiftVersion;
         break;
      case "`rule_id`":
         property = ruleId;
         break;
      case "`track_action`":
         property = trackAction;
         break;
      default:
         throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }

      return property;
   }

   /**
    * Fills the seven INSERT parameters after the offset start, so start 0 binds positions 1 to 7
    * and start 7 binds 8 to 14. The order must follow getCompiledStatementQuery, and a null string
    * is bound as SQL NULL.
    */
   public final void bindInsertValuesAt(DatabaseStatement statement, AttendanceVersion model, int start) {
      statement.bindStringOrNull(start + 1, model.getJid());
      statement.bindStringOrNull(start + 2, model.getAttendanceDate());
      statement.bindStringOrNull(start + 3, model.getAttendanceId());
      statement.bindStringOrNull(start + 4, model.getRecordVersion());
      statement.bindStringOrNull(start + 5, model.getShiftVersion());
      statement.bindStringOrNull(start + 6, model.getRuleId());
      statement.bindLong(start + 7, model.getTrackAction());
   }

   // Binds every column, then the primary key for the WHERE clause of the update statement.
   public final void bindInsertValues(DatabaseStatement statement, AttendanceVersion model) {
      statement.bindStringOrNull(1, model.getJid());
      statement.bindStringOrNull(2, model.getAttendanceDate());
      statement.bindStringOrNull(3, model.getAttendanceId());
      statement.bindStringOrNull(4, model.getRecordVersion());
      statement.bindStringOrNull(5, model.getShiftVersion());
      statement.bindStringOrNull(6, model.getRuleId());
      statement.bindLong(7, model.getTrackAction());
      // Positions 8 and 9 come from the same model as the SET values. An update therefore only
      // reaches the row already stored under the model's current jid and date; after either key
      // field changes, the old row is not matched.
      statement.bindStringOrNull(8, model.getJid());
      statement.bindStringOrNull(9, model.getAttendanceDate());
   }

   public final void bindDeleteValues(DatabaseStatement statement, AttendanceVersion model) {
      // Two parameters, jid then attendance_date, in the order of the DELETE's WHERE clause.
      statement.bindStringOrNull(1, model.getJid());
      statement.bindStringOrNull(2, model.getAttendanceDate());
   }

   @Override
   public final String getCompiledStatementQuery() {
      // INSERT OR REPLACE means that inserting a model whose (jid, attendance_date) already exists
      // removes the old row and writes this one, rather than failing on the key.
      return "INSERT OR REPLACE INTO `mobi_attendance_version`(`jid`,`attendance_date`,`attendance_id`,`record_version`,`shift_version`,`rule_id`,`track_action`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final String getUpdateStatementQuery() {
      return "UPDATE `mobi_attendance_version` SET `jid`=?,`attendance_date`=?,`attendance_id`=?,`record_version`=?,`shift_version`=?,`rule_id`=?,`track_action`=? WHERE `jid`=? AND `attendance_date`=?";
   }

   @Override
   public final String getDeleteStatementQuery() {
      return "DELETE FROM `mobi_attendance_version` WHERE `jid`=? AND `attendance_date`=?";
   }

   @Override
   public final String getCreationQuery() {
      // jid and attendance_date are NOT NULL, so inserting a model that lacks either fails. IF NOT
      // EXISTS leaves an existing table and its columns as they are.
      return "CREATE TABLE IF NOT EXISTS `mobi_attendance_version`(`jid` TEXT NOT NULL, `attendance_date` TEXT NOT NULL, `attendance_id` TEXT, `record_version` TEXT, `shift_version` TEXT, `rule_id` TEXT, `track_action` INTEGER, PRIMARY KEY(`jid`, `attendance_date`))";
   }

   public final void loadFromCursor(FlowCursor cursor, AttendanceVersion model) {
      // Each value is read by column name; a missing or NULL column yields the cursor's default
      // instead of an exception.
      model.setJid(cursor.getStringOrDefault("jid"));
      model.setAttendanceDate(cursor.getStringOrDefault("attendance_date"));
      model.setAttendanceId(cursor.getStringOrDefault("attendance_id"));
      model.setRecordVersion(cursor.getStringOrDefault("record_version"));
      model.setShiftVersion(cursor.getStringOrDefault("shift_version"));
      model.setRuleId(cursor.getStringOrDefault("rule_id"));
      model.setTrackAction(cursor.getIntOrDefault("track_action"));
   }

   // Checks whether a row with this model's primary key exists.
   public final boolean deleteModel(AttendanceVersion model, DatabaseWrapper wrapper) {
      return SQLite.selectCountOf().from(AttendanceVersion.class).where(new SQLOperator[]{this.primaryKeyCondition(model)}).hasData(wrapper);
   }

   public final OperatorGroup primaryKeyCondition(AttendanceVersion model) {
      // Builds jid = value AND attendance_date = value from the model. exists reaches it through
      // deleteModel, and getPrimaryConditionClause returns it directly.
      OperatorGroup condition = OperatorGroup.clause();
      condition.and(jid.eq(model.getJid()));
      condition.and(attendanceDate.eq(model.getAttendanceDate()));
      return condition;
   }

   @Override
   public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
      this.bindDeleteValues(statement, (AttendanceVersion)model);
   }

   @Override
   public boolean exists(Object model, DatabaseWrapper wrapper) {
      // Delegates to deleteModel, which runs a count query, so the answer comes from the database
      // and not from the model's fields alone.
      return this.deleteModel((AttendanceVersion)model, wrapper);
   }

   @Override
   public void loadFromCursor(FlowCursor cursor, Object model) {
      this.loadFromCursor(cursor, (AttendanceVersion)model);
   }

   @Override
   public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
      this.bindInsertValuesAt(statement, (AttendanceVersion)model, start);
   }

   @Override
   public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
      // Update binding reuses bindInsertValues, which supplies all nine UPDATE parameters: seven
      // SET values and two WHERE values.
      this.bindInsertValues(statement, (AttendanceVersion)model);
   }

   @Override
   public OperatorGroup getPrimaryConditionClause(Object model) {
      return this.primaryKeyCondition((AttendanceVersion)model);
   }

   public AttendanceVersionTable(DatabaseDefinition definition) {
      super(definition);
      if(Boolean.FALSE) {
         System.out.println(Hack.class);
      }
   }

   static {
      // These column strings must match the SQL strings and the getProperty cases exactly;
      // renaming one in a single place breaks lookups.
      jid = new Property(AttendanceVersion.class, "jid");
      attendanceDate = new Property(AttendanceVersion.class, "attendance_date");
      attendanceId = new Property(AttendanceVersion.class, "attendance_id");
      recordVersion = new Property(AttendanceVersion.class, "record_version");
      shiftVersion = new Property(AttendanceVersion.class, "shift_version");
      ruleId = new Property(AttendanceVersion.class, "rule_id");
      trackAction = new Property(AttendanceVersion.class, "track_action");
      allColumns = new IProperty[]{jid, attendanceDate, attendanceId, recordVersion, shiftVersion, ruleId, trackAction};
   }
}
