/*
 * Maps OtherContact objects to rows of the `MU_OtherContact` table through DBFlow's ModelAdapter
 * contract, keyed by the composite primary key (UserID, CompanyID). Each Object-typed override
 * casts its model and hands off to a typed overload of the same job, so a model of any other class
 * fails with ClassCastException. The SQL strings name the columns in one fixed order, and the
 * insert, update and cursor code must bind or read the eleven values in that same order. The
 * static Property handles are built once at class load and back the primary-key condition, the
 * column lookup in getProperty and the allColumns array.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public final class OtherContactAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
   /**
    * Column handles, one per table column, each bound to its column name in the static initializer
    * and used to build typed query conditions.
    */
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> userId;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyId;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> userName;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> userType;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> mobile;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> eMail;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> keywords;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> fOrder;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> status;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> signature;
   public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> msgNotifyStatus;
   /**
    * Holds all eleven handles in the same order as the columns in the creation and insert queries.
    */
   public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns;

   @Override
   public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
      // Delegates to getPrimaryCondition, so this clause and exists share one key match.
      return getPrimaryCondition((OtherContact) model);
   }

   @Override
   public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
      bindToDeleteStatement(statement, (OtherContact) model);
   }

   @Override
   public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
      // The start offset is passed through unchanged, so the caller decides where this row's
      // eleven parameters begin.
      bindToInsertValues(statement, (OtherContact) model, start);
   }

   @Override
   public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
      loadFromCursor(cursor, (OtherContact) model);
   }

   @Override
   public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
      return exists((OtherContact) model, wrapper);
   }

   @Override
   public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
      bindToUpdateStatement(statement, (OtherContact) model);
   }

   public OtherContactAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
      super(databaseDefinition);
      // Never true; only keeps a reference to Hack
      if (Boolean.FALSE) {
         System.out.println(Hack.class);
      }
   }

   @Override
   public final Class<OtherContact> getModelClass() {
      return OtherContact.class;
   }

   @Override
   public final String getTableName() {
      return "`MU_OtherContact`";
   }

   public final OtherContact newInstance() {
      return new OtherContact();
   }

   @Override
   public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
      com.raizlabs.android.dbflow.sql.language.property.Property column;
      // quoteIfNeeded lets a bare name such as UserID match the backticked case; after quoting,
      // the match is exact string equality.
      switch(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
      case "`UserID`":
         column = userId;
         break;
      case "`CompanyID`":
         column = companyId;
         break;
      case "`UserName`":
         column = userName;
         break;
      case "`UserType`":
         column = userType;
         break;
      case "`Mobile`":
         column = mobile;
         break;
      case "`EMail`":
         column = eMail;
         break;
      case "`Keywords`":
         column = keywords;
         break;
      case "`FOrder`":
         column = fOrder;
         break;
      case "`Status`":
         column = status;
         break;
      case "`Signature`":
         column = signature;
         break;
      case "`MsgNotifyStatus`":
         column = msgNotifyStatus;
         break;
      default:
         // An unknown column name throws instead of returning null, so a bad name fails at the
         // point of lookup.
         throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }

      return column;
   }

   /**
    * Binds parameters start+1 through start+11 in the column order of getCompiledStatementQuery;
    * with start 0, UserID goes to parameter 1 and MsgNotifyStatus to parameter 11.
    * bindStringOrNull writes SQL NULL for a null string field.
    */
   public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, OtherContact model, int start) {
      statement.bindStringOrNull(start + 1, model.getUserId());
      statement.bindStringOrNull(start + 2, model.getCompanyId());
      statement.bindStringOrNull(start + 3, model.getUserName());
      statement.bindLong(start + 4, model.getUserType());
      statement.bindStringOrNull(start + 5, model.getMobile());
      statement.bindStringOrNull(start + 6, model.getEmail());
      statement.bindStringOrNull(start + 7, model.getKeywords());
      statement.bindLong(start + 8, model.getForder());
      statement.bindLong(start + 9, model.getStatus());
      statement.bindStringOrNull(start + 10, model.getSignature());
      statement.bindLong(start + 11, model.getMsgNotifyStatus());
   }

   /**
    * Parameters 1 to 11 fill the SET list and 12 to 13 fill the WHERE clause, both taken from the
    * model's current key values. A model whose UserID or CompanyID was changed therefore updates
    * the row under the new key, not the one it was loaded from.
    */
   public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, OtherContact model) {
      statement.bindStringOrNull(1, model.getUserId());
      statement.bindStringOrNull(2, model.getCompanyId());
      statement.bindStringOrNull(3, model.getUserName());
      statement.bindLong(4, model.getUserType());
      statement.bindStringOrNull(5, model.getMobile());
      statement.bindStringOrNull(6, model.getEmail());
      statement.bindStringOrNull(7, model.getKeywords());
      statement.bindLong(8, model.getForder());
      statement.bindLong(9, model.getStatus());
      statement.bindStringOrNull(10, model.getSignature());
      statement.bindLong(11, model.getMsgNotifyStatus());
      statement.bindStringOrNull(12, model.getUserId());
      statement.bindStringOrNull(13, model.getCompanyId());
   }

   /**
    * The two parameters fill the UserID and CompanyID placeholders of getDeleteStatementQuery, in
    * that order.
    */
   public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, OtherContact model) {
      statement.bindStringOrNull(1, model.getUserId());
      statement.bindStringOrNull(2, model.getCompanyId());
   }

   @Override
   public final String getCompiledStatementQuery() {
      // INSERT OR REPLACE means inserting a model whose (UserID, CompanyID) pair already exists
      // replaces that row rather than failing on the primary key.
      return "INSERT OR REPLACE INTO `MU_OtherContact`(`UserID`,`CompanyID`,`UserName`,`UserType`,`Mobile`,`EMail`,`Keywords`,`FOrder`,`Status`,`Signature`,`MsgNotifyStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
   }

   @Override
   public final String getUpdateStatementQuery() {
      return "UPDATE `MU_OtherContact` SET `UserID`=?,`CompanyID`=?,`UserName`=?,`UserType`=?,`Mobile`=?,`EMail`=?,`Keywords`=?,`FOrder`=?,`Status`=?,`Signature`=?,`MsgNotifyStatus`=? WHERE `UserID`=? AND `CompanyID`=?";
   }

   @Override
   public final String getDeleteStatementQuery() {
      return "DELETE FROM `MU_OtherContact` WHERE `UserID`=? AND `CompanyID`=?";
   }

   @Override
   public final String getCreationQuery() {
      // Both key columns are NOT NULL, so saving a model with a null UserID or CompanyID violates
      // the constraint; IF NOT EXISTS leaves an existing table and its rows untouched.
      return "CREATE TABLE IF NOT EXISTS `MU_OtherContact`(`UserID` TEXT NOT NULL, `CompanyID` TEXT NOT NULL, `UserName` TEXT, `UserType` INTEGER, `Mobile` TEXT, `EMail` TEXT, `Keywords` TEXT, `FOrder` INTEGER, `Status` INTEGER, `Signature` TEXT, `MsgNotifyStatus` INTEGER, PRIMARY KEY(`UserID`, `CompanyID`))";
   }

   /**
    * Reads each value by column name, so the cursor's column order does not matter; the OrDefault
    * getters give a default value when a column is absent or NULL instead of throwing.
    */
   public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, OtherContact model) {
      model.setUserId(cursor.getStringOrDefault("UserID"));
      model.setCompanyId(cursor.getStringOrDefault("CompanyID"));
      model.setUserName(cursor.getStringOrDefault("UserName"));
      model.setUserType(cursor.getIntOrDefault("UserType"));
      model.setMobile(cursor.getStringOrDefault("Mobile"));
      model.setEmail(cursor.getStringOrDefault("EMail"));
      model.setKeywords(cursor.getStringOrDefault("Keywords"));
      model.setForder(cursor.getIntOrDefault("FOrder"));
      model.setStatus(cursor.getIntOrDefault("Status"));
      model.setSignature(cursor.getStringOrDefault("Signature"));
      model.setMsgNotifyStatus(cursor.getIntOrDefault("MsgNotifyStatus"));
   }

   public final boolean exists(OtherContact model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
      // Counts rows matching both key columns; hasData reports whether that count is above zero,
      // so the result is true for an existing row and false otherwise.
      return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(OtherContact.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{this.getPrimaryCondition(model)}).hasData(wrapper);
   }

   public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryCondition(OtherContact model) {
      // Joins two equality tests with AND, so a row matches only when both UserID and CompanyID
      // equal the model's values.
      com.raizlabs.android.dbflow.sql.language.OperatorGroup condition = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
      condition.and(userId.eq(model.getUserId()));
      condition.and(companyId.eq(model.getCompanyId()));
      return condition;
   }

   static {
      // Runs once when the class loads, before any adapter method can use the handles.
      userId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "UserID");
      companyId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "CompanyID");
      userName = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "UserName");
      userType = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "UserType");
      mobile = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "Mobile");
      eMail = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "EMail");
      keywords = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "Keywords");
      fOrder = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "FOrder");
      status = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "Status");
      signature = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "Signature");
      msgNotifyStatus = new com.raizlabs.android.dbflow.sql.language.property.Property<>(OtherContact.class, "MsgNotifyStatus");
      // Built after the eleven assignments above; moving it earlier would fill the array with
      // nulls.
      allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{userId, companyId, userName, userType, mobile, eMail, keywords, fOrder, status, signature, msgNotifyStatus};
   }
}
