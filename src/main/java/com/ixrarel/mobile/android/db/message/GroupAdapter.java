/*
 * Maps JGGroup objects to rows of the MU_JGGroup table for DBFlow's ModelAdapter. It supplies the
 * SQL to create, insert, update and delete rows, binds each model field to its placeholder, and
 * fills models back from a cursor. The Object-typed overrides cast to JGGroup and forward to the
 * typed methods, which hold all the logic. GroupID is the key used by getPrimaryClause, exists,
 * update and delete. CreateTime is the only field that passes through the adapter's
 * IdStringConverter, and the static createTime property reaches that same converter through the
 * adapter registered with FlowManager.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class GroupAdapter
  extends ModelAdapter
{
  /**
   * Column handles for building queries; each names one column of MU_JGGroup and is returned by
   * getProperty and listed in allColumns.
   */
  public static final Property<String> groupId = new Property(JGGroup.class, "GroupID");
  public static final Property<String> groupCode = new Property(JGGroup.class, "GroupCode");
  public static final Property<String> groupName = new Property(JGGroup.class, "GroupName");
  public static final Property<String> title = new Property(JGGroup.class, "Title");
  public static final Property<String> notice = new Property(JGGroup.class, "Notice");
  public static final Property<String> ownerName = new Property(JGGroup.class, "OwnerName");
  public static final Property<String> ownerJid = new Property(JGGroup.class, "OwnerJID");
  /**
   * Looks up the registered adapter for the model class when a converter is needed and reads its
   * private converter. Query values for CreateTime are therefore converted by the same
   * IdStringConverter instance used in binding and loading. The cast means this only works when
   * GroupAdapter is the adapter registered for the class.
   */
  public static final TypeConvertedProperty<String, Long> createTime = new TypeConvertedProperty(JGGroup.class, "CreateTime", true, new TypeConvertedProperty.TypeConverterGetter()
  {
    {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass)
    {
      return ((GroupAdapter)FlowManager.getInstanceAdapter(modelClass)).converter;
    }
  });
  public static final Property<Integer> memberCount = new Property(JGGroup.class, "MemberCount");
  public static final Property<Integer> memberLimit = new Property(JGGroup.class, "MemberLimit");
  public static final Property<String> keywords = new Property(JGGroup.class, "Keywords");
  public static final Property<String> fileVersion = new Property(JGGroup.class, "FileVersion");
  public static final Property<Integer> fileLimit = new Property(JGGroup.class, "FileLimit");
  public static final Property<Integer> status = new Property(JGGroup.class, "Status");
  public static final Property<Integer> msgNotifyStatus = new Property(JGGroup.class, "MsgNotifyStatus");
  public static final Property<String> verify = new Property(JGGroup.class, "Verify");
  public static final Property<String> pubStatus = new Property(JGGroup.class, "PubStatus");
  public static final Property<String> type = new Property(JGGroup.class, "Type");
  /**
   * Holds all eighteen columns in the same order as the insert, update and creation statements.
   */
  public static final IProperty[] allColumns = { groupId, groupCode, groupName, title, notice, ownerName, ownerJid, createTime, memberCount, memberLimit, keywords, fileVersion, fileLimit, status, msgNotifyStatus, verify, pubStatus, type };
  /**
   * Converts CreateTime between the model's Long and the String bound to statements; shared by
   * bindToUpdate, bindToInsertValues, loadFromCursor and the createTime property.
   */
  private final IdStringConverter converter = new IdStringConverter();
  
  /**
   * Lets DBFlow's generic save, delete and exists paths identify a row by GroupID alone.
   */
  @Override
  public OperatorGroup getPrimaryConditionClause(Object model)
  {
    return getPrimaryClause((JGGroup)model);
  }
  
  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model)
  {
    bindToDelete(statement, (JGGroup)model);
  }
  
  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start)
  {
    bindToInsertValues(statement, (JGGroup)model, start);
  }
  
  @Override
  public void loadFromCursor(FlowCursor cursor, Object model)
  {
    loadFromCursor(cursor, (JGGroup)model);
  }
  
  @Override
  public boolean exists(Object model, DatabaseWrapper wrapper)
  {
    return exists((JGGroup)model, wrapper);
  }
  
  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model)
  {
    bindToUpdate(statement, (JGGroup)model);
  }
  
  public GroupAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition)
  {
    super(definition);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  /**
   * Binds positions 1 to 18 in the SET order of getUpdateStatementQuery, and position 19 to its
   * WHERE clause. Both GroupID slots take the model's current id, so the update rewrites the row
   * that already has that id and cannot move a row to a new key.
   */
  public final void bindToUpdate(DatabaseStatement statement, JGGroup model)
  {
    statement.bindStringOrNull(1, model.getGroupId());
    statement.bindStringOrNull(2, model.getGroupCode());
    statement.bindStringOrNull(3, model.getGroupName());
    statement.bindStringOrNull(4, model.getTitle());
    statement.bindStringOrNull(5, model.getNotice());
    statement.bindStringOrNull(6, model.getOwnerName());
    statement.bindStringOrNull(7, model.getOwnerJid());
    // A null CreateTime is bound as SQL NULL without calling the converter; otherwise the
    // converted String is bound.
    statement.bindStringOrNull(8, model.getCreateTime() != null ? converter.getDBValue(model.getCreateTime()) : null);
    statement.bindLong(9, model.getMemberCount());
    statement.bindLong(10, model.getMemberLimit());
    statement.bindStringOrNull(11, model.getKeywords());
    statement.bindStringOrNull(12, model.getFileVersion());
    statement.bindLong(13, model.getFileLimit());
    statement.bindLong(14, model.getStatus());
    statement.bindLong(15, model.getMsgNotifyStatus());
    statement.bindStringOrNull(16, model.getVerify());
    statement.bindStringOrNull(17, model.getPubStatus());
    statement.bindStringOrNull(18, model.getType());
    statement.bindStringOrNull(19, model.getGroupId());
  }
  
  /**
   * Binds the eighteen values after the offset start, in the column order of
   * getCompiledStatementQuery; with start 0, GroupID goes to position 1 and Type to 18. Because
   * that statement is INSERT OR REPLACE, inserting a model whose GroupID already exists replaces
   * the old row instead of failing.
   */
  public final void bindToInsertValues(DatabaseStatement statement, JGGroup model, int start)
  {
    statement.bindStringOrNull(start + 1, model.getGroupId());
    statement.bindStringOrNull(start + 2, model.getGroupCode());
    statement.bindStringOrNull(start + 3, model.getGroupName());
    statement.bindStringOrNull(start + 4, model.getTitle());
    statement.bindStringOrNull(start + 5, model.getNotice());
    statement.bindStringOrNull(start + 6, model.getOwnerName());
    statement.bindStringOrNull(start + 7, model.getOwnerJid());
    statement.bindStringOrNull(start + 8, model.getCreateTime() != null ? converter.getDBValue(model.getCreateTime()) : null);
    statement.bindLong(start + 9, model.getMemberCount());
    statement.bindLong(start + 10, model.getMemberLimit());
    statement.bindStringOrNull(start + 11, model.getKeywords());
    statement.bindStringOrNull(start + 12, model.getFileVersion());
    statement.bindLong(start + 13, model.getFileLimit());
    statement.bindLong(start + 14, model.getStatus());
    statement.bindLong(start + 15, model.getMsgNotifyStatus());
    statement.bindStringOrNull(start + 16, model.getVerify());
    statement.bindStringOrNull(start + 17, model.getPubStatus());
    statement.bindStringOrNull(start + 18, model.getType());
  }
  
  @Override
  public final Class<JGGroup> getModelClass()
  {
    return JGGroup.class;
  }
  
  @Override
  public final String getTableName()
  {
    // The name is wrapped in backticks so it can be spliced directly into generated SQL.
    return "`MU_JGGroup`";
  }
  
  public final void bindToDelete(DatabaseStatement statement, JGGroup model)
  {
    statement.bindStringOrNull(1, model.getGroupId());
  }
  
  @Override
  public final Property getProperty(String columnName)
  {
    // quoteIfNeeded adds backticks to an unquoted name, so both GroupID and `GroupID` reach the
    // same case. Matching is case-sensitive: groupid, or any name from another table, falls to the
    // default and throws IllegalArgumentException.
    switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName))
    {
    default: 
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    case "`GroupID`": 
      return groupId;
    case "`GroupCode`": 
      return groupCode;
    case "`GroupName`": 
      return groupName;
    case "`Title`": 
      return title;
    case "`Notice`": 
      return notice;
    case "`OwnerName`": 
      return ownerName;
    case "`OwnerJID`": 
      return ownerJid;
    case "`CreateTime`": 
      return createTime;
    case "`MemberCount`": 
      return memberCount;
    case "`MemberLimit`": 
      return memberLimit;
    case "`Keywords`": 
      return keywords;
    case "`FileVersion`": 
      return fileVersion;
    case "`FileLimit`": 
      return fileLimit;
    case "`Status`": 
      return status;
    case "`MsgNotifyStatus`": 
      return msgNotifyStatus;
    case "`Verify`": 
      return verify;
    case "`PubStatus`": 
      return pubStatus;
    case "`Type`": 
      return type;
    }
  }
  
  @Override
  public final String getCompiledStatementQuery()
  {
    // Uses the same column order as allColumns and bindToInsertValues; a column added here needs a
    // matching bind at the same position.
    return "INSERT OR REPLACE INTO `MU_JGGroup`(`GroupID`,`GroupCode`,`GroupName`,`Title`,`Notice`,`OwnerName`,`OwnerJID`,`CreateTime`,`MemberCount`,`MemberLimit`,`Keywords`,`FileVersion`,`FileLimit`,`Status`,`MsgNotifyStatus`,`Verify`,`PubStatus`,`Type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getUpdateStatementQuery()
  {
    return "UPDATE `MU_JGGroup` SET `GroupID`=?,`GroupCode`=?,`GroupName`=?,`Title`=?,`Notice`=?,`OwnerName`=?,`OwnerJID`=?,`CreateTime`=?,`MemberCount`=?,`MemberLimit`=?,`Keywords`=?,`FileVersion`=?,`FileLimit`=?,`Status`=?,`MsgNotifyStatus`=?,`Verify`=?,`PubStatus`=?,`Type`=? WHERE `GroupID`=?";
  }
  
  @Override
  public final String getDeleteStatementQuery()
  {
    return "DELETE FROM `MU_JGGroup` WHERE `GroupID`=?";
  }
  
  @Override
  public final String getCreationQuery()
  {
    // GroupID is TEXT NOT NULL and the primary key. IF NOT EXISTS leaves an existing table
    // untouched, so editing this text does not change the schema where the table is already
    // present.
    return "CREATE TABLE IF NOT EXISTS `MU_JGGroup`(`GroupID` TEXT NOT NULL, `GroupCode` TEXT, `GroupName` TEXT, `Title` TEXT, `Notice` TEXT, `OwnerName` TEXT, `OwnerJID` TEXT, `CreateTime` INTEGER, `MemberCount` INTEGER, `MemberLimit` INTEGER, `Keywords` TEXT, `FileVersion` TEXT, `FileLimit` INTEGER, `Status` INTEGER, `MsgNotifyStatus` INTEGER, `Verify` TEXT, `PubStatus` TEXT, `Type` TEXT, PRIMARY KEY(`GroupID`))";
  }
  
  /**
   * Reads each column by name, not by position. The OrDefault readers fall back to a default when
   * a column is missing or NULL, so a cursor with only some columns still loads.
   */
  public final void loadFromCursor(FlowCursor cursor, JGGroup model)
  {
    model.setGroupId(cursor.getStringOrDefault("GroupID"));
    model.setGroupCode(cursor.getStringOrDefault("GroupCode"));
    model.setGroupName(cursor.getStringOrDefault("GroupName"));
    model.setTitle(cursor.getStringOrDefault("Title"));
    model.setNotice(cursor.getStringOrDefault("Notice"));
    model.setOwnerName(cursor.getStringOrDefault("OwnerName"));
    model.setOwnerJid(cursor.getStringOrDefault("OwnerJID"));
    // CreateTime is read as a String and turned back into a Long by the converter, then unboxed
    // for the setter. When the column is absent or NULL, the converter is called with null and its
    // result is unboxed in the same way.
    int createTimeColumn = cursor.getColumnIndex("CreateTime");
    if ((createTimeColumn != -1) && (!cursor.isNull(createTimeColumn))) {
      model.setCreateTime(converter.getModelValue(cursor.getString(createTimeColumn)).longValue());
    } else {
      model.setCreateTime(converter.getModelValue((String)null).longValue());
    }
    model.setMemberCount(cursor.getIntOrDefault("MemberCount"));
    model.setMemberLimit(cursor.getIntOrDefault("MemberLimit"));
    model.setKeywords(cursor.getStringOrDefault("Keywords"));
    model.setFileVersion(cursor.getStringOrDefault("FileVersion"));
    model.setFileLimit(cursor.getIntOrDefault("FileLimit"));
    model.setStatus(cursor.getIntOrDefault("Status"));
    model.setMsgNotifyStatus(cursor.getIntOrDefault("MsgNotifyStatus"));
    model.setVerify(cursor.getStringOrDefault("Verify"));
    model.setPubStatus(cursor.getStringOrDefault("PubStatus"));
    model.setType(cursor.getStringOrDefault("Type"));
  }
  
  public final boolean exists(JGGroup model, DatabaseWrapper wrapper)
  {
    // Runs a SELECT COUNT over rows matching getPrimaryClause, so presence depends only on
    // GroupID; the other fields play no part.
    return SQLite.selectCountOf().from(JGGroup.class).where(new SQLOperator[] { getPrimaryClause(model) }).hasData(wrapper);
  }
  
  public final JGGroup newInstance()
  {
    return new JGGroup();
  }
  
  /**
   * Builds a single AND condition, GroupID equals the model's id; it is shared by exists and
   * getPrimaryConditionClause.
   */
  public final OperatorGroup getPrimaryClause(JGGroup model)
  {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(groupId.eq(model.getGroupId()));
    return clause;
  }
}
