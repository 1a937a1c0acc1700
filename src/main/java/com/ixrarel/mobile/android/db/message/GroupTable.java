/*
 * Maps the UserGroup model to the MU_Group SQLite table for DBFlow, with GroupID as its text
 * primary key. Six column properties are built once in a static block. The typed bind methods copy
 * model values into statement slots in the column order of the SQL strings, and loadFromCursor
 * copies a row back into a model. The Object-typed overrides only cast to UserGroup and forward to
 * the typed methods. Insert, update and delete all identify a row by the model's current groupId,
 * so that value must be set before any write.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class GroupTable extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> groupId;
    /**
     * Typed Integer, while the model keeps a primitive int that the bind and load methods move to
     * and from this column.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> userCount;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> version;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> name;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> sortOrder;
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> modules;
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns;

    static {
        groupId = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UserGroup.class, "GroupID");
        userCount = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UserGroup.class, "UserCount");
        version = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UserGroup.class, "Version");
        name = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UserGroup.class, "Name");
        // The Java-side name is sortOrder, but the SQL column is FOrder; getProperty and
        // loadFromCursor both use the column name.
        sortOrder = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UserGroup.class, "FOrder");
        modules = new com.raizlabs.android.dbflow.sql.language.property.Property<>(UserGroup.class, "Modules");
        // Same order as the column lists in the insert and update SQL: GroupID, UserCount,
        // Version, Name, FOrder, Modules.
        allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{groupId, userCount, version, name, sortOrder, modules};
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((UserGroup) model);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object model) {
        bindToDeleteStatement(statement, (UserGroup) model);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object model, int start) {
        bindToInsertValues(statement, (UserGroup) model, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (UserGroup) model);
    }

    /**
     * Delegates to deleteModel, which only counts rows with this groupId; nothing is deleted.
     */
    @Override
    public boolean exists(Object model, DatabaseWrapper databaseWrapper) {
        return deleteModel((UserGroup) model, databaseWrapper);
    }

    /**
     * The update path needs seven parameters, six SET values and the WHERE key, which the
     * two-argument bindToInsertStatement supplies.
     */
    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object model) {
        bindToInsertStatement(statement, (UserGroup) model);
    }

    @Override
    public Object newInstance() {
        return createModel();
    }

    @Override
    public final Class<UserGroup> getModelClass() {
        return UserGroup.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_Group`";
    }

    public final UserGroup createModel() {
        return new UserGroup();
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // Quotes the name before matching, so "FOrder" and "`FOrder`" both return sortOrder. The
        // Java name "sortOrder" is not a case and throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`GroupID`":
                return groupId;
            case "`UserCount`":
                return userCount;
            case "`Version`":
                return version;
            case "`Name`":
                return name;
            case "`FOrder`":
                return sortOrder;
            case "`Modules`":
                return modules;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Slots are 1-based after start. With start 0, GroupID goes to slot 1 and Modules to slot 6,
     * in the VALUES order of the insert SQL.
     */
    public final void bindToInsertValues(DatabaseStatement statement, UserGroup model, int start) {
        statement.bindStringOrNull(start + 1, model.getGroupId());
        // The int getters for UserCount and FOrder are widened to long for binding, so these two
        // columns are never bound as NULL even if the model was never given a value; they store 0.
        statement.bindLong(start + 2, model.getUserCount());
        statement.bindStringOrNull(start + 3, model.getVersion());
        statement.bindStringOrNull(start + 4, model.getName());
        statement.bindLong(start + 5, model.getSortOrder());
        statement.bindStringOrNull(start + 6, model.getModules());
    }

    /**
     * Slot 7 repeats the groupId for WHERE GroupID=?. For group "g1" the update sets GroupID='g1'
     * where GroupID='g1', so the key itself never changes through this path.
     */
    public final void bindToInsertStatement(DatabaseStatement statement, UserGroup model) {
        statement.bindStringOrNull(1, model.getGroupId());
        statement.bindLong(2, model.getUserCount());
        statement.bindStringOrNull(3, model.getVersion());
        statement.bindStringOrNull(4, model.getName());
        statement.bindLong(5, model.getSortOrder());
        statement.bindStringOrNull(6, model.getModules());
        statement.bindStringOrNull(7, model.getGroupId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, UserGroup model) {
        statement.bindStringOrNull(1, model.getGroupId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // A second insert with the same GroupID replaces the existing row rather than failing on
        // the primary key.
        return "INSERT OR REPLACE INTO `MU_Group`(`GroupID`,`UserCount`,`Version`,`Name`,`FOrder`,`Modules`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_Group` SET `GroupID`=?,`UserCount`=?,`Version`=?,`Name`=?,`FOrder`=?,`Modules`=? WHERE `GroupID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_Group` WHERE `GroupID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // GroupID and Name are NOT NULL, so a model with either left null is rejected by SQLite on
        // write. UserCount, Version, FOrder and Modules accept NULL.
        return "CREATE TABLE IF NOT EXISTS `MU_Group`(`GroupID` TEXT NOT NULL, `UserCount` INTEGER, `Version` TEXT, `Name` TEXT NOT NULL, `FOrder` INTEGER, `Modules` TEXT, PRIMARY KEY(`GroupID`))";
    }

    /**
     * A NULL or absent integer column loads as 0 and a string column as null, so a stored NULL
     * UserCount reads back as 0.
     */
    public final void loadFromCursor(FlowCursor cursor, UserGroup model) {
        model.setGroupId(cursor.getStringOrDefault("GroupID"));
        model.setUserCount(cursor.getIntOrDefault("UserCount"));
        model.setVersion(cursor.getStringOrDefault("Version"));
        model.setName(cursor.getStringOrDefault("Name"));
        model.setSortOrder(cursor.getIntOrDefault("FOrder"));
        model.setModules(cursor.getStringOrDefault("Modules"));
    }

    public final boolean deleteModel(UserGroup model, DatabaseWrapper databaseWrapper) {
        // Counts MU_Group rows matching the model's groupId through getPrimaryConditionClause;
        // hasData reports whether that count found a row.
        return SQLite.selectCountOf().from(UserGroup.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(databaseWrapper);
    }

    public final OperatorGroup getPrimaryConditionClause(UserGroup model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The single condition GroupID = model's groupId is the primary key and is shared by the
        // existence check and framework lookups.
        clause.and(groupId.eq(model.getGroupId()));
        return clause;
    }

    /**
     * The database definition goes to ModelAdapter, which ties this adapter to its database.
     */
    public GroupTable(DatabaseDefinition holder) {
        super(holder);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
