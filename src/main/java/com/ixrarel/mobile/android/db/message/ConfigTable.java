package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.f.a.q_2;
import com.raizlabs.android.dbflow.f.a.s_2;
import com.raizlabs.android.dbflow.f.a.t_2;
import com.raizlabs.android.dbflow.g.b.g_2;
import com.raizlabs.android.dbflow.g.b.i_2;
import com.raizlabs.android.dbflow.g.b.j_2;

/**
 * Maps UserConfig rows to the `MU_Config` table. ConfigID is the primary key, so insert, update
 * and delete all locate a row by it alone.
 */
public final class ConfigTable extends com.raizlabs.android.dbflow.g.f_2 {
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<Integer> configId;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> configValue;
    public static final com.raizlabs.android.dbflow.f.a.a.c_2<String> description;
    public static final com.raizlabs.android.dbflow.f.a.a.a_2[] allColumns;

    static {
        // The column names here must match the names used in the SQL strings and in
        // loadFromCursor; a mismatch breaks lookups by name.
        configId = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserConfig.class, "ConfigID");
        configValue = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserConfig.class, "ConfigValue");
        description = new com.raizlabs.android.dbflow.f.a.a.c_2<>(UserConfig.class, "Description");
        // The order of allColumns follows the column order of the INSERT statement.
        allColumns = new com.raizlabs.android.dbflow.f.a.a.a_2[]{configId, configValue, description};
    }

    @Override
    public q_2 a(Object model) {
        return getPrimaryConditionClause((UserConfig) model);
    }

    @Override
    public void a(g_2 statement, Object model) {
        bindToDeleteStatement(statement, (UserConfig) model);
    }

    @Override
    public void a(g_2 statement, Object model, int start) {
        bindToInsertValues(statement, (UserConfig) model, start);
    }

    @Override
    public void a(j_2 cursor, Object model) {
        loadFromCursor(cursor, (UserConfig) model);
    }

    @Override
    public boolean a(Object model, i_2 databaseWrapper) {
        return deleteModel((UserConfig) model, databaseWrapper);
    }

    @Override
    public void b(g_2 statement, Object model) {
        bindToInsertStatement(statement, (UserConfig) model);
    }

    @Override
    public Object h() {
        return createModel();
    }

    @Override
    public final Class<UserConfig> a() {
        return UserConfig.class;
    }

    @Override
    public final String b() {
        return "`MU_Config`";
    }

    public final UserConfig createModel() {
        return new UserConfig();
    }

    @Override
    public final com.raizlabs.android.dbflow.f.a.a.c_2 a(String name) {
        // Lookup is by the quoted form, so a caller's name is normalised to backticks before
        // matching. An unknown name throws instead of returning null.
        switch (com.raizlabs.android.dbflow.f.c_2.c(name)) {
            case "`ConfigID`":
                return configId;
            case "`ConfigValue`":
                return configValue;
            case "`Description`":
                return description;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * The offset lets this row's values be bound after other parameters in a larger statement. For
     * start 3, the values go to indexes 4, 5 and 6.
     */
    public final void bindToInsertValues(g_2 statement, UserConfig model, int start) {
        statement.a(start + 1, model.getConfigId());
        statement.b(start + 2, model.getConfigValue());
        statement.b(start + 3, model.getDescription());
    }

    /**
     * This binding fills the four placeholders of the UPDATE statement: three SET values, then
     * ConfigID again for the WHERE clause at index 4. Reordering the columns means changing both
     * lists.
     */
    public final void bindToInsertStatement(g_2 statement, UserConfig model) {
        statement.a(1, model.getConfigId());
        statement.b(2, model.getConfigValue());
        statement.b(3, model.getDescription());
        statement.a(4, model.getConfigId());
    }

    public final void bindToDeleteStatement(g_2 statement, UserConfig model) {
        statement.a(1, model.getConfigId());
    }

    @Override
    public final String d() {
        // INSERT OR REPLACE overwrites an existing row with the same ConfigID instead of failing
        // on the duplicate key.
        return "INSERT OR REPLACE INTO `MU_Config`(`ConfigID`,`ConfigValue`,`Description`) VALUES (?,?,?)";
    }

    @Override
    public final String e() {
        return "UPDATE `MU_Config` SET `ConfigID`=?,`ConfigValue`=?,`Description`=? WHERE `ConfigID`=?";
    }

    @Override
    public final String f() {
        return "DELETE FROM `MU_Config` WHERE `ConfigID`=?";
    }

    @Override
    public final String g() {
        // ConfigValue is NOT NULL, so saving a model whose value is null fails at the database.
        return "CREATE TABLE IF NOT EXISTS `MU_Config`(`ConfigID` INTEGER NOT NULL, `ConfigValue` TEXT NOT NULL, `Description` TEXT, PRIMARY KEY(`ConfigID`))";
    }

    public final void loadFromCursor(j_2 cursor, UserConfig model) {
        // The keys are the unquoted column names, unlike the quoted names used in lookups.
        model.setConfigId(cursor.b("ConfigID"));
        model.setConfigValue(cursor.a("ConfigValue"));
        model.setDescription(cursor.a("Description"));
    }

    public final boolean deleteModel(UserConfig model, i_2 databaseWrapper) {
        return t_2.b().a(UserConfig.class).a(new s_2[]{getPrimaryConditionClause(model)}).c(databaseWrapper);
    }

    public final q_2 getPrimaryConditionClause(UserConfig model) {
        q_2 clause = q_2.i();
        // The int id is boxed to match the Integer type of the column.
        clause.b(configId.b(Integer.valueOf(model.getConfigId())));
        return clause;
    }

    public ConfigTable(d_2 holder) {
        super(holder);
        // This branch never runs; it only keeps a reference to Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
