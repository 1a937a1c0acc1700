/*
 * Maps GroupNotificationMsg objects to rows of MU_JGGroupNotificationMsg for DBFlow. It supplies
 * the SQL to create, insert, update and delete rows, binds model fields to placeholders, and loads
 * models from a cursor. RecordID is an AUTOINCREMENT key: inserts through getInsertStatementQuery
 * leave it out, updateAutoIncrement copies the new id back into the model, and update, delete and
 * exists all match on it. Stamp and MTime pass through one IdStringConverter owned by the adapter,
 * which the static stamp and mTime properties reach through the adapter registered with
 * FlowManager. The Object-typed overrides cast and forward to the typed methods.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.db.converter.IdStringConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IndexProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class GroupNotificationMsgAdapter
  extends ModelAdapter
{
  public static final Property<Integer> recordId = new Property(GroupNotificationMsg.class, "RecordID");
  public static final Property<String> groupId = new Property(GroupNotificationMsg.class, "GroupID");
  /**
   * The Mid column is bound and loaded through the model's msgId accessors.
   */
  public static final Property<String> mid = new Property(GroupNotificationMsg.class, "Mid");
  public static final Property<Integer> processStatus = new Property(GroupNotificationMsg.class, "ProcessStatus");
  public static final Property<Integer> msgType = new Property(GroupNotificationMsg.class, "MsgType");
  public static final Property<String> fromJid = new Property(GroupNotificationMsg.class, "FromJID");
  public static final Property<String> fromName = new Property(GroupNotificationMsg.class, "FromName");
  public static final Property<Integer> status = new Property(GroupNotificationMsg.class, "Status");
  public static final Property<String> msg = new Property(GroupNotificationMsg.class, "Msg");
  /**
   * Both stamp and mTime fetch the converter from the registered adapter instance, so query values
   * for these columns are converted the same way as bound and loaded ones. The cast requires
   * GroupNotificationMsgAdapter to be the registered adapter.
   */
  public static final TypeConvertedProperty<String, Long> stamp = new TypeConvertedProperty(GroupNotificationMsg.class, "Stamp", true, new TypeConvertedProperty.TypeConverterGetter()
  {
    {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass)
    {
      return ((GroupNotificationMsgAdapter)FlowManager.getInstanceAdapter(modelClass)).converter;
    }
  });
  public static final TypeConvertedProperty<String, Long> mTime = new TypeConvertedProperty(GroupNotificationMsg.class, "MTime", true, new TypeConvertedProperty.TypeConverterGetter()
  {
    {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass)
    {
      return ((GroupNotificationMsgAdapter)FlowManager.getInstanceAdapter(modelClass)).converter;
    }
  });
  public static final IProperty[] allColumns = { recordId, groupId, mid, processStatus, msgType, fromJid, fromName, status, msg, stamp, mTime };
  /**
   * Describes a non-unique index named JGGroupNotificationMsg_MTime over the MTime column;
   * getCreationQuery does not include it.
   */
  public static final IndexProperty<GroupNotificationMsg> mTimeIndex = new IndexProperty("JGGroupNotificationMsg_MTime", false, GroupNotificationMsg.class, mTime);
  /**
   * One instance serves both time columns, in binding, in loading and in the two typed properties.
   */
  private final IdStringConverter converter = new IdStringConverter();
  
  @Override
  public OperatorGroup getPrimaryConditionClause(Object model)
  {
    return getPrimaryClause((GroupNotificationMsg)model);
  }
  
  @Override
  public void bindToDeleteStatement(DatabaseStatement statement, Object model)
  {
    bindToDelete(statement, (GroupNotificationMsg)model);
  }
  
  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Object model, int start)
  {
    bindToInsertValues(statement, (GroupNotificationMsg)model, start);
  }
  
  @Override
  public void loadFromCursor(FlowCursor cursor, Object model)
  {
    loadFromCursor(cursor, (GroupNotificationMsg)model);
  }
  
  /**
   * DBFlow calls this after an insert, passing the id that SQLite generated for the new row.
   */
  @Override
  public void updateAutoIncrement(Object model, Number id)
  {
    updateAutoIncrement((GroupNotificationMsg)model, id);
  }
  
  @Override
  public boolean exists(Object model, DatabaseWrapper wrapper)
  {
    return exists((GroupNotificationMsg)model, wrapper);
  }
  
  @Override
  public void bindToUpdateStatement(DatabaseStatement statement, Object model)
  {
    bindToUpdate(statement, (GroupNotificationMsg)model);
  }
  
  public GroupNotificationMsgAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition)
  {
    super(definition);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  /**
   * Positions 1 to 11 follow the SET list of getUpdateStatementQuery, and 12 is the WHERE
   * RecordID. The same RecordID fills both slots, so the row is updated in place by its key.
   */
  public final void bindToUpdate(DatabaseStatement statement, GroupNotificationMsg model)
  {
    statement.bindLong(1, model.getRecordId());
    statement.bindStringOrNull(2, model.getGroupId());
    statement.bindStringOrNull(3, model.getMsgId());
    statement.bindLong(4, model.getProcessStatus());
    statement.bindLong(5, model.getMsgType());
    statement.bindStringOrNull(6, model.getFromJid());
    statement.bindStringOrNull(7, model.getFromName());
    statement.bindLong(8, model.getStatus());
    statement.bindStringOrNull(9, model.getMsg());
    // A null Stamp or MTime is bound as SQL NULL without calling the converter.
    statement.bindStringOrNull(10, model.getStamp() != null ? converter.getDBValue(model.getStamp()) : null);
    statement.bindStringOrNull(11, model.getMtime() != null ? converter.getDBValue(model.getMtime()) : null);
    statement.bindLong(12, model.getRecordId());
  }
  
  /**
   * RecordID is left out so the AUTOINCREMENT key is assigned on insert. The ten positions match
   * the column list in getInsertStatementQuery().
   */
  public final void bindToInsertValues(DatabaseStatement statement, GroupNotificationMsg model, int start)
  {
    statement.bindStringOrNull(start + 1, model.getGroupId());
    statement.bindStringOrNull(start + 2, model.getMsgId());
    statement.bindLong(start + 3, model.getProcessStatus());
    statement.bindLong(start + 4, model.getMsgType());
    statement.bindStringOrNull(start + 5, model.getFromJid());
    statement.bindStringOrNull(start + 6, model.getFromName());
    statement.bindLong(start + 7, model.getStatus());
    statement.bindStringOrNull(start + 8, model.getMsg());
    statement.bindStringOrNull(start + 9, model.getStamp() != null ? converter.getDBValue(model.getStamp()) : null);
    statement.bindStringOrNull(start + 10, model.getMtime() != null ? converter.getDBValue(model.getMtime()) : null);
  }
  
  @Override
  public final Class<GroupNotificationMsg> getModelClass()
  {
    return GroupNotificationMsg.class;
  }
  
  @Override
  public final String getTableName()
  {
    return "`MU_JGGroupNotificationMsg`";
  }
  
  /**
   * Deletes by RecordID alone, filling the single placeholder of getDeleteStatementQuery.
   */
  public final void bindToDelete(DatabaseStatement statement, GroupNotificationMsg model)
  {
    statement.bindLong(1, model.getRecordId());
  }
  
  @Override
  public final Property getProperty(String columnName)
  {
    // Names are quoted before matching, so Mid and `Mid` both return mid. Lookup is
    // case-sensitive, so MID throws IllegalArgumentException.
    switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName))
    {
    default: 
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    case "`RecordID`": 
      return recordId;
    case "`GroupID`": 
      return groupId;
    case "`Mid`": 
      return mid;
    case "`ProcessStatus`": 
      return processStatus;
    case "`MsgType`": 
      return msgType;
    case "`FromJID`": 
      return fromJid;
    case "`FromName`": 
      return fromName;
    case "`Status`": 
      return status;
    case "`Msg`": 
      return msg;
    case "`Stamp`": 
      return stamp;
    case "`MTime`": 
      return mTime;
    }
  }
  
  @Override
  public final String getInsertStatementQuery()
  {
    // RecordID is not supplied, and the creation query declares no other unique column. Each
    // insert through this statement therefore creates a new row with a fresh key rather than
    // replacing one.
    return "INSERT OR REPLACE INTO `MU_JGGroupNotificationMsg`(`GroupID`,`Mid`,`ProcessStatus`,`MsgType`,`FromJID`,`FromName`,`Status`,`Msg`,`Stamp`,`MTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getCompiledStatementQuery()
  {
    // This form includes RecordID, so a model that carries an existing id replaces that row.
    return "INSERT OR REPLACE INTO `MU_JGGroupNotificationMsg`(`RecordID`,`GroupID`,`Mid`,`ProcessStatus`,`MsgType`,`FromJID`,`FromName`,`Status`,`Msg`,`Stamp`,`MTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }
  
  @Override
  public final String getUpdateStatementQuery()
  {
    return "UPDATE `MU_JGGroupNotificationMsg` SET `RecordID`=?,`GroupID`=?,`Mid`=?,`ProcessStatus`=?,`MsgType`=?,`FromJID`=?,`FromName`=?,`Status`=?,`Msg`=?,`Stamp`=?,`MTime`=? WHERE `RecordID`=?";
  }
  
  @Override
  public final String getDeleteStatementQuery()
  {
    return "DELETE FROM `MU_JGGroupNotificationMsg` WHERE `RecordID`=?";
  }
  
  @Override
  public final String getCreationQuery()
  {
    // AUTOINCREMENT makes SQLite hand out ids that are not reused, even after rows are deleted. IF
    // NOT EXISTS leaves an existing table as it is.
    return "CREATE TABLE IF NOT EXISTS `MU_JGGroupNotificationMsg`(`RecordID` INTEGER PRIMARY KEY AUTOINCREMENT, `GroupID` TEXT, `Mid` TEXT, `ProcessStatus` INTEGER, `MsgType` INTEGER, `FromJID` TEXT, `FromName` TEXT, `Status` INTEGER, `Msg` TEXT, `Stamp` INTEGER, `MTime` INTEGER)";
  }
  
  @Override
  public final String getAutoIncrementingColumnName()
  {
    // Tells DBFlow which column's generated value to pass to updateAutoIncrement.
    return "RecordID";
  }
  
  public final void loadFromCursor(FlowCursor cursor, GroupNotificationMsg model)
  {
    // RecordID and the integer columns take the cursor's default when they are missing or NULL;
    // the string columns do the same.
    model.setRecordId(cursor.getIntOrDefault("RecordID"));
    model.setGroupId(cursor.getStringOrDefault("GroupID"));
    model.setMsgId(cursor.getStringOrDefault("Mid"));
    model.setProcessStatus(cursor.getIntOrDefault("ProcessStatus"));
    model.setMsgType(cursor.getIntOrDefault("MsgType"));
    model.setFromJid(cursor.getStringOrDefault("FromJID"));
    model.setFromName(cursor.getStringOrDefault("FromName"));
    model.setStatus(cursor.getIntOrDefault("Status"));
    model.setMsg(cursor.getStringOrDefault("Msg"));
    // Stamp and MTime are each read as a String only if the column exists and is not NULL.
    // Otherwise the converter receives null, and its result is unboxed for the setter.
    int stampColumn = cursor.getColumnIndex("Stamp");
    if ((stampColumn != -1) && (!cursor.isNull(stampColumn))) {
      model.setStamp(converter.getModelValue(cursor.getString(stampColumn)).longValue());
    } else {
      model.setStamp(converter.getModelValue((String)null).longValue());
    }
    int mTimeColumn = cursor.getColumnIndex("MTime");
    if ((mTimeColumn != -1) && (!cursor.isNull(mTimeColumn))) {
      model.setMtime(converter.getModelValue(cursor.getString(mTimeColumn)).longValue());
    } else {
      model.setMtime(converter.getModelValue((String)null).longValue());
    }
  }
  
  public final void updateAutoIncrement(GroupNotificationMsg model, Number id)
  {
    // The id arrives as a Number and is narrowed with intValue to match the int RecordID that the
    // model stores.
    model.setRecordId(id.intValue());
  }
  
  public final boolean exists(GroupNotificationMsg model, DatabaseWrapper wrapper)
  {
    // A RecordID of zero or below counts as not stored, so the count query is skipped. For
    // example, RecordID 0 returns false at once, while RecordID 7 runs SELECT COUNT WHERE RecordID
    // = 7.
    return (model.getRecordId() > 0) && (SQLite.selectCountOf().from(GroupNotificationMsg.class).where(new SQLOperator[] { getPrimaryClause(model) }).hasData(wrapper));
  }
  
  public final GroupNotificationMsg newInstance()
  {
    return new GroupNotificationMsg();
  }
  
  public final OperatorGroup getPrimaryClause(GroupNotificationMsg model)
  {
    OperatorGroup clause = OperatorGroup.clause();
    // RecordID is boxed to Integer to match the Integer type of the recordId property that eq is
    // called on.
    clause.and(recordId.eq(Integer.valueOf(model.getRecordId())));
    return clause;
  }
}
