/*
 * Maps ControlRespInfo objects to the SQLite table MS_ControlResponseInfo as a DBFlow
 * ModelAdapter. It supplies the SQL text for create, insert, update and delete, binds model fields
 * to those statements' placeholders, and reads rows back into a model. Each Object overload casts
 * and forwards to its typed twin, so both entry points share the same binding code. The key is the
 * pair LoginName plus InfoID, and getPrimaryConditionClause turns that pair into the WHERE clause
 * that exists relies on.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public final class ControlResponseInfoAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> loginName = new com.raizlabs.android.dbflow.sql.language.property.Property(ControlRespInfo.class, "LoginName");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> infoId = new com.raizlabs.android.dbflow.sql.language.property.Property(ControlRespInfo.class, "InfoID");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> infoValue = new com.raizlabs.android.dbflow.sql.language.property.Property(ControlRespInfo.class, "InfoValue");
    /**
     * Same order as the insert column list: LoginName, InfoID, InfoValue.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{loginName, infoId, infoValue};

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        // Casts and forwards to the typed overload, as do the Object overloads below; a model of
        // any other class fails with ClassCastException.
        return getPrimaryConditionClause((ControlRespInfo) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model) {
        bindToDeleteStatement(wrapper, (ControlRespInfo) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model, int start) {
        bindToInsertValues(wrapper, (ControlRespInfo) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (ControlRespInfo) model);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return exists((ControlRespInfo) model, wrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, Object model) {
        bindToUpdateStatement(wrapper, (ControlRespInfo) model);
    }

    public ControlResponseInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // never runs; only references the Nuwa Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public final Class<ControlRespInfo> getModelClass() {
        return ControlRespInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`MS_ControlResponseInfo`";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        // The name is quoted first so that InfoID and `InfoID` reach the same label; matching is
        // exact, so infoid falls to the default and throws.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName)) {
            case "`LoginName`":
                return loginName;
            case "`InfoID`":
                return infoId;
            case "`InfoValue`":
                return infoValue;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Placeholders are 1-based and offset by start: with start 0 the login name goes to ?1, the id
     * to ?2 and the value to ?3, the column order of getCompiledStatementQuery. bindLong widens
     * the int id.
     */
    public final void bindToInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, ControlRespInfo model, int start) {
        wrapper.bindStringOrNull(start + 1, model.getLoginName());
        wrapper.bindLong(start + 2, model.getInfoId());
        wrapper.bindStringOrNull(start + 3, model.getInfoValue());
    }

    /**
     * Binds five placeholders, three for SET and then the key pair again for WHERE; both halves
     * read the same model, so only a row already stored under the model's current LoginName and
     * InfoID is updated.
     */
    public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, ControlRespInfo model) {
        wrapper.bindStringOrNull(1, model.getLoginName());
        wrapper.bindLong(2, model.getInfoId());
        wrapper.bindStringOrNull(3, model.getInfoValue());
        wrapper.bindStringOrNull(4, model.getLoginName());
        wrapper.bindLong(5, model.getInfoId());
    }

    /**
     * Only the two key columns, in the order of the delete statement's WHERE.
     */
    public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement wrapper, ControlRespInfo model) {
        wrapper.bindStringOrNull(1, model.getLoginName());
        wrapper.bindLong(2, model.getInfoId());
    }

    @Override
    public final String getCompiledStatementQuery() {
        // INSERT OR REPLACE makes an insert whose LoginName and InfoID are already stored replace
        // that row rather than fail on the key.
        return "INSERT OR REPLACE INTO `MS_ControlResponseInfo`(`LoginName`,`InfoID`,`InfoValue`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `MS_ControlResponseInfo` SET `LoginName`=?,`InfoID`=?,`InfoValue`=? WHERE `LoginName`=? AND `InfoID`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `MS_ControlResponseInfo` WHERE `LoginName`=? AND `InfoID`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run against a database that already has the table without error.
        return "CREATE TABLE IF NOT EXISTS `MS_ControlResponseInfo`(`LoginName` TEXT, `InfoID` INTEGER, `InfoValue` TEXT, PRIMARY KEY(`LoginName`, `InfoID`))";
    }

    /**
     * Columns are read by name, so their order in the cursor does not matter; the OrDefault
     * getters fall back to null for text and 0 for the id when a column is absent or NULL.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, ControlRespInfo model) {
        model.setLoginName(cursor.getStringOrDefault("LoginName"));
        model.setInfoId(cursor.getIntOrDefault("InfoID"));
        model.setInfoValue(cursor.getStringOrDefault("InfoValue"));
    }

    public final boolean exists(ControlRespInfo model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        // Counts rows matching the key clause and returns true when at least one is found.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(ControlRespInfo.class).where(new com.raizlabs.android.dbflow.sql.language.SQLOperator[]{getPrimaryConditionClause(model)}).hasData(wrapper);
    }

    public final ControlRespInfo newInstance() {
        return new ControlRespInfo();
    }

    /**
     * ANDs one equality per key column; the id is boxed to fit Property<Integer>. Example: login
     * name a with id 3 yields a clause matching LoginName a and InfoID 3.
     */
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(ControlRespInfo model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(loginName.eq(model.getLoginName()));
        clause.and(infoId.eq(Integer.valueOf(model.getInfoId())));
        return clause;
    }
}
