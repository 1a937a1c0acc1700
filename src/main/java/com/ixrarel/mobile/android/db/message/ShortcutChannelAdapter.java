/*
 * Maps ShortcutChannel objects to the `MU_ShortcutChannel` SQLite table for DBFlow: it supplies
 * the create, insert-or-replace, update and delete SQL, binds model fields into their placeholders
 * and fills a model from a cursor row. The Object-typed overrides only cast and forward to the
 * typed methods, so passing another model type fails with ClassCastException. The composite key
 * (CompanyID, ChannelID, JID) drives the delete and update WHERE clauses, exists and
 * primaryKeyCondition, so the binding order in those methods must match the key order in the SQL
 * strings.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ShortcutChannelAdapter extends ModelAdapter {
    /**
     * Typed column handles used to build query conditions; each name is the SQL column, not the
     * Java field.
     */
    public static final Property<String> companyId = new Property(ShortcutChannel.class, "CompanyID");
    public static final Property<Integer> channelId = new Property(ShortcutChannel.class, "ChannelID");
    public static final Property<String> jid = new Property(ShortcutChannel.class, "JID");
    public static final Property<Integer> fOrder = new Property(ShortcutChannel.class, "FOrder");
    /**
     * Same order as the column lists in the insert and creation SQL.
     */
    public static final IProperty[] allColumns = {companyId, channelId, jid, fOrder};

    @Override
    public OperatorGroup getPrimaryConditionClause(Object o) {
        return primaryKeyCondition((ShortcutChannel) o);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, Object o) {
        bindToDeleteStatement(statement, (ShortcutChannel) o);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, Object o, int start) {
        bindToInsertValues(statement, (ShortcutChannel) o, start);
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, Object o) {
        loadFromCursor(cursor, (ShortcutChannel) o);
    }

    @Override
    public boolean exists(Object o, DatabaseWrapper wrapper) {
        return exists((ShortcutChannel) o, wrapper);
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, Object o) {
        // Update binding is done by bindToContentValues, which fills the SET placeholders and then
        // the three key placeholders.
        bindToContentValues(statement, (ShortcutChannel) o);
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    public ShortcutChannelAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseHolder) {
        super(databaseHolder);
        // Never runs; only keeps a reference to the hotfix Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<ShortcutChannel> getModelClass() {
        return ShortcutChannel.class;
    }

    @Override
    public final String getTableName() {
        return "`MU_ShortcutChannel`";
    }

    public final ShortcutChannel newModel() {
        return new ShortcutChannel();
    }

    @Override
    public final Property getProperty(String name) {
        Property column;
        // quoteIfNeeded wraps a bare name in backticks, so "JID" and "`JID`" reach the same case;
        // any other name, including another table's column, throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
            case "`CompanyID`":
                column = companyId;
                break;
            case "`ChannelID`":
                column = channelId;
                break;
            case "`JID`":
                column = jid;
                break;
            case "`FOrder`":
                column = fOrder;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return column;
    }

    /**
     * Placeholders are numbered from start + 1, so with start 0 the four values fill
     * getCompiledStatementQuery's four ? in column order. A null companyId or jid binds SQL NULL,
     * and since those key columns are NOT NULL with no default the statement fails.
     */
    public final void bindToInsertValues(DatabaseStatement statement, ShortcutChannel model, int start) {
        statement.bindStringOrNull(start + 1, model.getCompanyId());
        statement.bindLong(start + 2, model.getChannelId());
        statement.bindStringOrNull(start + 3, model.getJid());
        statement.bindLong(start + 4, model.getForder());
    }

    /**
     * Binds seven values for getUpdateStatementQuery: 1 to 4 are the new SET values and 5 to 7
     * repeat the key for the WHERE clause. Because the WHERE uses the model's current key, a model
     * whose companyId, channelId or jid was changed updates the row with the new key, if any, not
     * the old one.
     */
    public final void bindToContentValues(DatabaseStatement statement, ShortcutChannel model) {
        statement.bindStringOrNull(1, model.getCompanyId());
        statement.bindLong(2, model.getChannelId());
        statement.bindStringOrNull(3, model.getJid());
        statement.bindLong(4, model.getForder());
        statement.bindStringOrNull(5, model.getCompanyId());
        statement.bindLong(6, model.getChannelId());
        statement.bindStringOrNull(7, model.getJid());
    }

    /**
     * Fills the three key placeholders of getDeleteStatementQuery in the same order as its WHERE
     * clause.
     */
    public final void bindToDeleteStatement(DatabaseStatement statement, ShortcutChannel model) {
        statement.bindStringOrNull(1, model.getCompanyId());
        statement.bindLong(2, model.getChannelId());
        statement.bindStringOrNull(3, model.getJid());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // OR REPLACE means saving a model whose three key values already exist overwrites that
        // row, so only its FOrder can change, instead of failing.
        return "INSERT OR REPLACE INTO `MU_ShortcutChannel`(`CompanyID`,`ChannelID`,`JID`,`FOrder`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MU_ShortcutChannel` SET `CompanyID`=?,`ChannelID`=?,`JID`=?,`FOrder`=? WHERE `CompanyID`=? AND `ChannelID`=? AND `JID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MU_ShortcutChannel` WHERE `CompanyID`=? AND `ChannelID`=? AND `JID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // FOrder is the only nullable column and is outside the primary key.
        return "CREATE TABLE IF NOT EXISTS `MU_ShortcutChannel`(`CompanyID` TEXT NOT NULL, `ChannelID` INTEGER NOT NULL, `JID` TEXT NOT NULL, `FOrder` INTEGER, PRIMARY KEY(`CompanyID`, `ChannelID`, `JID`))";
    }

    /**
     * Reads by column name, so the cursor's column order does not matter; a missing or NULL column
     * gives the OrDefault fallback, null for strings and 0 for ints.
     */
    public final void loadFromCursor(FlowCursor cursor, ShortcutChannel model) {
        model.setCompanyId(cursor.getStringOrDefault("CompanyID"));
        model.setChannelId(cursor.getIntOrDefault("ChannelID"));
        model.setJid(cursor.getStringOrDefault("JID"));
        model.setForder(cursor.getIntOrDefault("FOrder"));
    }

    public final boolean exists(ShortcutChannel model, DatabaseWrapper wrapper) {
        // True when the count query on the three-column key condition finds at least one row.
        return SQLite.selectCountOf().from(ShortcutChannel.class).where(new SQLOperator[]{primaryKeyCondition(model)}).hasData(wrapper);
    }

    /**
     * ANDs equality on all three key columns; channelId is boxed because the Integer property's eq
     * takes an Integer.
     */
    public final OperatorGroup primaryKeyCondition(ShortcutChannel model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(companyId.eq(model.getCompanyId()));
        clause.and(channelId.eq(Integer.valueOf(model.getChannelId())));
        clause.and(jid.eq(model.getJid()));
        return clause;
    }
}
