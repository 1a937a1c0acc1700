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

/**
 * Maps AttendanceVersion to `mobi_attendance_version`, keyed by the pair (jid, attendance_date);
 * both key columns are NOT NULL, so rows cannot be saved with either unset.
 */
public final class AttendanceVersionTable extends com.raizlabs.android.dbflow.structure.ModelAdapter {
   public static final Property<String> jid;
   public static final Property<String> attendanceDate;
   public static final Property<String> attendanceId;
   public static final Property<String> recordVersion;
   public static final Property<String> shiftVersion;
   public static final Property<String> ruleId;
   public static final Property<Integer> trackAction;
   public static final IProperty[] allColumns;

   @Override
   public final Class<AttendanceVersion> a() {
      return AttendanceVersion.class;
   }

   @Override
   public final String b() {
      return "`mobi_attendance_version`";
   }

   public final AttendanceVersion newInstance() {
      return new AttendanceVersion();
   }

   @Override
   public final Property a(String columnName) {
      Property property;
      // The column name is passed through a quoting helper first, so the cases compare against
      // backtick-quoted names; an unquoted name would match none of them and throw.
      switch(com.raizlabs.android.dbflow.sql.QueryBuilder.c(columnName)) {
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
    * Positions follow the INSERT column order, offset by start, so the seven columns fill start+1
    * through start+7.
    */
   public final void bindInsertValuesAt(DatabaseStatement statement, AttendanceVersion model, int start) {
      statement.b(start + 1, model.getJid());
      statement.b(start + 2, model.getAttendanceDate());
      statement.b(start + 3, model.getAttendanceId());
      statement.b(start + 4, model.getRecordVersion());
      statement.b(start + 5, model.getShiftVersion());
      statement.b(start + 6, model.getRuleId());
      statement.a(start + 7, model.getTrackAction());
   }

   // Binds every column, then the primary key for the WHERE clause of the update statement.
   public final void bindInsertValues(DatabaseStatement statement, AttendanceVersion model) {
      statement.b(1, model.getJid());
      statement.b(2, model.getAttendanceDate());
      statement.b(3, model.getAttendanceId());
      statement.b(4, model.getRecordVersion());
      statement.b(5, model.getShiftVersion());
      statement.b(6, model.getRuleId());
      statement.a(7, model.getTrackAction());
      statement.b(8, model.getJid());
      statement.b(9, model.getAttendanceDate());
   }

   /**
    * Binds only the two key columns, in the order the DELETE WHERE clause names them.
    */
   public final void bindDeleteValues(DatabaseStatement statement, AttendanceVersion model) {
      statement.b(1, model.getJid());
      statement.b(2, model.getAttendanceDate());
   }

   @Override
   public final String d() {
      // INSERT OR REPLACE overwrites an existing row that has the same (jid, attendance_date)
      // instead of failing on the key conflict.
      return "INSERT OR REPLACE INTO `mobi_attendance_version`(`jid`,`attendance_date`,`attendance_id`,`record_version`,`shift_version`,`rule_id`,`track_action`) VALUES (?,?,?,?,?,?,?)";
   }

   @Override
   public final String e() {
      return "UPDATE `mobi_attendance_version` SET `jid`=?,`attendance_date`=?,`attendance_id`=?,`record_version`=?,`shift_version`=?,`rule_id`=?,`track_action`=? WHERE `jid`=? AND `attendance_date`=?";
   }

   @Override
   public final String f() {
      return "DELETE FROM `mobi_attendance_version` WHERE `jid`=? AND `attendance_date`=?";
   }

   @Override
   public final String g() {
      // The column order here, in the INSERT, in the UPDATE and in the binding methods must stay
      // in step; reordering one without the others binds values to the wrong columns.
      return "CREATE TABLE IF NOT EXISTS `mobi_attendance_version`(`jid` TEXT NOT NULL, `attendance_date` TEXT NOT NULL, `attendance_id` TEXT, `record_version` TEXT, `shift_version` TEXT, `rule_id` TEXT, `track_action` INTEGER, PRIMARY KEY(`jid`, `attendance_date`))";
   }

   public final void loadFromCursor(FlowCursor cursor, AttendanceVersion model) {
      model.setJid(cursor.a("jid"));
      model.setAttendanceDate(cursor.a("attendance_date"));
      model.setAttendanceId(cursor.a("attendance_id"));
      model.setRecordVersion(cursor.a("record_version"));
      model.setShiftVersion(cursor.a("shift_version"));
      model.setRuleId(cursor.a("rule_id"));
      // track_action is read as an int, so a NULL stored in that column comes back as whatever the
      // cursor returns for a missing int.
      model.setTrackAction(cursor.b("track_action"));
   }

   // Checks whether a row with this model's primary key exists.
   public final boolean deleteModel(AttendanceVersion model, DatabaseWrapper wrapper) {
      return SQLite.b().a(AttendanceVersion.class).a(new SQLOperator[]{this.primaryKeyCondition(model)}).c(wrapper);
   }

   /**
    * Both key parts go into one condition group, so a match needs both jid and attendance_date to
    * be equal.
    */
   public final OperatorGroup primaryKeyCondition(AttendanceVersion model) {
      OperatorGroup condition = OperatorGroup.clause();
      condition.and(jid.b(model.getJid()));
      condition.and(attendanceDate.b(model.getAttendanceDate()));
      return condition;
   }

   @Override
   public void a(DatabaseStatement statement, Object model) {
      this.bindDeleteValues(statement, (AttendanceVersion)model);
   }

   @Override
   public boolean a(Object model, DatabaseWrapper wrapper) {
      return this.deleteModel((AttendanceVersion)model, wrapper);
   }

   @Override
   public void a(FlowCursor cursor, Object model) {
      this.loadFromCursor(cursor, (AttendanceVersion)model);
   }

   @Override
   public void a(DatabaseStatement statement, Object model, int start) {
      this.bindInsertValuesAt(statement, (AttendanceVersion)model, start);
   }

   @Override
   public void b(DatabaseStatement statement, Object model) {
      this.bindInsertValues(statement, (AttendanceVersion)model);
   }

   @Override
   public OperatorGroup a(Object model) {
      return this.primaryKeyCondition((AttendanceVersion)model);
   }

   public AttendanceVersionTable(DatabaseDefinition definition) {
      super(definition);
      // The condition is always false at runtime, so the print never runs; it only keeps a
      // reference to Hack in the constructor.
      if(Boolean.FALSE) {
         System.out.println(Hack.class);
      }
   }

   @Override
   public Object h() {
      return this.newInstance();
   }

   static {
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
