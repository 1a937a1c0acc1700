/*
 * Maps CacheFileDownload objects to the CacheFile_Download table for DBFlow, with TaskID as the
 * only key. Static Property fields name the ten columns, and getProperty resolves a column name to
 * one of them. The typed bind methods fill INSERT, UPDATE and DELETE parameters in the order their
 * SQL strings list columns; loadFromCursor rebuilds a model from a row, and the Object-typed
 * overrides cast and forward. Column names differ from field names (FName for fileName, FExtName
 * for fileExtName), so a change must be made in the SQL, getProperty, bind, load and static code
 * together.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CacheFileDownloadTable extends ModelAdapter {
   /**
    * Handle for the primary key column; the other nine handles mirror the remaining columns.
    */
   public static final Property<String> taskId;
   public static final Property<String> attachId;
   public static final Property<String> fileName;
   public static final Property<String> fileExtName;
   public static final Property<String> ioFileName;
   public static final Property<Long> fileSize;
   public static final Property<Integer> fileOffset;
   public static final Property<Integer> status;
   public static final Property<String> mTime;
   public static final Property<String> md5;
   /**
    * All ten columns in INSERT order.
    */
   public static final IProperty[] allColumns;

   @Override
   public final Class<CacheFileDownload> getModelClass() {
      return CacheFileDownload.class;
   }

   @Override
   public final String getTableName() {
      return "`CacheFile_Download`";
   }

   public final CacheFileDownload newInstance() {
      return new CacheFileDownload();
   }

   @Override
   public final Property getProperty(String columnName) {
      Property property;
      // Keys are table column names, not field names: "FName" resolves to fileName, while
      // "fileName" throws IllegalArgumentException.
      switch(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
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

   public final void bindInsertValuesAt(DatabaseStatement statement, CacheFileDownload model, int start) {
      // Fills ten INSERT parameters after start, so start 0 binds positions 1 to 10, in the column
      // order of getCompiledStatementQuery.
      statement.bindStringOrNull(start + 1, model.getTaskId());
      statement.bindStringOrNull(start + 2, model.getAttachId());
      statement.bindStringOrNull(start + 3, model.getFileName());
      statement.bindStringOrNull(start + 4, model.getFileExtName());
      statement.bindStringOrNull(start + 5, model.getIoFileName());
      // Numeric fields are bound as long; fileOffset and status widen from int.
      statement.bindLong(start + 6, model.getFileSize());
      statement.bindLong(start + 7, model.getFileOffset());
      statement.bindLong(start + 8, model.getStatus());
      statement.bindStringOrNull(start + 9, model.getMTime());
      statement.bindStringOrNull(start + 10, model.getMd5());
   }

   // Binds every column, then the primary key for the WHERE clause of the update statement.
   public final void bindInsertValues(DatabaseStatement statement, CacheFileDownload model) {
      statement.bindStringOrNull(1, model.getTaskId());
      statement.bindStringOrNull(2, model.getAttachId());
      statement.bindStringOrNull(3, model.getFileName());
      statement.bindStringOrNull(4, model.getFileExtName());
      statement.bindStringOrNull(5, model.getIoFileName());
      statement.bindLong(6, model.getFileSize());
      statement.bindLong(7, model.getFileOffset());
      statement.bindLong(8, model.getStatus());
      statement.bindStringOrNull(9, model.getMTime());
      statement.bindStringOrNull(10, model.getMd5());
      // Position 11 is the WHERE TaskID and comes from the same model, so an update only reaches
      // the row already stored under the model's current taskId.
      statement.bindStringOrNull(11, model.getTaskId());
   }

   public final void bindDeleteValues(DatabaseStatement statement, CacheFileDownload model) {
      // One parameter, the TaskID for the DELETE's WHERE clause.
      statement.bindStringOrNull(1, model.getTaskId());
   }

   @Override
   public final String getCompiledStatementQuery() {
      // A plain INSERT, so a second row with an existing TaskID is rejected by the primary key
      // rather than replacing the first.
      return "INSERT INTO `CacheFile_Download`(`TaskID`,`AttachID`,`FName`,`FExtName`,`IOFileName`,`FileSize`,`FileOffset`,`Status`,`MTime`,`MD5`) VALUES (?,?,?,?,?,?,?,?,?,?)";
   }

   @Override
   public final String getUpdateStatementQuery() {
      return "UPDATE `CacheFile_Download` SET `TaskID`=?,`AttachID`=?,`FName`=?,`FExtName`=?,`IOFileName`=?,`FileSize`=?,`FileOffset`=?,`Status`=?,`MTime`=?,`MD5`=? WHERE `TaskID`=?";
   }

   @Override
   public final String getDeleteStatementQuery() {
      return "DELETE FROM `CacheFile_Download` WHERE `TaskID`=?";
   }

   @Override
   public final String getCreationQuery() {
      // TaskID is TEXT without NOT NULL, and SQLite permits NULL in such a key; every other column
      // may also be NULL.
      return "CREATE TABLE IF NOT EXISTS `CacheFile_Download`(`TaskID` TEXT, `AttachID` TEXT, `FName` TEXT, `FExtName` TEXT, `IOFileName` TEXT, `FileSize` INTEGER, `FileOffset` INTEGER, `Status` INTEGER, `MTime` TEXT, `MD5` TEXT, PRIMARY KEY(`TaskID`))";
   }

   public final void loadFromCursor(FlowCursor cursor, CacheFileDownload model) {
      model.setTaskId(cursor.getStringOrDefault("TaskID"));
      model.setAttachId(cursor.getStringOrDefault("AttachID"));
      model.setFileName(cursor.getStringOrDefault("FName"));
      model.setFileExtName(cursor.getStringOrDefault("FExtName"));
      model.setIoFileName(cursor.getStringOrDefault("IOFileName"));
      // FileSize is read as a long and the two int columns as ints; a NULL or absent column yields
      // the cursor's default value.
      model.setFileSize(cursor.getLongOrDefault("FileSize"));
      model.setFileOffset(cursor.getIntOrDefault("FileOffset"));
      model.setStatus(cursor.getIntOrDefault("Status"));
      // MTime is read back exactly as stored, so a value written through setMTimeMillis stays in
      // its encoded form.
      model.setMTime(cursor.getStringOrDefault("MTime"));
      model.setMd5(cursor.getStringOrDefault("MD5"));
   }

   // Checks whether a row with this model's primary key exists.
   public final boolean deleteModel(CacheFileDownload model, DatabaseWrapper wrapper) {
      return SQLite.selectCountOf().from(CacheFileDownload.class).where(new SQLOperator[]{this.primaryKeyCondition(model)}).hasData(wrapper);
   }

   public final OperatorGroup primaryKeyCondition(CacheFileDownload model) {
      OperatorGroup condition = OperatorGroup.clause();
      // Matches on TaskID alone, the same key that the update and delete statements use.
      condition.and(taskId.eq(model.getTaskId()));
      return condition;
   }

   @Override
   public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
      this.bindDeleteValues(statement, (CacheFileDownload)model);
   }

   @Override
   public boolean exists(Object model, DatabaseWrapper wrapper) {
      return this.deleteModel((CacheFileDownload)model, wrapper);
   }

   @Override
   public void loadFromCursor(FlowCursor cursor, Object model) {
      this.loadFromCursor(cursor, (CacheFileDownload)model);
   }

   @Override
   public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
      this.bindInsertValuesAt(statement, (CacheFileDownload)model, start);
   }

   @Override
   public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
      this.bindInsertValues(statement, (CacheFileDownload)model);
   }

   @Override
   public OperatorGroup getPrimaryConditionClause(Object model) {
      return this.primaryKeyCondition((CacheFileDownload)model);
   }

   public CacheFileDownloadTable(DatabaseDefinition definition) {
      super(definition);
      if(Boolean.FALSE) {
         System.out.println(Hack.class);
      }
   }

   static {
      // These strings must match the SQL column names exactly, including the mixed case.
      taskId = new Property(CacheFileDownload.class, "TaskID");
      attachId = new Property(CacheFileDownload.class, "AttachID");
      fileName = new Property(CacheFileDownload.class, "FName");
      fileExtName = new Property(CacheFileDownload.class, "FExtName");
      ioFileName = new Property(CacheFileDownload.class, "IOFileName");
      fileSize = new Property(CacheFileDownload.class, "FileSize");
      fileOffset = new Property(CacheFileDownload.class, "FileOffset");
      status = new Property(CacheFileDownload.class, "Status");
      mTime = new Property(CacheFileDownload.class, "MTime");
      md5 = new Property(CacheFileDownload.class, "MD5");
      allColumns = new IProperty[]{taskId, attachId, fileName, fileExtName, ioFileName, fileSize, fileOffset, status, mTime, md5};
   }
}
