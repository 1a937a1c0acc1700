/*
 * Maps Permission objects to the wapp_entercircle_permission table for DBFlow, keyed by the
 * integer permId. The Object-typed overrides cast to Permission and forward to typed methods that
 * bind getters to SQL placeholders, fill setters from a cursor, or build the permId = value
 * condition used for existence checks. Column order is repeated in the Property fields, the bind
 * methods, the SQL strings, getProperty and ALL_COLUMN_PROPERTIES, so they must stay in step.
 */
package com.ixrarel.mobile.android.db.circle;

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
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class PermissionAdapter extends ModelAdapter {
    /**
     * Integer matches the INTEGER key column; premValueColumn below maps the nullable TEXT column.
     */
    public static final Property<Integer> permIdColumn = new Property(Permission.class, "permId");
    public static final Property<String> premValueColumn = new Property(Permission.class, "premValue");
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    public PermissionAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return getPrimaryConditionClause((Permission) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (Permission) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
        bindToInsertValues(statement, (Permission) o, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (Permission) o);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper wrapper) {
        return checkExists((Permission) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        bindToUpdateStatement(statement, (Permission) o);
    }

    /**
     * With start 0, permId goes to placeholder 1 and premValue to 2, matching the two ? of the
     * insert statement; the int key is widened to long.
     */
    public final void bindToInsertValues(DatabaseStatement contentValues, Permission model, int start) {
        contentValues.bindLong(1 + start, model.getPermId());
        contentValues.bindStringOrNull(2 + start, model.getPremValue());
    }

    /**
     * Positions 1 and 2 are the SET values and 3 is the WHERE key, all taken from the current
     * model, so the row keyed by the current permId is updated and the key itself is never
     * changed.
     */
    public final void bindToUpdateStatement(DatabaseStatement statement, Permission model) {
        statement.bindLong(1, model.getPermId());
        statement.bindStringOrNull(2, model.getPremValue());
        statement.bindLong(3, model.getPermId());
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, Permission model) {
        statement.bindLong(1, model.getPermId());
    }

    @Override
    public final Property getProperty(String baseQueryName) {
        // The name is backtick-quoted when needed before exact matching, so "permId" and
        // "`permId`" both resolve; any other name throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(baseQueryName)) {
            case "`permId`":
                return permIdColumn;
            case "`premValue`":
                return premValueColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final Class<Permission> getModelClass() {
        return Permission.class;
    }

    @Override
    public final String getTableName() {
        return "`wapp_entercircle_permission`";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // A Permission whose permId is already stored replaces that row instead of failing on the
        // primary key.
        return "INSERT OR REPLACE INTO `wapp_entercircle_permission`(`permId`,`premValue`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `wapp_entercircle_permission` SET `permId`=?,`premValue`=? WHERE `permId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `wapp_entercircle_permission` WHERE `permId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // permId is the NOT NULL primary key; because it is a primitive int on the Java side,
        // every saved Permission carries a key.
        return "CREATE TABLE IF NOT EXISTS `wapp_entercircle_permission`(`permId` INTEGER NOT NULL, `premValue` TEXT, PRIMARY KEY(`permId`))";
    }

    /**
     * A missing or NULL column gives 0 for permId and null for premValue.
     */
    public final void loadFromCursor(FlowCursor cursor, Permission permission) {
        permission.setPermId(cursor.getIntOrDefault("permId"));
        permission.setPremValue(cursor.getStringOrDefault("premValue"));
    }

    public final boolean checkExists(Permission permission, DatabaseWrapper wrapper) {
        // Returns true when a row with the same permId is already in the table.
        return SQLite.selectCountOf().from(Permission.class).where(new SQLOperator[]{getPrimaryConditionClause(permission)}).hasData(wrapper);
    }

    @Override
    public Object newInstance() {
        return createPermission();
    }

    public final Permission createPermission() {
        return new Permission();
    }

    public final OperatorGroup getPrimaryConditionClause(Permission permission) {
        OperatorGroup clause = OperatorGroup.clause();
        // The int key is boxed because eq takes an object, giving the condition permId = value.
        clause.and(permIdColumn.eq(Integer.valueOf(permission.getPermId())));
        return clause;
    }

    static {
        // Two entries, ordered as in the insert statement.
        IProperty[] columns = new IProperty[2];
        columns[0] = permIdColumn;
        columns[1] = premValueColumn;
        ALL_COLUMN_PROPERTIES = columns;
    }
}
