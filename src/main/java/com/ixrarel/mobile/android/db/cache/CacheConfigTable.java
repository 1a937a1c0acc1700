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
 * Maps CacheConfig to `cache_config`, keyed by the single integer column configID.
 */
public final class CacheConfigTable extends f_2 {
   public static final c_2<Integer> configId;
   public static final c_2<String> configValue;
   public static final c_2<String> description;
   public static final a_2[] allColumns;

   @Override
   public final Class<CacheConfig> a() {
      return CacheConfig.class;
   }

   @Override
   public final String b() {
      return "`cache_config`";
   }

   public final CacheConfig newInstance() {
      return new CacheConfig();
   }

   @Override
   public final c_2 a(String columnName) {
      c_2 property;
      // Lookup is by exact quoted name, and the case matters: `configID` and `Description` differ
      // from the field names configId and description.
      switch(com.raizlabs.android.dbflow.f.c_2.c(columnName)) {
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

   /**
    * configId is bound as a plain int; the getter never returns null, so unboxing here cannot
    * fail.
    */
   public final void bindInsertValuesAt(g_2 statement, CacheConfig model, int start) {
      statement.a(start + 1, model.getConfigId().intValue());
      statement.b(start + 2, model.getConfigValue());
      statement.b(start + 3, model.getDescription());
   }

   // Binds every column, then the primary key for the WHERE clause of the update statement.
   public final void bindInsertValues(g_2 statement, CacheConfig model) {
      statement.a(1, model.getConfigId().intValue());
      statement.b(2, model.getConfigValue());
      statement.b(3, model.getDescription());
      statement.a(4, model.getConfigId().intValue());
   }

   public final void bindDeleteValues(g_2 statement, CacheConfig model) {
      statement.a(1, model.getConfigId().intValue());
   }

   @Override
   public final String d() {
      // This is a plain INSERT, not INSERT OR REPLACE, so inserting an existing configID fails on
      // the key conflict.
      return "INSERT INTO `cache_config`(`configID`,`configValue`,`Description`) VALUES (?,?,?)";
   }

   @Override
   public final String e() {
      return "UPDATE `cache_config` SET `configID`=?,`configValue`=?,`Description`=? WHERE `configID`=?";
   }

   @Override
   public final String f() {
      return "DELETE FROM `cache_config` WHERE `configID`=?";
   }

   @Override
   public final String g() {
      // configID is the only INTEGER primary key here, so SQLite treats it as the rowid alias; the
      // other columns may be null.
      return "CREATE TABLE IF NOT EXISTS `cache_config`(`configID` INTEGER, `configValue` TEXT, `Description` TEXT, PRIMARY KEY(`configID`))";
   }

   public final void loadFromCursor(j_2 cursor, CacheConfig model) {
      // If the stored configID is NULL, the cursor's int read decides the value, because
      // setConfigId cannot hold null.
      model.setConfigId(Integer.valueOf(cursor.b("configID")));
      model.setConfigValue(cursor.a("configValue"));
      model.setDescription(cursor.a("Description"));
   }

   // Checks whether a row with this model's primary key exists.
   public final boolean deleteModel(CacheConfig model, i_2 wrapper) {
      return t_2.b().a(CacheConfig.class).a(new s_2[]{this.primaryKeyCondition(model)}).c(wrapper);
   }

   public final q_2 primaryKeyCondition(CacheConfig model) {
      q_2 condition = q_2.i();
      condition.b(configId.b(model.getConfigId()));
      return condition;
   }

   @Override
   public void a(g_2 statement, Object model) {
      this.bindDeleteValues(statement, (CacheConfig)model);
   }

   @Override
   public boolean a(Object model, i_2 wrapper) {
      return this.deleteModel((CacheConfig)model, wrapper);
   }

   @Override
   public void a(j_2 cursor, Object model) {
      this.loadFromCursor(cursor, (CacheConfig)model);
   }

   @Override
   public void a(g_2 statement, Object model, int start) {
      this.bindInsertValuesAt(statement, (CacheConfig)model, start);
   }

   @Override
   public void b(g_2 statement, Object model) {
      this.bindInsertValues(statement, (CacheConfig)model);
   }

   @Override
   public q_2 a(Object model) {
      return this.primaryKeyCondition((CacheConfig)model);
   }

   public CacheConfigTable(d_2 definition) {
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
      configId = new c_2(CacheConfig.class, "configID");
      configValue = new c_2(CacheConfig.class, "configValue");
      description = new c_2(CacheConfig.class, "Description");
      allColumns = new a_2[]{configId, configValue, description};
   }
}
