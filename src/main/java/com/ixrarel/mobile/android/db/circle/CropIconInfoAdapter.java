/*
 * Maps CropIconInfo objects to the table `wapp_entercircle_corpicon` for DBFlow, in the same
 * pattern as CompanyInfoAdapter. Property fields serve typed queries, SQL strings define create,
 * insert, update and delete, and the bind and load methods move the three fields by position or by
 * column name. The Object-typed ModelAdapter overrides cast their argument and delegate to the
 * typed methods. companyId is the primary key and the only value used to find, update or delete a
 * row. The icon value lives in a column named `setIcon`, and that name must agree across the
 * Property, the queries, getProperty and loadValues.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class CropIconInfoAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> companyId =
            new com.raizlabs.android.dbflow.sql.language.property.Property(CropIconInfo.class, "companyId");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> ioFileName =
            new com.raizlabs.android.dbflow.sql.language.property.Property(CropIconInfo.class, "ioFileName");
    /**
     * Handle for the icon value; its column is named setIcon, not icon, so typed queries on the
     * icon must use this field.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<Integer> iconColumn = new com.raizlabs.android.dbflow.sql.language.property.Property(CropIconInfo.class,
            "setIcon");

    /**
     * Three columns in the order used by the insert statement and by bind positions 1 to 3.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{companyId, ioFileName, iconColumn};

    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(CropIconInfo model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup
                .clause();
        clause.and(companyId.eq(model.getCompanyId()));
        return clause;
    }

    @Override
    public com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((CropIconInfo) model);
    }

    @Override
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (CropIconInfo) model);
    }

    @Override
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int start) {
        bindValuesWithOffset(statement, (CropIconInfo) model, start);
    }

    @Override
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadValues(cursor, (CropIconInfo) model);
    }

    public final boolean exists(CropIconInfo model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
        return SQLite.selectCountOf().from(CropIconInfo.class).where(new SQLOperator[]{getPrimaryConditionClause(model)}).hasData(databaseWrapper);
    }

    @Override
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper databaseWrapper) {
        return exists((CropIconInfo) model, databaseWrapper);
    }

    @Override
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindInsertValues(statement, (CropIconInfo) model);
    }

    @Override
    public final Class<CropIconInfo> getModelClass() {
        return CropIconInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`wapp_entercircle_corpicon`";
    }

    public final CropIconInfo newModel() {
        return new CropIconInfo();
    }

    @Override
    public Object newInstance() {
        return newModel();
    }

    /**
     * quoteIfNeeded lets callers pass setIcon or `setIcon`; the name icon is not a column here and
     * throws IllegalArgumentException like any other unknown name.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String columnName) {
        columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`ioFileName`":
                return ioFileName;
            case "`companyId`":
                return companyId;
            case "`setIcon`":
                return iconColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * Binds companyId, ioFileName and the icon at layOut+1 to layOut+3; for example, layOut 6 puts
     * them at 7, 8 and 9. A null String is bound as SQL NULL.
     */
    public final void bindValuesWithOffset(com.raizlabs.android.dbflow.structure.database.DatabaseStatement device, CropIconInfo dynamic, int layOut) {
        device.bindStringOrNull(layOut + 1, dynamic.getCompanyId());
        device.bindStringOrNull(layOut + 2, dynamic.getIoFileName());
        device.bindLong(layOut + 3, dynamic.getIcon());
    }

    /**
     * Supplies the update statement: three SET values, then companyId again at position 4 for its
     * WHERE clause, so the update targets the row with the model's current id.
     */
    public final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement device, CropIconInfo dynamic) {
        device.bindStringOrNull(1, dynamic.getCompanyId());
        device.bindStringOrNull(2, dynamic.getIoFileName());
        device.bindLong(3, dynamic.getIcon());
        // the 4th value fills the WHERE clause of the update query
        device.bindStringOrNull(4, dynamic.getCompanyId());
    }

    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement device, CropIconInfo dynamic) {
        device.bindStringOrNull(1, dynamic.getCompanyId());
    }

    /**
     * When the companyId already exists, REPLACE removes the old row and inserts the new one.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `wapp_entercircle_corpicon`(`companyId`,`ioFileName`,`setIcon`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `wapp_entercircle_corpicon` SET `companyId`=?,`ioFileName`=?,`setIcon`=? WHERE `companyId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `wapp_entercircle_corpicon` WHERE `companyId`=?";
    }

    /**
     * A null companyId fails the NOT NULL primary key, so every stored icon record has an id.
     */
    @Override
    public final String getCreationQuery() {
        return
                "CREATE TABLE IF NOT EXISTS `wapp_entercircle_corpicon`(`companyId` TEXT NOT NULL, `ioFileName` TEXT, " +
                        "`setIcon` INTEGER, PRIMARY KEY(`companyId`))";
    }

    /**
     * Reads by column name; an absent or NULL setIcon column leaves icon at 0, and absent string
     * columns leave their fields null.
     */
    public final void loadValues(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, CropIconInfo dynamic) {
        dynamic.setCompanyId(cursor.getStringOrDefault("companyId"));
        dynamic.setIoFileName(cursor.getStringOrDefault("ioFileName"));
        dynamic.setIcon(cursor.getIntOrDefault("setIcon"));
    }

    public CropIconInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        // never runs; only keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
