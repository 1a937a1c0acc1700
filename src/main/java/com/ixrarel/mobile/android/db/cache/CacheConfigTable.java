/*
 * Maps CacheConfig objects to the cache_config table for DBFlow, keyed by the single integer
 * column configID. Static Property fields back column lookups and the primary key clause. Typed
 * bind and load methods convert a model to statement parameters and a cursor row back to a model,
 * and the Object-typed overrides cast and forward to them. Column names mix case (configID,
 * configValue, Description) and must be spelled exactly that way in the SQL strings, getProperty
 * and the static block.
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

public final class CacheConfigTable extends ModelAdapter {
   public static final Property<Integer> configId;
   public static final Property<String> configValue;
   public static final Property<String> description;
   public static final IProperty[] allColumns;

   @Override
   public final Class<CacheConfig> getModelClass() {
      return CacheConfig.class;
   }

   @Override
   public final String getTableName() {
      return "`cache_config`";
   }

   public final CacheConfig newInstance() {
      return new CacheConfig();
   }

   @Override
   public final Property getProperty(String columnName) {
      Property property;
      // Lookup is case-sensitive after quoting, so "Description" matches, but "description" or the
      // field name "configId" throws IllegalArgumentException.
      switch(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
      case "`configID`":
         property = configId;
         break;
      case "`configValue`":
         property = configValue;
         break;
      case "`Description`":
         property = description;
         break;
      default:
         throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }

      return property;
   }

   public final void bindInsertValuesAt(DatabaseStatement statement, CacheConfig model, int start) {
      // Binds three INSERT parameters after the offset start, so start 0 fills positions 1 to 3;
      // the id is unboxed and bound as a long.
      statement.bindLong(start + 1, model.getConfigId().intValue());
      statement.bindStringOrNull(start + 2, model.getConfigValue());
      statement.bindStringOrNull(start + 3, model.getDescription());
   }

   // Binds every column, then the primary key for the WHERE clause of the update statement.
   public final void bindInsertValues(DatabaseStatement statement, CacheConfig model) {
      statement.bindLong(1, model.getConfigId().intValue());
      statement.bindStringOrNull(2, model.getConfigValue());
      statement.bindStringOrNull(3, model.getDescription());
      // Position 4 is the WHERE key and comes from the same model, so an update cannot move a row
      // to a different configID.
      statement.bindLong(4, model.getConfigId().intValue());
   }

   public final void bindDeleteValues(DatabaseStatement statement, CacheConfig model) {
      // The single parameter of the DELETE's WHERE configID clause.
      statement.bindLong(1, model.getConfigId().intValue());
   }

   @Override
   public final String getCompiledStatementQuery() {
      // A plain INSERT, so inserting a configID already in the table fails on the primary key
      // instead of overwriting the row.
      return "INSERT INTO `cache_config`(`configID`,`configValue`,`Description`) VALUES (?,?,?)";
   }

   @Override
   public final String getUpdateStatementQuery() {
      return "UPDATE `cache_config` SET `configID`=?,`configValue`=?,`Description`=? WHERE `configID`=?";
   }

   @Override
   public final String getDeleteStatementQuery() {
      return "DELETE FROM `cache_config` WHERE `configID`=?";
   }

   @Override
   public final String getCreationQuery() {
      // configID carries no NOT NULL, but the model always holds an int, so rows written through
      // this adapter always have an id.
      return "CREATE TABLE IF NOT EXISTS `cache_config`(`configID` INTEGER, `configValue` TEXT, `Description` TEXT, PRIMARY KEY(`configID`))";
   }

   public final void loadFromCursor(FlowCursor cursor, CacheConfig model) {
      // getIntOrDefault returns a primitive, which is boxed here for the Integer setter; a NULL or
      // absent configID reads back as the cursor's default.
      model.setConfigId(Integer.valueOf(cursor.getIntOrDefault("configID")));
      model.setConfigValue(cursor.getStringOrDefault("configValue"));
      model.setDescription(cursor.getStringOrDefault("Description"));
   }

   // Checks whether a row with this model's primary key exists.
   public final boolean deleteModel(CacheConfig model, DatabaseWrapper wrapper) {
      return SQLite.selectCountOf().from(CacheConfig.class).where(new SQLOperator[]{this.primaryKeyCondition(model)}).hasData(wrapper);
   }

   public final OperatorGroup primaryKeyCondition(CacheConfig model) {
      OperatorGroup condition = OperatorGroup.clause();
      // A single-column clause, configID = value, which both exists and getPrimaryConditionClause
      // rely on.
      condition.and(configId.eq(model.getConfigId()));
      return condition;
   }

   @Override
   public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
      this.bindDeleteValues(statement, (CacheConfig)model);
   }

   @Override
   public boolean exists(Object model, DatabaseWrapper wrapper) {
      return this.deleteModel((CacheConfig)model, wrapper);
   }

   @Override
   public void loadFromCursor(FlowCursor cursor, Object model) {
      this.loadFromCursor(cursor, (CacheConfig)model);
   }

   @Override
   public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
      this.bindInsertValuesAt(statement, (CacheConfig)model, start);
   }

   @Override
   public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
      this.bindInsertValues(statement, (CacheConfig)model);
   }

   @Override
   public OperatorGroup getPrimaryConditionClause(Object model) {
      return this.primaryKeyCondition((CacheConfig)model);
   }

   public CacheConfigTable(DatabaseDefinition definition) {
      super(definition);
      if(Boolean.FALSE) {
         System.out.println(Hack.class);
      }
   }

   static {
      // These strings must match the SQL column names exactly, including case.
      configId = new Property(CacheConfig.class, "configID");
      configValue = new Property(CacheConfig.class, "configValue");
      description = new Property(CacheConfig.class, "Description");
      allColumns = new IProperty[]{configId, configValue, description};
   }
}
