/*
 * Maps WebappPackageInfo objects to the `webapp_incre_package_info` SQLite table for DBFlow, whose
 * composite primary key is moduleId and ver. The remaining three columns are md5, webapp_ver and
 * download_url. Each Object-typed override casts to WebappPackageInfo and forwards to a typed
 * method, so any other model type throws ClassCastException. Inserts bind all five columns from an
 * offset. Updates, deletes and the existence check address a row by moduleId and ver taken from
 * the model.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class WebappPackageInfoAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter {
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> moduleIdColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(WebappPackageInfo.class, "moduleId");
    /**
     * The version field is stored in column ver and webappVersion in webapp_ver. getProperty and
     * the cursor reads use these column names, not the field names.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> versionColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(WebappPackageInfo.class, "ver");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> md5Column = new com.raizlabs.android.dbflow.sql.language.property.Property<>(WebappPackageInfo.class, "md5");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> webappVersionColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(WebappPackageInfo.class, "webapp_ver");
    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String> downloadUrlColumn = new com.raizlabs.android.dbflow.sql.language.property.Property<>(WebappPackageInfo.class, "download_url");
    /**
     * Same order as the INSERT column list.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] allColumns = {moduleIdColumn, versionColumn, md5Column, webappVersionColumn, downloadUrlColumn};

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public OperatorGroup getPrimaryConditionClause(Object model) {
        return getPrimaryConditionClause((WebappPackageInfo) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindDeleteValues(statement, (WebappPackageInfo) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model, int i) {
        bindValuesAt(statement, (WebappPackageInfo) model, i);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, Object model) {
        loadFromCursor(cursor, (WebappPackageInfo) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public boolean exists(Object model, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return deleteEntity((WebappPackageInfo) model, wrapper);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Object model) {
        bindUpdateValues(statement, (WebappPackageInfo) model);
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public Object newInstance() {
        return newEntry();
    }

    public WebappPackageInfoAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition) {
        super(definition);
        // Never runs; only references the hotfix class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final Class<WebappPackageInfo> getModelClass() {
        return WebappPackageInfo.class;
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getTableName() {
        return "`webapp_incre_package_info`";
    }

    public final WebappPackageInfo newEntry() {
        return new WebappPackageInfo();
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final com.raizlabs.android.dbflow.sql.language.property.Property getProperty(String str) {
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
            case "`moduleId`":
                return moduleIdColumn;
            case "`ver`":
                return versionColumn;
            case "`md5`":
                return md5Column;
            case "`webapp_ver`":
                return webappVersionColumn;
            case "`download_url`":
                return downloadUrlColumn;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    /**
     * With i = 0, parameters 1 to 5 receive moduleId, version, md5, webappVersion and downloadUrl,
     * in the INSERT column order. Null fields bind SQL NULL.
     */
    public final void bindValuesAt(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WebappPackageInfo webappPackageInfo, int i) {
        statement.bindStringOrNull(i + 1, webappPackageInfo.getModuleId());
        statement.bindStringOrNull(i + 2, webappPackageInfo.getVersion());
        statement.bindStringOrNull(i + 3, webappPackageInfo.getMd5());
        statement.bindStringOrNull(i + 4, webappPackageInfo.getWebappVersion());
        statement.bindStringOrNull(i + 5, webappPackageInfo.getDownloadUrl());
    }

    /**
     * Parameters 1 to 5 fill SET, and 6 and 7 fill the WHERE on moduleId and ver. Both come from
     * the model's current values, so changing the model's version before updating targets the row
     * with the new version, not the old one. An update rewrites only md5, webapp_ver and
     * download_url of an existing pair.
     */
    public final void bindUpdateValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WebappPackageInfo webappPackageInfo) {
        statement.bindStringOrNull(1, webappPackageInfo.getModuleId());
        statement.bindStringOrNull(2, webappPackageInfo.getVersion());
        statement.bindStringOrNull(3, webappPackageInfo.getMd5());
        statement.bindStringOrNull(4, webappPackageInfo.getWebappVersion());
        statement.bindStringOrNull(5, webappPackageInfo.getDownloadUrl());
        statement.bindStringOrNull(6, webappPackageInfo.getModuleId());
        statement.bindStringOrNull(7, webappPackageInfo.getVersion());
    }

    /**
     * Bound in the DELETE's WHERE order, moduleId first and ver second.
     */
    public final void bindDeleteValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WebappPackageInfo webappPackageInfo) {
        statement.bindStringOrNull(1, webappPackageInfo.getModuleId());
        statement.bindStringOrNull(2, webappPackageInfo.getVersion());
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `webapp_incre_package_info`(`moduleId`,`ver`,`md5`,`webapp_ver`,`download_url`) VALUES (?,?,?,?,?)";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getUpdateStatementQuery() {
        return "UPDATE `webapp_incre_package_info` SET `moduleId`=?,`ver`=?,`md5`=?,`webapp_ver`=?,`download_url`=? WHERE `moduleId`=? AND `ver`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `webapp_incre_package_info` WHERE `moduleId`=? AND `ver`=?";
    }

    @Override // com.raizlabs.android.dbflow.structure.ModelAdapter
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `webapp_incre_package_info`(`moduleId` TEXT, `ver` TEXT, `md5` TEXT, `webapp_ver` TEXT, `download_url` TEXT, PRIMARY KEY(`moduleId`, `ver`))";
    }

    /**
     * Reads by column name; absent or NULL columns become null fields.
     */
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor, WebappPackageInfo webappPackageInfo) {
        webappPackageInfo.setModuleId(cursor.getStringOrDefault("moduleId"));
        webappPackageInfo.setVersion(cursor.getStringOrDefault("ver"));
        webappPackageInfo.setMd5(cursor.getStringOrDefault("md5"));
        webappPackageInfo.setWebappVersion(cursor.getStringOrDefault("webapp_ver"));
        webappPackageInfo.setDownloadUrl(cursor.getStringOrDefault("download_url"));
    }

    /**
     * Deletes nothing: it counts rows matching both moduleId and ver, and returns true only if
     * such a row exists.
     */
    public final boolean deleteEntity(WebappPackageInfo webappPackageInfo, com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(WebappPackageInfo.class).where(new SQLOperator[]{getPrimaryConditionClause(webappPackageInfo)}).hasData(wrapper);
    }

    /**
     * Two equality terms joined with AND, in the same order as the key: moduleId first, then
     * version against the ver column.
     */
    public final OperatorGroup getPrimaryConditionClause(WebappPackageInfo webappPackageInfo) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(moduleIdColumn.eq(webappPackageInfo.getModuleId()));
        clause.and(versionColumn.eq(webappPackageInfo.getVersion()));
        return clause;
    }
}
