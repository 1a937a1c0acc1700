package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.f.a.a.a_2;
import com.raizlabs.android.dbflow.f.a.a.c_2;
import com.raizlabs.android.dbflow.f.a.q_2;
import com.raizlabs.android.dbflow.f.a.s_2;
import com.raizlabs.android.dbflow.f.a.t_2;
import com.raizlabs.android.dbflow.g.f_2;
import com.raizlabs.android.dbflow.g.b.g_2;
import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.g.b.j_2;

/**
 * Maps CacheFileDownload to `CacheFile_Download`, keyed by TaskID. The SQL names (FName, FExtName)
 * differ from the Java names, so lookups must use the SQL spelling.
 */
public final class CacheFileDownloadTable extends f_2 {
   public static final c_2<String> taskId;
   public static final c_2<String> attachId;
   public static final c_2<String> fileName;
   public static final c_2<String> fileExtName;
   public static final c_2<String> ioFileName;
   public static final c_2<Long> fileSize;
   public static final c_2<Integer> fileOffset;
   public static final c_2<Integer> status;
   public static final c_2<String> mTime;
   public static final c_2<String> md5;
   public static final a_2[] allColumns;

   @Override
   public final Class<CacheFileDownload> a() {
      return CacheFileDownload.class;
   }

   @Override
   public final String b() {
      return "`CacheFile_Download`";
   }

   public final CacheFileDownload newInstance() {
      return new CacheFileDownload();
   }

   @Override
   public final c_2 a(String columnName) {
      c_2 property;
      // Names are compared after backtick quoting and are case-sensitive, so `Taskid` or
      // `FileName` throws.
      switch(com.raizlabs.android.dbflow.f.c_2.c(columnName)) {
      case "`TaskID`":
         property = taskId;
         break;
      case "`AttachID`":
         property = attachId;
         break;
      case "`FName`":
         property = fileName;
         break;
      case "`FExtName`":
         property = fileExtName;
         break;
      case "`IOFileName`":
         property = ioFileName;
         break;
      case "`FileSize`":
         property = fileSize;
         break;
      case "`FileOffset`":
         property = fileOffset;
         break;
      case "`Status`":
         property = status;
         break;
      case "`MTime`":
         property = mTime;
         break;
      case "`MD5`":
         property = md5;
         break;
      default:
         throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }

      return property;
   }

   /**
    * FileSize is bound as a long and FileOffset as an int; their binding widths match the model
    * field types.
    */
   public final void bindInsertValuesAt(g_2 statement, CacheFileDownload model, int start) {
      statement.b(start + 1, model.getTaskId());
      statement.b(start + 2, model.getAttachId());
      statement.b(start + 3, model.getFileName());
      statement.b(start + 4, model.getFileExtName());
      statement.b(start + 5, model.getIoFileName());
      statement.a(start + 6, model.getFileSize());
      statement.a(start + 7, model.getFileOffset());
      statement.a(start + 8, model.getStatus());
      statement.b(start + 9, model.getMTime());
      statement.b(start + 10, model.getMd5());
   }

   // Binds every column, then the primary key for the WHERE clause of the update statement.
   public final void bindInsertValues(g_2 statement, CacheFileDownload model) {
      statement.b(1, model.getTaskId());
      statement.b(2, model.getAttachId());
      statement.b(3, model.getFileName());
      statement.b(4, model.getFileExtName());
      statement.b(5, model.getIoFileName());
      statement.a(6, model.getFileSize());
      statement.a(7, model.getFileOffset());
      statement.a(8, model.getStatus());
      statement.b(9, model.getMTime());
      statement.b(10, model.getMd5());
      statement.b(11, model.getTaskId());
   }

   public final void bindDeleteValues(g_2 statement, CacheFileDownload model) {
      statement.b(1, model.getTaskId());
   }

   @Override
   public final String d() {
      // This is a plain INSERT, so saving a second row with the same TaskID fails instead of
      // replacing the first.
      return "INSERT INTO `CacheFile_Download`(`TaskID`,`AttachID`,`FName`,`FExtName`,`IOFileName`,`FileSize`,`FileOffset`,`Status`,`MTime`,`MD5`) VALUES (?,?,?,?,?,?,?,?,?,?)";
   }

   @Override
   public final String e() {
      return "UPDATE `CacheFile_Download` SET `TaskID`=?,`AttachID`=?,`FName`=?,`FExtName`=?,`IOFileName`=?,`FileSize`=?,`FileOffset`=?,`Status`=?,`MTime`=?,`MD5`=? WHERE `TaskID`=?";
   }

   @Override
   public final String f() {
      return "DELETE FROM `CacheFile_Download` WHERE `TaskID`=?";
   }

   @Override
   public final String g() {
      // TaskID is a TEXT primary key with no NOT NULL, so SQLite accepts a NULL key here, unlike
      // the attendance table.
      return "CREATE TABLE IF NOT EXISTS `CacheFile_Download`(`TaskID` TEXT, `AttachID` TEXT, `FName` TEXT, `FExtName` TEXT, `IOFileName` TEXT, `FileSize` INTEGER, `FileOffset` INTEGER, `Status` INTEGER, `MTime` TEXT, `MD5` TEXT, PRIMARY KEY(`TaskID`))";
   }

   public final void loadFromCursor(j_2 cursor, CacheFileDownload model) {
      model.setTaskId(cursor.a("TaskID"));
      model.setAttachId(cursor.a("AttachID"));
      model.setFileName(cursor.a("FName"));
      model.setFileExtName(cursor.a("FExtName"));
      model.setIoFileName(cursor.a("IOFileName"));
      // FileSize is read with the long accessor; reading it with the int one would truncate large
      // sizes.
      model.setFileSize(cursor.e("FileSize"));
      model.setFileOffset(cursor.b("FileOffset"));
      model.setStatus(cursor.b("Status"));
      // MTime is loaded as stored, still encoded, and is not decoded here.
      model.setMTime(cursor.a("MTime"));
      model.setMd5(cursor.a("MD5"));
   }

   // Checks whether a row with this model's primary key exists.
   public final boolean deleteModel(CacheFileDownload model, i_2 wrapper) {
      return t_2.b().a(CacheFileDownload.class).a(new s_2[]{this.primaryKeyCondition(model)}).c(wrapper);
   }

   public final q_2 primaryKeyCondition(CacheFileDownload model) {
      q_2 condition = q_2.i();
      condition.b(taskId.b(model.getTaskId()));
      return condition;
   }

   @Override
   public void a(g_2 statement, Object model) {
      this.bindDeleteValues(statement, (CacheFileDownload)model);
   }

   @Override
   public boolean a(Object model, i_2 wrapper) {
      return this.deleteModel((CacheFileDownload)model, wrapper);
   }

   @Override
   public void a(j_2 cursor, Object model) {
      this.loadFromCursor(cursor, (CacheFileDownload)model);
   }

   @Override
   public void a(g_2 statement, Object model, int start) {
      this.bindInsertValuesAt(statement, (CacheFileDownload)model, start);
   }

   @Override
   public void b(g_2 statement, Object model) {
      this.bindInsertValues(statement, (CacheFileDownload)model);
   }

   @Override
   public q_2 a(Object model) {
      return this.primaryKeyCondition((CacheFileDownload)model);
   }

   public CacheFileDownloadTable(d_2 definition) {
      super(definition);
      if(Boolean.FALSE) {
         System.out.println(Hack.class);
      }
   }

   @Override
   public Object h() {
      return this.newInstance();
   }

   static {
      taskId = new c_2(CacheFileDownload.class, "TaskID");
      attachId = new c_2(CacheFileDownload.class, "AttachID");
      fileName = new c_2(CacheFileDownload.class, "FName");
      fileExtName = new c_2(CacheFileDownload.class, "FExtName");
      ioFileName = new c_2(CacheFileDownload.class, "IOFileName");
      fileSize = new c_2(CacheFileDownload.class, "FileSize");
      fileOffset = new c_2(CacheFileDownload.class, "FileOffset");
      status = new c_2(CacheFileDownload.class, "Status");
      mTime = new c_2(CacheFileDownload.class, "MTime");
      md5 = new c_2(CacheFileDownload.class, "MD5");
      allColumns = new a_2[]{taskId, attachId, fileName, fileExtName, ioFileName, fileSize, fileOffset, status, mTime, md5};
   }
}
